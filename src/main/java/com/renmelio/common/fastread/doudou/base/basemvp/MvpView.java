/*
 * Marker interface for views; it bounds the view type of BasePresenter.
 */
package com.renmelio.common.fastread.doudou.base.basemvp;

public interface MvpView {
}
