package com.renmelio.common.fastread.doudou.base.basemvp;

import a.a.j;

public class BasePresenter<V extends MvpView> {

    protected V mMvpView;
    public a.a.i.b_2<Integer> lifeCyclerSubject;

    public BasePresenter(a.a.i.b_2<Integer> lifeCyclerSubject) {
        this.lifeCyclerSubject = lifeCyclerSubject;
    }

    public void attachView(V mvpView) {
        this.mMvpView = mvpView;
    }

    public void detachView() {
        this.mMvpView = null;
    }

    public boolean isViewAttached() {
        return mMvpView != null;
    }

    public MvpView getMvpView() {
        return mMvpView;
    }


    public <T> j<T, T> asyncRequest() {
        if (lifeCyclerSubject == null) {
            return upstream -> upstream.b(a.a.h.a_2.a())
                    .a(a.a.a.b.a_2.a());
        }

        return upstream -> upstream.b(a.a.h.a_2.a())
                .a(a.a.a.b.a_2.a())
                .b(lifeCyclerSubject);
    }
}
