package com.renmelio.common.fastread.doudou.base.basemvp;

public abstract class BaseMVPActivity<T extends MvpCallbacks.Destroyable> extends BaseActivity {

    public a.a.i.b_2<Integer> lifeCycleSubject = a.a.i.a_2.g();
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
