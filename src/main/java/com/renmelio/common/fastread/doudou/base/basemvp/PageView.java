/*
 * View contract for a screen that shows data of type T, a loading state, and errors with a code
 * and message.
 */
package com.renmelio.common.fastread.doudou.base.basemvp;

public interface PageView<T> extends MvpView {

    void showContent(T data);

    void showLoading(String msg);

    void dismissLoading();

    void showError(int code, String msg);
}
