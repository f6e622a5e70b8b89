/*
 * Base fragment that keeps the Context it was attached to, reads tracking parameters from its
 * arguments in onCreate, and owns a single loading dialog that is shown and hidden on request.
 * asyncRequest builds an RxJava transformer: upstream work runs on the io scheduler, results
 * arrive on the main thread, and the stream ends once lifeCyclerSubject emits. onDestroy emits on
 * the subject and then dismisses the loading dialog.
 */
package com.renmelio.common.fastread.doudou.base.baseui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

import com.renmelio.common.fastread.doudou.common.business.utils.MobclickStaticsBaseParams;
import com.renmelio.common.fastread.doudou.common.view.LoadingDialog;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Fragment 基类：加入页面容器时是普通 Fragment，通过 show() 显示时是弹窗
 */
public class BaseFragment extends DialogFragment {

    public static final int ACTION_DESTORY = 9;

    /**
     * A PublishSubject does not replay, so a stream composed with asyncRequest after onDestroy has
     * already emitted never receives the destroy signal.
     */
    public Subject<Integer> lifeCyclerSubject = PublishSubject.create();
    public MobclickStaticsBaseParams mobclickStaticsParams = new MobclickStaticsBaseParams();
    private LoadingDialog loadingDialog;
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mobclickStaticsParams.parseArguments(getArguments());
    }

    /**
     * 刷新页面数据
     */
    public void updateViews() {
    }

    public void showLoading(String msg) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The dialog is built once with the first message. Later calls reuse it, and the msg they
        // pass is not handed to it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), msg);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 子线程请求、主线程回调，页面销毁时结束
     */
    public <T> ObservableTransformer<T, T> asyncRequest() {
        // takeUntil completes the stream on the first item from lifeCyclerSubject and disposes the
        // upstream subscription at that point.
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(lifeCyclerSubject);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any emitted value ends every stream built by asyncRequest, because takeUntil never
        // inspects the value itself.
        lifeCyclerSubject.onNext(ACTION_DESTORY);
        dismissLoading();
    }
}
