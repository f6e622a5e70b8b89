/*
 * Adds a presenter and a lifecycle subject to BaseActivity. On destroy it releases the presenter
 * and emits ACTION_DESTROY, which ends any presenter stream built with takeUntil on this subject.
 */
package com.renmelio.common.fastread.doudou.base.basemvp;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public abstract class BaseMVPActivity<T extends MvpCallbacks.Destroyable> extends BaseActivity {

    public Subject<Integer> lifeCycleSubject = PublishSubject.create();
    public static int ACTION_DESTROY = 9;
    protected T presenter;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
        if (lifeCycleSubject != null) {
            lifeCycleSubject.onNext(ACTION_DESTROY);
        }
        lifeCycleSubject.onNext(ACTION_DESTROY);
    }

}
