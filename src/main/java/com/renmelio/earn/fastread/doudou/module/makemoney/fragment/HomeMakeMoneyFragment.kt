package com.renmelio.earn.fastread.doudou.module.makemoney.fragment

import android.app.Dialog
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.dl7.recycler.adapter.BaseQuickAdapter
import com.dl7.recycler.adapter.BaseViewHolder
import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity
import com.renmelio.common.fastread.doudou.base.baseui.BaseFragment
import com.renmelio.common.fastread.doudou.common.business.ad.AbstractAdListener
import com.renmelio.common.fastread.doudou.common.business.ad.AdUtils
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean
import com.renmelio.common.fastread.doudou.common.business.ad.utils.VideoLoadFailureResultDialog
import com.renmelio.common.fastread.doudou.common.business.commonbean.SignInBeanNew
import com.renmelio.common.fastread.doudou.common.business.commonbean.SignInData
import com.renmelio.common.fastread.doudou.common.business.commonbean.TaskBean
import com.renmelio.common.fastread.doudou.common.business.event.BackUpAdEvent
import com.renmelio.common.fastread.doudou.common.business.event.SignInEvent
import com.renmelio.common.fastread.doudou.common.business.event.TaskEvent
import com.renmelio.common.fastread.doudou.common.business.interfaces.IMainHomeInterface
import com.renmelio.common.fastread.doudou.common.business.interfaces.ISwitchTab
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult
import com.renmelio.common.fastread.doudou.common.net.exception.message
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper
import com.renmelio.common.fastread.doudou.common.net.rx.BaseObserver
import com.renmelio.common.fastread.doudou.common.share.ShareBean
import com.renmelio.common.fastread.doudou.common.util.ARouterUtils
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils
import com.renmelio.common.fastread.doudou.common.util.JsonUtils
import com.renmelio.common.fastread.doudou.common.util.ToastUtil
import com.renmelio.common.fastread.doudou.common.view.CustomDialog
import com.renmelio.earn.fastread.doudou.R
import com.renmelio.earn.fastread.doudou.module.makemoney.adapter.SignInListAdapter
import com.renmelio.earn.fastread.doudou.module.makemoney.bean.InvitationBean
import com.renmelio.earn.fastread.doudou.module.makemoney.bean.ReceiveResultBean
import com.renmelio.earn.fastread.doudou.module.makemoney.dialog.SuccessfullyReceivedFeedDialog
import com.renmelio.earn.fastread.doudou.module.makemoney.dialog.TaskShareDialog
import com.renmelio.earn.fastread.doudou.module.makemoney.retrofit.HenneryService
import com.renmelio.earn.fastread.doudou.module.makemoney.task.TaskActionEvent
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 领饲料（首页第二个 tab）：七天签到和看视频再领一份，每日任务（去完成 → 领取 → 看视频额外领取），我的邀请码。
 * 从养鸡场的任务气泡进来时（top_task）对应的任务排在最前
 */
@Route(path = "/make_money/home_make_money_fragment")
class HomeMakeMoneyFragment : BaseFragment(), ISwitchTab {

