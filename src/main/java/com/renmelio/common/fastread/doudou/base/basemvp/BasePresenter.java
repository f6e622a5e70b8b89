/*
 * Presenter base that holds a nullable view reference and the activity's lifecycle subject.
 * asyncRequest returns a transformer that runs work on the computation scheduler and delivers
 * results on the main thread. When a subject was supplied, the stream also stops at the subject's
 * first emission.
 */
package com.renmelio.common.fastread.doudou.base.basemvp;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.Subject;

public class BasePresenter<V extends MvpView> {

    protected V mMvpView;
    public Subject<Integer> lifeCyclerSubject;

    public BasePresenter(Subject<Integer> lifeCyclerSubject) {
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

    /**
     * Returns the base MvpView type, so callers must cast to V; the value is null after
     * detachView.
     */
    public MvpView getMvpView() {
        return mMvpView;
    }


    public <T> ObservableTransformer<T, T> asyncRequest() {
        // Without a subject, the stream is not tied to the screen's lifecycle.
        if (lifeCyclerSubject == null) {
            return upstream -> upstream.subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        return upstream -> upstream.subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(lifeCyclerSubject);
    }
}
