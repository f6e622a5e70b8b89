/*
 * Adds swipe-back to BaseUiActivity through BGASwipeBackHelper, with this activity acting as the
 * helper's delegate. The helper is created before super.onCreate runs. The back key is ignored
 * while a swipe is in progress, and a completed swipe calls swipeBackward on the helper.
 * asyncRequest returns a transformer that runs work on the io scheduler, delivers results on the
 * main thread, and completes when lifeCyclerSubject emits a value.
 */
package com.renmelio.common.fastread.doudou.base.baseui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 滑动返回：BaseUiActivity 与 BaseActivity 之间的一层，另外提供随页面销毁而结束的异步请求
 */
public class SwipeBackActivity extends BaseUiActivity implements BGASwipeBackHelper.Delegate {

    public static final int ACTION_DESTORY = 9;

    public Subject<Integer> lifeCyclerSubject = PublishSubject.create();

    protected BGASwipeBackHelper mSwipeBackHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 滑动返回需在 super.onCreate 之前初始化
        mSwipeBackHelper = new BGASwipeBackHelper(this, this);
        super.onCreate(savedInstanceState);
    }

    /**
     * 是否支持滑动返回，默认支持
     */
    @Override
    public boolean isSupportSwipeBack() {
        // Subclasses can return false to turn swipe-back off, as BaseDialogActivity does.
        return true;
    }

    @Override
    public void onSwipeBackLayoutSlide(float slideOffset) {
    }

    @Override
    public void onSwipeBackLayoutCancel() {
    }

    @Override
    public void onSwipeBackLayoutExecuted() {
        // Called by the helper once a swipe passes its threshold; the helper itself carries out
        // the backward navigation.
        mSwipeBackHelper.swipeBackward();
    }

    @Override
    public void onBackPressed() {
        // 正在滑动返回时不响应返回键
        if (mSwipeBackHelper.isSliding()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * 子线程请求、主线程回调，页面销毁时结束
     */
    public <T> ObservableTransformer<T, T> asyncRequest() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(lifeCyclerSubject);
    }
}