    private val service = RetrofitHelper.getInstance().createService(HenneryService::class.java)
    private lateinit var rootView: View
    private val signInList = ArrayList<SignInBeanNew>()
    private var signInAdapter: SignInListAdapter? = null
    private var taskAdapter: TaskAdapter? = null
    private var topTask = ""
    private var invitation: InvitationBean? = null
    /** 看完视频后要做的事（视频加载失败时由兜底弹窗的 BackUpAdEvent 触发） */
    private var afterVideo: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_home_make_money, container, false)
        mobclickStaticsParams.currentPage = "feed_ym"
        EventBus.getDefault().register(this)
        signInAdapter = SignInListAdapter(activity as? BaseActivity, signInList)
        rootView.findViewById<RecyclerView>(R.id.sign_in_recycler).apply {
            layoutManager = GridLayoutManager(context, 5)
            isNestedScrollingEnabled = false
            adapter = signInAdapter
        }
        taskAdapter = TaskAdapter()
        rootView.findViewById<RecyclerView>(R.id.task_recycler).apply {
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = false
            adapter = taskAdapter
        }
        rootView.findViewById<View>(R.id.video_sign_in).setOnClickListener { showVideo(ADConfigBean.POSITION_REWARD_VIDEO_FOR_TASK_LIST) { videoSignIn() } }
        rootView.findViewById<View>(R.id.invite_share).setOnClickListener {
            invitation?.share?.let { TaskShareDialog.show(activity, it, "feed_ym") }
        }
        refresh()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && view != null) {
            refresh()
        }
    }

    override fun switchTab(SwitchTabKey: String?) {
        // 已经显示时再次选中本 tab（比如从养鸡场的任务气泡跳来）
        if (userVisibleHint && view != null) {
            refresh()
        }
    }

    private fun refresh() {
        val task = (activity as? IMainHomeInterface)?.getTopTask()
        if (!task.isNullOrEmpty()) {
            topTask = task
        }
        loadSignIn()
        loadTasks()
        loadInvitation()
    }

    // ---- 签到 ------------------------------------------------------------------------------------

    private fun loadSignIn() {
        service.signInInfo.compose(asyncRequest()).subscribe(object : BaseObserver<SignInData>() {
            override fun onResponse(result: BaseResult<SignInData>?, data: SignInData?, disposable: Disposable?) {
                val info = data?.other ?: return
                signInList.clear()
                signInList.addAll(data.lists ?: emptyList())
                signInAdapter?.signInfo = info
                signInAdapter?.notifyDataSetChanged()
                rootView.findViewById<TextView>(R.id.sign_in_days).text = "已连续签到${info.continuity_sign_day}天"
                val video = rootView.findViewById<View>(R.id.video_sign_in)
                if (info.is_today_sign != 0 && info.is_today_video_sign == 0) DisplayUtils.visible(video) else DisplayUtils.gone(video)
            }
        })
    }

    private fun videoSignIn() {
        service.addFeedByWatchingVideo().compose(asyncRequest()).subscribe(object : BaseObserver<SignInBeanNew>() {
            override fun onResponse(result: BaseResult<SignInBeanNew>?, data: SignInBeanNew?, disposable: Disposable?) {
                EventBus.getDefault().post(SignInEvent())
                SuccessfullyReceivedFeedDialog.show(activity, data?.feed_num ?: 0, 0, 0, "领取成功")
            }

            override fun onError(code: Int, msg: String?) {
                super.onError(code, msg)
                ToastUtil.showMessage(msg)
            }
        })
    }

    // ---- 任务 ------------------------------------------------------------------------------------

    private fun loadTasks() {
        service.taskList.compose(asyncRequest()).subscribe(object : BaseObserver<List<TaskBean>>() {
            override fun onResponse(result: BaseResult<List<TaskBean>>?, data: List<TaskBean>?, disposable: Disposable?) {
                val list = data?.toMutableList() ?: ArrayList()
                list.firstOrNull { it.task_class == topTask }?.let {
                    list.remove(it)
                    list.add(0, it)
                }
                taskAdapter?.updateItems(list)
            }
        })
    }

    private fun onTaskClick(task: TaskBean) {
        when (task.task_status) {
            TaskBean.TASK_STATUS_INIT -> doTask(task)
            TaskBean.TASK_STATUS_RECEIVING -> receive(task)
            TaskBean.TASK_STATUS_DONE -> showVideo(ADConfigBean.POSITION_REWARD_VIDEO_FOR_EXTRA_REWARD) { receiveExtra(task) }
        }
    }

    /**
     * 去完成：分享、加好友、收蛋要去别处做，其余的在这里做完
     */
    private fun doTask(task: TaskBean) {
        when (task.task_class) {
            TaskBean.TASK_NAME_YUJITONGLE -> service.fetchShareInfo().compose(asyncRequest()).subscribe(object : BaseObserver<ShareBean>() {
                override fun onResponse(result: BaseResult<ShareBean>?, data: ShareBean?, disposable: Disposable?) {
                    TaskShareDialog.show(activity, data, "feed_ym")
                }
            })
            TaskBean.TASK_NAME_ADD_FRIENDS -> EventBus.getDefault().post(TaskActionEvent(TaskActionEvent.ACTION_SHOW_FRIENDS))
            TaskBean.TASK_NAME_SHOUHUOSHOUDAN -> ARouterUtils.toActivity("/home/page", "tab_index", "0")
            TaskBean.TASK_NAME_KANSHIPIN_LINGSILIAO -> showVideo(ADConfigBean.POSITION_REWARD_VIDEO_FOR_TASK_LIST) { request(service.doTask(params(task))) }
            else -> request(service.doTask(params(task)))
        }
    }

    /**
     * 领取任务的饲料，养鸡场随之做出动作；有额外奖励时问是否看视频再领
     */
    private fun receive(task: TaskBean) {
        service.receive(params(task)).compose(asyncRequest()).subscribe(object : BaseObserver<ReceiveResultBean>() {
            override fun onResponse(result: BaseResult<ReceiveResultBean>?, data: ReceiveResultBean?, disposable: Disposable?) {
                ToastUtil.showMessage("领取成功，获得${data?.num ?: 0}g饲料")
                val action = when (task.task_class) {
                    TaskBean.TASK_NAME_WEIJIHESHUI -> TaskActionEvent.ACTION_WEIJIHESHUI
                    TaskBean.TASK_NAME_QINLIJISHE -> TaskActionEvent.ACTION_QINGLIJISHE
                    TaskBean.TASK_NAME_YUJITONGLE -> TaskActionEvent.ACTION_YUJITONGLE
                    TaskBean.TASK_NAME_SHOUHUOSHOUDAN -> TaskActionEvent.ACTION_SHOUHUOSHOUDAN
                    else -> 0
                }
                if (action != 0) {
                    EventBus.getDefault().post(TaskActionEvent(action))
                }
                EventBus.getDefault().post(TaskEvent())
                if (data != null && data.is_extra == "1" && data.extra_num > 0) {
                    CustomDialog.show(activity, "看视频可以再领${data.extra_num}g饲料", object : CustomDialog.Callback {
                        override fun onSure(dialog: Dialog) {
                            dialog.dismiss()
                            showVideo(ADConfigBean.POSITION_REWARD_VIDEO_FOR_EXTRA_REWARD) { receiveExtra(task) }
                        }

                        override fun onCancel(dialog: Dialog) {
                            dialog.dismiss()
                        }
                    }, false)
                }
            }

            override fun onError(code: Int, msg: String?) {
                super.onError(code, msg)
                ToastUtil.showMessage(msg)
            }
        })
    }

    private fun receiveExtra(task: TaskBean) {
        request(service.receiveExtra(params(task)), "领取成功，额外获得饲料")
    }

    private fun params(task: TaskBean): Map<String, String> = mapOf("id" to (task.id ?: ""), "task_class" to (task.task_class ?: ""))

    /**
     * 返回原始结果的任务请求：成功后刷新任务，失败时提示服务器的原因
     */
    private fun request(observable: Observable<ResponseBody>, success: String? = null) {
        observable.map { JsonUtils.json2Bean(it.string(), BaseResult::class.java).data() ?: Unit }
            .compose(asyncRequest())
            .subscribe({
                success?.let { ToastUtil.showMessage(it) }
                EventBus.getDefault().post(TaskEvent())
            }, { ToastUtil.showMessage(it.message("网络不给力,请检查网络!")) })
    }

    /**
     * 激励视频看完（或看不了时兜底弹窗关闭）后执行 action
     */
    private fun showVideo(position: Int, action: () -> Unit) {
        val act = activity ?: return
        afterVideo = action
        AdUtils.fetchAdUtil(act, null, null, position, 4, 0, object : AbstractAdListener() {
            override fun onAdLoadSucceeded(view: View?) {
                afterVideo = null
                action()
            }

            override fun onAdLoadFailed() {
                VideoLoadFailureResultDialog.show(act, position, "点击查看广告或者等待30秒即可领取")
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleBackUpAdEvent(event: BackUpAdEvent) {
        if (event.adPos == ADConfigBean.POSITION_REWARD_VIDEO_FOR_TASK_LIST || event.adPos == ADConfigBean.POSITION_REWARD_VIDEO_FOR_EXTRA_REWARD) {
            afterVideo?.invoke()
            afterVideo = null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleSignInEvent(event: SignInEvent) {
        loadSignIn()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleTaskEvent(event: TaskEvent) {
        loadTasks()
    }

    // ---- 邀请码 ----------------------------------------------------------------------------------

    private fun loadInvitation() {
        service.invitationInfo.compose(asyncRequest()).subscribe(object : BaseObserver<InvitationBean>() {
            override fun onResponse(result: BaseResult<InvitationBean>?, data: InvitationBean?, disposable: Disposable?) {
                invitation = data
                rootView.findViewById<TextView>(R.id.invitation_code).text = "我的邀请码：${data?.invitation_code ?: ""}"
            }
        })
    }

    inner class TaskAdapter : BaseQuickAdapter<TaskBean>(activity) {

        override fun attachLayoutRes(): Int = R.layout.item_task_layout

        override fun convert(holder: BaseViewHolder, item: TaskBean, position: Int) {
            holder.setText(R.id.task_title, item.task_title)
                .setText(R.id.task_intro, item.task_intro)
                .setText(R.id.task_feed_num, "+${item.feed_num}g")
                .setText(R.id.task_button, item.task_desc)
            holder.getView(R.id.task_button).isEnabled = item.task_desc != "已领取"
            holder.getView(R.id.task_button).setOnClickListener { onTaskClick(item) }
        }
    }
}
