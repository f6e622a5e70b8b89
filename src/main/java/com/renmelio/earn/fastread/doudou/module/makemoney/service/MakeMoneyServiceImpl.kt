/*
 * Implements the routed IMakeMoneyService. Most of its work is network requests made through a
 * HenneryService that RetrofitHelper creates. fetchTaskList is the common task-list path:
 * handleReceiveFeedTip builds on it, and it also posts an EventBus event for some tasks before
 * handing the list on. getTaskList instead goes through a MakeMoneyPresenter that is created on
 * first use. showLoading and dismissLoading share one LoadingDialog, which is created once and
 * then reused.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.service

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity
import com.renmelio.common.fastread.doudou.common.business.commonbean.TaskBean
import com.renmelio.common.fastread.doudou.common.business.routerservice.IMakeMoneyService
import com.renmelio.common.fastread.doudou.common.net.INetCommCallback
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult
import com.renmelio.common.fastread.doudou.common.net.bean.BeanToGiftBean
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper
import com.renmelio.common.fastread.doudou.common.net.rx.BaseObserver
import com.renmelio.common.fastread.doudou.common.share.ShareBean
import com.renmelio.common.fastread.doudou.common.view.LoadingDialog
import com.renmelio.earn.fastread.doudou.module.makemoney.dialog.TaskShareDialog
import com.renmelio.earn.fastread.doudou.module.makemoney.presenter.MakeMoneyPresenter
import com.renmelio.earn.fastread.doudou.module.makemoney.retrofit.HenneryService
import com.renmelio.earn.fastread.doudou.module.makemoney.task.TaskActionEvent
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

@Route(path = "/make_money/service")
class MakeMoneyServiceImpl : IMakeMoneyService {
    var mPresenter: MakeMoneyPresenter? = null

    /**
     * tips becomes VISIBLE when at least one task has jindu 3 and GONE otherwise, including for a
     * null or empty list. For example, jindu values [1, 3, 2] give a count of 1, so tips is shown.
     * On error, tips is left unchanged.
     */
    override fun handleReceiveFeedTip(activity: BaseActivity?,tips:View?) {
        fetchTaskList(activity, object : INetCommCallback<List<TaskBean>> {
            override fun onResponse(t: List<TaskBean>?) {
                var count = 0
                t?.forEach {
                    if (it.jindu == 3) count++
                }
                if (count > 0) {
                    tips?.visibility = View.VISIBLE
                } else {
                    tips?.visibility = View.GONE
                }
            }

            override fun onError(code: Int, errDesc: String?) {

            }

        })
    }

    /**
     * Loading is shown before the request, and both the success path and the error path dismiss
     * it, so the indicator does not stay on screen after either outcome.
     */
    override fun launchShareDialog(activity: BaseActivity?, source: String) {
        activity?.showLoading()
        RetrofitHelper.getInstance().createService(HenneryService::class.java)
            .fetchShareInfo()
            .compose(activity?.asyncRequest())
            .subscribe(object : BaseObserver<ShareBean>() {
                override fun onResponse(
                    tBaseResult: BaseResult<ShareBean>?,
                    t: ShareBean?,
                    disposable: Disposable?
                ) {
                    activity?.dismissLoading()
                    // The dialog receives the ShareBean as returned, which may be null, together
                    // with the caller's source.
                    TaskShareDialog.show(activity, t, source)
                }

                override fun onError(code: Int, errDesc: String?) {
                    activity?.dismissLoading()
                    super.onError(code, errDesc)
                }
            })
    }

    /**
     * The presenter is built once with a null argument and reused on every later call.
     */
    override fun getTaskList(callBack: INetCommCallback<List<TaskBean>>?) {
        if (mPresenter == null) {
            mPresenter = MakeMoneyPresenter(null)
        }
        mPresenter?.getTaskList(callBack)
    }

    /**
     * For each task whose task_class equals TASK_NAME_QINLIJISHE with jindu 3, one
     * ACTION_SHOW_JISHI event is posted, so two matching tasks post two events. All events are
     * posted before callback.onResponse runs.
     */
    override fun fetchTaskList(activity: BaseActivity?,callback: INetCommCallback<List<TaskBean>>?) {
        RetrofitHelper.getInstance()
            .createService(HenneryService::class.java)
            .getTaskList()
            .compose(activity?.asyncRequest())
            .subscribe(object : BaseObserver<List<TaskBean>>() {
                override fun onResponse(
                    tBaseResult: BaseResult<List<TaskBean>>?,
                    t: List<TaskBean>?,
                    disposable: Disposable?
                ) {
                    t?.forEach {
                        if (TextUtils.equals(it?.task_class, TaskBean.TASK_NAME_QINLIJISHE)) {
                            if (it?.jindu == 3){
                                EventBus.getDefault().post(TaskActionEvent(TaskActionEvent.ACTION_SHOW_JISHI))
                            }
                        }
                    }
                    callback?.onResponse(t)
                }

                override fun onError(code: Int, errDesc: String?) {
                    // The default BaseObserver error handling runs first, and then the error is
                    // forwarded to the caller.
                    super.onError(code, errDesc)
                    callback?.onError(code, errDesc)
                }
            })
    }

    /**
     * loading图标
     */
    internal var loadingDialog: LoadingDialog? = null

    override fun init(context: Context) {

    }

    /**
     * The dialog is created only on the first call with a non-null activity, so msg from later
     * calls is ignored. With a null activity nothing is shown, and the next call tries to create
     * the dialog again.
     */
    fun showLoading(
        activity: Activity?,
        msg: String
    ) {
        if (loadingDialog == null) {
            loadingDialog =
                if (activity != null) LoadingDialog(activity, msg) else null
        }
        // The null-aware comparison is false when loadingDialog is null, so show is reached only
        // for an existing dialog that is hidden.
        if (loadingDialog?.isShowing == false) {
            loadingDialog!!.show()
        }
    }

    /**
     * The dialog is only dismissed, not cleared, so showLoading reuses it.
     */
    fun dismissLoading() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }

    override fun activityBeanToGiftDetail(
        activity: Activity?,
        bean: BeanToGiftBean,
        type: String?
    ) {
    }

}
