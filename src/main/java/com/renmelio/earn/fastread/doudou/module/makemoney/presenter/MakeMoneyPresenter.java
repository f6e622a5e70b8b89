/*
 * Loads the money-making task list through MakeMoneyService and sends the result two ways: the
 * caller's optional callback receives the list, and RedPointCenter's task red point is set to true
 * when any task has task_status 2 and to false otherwise. The request runs through BasePresenter's
 * asyncRequest() transform, and failures reach the callback after BaseObserver's own error
 * handling. When no network is available, no request is made and the callback gets code -1 with
 * "no net".
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.presenter;

import com.renmelio.common.fastread.doudou.app.Xutils;
import com.renmelio.common.fastread.doudou.base.basemvp.BasePresenter;
import com.renmelio.common.fastread.doudou.common.business.commonbean.TaskBean;
import com.renmelio.common.fastread.doudou.common.net.INetCommCallback;
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult;
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper;
import com.renmelio.common.fastread.doudou.common.net.rx.BaseObserver;
import com.renmelio.common.fastread.doudou.common.util.NetUtils;
import com.renmelio.common.fastread.doudou.common.util.RedPointCenter;
import com.renmelio.earn.fastread.doudou.module.makemoney.retrofit.MakeMoneyService;

import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.Subject;

public class MakeMoneyPresenter extends BasePresenter {
    /**
     * Created from RetrofitHelper's instance when the presenter is constructed; getTaskList is the
     * only call made on it here.
     */
    MakeMoneyService mMoneyService = RetrofitHelper.getInstance().createService(MakeMoneyService.class);

    public MakeMoneyPresenter(Subject<Integer> lifeCycle) {
        super(lifeCycle);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * callback may be null because each branch checks it, so passing null still refreshes the red
     * point on success.
     */
    public void getTaskList(INetCommCallback<List<TaskBean>> callback) {
        // The offline check happens before subscribing, so nothing is sent and the red point keeps
        // its current state.
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            if (null != callback) {
                callback.onError(-1, "no net");
            }
            return;
        }

        // asyncRequest() is composed before subscribe, so the BaseObserver receives the
        // transformed stream.
        mMoneyService.getTaskList()
                .compose(asyncRequest())
                .subscribe(new BaseObserver<List<TaskBean>>() {
                    @Override
                    public void onResponse(BaseResult<List<TaskBean>> baseResult, List<TaskBean> data, Disposable disposable) {
                        // A response that fails BaseResult.isNotNull reaches neither the callback
                        // nor the red point, so the caller hears nothing in that case.
                        if (null != callback && BaseResult.isNotNull(baseResult)) {
                            callback.onResponse(data);
                        }

                        if (BaseResult.isNotNull(baseResult)) {
                            // 存在状态为 2 的任务时显示任务红点
                            boolean hasPoint = false;
                            // Stops at the first task with status 2. For example, statuses 1, 2, 3
                            // set hasPoint on the second task, while 1, 3 leave it false and pass
                            // false to refreshTaskRedPoint.
                            for (TaskBean taskBean : data) {
                                if (taskBean.task_status == 2) {
                                    hasPoint = true;
                                    break;
                                }
                            }
                            RedPointCenter.getInstance().refreshTaskRedPoint(hasPoint);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // BaseObserver handles the error first, and then the same code and message
                        // go to the callback.
                        super.onError(code, msg);
                        if (null != callback) {
                            callback.onError(code, msg);
                        }
                    }
                });
    }


}
