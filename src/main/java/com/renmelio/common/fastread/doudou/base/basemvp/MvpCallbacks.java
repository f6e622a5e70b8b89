/*
 * Callback for objects released when their screen is destroyed, as BaseMVPActivity does with its
 * presenter.
 */
package com.renmelio.common.fastread.doudou.base.basemvp;

public interface MvpCallbacks {

    interface Destroyable<T> {
        void destroy();
    }
}
