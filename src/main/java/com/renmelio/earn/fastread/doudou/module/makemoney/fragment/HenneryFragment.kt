/*
 * Drives the chicken-raising home tab. It fetches the chicken state from the server, draws feed,
 * eggs, timers, task bubbles and a scrolling notice board, and turns taps into server calls,
 * reward ads or navigation to other screens. Nearly every server result ends in loadChicken, whose
 * observer is handed this fragment, so most actions redraw through a fresh load rather than local
 * edits. A one-second Timer posts message 22 to the main-thread handler to drive countdown, while
 * a chain of one-second RxJava tasks posts message 33 for the accelerator cooldown. Delayed work
 * is added to the helper's disposables, and onDestroyView stops receivers, handler messages, the
 * timer and every looping animator.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.fragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.RectF
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ViewSwitcher

import com.alibaba.android.arouter.facade.annotation.Route
import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity
import com.renmelio.common.fastread.doudou.base.baseui.BaseFragment
import com.renmelio.common.fastread.doudou.common.business.ad.AdUtils
import com.renmelio.common.fastread.doudou.common.business.ad.AbstractAdListener
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean
import com.renmelio.common.fastread.doudou.common.business.ad.utils.VideoLoadFailureResultDialog
import com.renmelio.common.fastread.doudou.common.business.commonbean.TaskBean
import com.renmelio.common.fastread.doudou.common.business.event.BackUpAdEvent
import com.renmelio.common.fastread.doudou.common.business.event.SignInEvent
import com.renmelio.common.fastread.doudou.common.business.event.TaskEvent
import com.renmelio.common.fastread.doudou.common.business.interfaces.IMainHomeInterface
import com.renmelio.common.fastread.doudou.common.business.manager.MMKVDefaultManager
import com.renmelio.common.fastread.doudou.common.business.manager.MMKVUserManager
import com.renmelio.common.fastread.doudou.common.business.utils.UserUtils
import com.renmelio.common.fastread.doudou.common.event.MainActivityFeedHintEvent
import com.renmelio.common.fastread.doudou.common.event.MuiscEvent
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult
import com.renmelio.common.fastread.doudou.common.net.bean.ChickenData
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper
import com.renmelio.common.fastread.doudou.common.net.rx.BaseObserver
import com.renmelio.common.fastread.doudou.common.supertextview.SuperTextView
import com.renmelio.common.fastread.doudou.common.urlrouter.UrlRouter
import com.renmelio.common.fastread.doudou.common.util.ARouterUtils
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils
import com.renmelio.common.fastread.doudou.common.util.MusicHepler
import com.renmelio.common.fastread.doudou.common.util.NetworkReceiver
import com.renmelio.common.fastread.doudou.common.util.ToastUtil
import com.renmelio.common.fastread.doudou.common.util.Utils
import com.renmelio.common.fastread.doudou.common.view.EmptyLayout
import com.renmelio.common.fastread.doudou.common.view.guide.NewbieGuide
import com.renmelio.common.fastread.doudou.common.view.guide.core.Controller
import com.renmelio.common.fastread.doudou.common.view.guide.listener.OnGuideChangedListener
import com.renmelio.common.fastread.doudou.common.view.guide.listener.OnLayoutInflatedListener
import com.renmelio.common.fastread.doudou.common.view.guide.listener.OnPageChangedListener
import com.renmelio.common.fastread.doudou.common.view.guide.model.GuidePage
import com.renmelio.common.fastread.doudou.common.view.guide.model.HighLight
import com.renmelio.earn.fastread.doudou.R
import com.renmelio.earn.fastread.doudou.module.makemoney.bean.AcceleratorBean
import com.renmelio.earn.fastread.doudou.module.makemoney.bean.FeedHbResult
import com.renmelio.earn.fastread.doudou.module.makemoney.bean.RedpointBean
import com.renmelio.earn.fastread.doudou.module.makemoney.dialog.AcceleratorType1Dialog
import com.renmelio.earn.fastread.doudou.module.makemoney.dialog.AcceleratorType2Dialog
import com.renmelio.earn.fastread.doudou.module.makemoney.dialog.HenneryInputDialog
import com.renmelio.earn.fastread.doudou.module.makemoney.dialog.HomeSubsidiesDialog
import com.renmelio.earn.fastread.doudou.module.makemoney.dialog.NewAddressDialog
import com.renmelio.earn.fastread.doudou.module.makemoney.event.AccelerateEvent
import com.renmelio.earn.fastread.doudou.module.makemoney.retrofit.HenneryService
import com.renmelio.earn.fastread.doudou.module.makemoney.task.TaskActionEvent
import com.renmelio.earn.fastread.doudou.module.makemoney.utils.HenneryHelper
import com.renmelio.earn.fastread.doudou.module.makemoney.utils.TextSwitcherAnimation
import com.renmelio.earn.fastread.doudou.module.makemoney.view.BarrageView

import java.util.LinkedHashMap
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @desc 我的小鸡
 */
@SuppressLint("SetTextI18n")
@Route(path = "/make_money/hennery")
class HenneryFragment : BaseFragment() {

    /**
     * Inflated once in onCreateView. Every view lookup in this class goes through it, so it must
     * be set before init or any server callback touches the screen.
     */
    lateinit var rootView: View

    /**
     * Last known network state. It starts false, so the first availability report after init
     * counts as a recovery and reloads the chicken.
     */
    var mNetAvailable = false

    /**
     * Set only at the end of init. The network callback reloads only after this point, so a reload
     * cannot arrive before the click handlers are wired.
     */
    var mInit = false
    /**
     * Owns the cloud, bubble, egg and chicken-pose animations, plus the disposables container that
     * all delayed tasks here are added to. It is null after onDestroyView, which turns every later
     * ?. call on it into a no-op.
     */
    var mHenneryHelper: HenneryHelper? = null

    /**
     * Guards collectEgg. It is true from the start of the request until its response or error, so
     * repeated taps send only one request.
     */
    var newEggAnimator = false //下鸟蛋  互斥锁

    var isFristRequest = true

    /**
     * Latest server snapshot, null until a load succeeds. Most click handlers do nothing while it
     * is null, and initData returns at once.
     */
    var chickenData: ChickenData? = null

    /**
     * Read by initData: when true, the new-user guide runs instead of the normal drawing of the
     * chicken state.
     */
    var is_chicken_first: Boolean = false // 新用户

    /**
     * Last subsidy response, kept so an open subsidy dialog can be given the new data.
     */
    var feedHbResult: FeedHbResult? = null//喂食红包数据

    /**
     * Guards the claim request in packageEgg. It is set to true before the request, so a second
     * tap while it is true sends nothing.
     */
    var boxEggAnimator: Boolean = false//领取鸡蛋  互斥锁

    /**
     * Endless one-second rotation of the music button. initBgMuisc creates it once and then only
     * cancels and restarts it.
     */
    var animatorMuisc: ObjectAnimator? = null

    //消息顺序展示
    private var rollMessage = ArrayList<String>()

    //轮播
    private var mAnimation: TextSwitcherAnimation? = null

    /**
     * Seconds left before the accelerator can be used again. Taps act only when it is 0 or below,
     * and startAcceleratorCooling counts it down by one each second.
     */
    var acceleratorCoolingTime: Int = 0

    // 引导中不显示气泡：和 HenneryHelper 用同一个标记
    private var isShowFristGuide: Boolean
        get() = mHenneryHelper?.isShowFristGuide ?: false
        set(value) { mHenneryHelper?.isShowFristGuide = value }

    //微课道具动画
    var isStartTaskAnimator = 0  //喝水 1  快乐 2  清理 3

    /**
     * Up-and-down bounce of the egg/accelerator/treatment strip, built once in
     * startAcceleratorAndTreatmen and reused for every later bounce.
     */
    private var mFunTranslation: ObjectAnimator? = null

    /**
     * Endless bob of the happiness bubble. Non-null means the bob is already running, so
     * isShowSharedHappy does not start a second one.
     */
    var sharedHappyShow: ObjectAnimator? = null

    /**
     * Endless bob of the drinking bubble, with the same create-once rule as sharedHappyShow.
     */
    var drinkWaterShow: ObjectAnimator? = null

    /**
     * Marquee animators for the two copies of the notice text. Null means no marquee is running,
     * which lets startBoardEntrance build new ones after cleanBoardAnimator.
     */
    private var boardOneAnimator: ObjectAnimator? = null

    private var boardTwoAnimator: ObjectAnimator? = null

    /**
     * Kept so the countdown and the subsidy reload can update the dialog while it is showing.
     */
    var homeSubsidiesDialog: HomeSubsidiesDialog? = null
    var mAcceleratorType2Dialog: AcceleratorType2Dialog? = null
    // 碎屏的message
    var board_content = ""

    /**
     * Copy of the server nickname, passed to the nickname dialog as its starting text.
     */
    var jj_nickname = ""

    /**
     * True from onShow until onPause, or until the tab is no longer tab 0. Task events use it to
     * decide between playing an animation now and deferring it.
     */
    var isShowHenneryFragment = false

    var isShowMailCard = false


    /**
     * Order matters here. The helper must exist before isAdvert, loadRolling and init, because
     * init's handlers and the guide flag read it. EventBus registration here is paired with the
     * unregister call in onDestroyView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.activity_hennery, null)
        EventBus.getDefault().register(this)
        registerNetReceiver()
        mHenneryHelper = HenneryHelper(rootView, resources, this, null, UserUtils.getUserId())
        mHenneryHelper?.showFloatClouds()
        isAdvert()
        loadRolling()
        init()
        return rootView
    }


    var mEmptyLayout: EmptyLayout? = null

    var mNetworkReceiver: NetworkReceiver? = null

    /**
     * 注册网络状态监听
     */
    fun registerNetReceiver() {
        // The callback compares the new state with mNetAvailable. Only a change from unavailable
        // to available, after init, reloads the chicken; repeated availability reports do nothing.
        mNetworkReceiver = NetworkReceiver(activity, object : NetworkReceiver.NetworkCallback {
            override fun onAvailable() = onNetworkChanged(true)

            override fun onLost() = onNetworkChanged(false)

            fun onNetworkChanged(isAvailable: Boolean) {
                // 网络恢复后重新加载小鸡数据
                if (isAvailable && !mNetAvailable && mInit) {
                    loadChicken()
                }
                mNetAvailable = isAvailable
            }
        })
    }


    /**
     * Wires every tap target and applies the saved music preference. It must run once, after
     * rootView is inflated, and it sets mInit last so the network callback reloads only once the
     * screen is fully wired.
     */
    fun init() {
        mobclickStaticsParams.currentPage = "hen_ym"
        mEmptyLayout = rootView.findViewById(R.id.empty_layout)
        //初始化背景音乐
        isMuiscAnimator = MMKVDefaultManager.getInstance().isOpenBgMuisc
        // At this point isMuiscAnimator holds the saved preference. initBgMuisc applies it and
        // then flips the field, so afterwards the field holds the state the next tap will switch
        // to.
        initBgMuisc()

        //小鸟下蛋	下蛋服务
        rootView.findViewById<RelativeLayout>(R.id.new_egg_layout)!!.setOnClickListener { collectEgg() }
        //喂饲料事件    60g
        rootView.findViewById<ImageView>(R.id.eat_feed_icon)!!.setOnClickListener {
            // Feeding costs 60 g, or 120 g while the chicken is sick. For example, with 100 g and
            // a sick chicken no request is sent and only the shortage toast shows. amount stays 0
            // whenever feeding is refused, and the analytics event below is still sent with that
            // 0.
            activity?.let { MusicHepler.clickPlayer(it) } //按钮音效
            if (chickenData != null) {
                var amount = 0
                if (chickenData?.is_feeding == 1) {//还没吃完
                    ToastUtil.showMessage("别着急，还没吃完呢")
                } else if (chickenData?.is_sicked == 1) {//小鸡生病中需额外消耗60g
                    if (chickenData?.user_feed_num!! >= 60 * 2) {
                        ToastUtil.showMessage("小鸡生病中需额外消耗60g饲料哦")
                        eatFeed()
                        amount = 60 * 2
                    } else {
                        ToastUtil.showMessage("饲料不足，小鸡生病中需额外消耗60g饲料哦")
                    }
                } else {
                    if (chickenData?.user_feed_num!! >= 60) {//消化60g耗料
                        eatFeed()
                        amount = 60
                    } else {
                        ToastUtil.showMessage("饲料不足，一次喂食需要消耗60g")
                    }
                }
                AdPresenter.mobclickEvent(
                    "UM_Event_Feed",
                    "UM_Key_SourcePage",
                    "hen_ym",
                    "UM_Key_Feed",
                    amount.toString()
                )
            }
        }
        //领取鸟蛋
        rootView.findViewById<RelativeLayout>(R.id.egg_box_layout)!!.setOnClickListener {
            // The box and its caption both run packageEgg, which either opens the egg warehouse or
            // claims a full box.
            if (chickenData != null) {
                packageEgg()
            }
        }
        rootView.findViewById<TextView>(R.id.hennery_box_dec)!!.setOnClickListener {

            if (chickenData != null) {
                packageEgg()
            }
        }

        //查看并领取喂食金币
        rootView.findViewById<FrameLayout>(R.id.homesubsidies_layout)!!.setOnClickListener(SubsidyClickListener(this))
        //清理鸡屎气球	打开微课清理鸡屎tab
        rootView.findViewById<FrameLayout>(R.id.hennery_shit_layout)!!.setOnClickListener {
            // This balloon and the clean_shit_gas bubble both open the task screen on its clean-up
            // tab, top_task 3.
            activity?.let { MusicHepler.clickPlayer(it) }
            toTaskFragment("3")
        }
        //抽奖
        rootView.findViewById<FrameLayout>(R.id.luckydraw_layout)!!.setOnClickListener {
            activity?.let { MusicHepler.clickPlayer(it) } //按钮音效
            //抽奖点击埋点
            AdPresenter.mobclickEvent(
                "UM_Event_ModularClick",
                "UM_Key_SourcePage",
                "hen_ym",
                "UM_Key_ButtonName",
                "lottery"
            )
            ARouterUtils.toActivity("/make_money/lottery", mobclickStaticsParams.getCurrentParamsToSourceMap())
        }
        // 加速器
        rootView.findViewById<FrameLayout>(R.id.hennery_accelerator)!!.setOnClickListener {
            activity?.let { MusicHepler.clickPlayer(it) } //按钮音效
            AdPresenter.mobclickEvent(
                "UM_Event_ModularClick",
                "UM_Key_SourcePage",
                "hen_ym",
                "UM_Key_ButtonName",
                "speed_card"
            )
            //点击了加速器按钮

            if (chickenData != null) {
                // is_feeding 0 means the bowl is empty, so acceleration is refused with a toast.
                // During a cooldown the tap is ignored without any message.
                if (chickenData?.is_feeding == 0) {
                    //提示先喂饲料
                    ToastUtil.showStaticMessage("要喂养小鸡后才能加速哦~")
                } else if (acceleratorCoolingTime <= 0) {
                    processAcceleatorLogic()
                }
            }
        }
        //治疗卡
        rootView.findViewById<View>(R.id.hennery_treatment)!!.setOnClickListener {
            activity?.let { MusicHepler.clickPlayer(it) } //按钮音效
            AdPresenter.mobclickEvent(
                "UM_Event_ModularClick",
                "UM_Key_SourcePage",
                "hen_ym",
                "UM_Key_ButtonName",
                "cure_card"
            )
            // Treatment always goes through a rewarded ad. The card itself is used later, in
            // onResume or in handleBackUpAdEvent, once the ad result comes back.
            showAd(ADConfigBean.POSITION_REWARD_VIDEO_FOR_TREATMENT_CARD)
        }
        // 修改背景音乐
        rootView.findViewById<ImageView>(R.id.app_background_music)!!.setOnClickListener {
            // Saves the pending state first and then applies it. For example, with music on the
            // field is false, so a tap saves false and stops the music, and the field becomes true
            // again.
            MMKVDefaultManager.getInstance().setIsOpenBgMuisc(isMuiscAnimator)
            initBgMuisc()
        }
        //点击小鸡播放音乐
        rootView.findViewById<View>(R.id.hennery_chicken_click)!!.setOnClickListener {
            activity?.let { musicHepler.chickenPlayer(it) }
        }

        //Banner挂件
        rootView.findViewById<TextView>(R.id.bubbles_link)!!.setOnClickListener {
            // Appends the source-page parameter with '&' when the link already has a query, and
            // with '?' otherwise. A link ending in '/a?x=1' gets '&UM_Key_SourcePage=…', while one
            // ending in '/a' gets '?UM_Key_SourcePage=…'.
            if (!TextUtils.isEmpty(mHenneryHelper?.curBubblesBean?.link_url)) {
                var splitChar = "&"
                if (!(mHenneryHelper?.curBubblesBean?.link_url ?: "").contains("?")) splitChar = "?"

                UrlRouter.from(context).jump(
                    mHenneryHelper?.curBubblesBean?.link_url + splitChar + "UM_Key_SourcePage=" + mobclickStaticsParams.currentPage
                )
            }
        }
        //好友
        rootView.findViewById<FrameLayout>(R.id.friends_layout)!!.setOnClickListener {
            AdPresenter.mobclickEvent(
                "UM_Event_ModularClick",
                "UM_Key_SourcePage",
                "hen_ym",
                "UM_Key_ButtonName",
                "friend"
            )
            activity?.let { MusicHepler.clickPlayer(it) } //按钮音效
            ARouterUtils.toActivity("/personal/friends", mobclickStaticsParams.getCurrentParamsToSourceMap())
        }

        //礼物
        rootView.findViewById<FrameLayout>(R.id.gift_layout)!!.setOnClickListener {
            AdPresenter.mobclickEvent(
                "UM_Event_ModularClick",
                "UM_Key_SourcePage",
                "hen_ym",
                "UM_Key_ButtonName",
                "welfare_egg"
            )
            activity?.let { MusicHepler.clickPlayer(it) } //按钮音效
            ARouterUtils.toActivity("/make_money/receive_award", mobclickStaticsParams.getCurrentParamsToSourceMap())
        }
        //喝水任务
        rootView.findViewById<FrameLayout>(R.id.drink_water)!!.setOnClickListener {
            activity?.let { MusicHepler.clickPlayer(it) } //按钮音效
            toTaskFragment("1")
        }
        //快乐任务
        rootView.findViewById<FrameLayout>(R.id.shared_happy)!!.setOnClickListener {
            activity?.let { MusicHepler.clickPlayer(it) } //按钮音效
            toTaskFragment("2")
        }
        //清理任务
        rootView.findViewById<View>(R.id.clean_shit_gas)!!.setOnClickListener {
            activity?.let { MusicHepler.clickPlayer(it) } //按钮音效
            toTaskFragment("3")
        }
        // 鸡鸡昵称按钮
        rootView.findViewById<TextView>(R.id.jj_nickname)!!.setOnClickListener {
            activity?.let { MusicHepler.clickPlayer(it) } //按钮音效
            // Snapshots the current nickname so the dialog opens with it, or with an empty string
            // when none is set.
            jj_nickname = chickenData?.jj_niackname_check ?: ""
            editJJNickname()
        }
        // 碎屏点击
        rootView.findViewById<LinearLayout>(R.id.board_entrance)!!.setOnClickListener {
            activity?.let { MusicHepler.clickPlayer(it) } //按钮音效
            // Both fields are copied before the listener runs. bulletion_board_switch becomes true
            // only when the server switch is 0; a missing value counts as 1, which makes the flag
            // false.
            board_content = chickenData?.board_content ?: ""
            bulletion_board_switch = (chickenData?.bulletion_board_switch ?: 1) == 0
            BoardEditClickListener(this).onClick(it)
        }
        // 弹幕功能
        rootView.findViewById<BarrageView>(R.id.barrage_view)!!.checkMsg(UserUtils.getUserId())
        mInit = true
    }

    fun startBoardEntrance() {
        // Chooses between a scrolling marquee and a static label for the notice board. With empty
        // board_content the board is left as it was. When the marquee already shows this exact
        // text and the switch is on, it returns early, so repeated reloads do not restart the
        // scroll.
        if (!TextUtils.isEmpty(chickenData?.board_content)) {
            // 如果和上一次的碎屏的文本相同，不刷新
            if (TextUtils.equals(
                    chickenData?.board_content,
                    rootView.findViewById<TextView>(R.id.board_entrance_one)!!.text.toString()
                ) && (chickenData?.bulletion_board_switch ?: 0) != 0
            ) {
                return
            }
            // 如果用了碎屏自定义消息，又变回默认消息，则需要把所有动画效果取消
            cleanBoardAnimator()
            // Any earlier marquee has just been cancelled and reset, so switching back to the
            // default text leaves no scrolling copy behind.
            val layoutParams = rootView.findViewById<TextView>(R.id.board_entrance_one)!!.layoutParams
            // 如果消息长度低于7就不会动效果
            if ((chickenData?.board_content?.length ?: 0) >= 7 && (chickenData?.bulletion_board_switch ?: 0) != 0) {
                // The marquee runs only for content of 7 or more characters with the switch on.
                // Both TextViews get the same text and width.
                rootView.findViewById<TextView>(R.id.board_entrance_one)?.text = chickenData?.board_content
                rootView.findViewById<TextView>(R.id.board_entrance_two)?.text = chickenData?.board_content
                // The width is the measured text plus the px_72 dimension, and it is used both as
                // the view width and as the scroll distance. If the text measures 300 and the
                // dimension resolves to 72, each copy is 372 wide and slides 372 left every 10 s,
                // looping forever.
                val width =
                    (rootView.findViewById<TextView>(R.id.board_entrance_one)!!.paint.measureText(chickenData?.board_content) + resources.getDimensionPixelSize(
                        R.dimen.px_72
                    )).toInt()
                layoutParams.width = width
                rootView.findViewById<TextView>(R.id.board_entrance_one)?.layoutParams = layoutParams
                rootView.findViewById<TextView>(R.id.board_entrance_two)?.layoutParams = layoutParams
                // Created only when null, so a running marquee is kept. cleanBoardAnimator nulls
                // both animators to force new ones.
                if (boardOneAnimator == null) {
                    boardOneAnimator =
                        ObjectAnimator.ofFloat(rootView.findViewById<TextView>(R.id.board_entrance_one), "translationX", 0f, -width.toFloat())
                    boardOneAnimator?.duration = 10000
                    boardOneAnimator?.repeatCount = -1
                    boardOneAnimator?.interpolator = LinearInterpolator()
                    boardOneAnimator?.start()
                }
                if (boardTwoAnimator == null) {
                    boardTwoAnimator =
                        ObjectAnimator.ofFloat(rootView.findViewById<TextView>(R.id.board_entrance_two), "translationX", 0f, -width.toFloat())
                    boardTwoAnimator?.duration = 10000
                    boardTwoAnimator?.repeatCount = -1
                    boardTwoAnimator?.interpolator = LinearInterpolator()
                    boardTwoAnimator?.start()
                }
            } else {
                // Short text or switch off: both scrolling copies are cleared and sized to wrap
                // content. The default view shows the fixed label when the switch is 0, and the
                // content otherwise.
                rootView.findViewById<TextView>(R.id.board_entrance_one)!!.text = ""
                rootView.findViewById<TextView>(R.id.board_entrance_two)!!.text = ""
                rootView.findViewById<TextView>(R.id.board_entrance_default)?.text = if ((chickenData?.bulletion_board_switch
                        ?: 0) == 0
                ) "我的公告" else {
                    chickenData?.board_content
                }
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                rootView.findViewById<TextView>(R.id.board_entrance_one)!!.layoutParams = layoutParams
                rootView.findViewById<TextView>(R.id.board_entrance_two)!!.layoutParams = layoutParams
            }
        }
    }

    /**
     * 修改小鸡昵称（仅支持2个汉字）
     */
    fun editJJNickname() {
        // Saves the nickname through the server and then reloads, so the label shows the stored
        // value. The dialog is dismissed only on success; on error it stays open and a toast shows
        // the server message or a fallback text.
        val dialog = HenneryInputDialog(activity as BaseActivity)
        dialog.show(jj_nickname, "给小鸡起个昵称吧，仅支持2个汉字~", 4, false)
        dialog.listener = object : HenneryInputDialog.InputDialogListener {
            override fun onSend(dialog: HenneryInputDialog, maxlength: Int, content: String) {
                RetrofitHelper.getInstance().createService(HenneryService::class.java).editJJNickname(content)
                    .compose(asyncRequest())
                    .subscribe(object : BaseObserver<List<String>>() {
                        override fun onResponse(result: BaseResult<List<String>>, data: List<String>?, disposable: Disposable) {
                            dialog.dismiss()
                            ToastUtil.showStaticMessage("保存成功")
                            loadChicken()
                        }

                        override fun onError(code: Int, message: String?) {
                            super.onError(code, message)
                            ToastUtil.showStaticMessage(message ?: "保存失败, 请稍候再试")
                        }
                    })
            }

            override fun onDismiss(dialog: HenneryInputDialog, maxlength: Int, content: String, isClose: Boolean) {
            }

            override fun isClose(isClose: Boolean) {
            }
        }
    }

    /**
     * Cancels and drops both marquee animators and slides both copies back to x 0, so the next
     * startBoardEntrance starts from a clean state. onDestroyView also calls it.
     */
    fun cleanBoardAnimator() {
        boardOneAnimator?.cancel()
        boardOneAnimator?.removeAllListeners()
        boardOneAnimator?.removeAllUpdateListeners()
        boardOneAnimator = null
        boardTwoAnimator?.cancel()
        boardTwoAnimator?.removeAllListeners()
        boardTwoAnimator?.removeAllUpdateListeners()
        boardTwoAnimator = null
        rootView.findViewById<TextView>(R.id.board_entrance_one)!!.animate().translationX(0f).start()
        rootView.findViewById<TextView>(R.id.board_entrance_two)!!.animate().translationX(0f).start()
    }

    /**
     * Pager visibility path. onShow runs only when the host is an IMainHomeInterface whose current
     * tab key is 0. Any other case, including becoming hidden, clears isShowHenneryFragment.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            if (activity != null && activity is IMainHomeInterface) {
                if ((activity as IMainHomeInterface).getCurTabKey() == 0) {
                    onShow()
                    return
                }
            }
        }
        isShowHenneryFragment = false
    }

    /**
     * 跳转微课 1喝水   2工作和娱乐  3清理鸡屎
     */
    fun toTaskFragment(top_task: String) {
        // Opens the home page with tab_index 1 and the given top_task as route parameters.
        val params = LinkedHashMap<String, String>()
        params["tab_index"] = 1.toString()
        params["top_task"] = top_task
        ARouterUtils.toActivity("/home/page", params)
    }

    /**
     * Unlike most calls here, it draws directly from the returned ChickenData through initData
     * instead of reloading. The debug log passes a new Exception only so the calling stack gets
     * printed.
     */
    fun eatFeed() {
        Log.d("eatfood", "eat", Exception())

        RetrofitHelper.getInstance().createService(HenneryService::class.java).eatDoFeed()
            .compose(asyncRequest())
            .subscribe(object : BaseObserver<ChickenData>() {
                override fun onResponse(result: BaseResult<ChickenData>, data: ChickenData?, disposable: Disposable) {
                    //喂食成功
                    chickenData = data
                    initData()
                }
            })

    }

    /**
     * isShowVideo holds the position of the ad that was just shown. Returning to the screen
     * consumes it once, by using the accelerator or the treatment card, and resets it to -1 so a
     * later resume does not repeat the call.
     */
    override fun onResume() {
        super.onResume()
        //播放视频后回调回来
        if (isShowVideo > -1) {
            if (isShowVideo == ADConfigBean.POSITION_REWARD_VIDEO_FOR_ACCELERATE_FEED) {//观看广告成功 根据状态做相应的操作
                useAccelerator()
            } else if (isShowVideo == ADConfigBean.POSITION_REWARD_VIDEO_FOR_TREATMENT_CARD) {
                useTreatmenCard()
            }
            isShowVideo = -1
        }

        // Same tab-0 check as setUserVisibleHint, so a resume on another tab leaves the screen
        // marked as hidden.
        if (activity != null && activity is IMainHomeInterface) {
            if ((activity as IMainHomeInterface).getCurTabKey() == 0) {
                onShow()
                return
            }
        }
        isShowHenneryFragment = false
    }

    /**
     * -1 means no pending ad result; any other value is an ADConfigBean position set by the ad
     * callbacks.
     */
    var isShowVideo = -1

    /**
     * Refreshes everything a returning user sees: chicken, subsidies, barrage, messages and red
     * points. The task list is fetched 3 s later on the main thread, and only when the helper's
     * disposables exist, so the delayed call is tied to that container.
     */
    fun onShow() {
        Log.e("HenneryFragment", "onShow")
        loadChicken()
        loadHomeSubsidies()
        val barrageView: BarrageView? = view?.findViewById(R.id.barrage_view)
        barrageView?.resume()
        mHenneryHelper?.loadMsgList()
        if (mHenneryHelper?.disposables != null) {
            val disposable = AndroidSchedulers.mainThread().scheduleDirect({ this.getTaskList() }, 3000, TimeUnit.MILLISECONDS)
            mHenneryHelper?.disposables?.add(disposable)
        }

        mHenneryHelper?.resumeClouds()
        isShowHenneryFragment = true
        //微课做任务动画开始
        when (isStartTaskAnimator) {
            // Plays a task animation that handleTaskActionEvent deferred while this tab was not
            // showing. Each start method resets isStartTaskAnimator to 0, so the animation plays
            // once.
            1 -> startDrinkWater()
            2 -> startSharedHappy()
            3 -> startCleanShitGas()
        }
        checkRedpoint()

        // Posts false to the main activity's feed hint. Each task animation posts true when its
        // fade begins.
        EventBus.getDefault().post(MainActivityFeedHintEvent(false))
    }

    //查看任务状态   3代表已完成
    fun getTaskList() {
        // jindu 3 means done, per the comment above. Each matching task_class updates its bubble:
        // drink and happy show only at 3, the clean bubble is hidden when not at 3, and the
        // balloon pulses at 3.
        RetrofitHelper.getInstance().createService(HenneryService::class.java).taskList
            .compose(asyncRequest()).subscribe(object : BaseObserver<List<TaskBean>>() {
                override fun onResponse(result: BaseResult<List<TaskBean>>, data: List<TaskBean>?, disposable: Disposable) {
                    data?.run {
                        data.forEach {
                            if (TextUtils.equals(it.task_class, TaskBean.TASK_NAME_WEIJIHESHUI)) {
                                isShowDrinkWater(it.jindu);
                            }

                            if (TextUtils.equals(it.task_class, TaskBean.TASK_NAME_YUJITONGLE)) {
                                isShowSharedHappy(it.jindu);
                            }

                            if (TextUtils.equals(it.task_class, TaskBean.TASK_NAME_QINLIJISHE)) {
                                isShowCleanShitGas(it.jindu);
                                shitAnimator(it.jindu);
                            }
                        }
                    }

                }

                override fun onError(code: Int, message: String?) {
                    super.onError(code, message)
                }
            })
    }

    //清理
    fun isShowCleanShitGas(jindu: Int) {
        // This only hides. The clean bubble is made visible by startCleanShitGas, not here.
        if (jindu != 3) {
            DisplayUtils.gone(view!!.findViewById(R.id.clean_shit_gas));
        }
    }

    /**
     * Timeline after the call: the bubble wiggles ±10° for 1500 ms. At 1300 ms it fades over 300
     * ms and the feed hint is posted. At 1600 ms the balloon and bubble are hidden;
     * shitAnimator(4) hides because any value other than 3 hides. Rotation and alpha left by an
     * earlier run are reset first.
     */
    fun startCleanShitGas() {
        isStartTaskAnimator = 0;
        DisplayUtils.visible(view!!.findViewById<View>(R.id.clean_shit_gas));
        rootView.findViewById<View>(R.id.clean_shit_gas)!!.animate().rotation(0f).alpha(1f).start();
        val animator = ObjectAnimator.ofFloat(rootView.findViewById<View>(R.id.clean_shit_gas),
            "rotation", 0f, -10f, 0f, 10f, 0f, -10f, 0f, 10f, 0f);
        animator.duration = 1500;
        animator.start();
        // Both delayed steps are added to the helper's disposables. Without a helper they are
        // skipped, and only the wiggle plays.
        if (mHenneryHelper?.disposables != null) {
            val disposable = AndroidSchedulers.mainThread().scheduleDirect({
                val animatorAlpha = ObjectAnimator.ofFloat(rootView.findViewById<View>(R.id.clean_shit_gas),
                    "alpha", 1f, 0f);
                animatorAlpha.setDuration(300)
                animatorAlpha.start();
                EventBus.getDefault().post(MainActivityFeedHintEvent(true));
            }, 1300, TimeUnit.MILLISECONDS)
            mHenneryHelper?.disposables?.add(disposable)
        }
        //结束 鸟屎加载
        if (mHenneryHelper?.disposables != null) {
            val disposable = AndroidSchedulers.mainThread().scheduleDirect({
                shitAnimator(4);
                DisplayUtils.gone(view!!.findViewById(R.id.clean_shit_gas));
            }, 1600, TimeUnit.MILLISECONDS)
            mHenneryHelper?.disposables?.add(disposable)
        }
    }

    //快乐
    fun isShowSharedHappy(jindu: Int) {
        // Undoes the flight left by startSharedHappy (translation, 1.5 scale, faded alpha) and
        // restores the bubble background. The bubble then bobs 10 px up and down every 2 s.
        if (jindu == 3) {
            rootView.findViewById<FrameLayout>(R.id.shared_happy)!!.animate().translationX(0f).translationY(0f).scaleX(1f)
                .scaleY(1f).alpha(1f).start();
            view!!.findViewById<FrameLayout>(R.id.shared_happy)!!
                .setBackgroundResource(R.mipmap.ic_hennery_task_bubbles);
            DisplayUtils.visible(view!!.findViewById(R.id.shared_happy));

            // Only one bob animator is kept. startSharedHappy drops it, so the next completed task
            // builds a fresh one.
            if (sharedHappyShow == null) {
                sharedHappyShow = ObjectAnimator.ofFloat(
                    rootView.findViewById<FrameLayout>(R.id.shared_happy), "translationY", 0f, 10f, 0f, -10f,
                    0f);
                sharedHappyShow!!.setRepeatCount(-1);
                sharedHappyShow!!.setDuration(2000);
                sharedHappyShow!!.start();
            }


        } else {
            DisplayUtils.gone(view!!.findViewById(R.id.shared_happy));
        }
    }

    /**
     * Stops the bob and removes the bubble background. Over 1300 ms the icon then flies out to
     * about px_380/px_160 with small wobbles and grows to 1.5 scale. It starts fading at 1100 ms
     * for 300 ms, overlapping the last 200 ms of the flight.
     */
    fun startSharedHappy() {
        if (sharedHappyShow != null) {
            sharedHappyShow?.removeAllListeners()
            sharedHappyShow?.cancel()
            sharedHappyShow = null
        }


        isStartTaskAnimator = 0;
        view!!.findViewById<FrameLayout>(R.id.shared_happy)!!.setBackgroundResource(0);

        val animatorSet: AnimatorSet = AnimatorSet();
        val animator: ObjectAnimator = ObjectAnimator.ofFloat(
            rootView.findViewById<FrameLayout>(R.id.shared_happy), "translationX", 0f,
            resources.getDimensionPixelSize(R.dimen.px_380).toFloat(),
            resources.getDimensionPixelSize(R.dimen.px_420).toFloat(),
            resources.getDimensionPixelSize(R.dimen.px_380).toFloat(),
            resources.getDimensionPixelSize(R.dimen.px_340).toFloat(),
            resources.getDimensionPixelSize(R.dimen.px_380).toFloat()
        );

        val animator2: ObjectAnimator = ObjectAnimator.ofFloat(
            rootView.findViewById<FrameLayout>(R.id.shared_happy), "translationY", 0f,
            resources.getDimensionPixelSize(R.dimen.px_160).toFloat(),
            resources.getDimensionPixelSize(R.dimen.px_120).toFloat(),
            resources.getDimensionPixelSize(R.dimen.px_160).toFloat(),
            resources.getDimensionPixelSize(R.dimen.px_120).toFloat(),
            resources.getDimensionPixelSize(R.dimen.px_160).toFloat()
        );

        val animatorX: ObjectAnimator = ObjectAnimator.ofFloat(
            rootView.findViewById<FrameLayout>(R.id.shared_happy), "scaleX",
            1f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f
        );
        val animatorY: ObjectAnimator = ObjectAnimator.ofFloat(
            rootView.findViewById<FrameLayout>(R.id.shared_happy), "scaleY",
            1f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f
        );
        animatorSet.setDuration(1300)
        animatorSet.play(animator).with(animator2).with(animatorX).with(animatorY);
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.start()
        if (mHenneryHelper?.disposables != null) {
            val disposable = AndroidSchedulers.mainThread().scheduleDirect({
                val animatorAlpha = ObjectAnimator.ofFloat(rootView.findViewById<View>(R.id.shared_happy),
                    "alpha", 1f, 0f);
                animatorAlpha.setDuration(300)
                animatorAlpha.start();
                EventBus.getDefault().post(MainActivityFeedHintEvent(true));
            }, 1100, TimeUnit.MILLISECONDS)
            mHenneryHelper?.disposables?.add(disposable)
        }
    }

    //喝水
    fun isShowDrinkWater(jindu: Int) {
        // Besides the bubble, this also resets the tap icon ic_hennery_water, which
        // startDrinkWater moves down and narrows.
        if (jindu == 3) {
            DisplayUtils.visible(view!!.findViewById(R.id.drink_water));
            rootView.findViewById<FrameLayout>(R.id.drink_water)!!.animate().translationX(0f).translationY(0f).scaleX(1f)
                .scaleY(1f).alpha(1f).start();
            rootView.findViewById<View>(R.id.ic_hennery_water)!!.animate().translationY(0f).scaleX(1f).start();
            view!!.findViewById<FrameLayout>(R.id.drink_water)!!
                .setBackgroundResource(R.mipmap.ic_hennery_task_bubbles);

            if (drinkWaterShow == null) {
                drinkWaterShow = ObjectAnimator.ofFloat(
                    rootView.findViewById<FrameLayout>(R.id.drink_water), "translationY", 0f, -10f, 0f,
                    10f, 0f
                );
                drinkWaterShow!!.setRepeatCount(-1);
                drinkWaterShow!!.setDuration(2000);
                drinkWaterShow!!.start();

            }

        } else {
            DisplayUtils.gone(view!!.findViewById(R.id.drink_water));
        }
    }

    //手动做了喝水动画
    fun startDrinkWater() {
        // Timeline: from 0 to 500 ms the bubble flies to px_260/px_305 at 1.5 scale. From 500 to
        // 1500 ms the tap icon drops by px_54 and narrows to 0.9. At 1500 ms the bubble fades over
        // 300 ms and the feed hint is posted.
        if (drinkWaterShow != null) {
            drinkWaterShow?.cancel()
            drinkWaterShow?.removeAllListeners()
            drinkWaterShow?.removeAllUpdateListeners()
            drinkWaterShow = null
        }

        isStartTaskAnimator = 0;
        view!!.findViewById<FrameLayout>(R.id.drink_water)!!.setBackgroundResource(0);

        val animatorSet: AnimatorSet = AnimatorSet();
        val animator: ObjectAnimator =
            ObjectAnimator.ofFloat(
                rootView.findViewById<FrameLayout>(R.id.drink_water), "translationX", 0f,
                resources.getDimensionPixelSize(R.dimen.px_260).toFloat()
            );
        val animator2: ObjectAnimator =
            ObjectAnimator.ofFloat(
                rootView.findViewById<FrameLayout>(R.id.drink_water), "translationY", 0f,
                resources.getDimensionPixelSize(R.dimen.px_305).toFloat()
            );
        val animatorX: ObjectAnimator =
            ObjectAnimator.ofFloat(rootView.findViewById<FrameLayout>(R.id.drink_water), "scaleX", 1f, 1.5f);
        val animatorY: ObjectAnimator =
            ObjectAnimator.ofFloat(rootView.findViewById<FrameLayout>(R.id.drink_water), "scaleY", 1f, 1.5f);
        animatorSet.play(animator).with(animator2).with(animatorX).with(animatorY);
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.setDuration(500)
        animatorSet.start()
        //水龙头样式改变
        if (mHenneryHelper?.disposables != null) {
            val disposable = AndroidSchedulers.mainThread().scheduleDirect({
                val animator = ObjectAnimator.ofFloat(rootView.findViewById<View>(R.id.ic_hennery_water),
                    "translationY", 0f, resources.getDimensionPixelSize(R.dimen.px_54).toFloat());
                val animatorX = ObjectAnimator.ofFloat(rootView.findViewById<View>(R.id.ic_hennery_water), "scaleX", 1f,
                    0.9f);
                val set = AnimatorSet();
                set.setDuration(1000)
                set.play(animator).with(animatorX);
                set.start();
            }, 500, TimeUnit.MILLISECONDS)
            mHenneryHelper?.disposables?.add(disposable)
        }

        if (mHenneryHelper?.disposables != null) {
            val disposable = AndroidSchedulers.mainThread().scheduleDirect({
                val animatorAlpha = ObjectAnimator.ofFloat(rootView.findViewById<FrameLayout>(R.id.drink_water),
                    "alpha", 1f, 0f);
                animatorAlpha.setDuration(300)
                animatorAlpha.start();
                EventBus.getDefault().post(MainActivityFeedHintEvent(true));
            }, 1500, TimeUnit.MILLISECONDS)
            mHenneryHelper?.disposables?.add(disposable)
        }

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.e("HenneryFragment", hidden.toString())
    }

    /**
     * Marks the tab as hidden, so task events are deferred, and pauses the barrage and clouds that
     * onShow resumes. The countdown Timer keeps running.
     */
    override fun onPause() {
        super.onPause()
        isShowHenneryFragment = false
        view!!.findViewById<BarrageView>(R.id.barrage_view)!!.pause()
        mHenneryHelper?.pauseClouds()
        Log.e("HenneryFragment", "onPause")
    }

    /**
     * Draws chickenData onto the screen. The feeding state picks the chicken pose and which of the
     * accelerator, treatment and progress views show. Counts, the progress bar, the egg animation,
     * the nickname and the board follow. Nothing happens when chickenData is null.
     */
    fun initData() {
        if (chickenData == null) {
            return
        }
        //初始化小鸡
        if (is_chicken_first) {//新用户
            // New users get the guide instead of the normal drawing, and the flag suppresses
            // bubbles in the helper. After 100 ms on the main thread the code switches to tab 0 if
            // another tab is current, then shows the guide.
            isShowFristGuide = true
            val disposable = AndroidSchedulers.mainThread().scheduleDirect({
                if ((activity as IMainHomeInterface).getCurTabKey() != 0) {
                    ARouterUtils.toActivity("/home/page", "tab_index", "0")
                }
                showNewUerGuide()
            }, 100, TimeUnit.MILLISECONDS)
            mHenneryHelper?.disposables?.add(disposable)
        } else {
            if (chickenData != null) {
                // 缓存小鸡状态
                MMKVUserManager.getInstance().chickenState = chickenData!!.is_sicked
                // While feeding, initSicked handles these views. When not feeding the bowl is
                // empty, so the progress and accelerator views hide, and the treatment card shows
                // only if the chicken is sick.
                if (chickenData?.is_feeding == 1) {
                    //喂食中
                    initSicked()
                } else {
                    if (chickenData?.is_sicked == 1) {
                        DisplayUtils.gone(
                            rootView.findViewById<FrameLayout>(R.id.eat_progress_time_layout),
                            rootView.findViewById<FrameLayout>(R.id.hennery_accelerator)
                        )
                        DisplayUtils.visible(rootView.findViewById<View>(R.id.hennery_treatment))
                        startAcceleratorAndTreatmen()
                        mHenneryHelper?.chickenType(HenneryHelper.FREE_SICK_TYPE)
                    } else {
                        DisplayUtils.gone(
                            rootView.findViewById<View>(R.id.hennery_treatment),
                            rootView.findViewById<FrameLayout>(R.id.eat_progress_time_layout),
                            rootView.findViewById<FrameLayout>(R.id.hennery_accelerator)
                        )

                        mHenneryHelper?.chickenType(HenneryHelper.FREE_HEALTH_TYPE)
                    }
                }
                // A server time of 0 becomes -1, the inactive mark, so countdown skips it and
                // startCountdown does not reload again. A positive value is the seconds of
                // digestion left.
                feeding_level_time = if (chickenData?.feeding_level_time == 0) -1 else chickenData?.feeding_level_time!!

                //消化时间展示   倒计时时间
                startCountdown()

                //鸟蛋数展示
                rootView.findViewById<TextView>(R.id.new_egg_num)!!.text = chickenData?.new_egg_num.toString()
                //缓存本地
                MMKVUserManager.getInstance().newEggNum = chickenData!!.new_egg_num

                //加速神器卡数量展示
                rootView.findViewById<SuperTextView>(R.id.accelerator_card_num)!!.text = chickenData?.quicken_card.toString()

                //用户饲料展示
                rootView.findViewById<SuperTextView>(R.id.feed_num)!!.text = chickenData?.user_feed_num.toString() + "克"

                rootView.findViewById<View>(R.id.feed_box)!!.setBackgroundResource(
                    if (chickenData?.is_feeding == 1) R.mipmap.ic_hennery_have_feed else R.mipmap.ic_hennery_feed_empty
                )

                //每日进行百分之多少展示   百分比宽度
                rootView.findViewById<TextView>(R.id.feed_precent_num)!!.text = chickenData?.feed_precent.toString() + "%"
                // Bar width: 0% gives 0, 1–9% gives the px_19 minimum so a small value stays
                // visible, and anything else gives px_190 × percent / 100 in integer math. For
                // example, 45% gives px_190 × 45 / 100.
                var layoutParams = rootView.findViewById<SuperTextView>(R.id.feed_precent_bg)!!.getLayoutParams() as RelativeLayout.LayoutParams
                layoutParams.width = if (chickenData?.feed_precent != 0)
                    (if (chickenData?.feed_precent!! < 10) resources.getDimensionPixelSize(R.dimen.px_19) else resources.getDimensionPixelSize(R.dimen.px_190) * chickenData?.feed_precent!! / 100) else 0
                rootView.findViewById<SuperTextView>(R.id.feed_precent_bg)!!.setLayoutParams(layoutParams)
                mHenneryHelper?.initCollectedEggNum(chickenData!!.collected_egg_num)

                // 小鸡喂食引导
                initFeedGuide(chickenData?.is_wy ?: 0)
                // The new-egg animation runs while uncollected eggs exist and stops when there are
                // none.
                if (chickenData!!.new_egg_num > 0) {
                    mHenneryHelper?.newEggStartAnimator()
                } else {
                    mHenneryHelper?.newEggEndAnimator()
                }
                // An empty nickname shows the tap prompt instead.
                rootView.findViewById<TextView>(R.id.jj_nickname)!!.text = if (TextUtils.isEmpty(chickenData?.jj_niackname_check)) "点我" else {
                    chickenData?.jj_niackname_check
                }
                startBoardEntrance()
            }
        }
    }

    /**
     * 喂食引导
     */
    fun initFeedGuide(is_wy: Int) {
        // is_wy 0 marks a user who has never fed. The hint then bobs 20 px right and up, once a
        // second, without end; a later call with a non-zero value only hides it.
        if (is_wy == 0) {//第一次喂食
            DisplayUtils.visible(rootView.findViewById<View>(R.id.feed_guide))
            //平移
            val objectAnimatorMoveX = ObjectAnimator.ofFloat(rootView.findViewById<View>(R.id.feed_guide), "translationX", 0f, 20f, 0f)
            val objectAnimatorMoveY = ObjectAnimator.ofFloat(rootView.findViewById<View>(R.id.feed_guide), "translationY", 0f, -20f, 0f)
            val animatorSet = AnimatorSet()
            objectAnimatorMoveX.repeatCount = ValueAnimator.INFINITE
            objectAnimatorMoveY.repeatCount = ValueAnimator.INFINITE
            animatorSet.play(objectAnimatorMoveX).with(objectAnimatorMoveY)
            animatorSet.setDuration(1000).start()
        } else {
            DisplayUtils.gone(rootView.findViewById<View>(R.id.feed_guide))
        }
    }

    //101生病
    fun initSicked() {
        // Feeding-state layout: a sick chicken shows the treatment card, and a healthy one shows
        // the accelerator and allows its bounce. Both cases then try the strip bounce and show the
        // digestion progress. The first-egg guide opens when is_first_egg is 1.
        if (chickenData == null) {
            return
        }
        if (chickenData != null) {
            if (chickenData?.is_first_egg == 1) {
                showFirstEatGuide()
            }
            //生病
            if (chickenData?.is_sicked == 1) {
                mHenneryHelper?.chickenType(HenneryHelper.EAT_SICK_TYPE)
                DisplayUtils.gone(rootView.findViewById<FrameLayout>(R.id.hennery_accelerator))
                DisplayUtils.visible(rootView.findViewById<View>(R.id.hennery_treatment))
            } else {
                DisplayUtils.gone(rootView.findViewById<View>(R.id.hennery_treatment))
                mHenneryHelper?.chickenType(HenneryHelper.EAT_HEALTH_TYPE)
                DisplayUtils.visible(rootView.findViewById<FrameLayout>(R.id.hennery_accelerator))
                isAcceleratorAnimator = true
            }
            startAcceleratorAndTreatmen()
            DisplayUtils.visible(rootView.findViewById<FrameLayout>(R.id.eat_progress_time_layout))
            rootView.findViewById<View>(R.id.feed_box)!!.setBackgroundResource(R.mipmap.ic_hennery_have_feed)
        }
    }

    //第一个鸟蛋引导
    fun showFirstEatGuide() {
        //启动新手引导
        checkingGuide = true
        // checkingGuide is raised first, so showNewUerGuide returns early while this guide is up.
        // On close the guide shows the egg count and a bouncing collect hint, reloads, clears the
        // flag and opens the address dialog.
        NewbieGuide.with(activity)
            .setLabel("guide_title")
            .alwaysShow(true)//总是显示，开发者自己去处理下次是否显示
            .addGuidePage(
                GuidePage
                    .newInstance()
                    .addHighLight(RectF(), HighLight.Shape.RECTANGLE, 0, null)
                    .setLayoutRes(R.layout.view_guide_simple)
                    .setOnLayoutInflatedListener { view, _ ->
                        view.findViewById<ImageView>(R.id.iv)!!.setImageResource(R.mipmap.ic_guide_first_egg)
                    }
            )
            .setOnGuideChangedListener(object : OnGuideChangedListener {
                override fun onShowed(controller: Controller) {
                }

                override fun onRemoved(controller: Controller) {
                    if (chickenData != null) {
                        rootView.findViewById<TextView>(R.id.new_egg_num)!!.text = chickenData?.new_egg_num.toString()
                        MMKVUserManager.getInstance().newEggNum = chickenData!!.new_egg_num
                        DisplayUtils.visible(rootView.findViewById<View>(R.id.first_collectegg_guide))
                        val objectAnimatorMoveX = ObjectAnimator.ofFloat(
                            rootView.findViewById<View>(R.id.first_collectegg_guide),
                            "translationX",
                            0f,
                            20f,
                            0f
                        )
                        objectAnimatorMoveX.duration = 1000
                        objectAnimatorMoveX.repeatCount = ValueAnimator.INFINITE
                        objectAnimatorMoveX.start()
                    }

                    loadChicken()
                    checkingGuide = false
                    NewAddressDialog.show(activity)
                }
            })
            .show()

    }

    /**
     * 新手引导
     */
    fun showNewUerGuide() {
        // checkingGuide keeps two guides from stacking on each other. onRemoved clears it.
        if (checkingGuide) {
            return
        }
        checkingGuide = true

        // The chicken and bubbles stay hidden on the first page. The page callback with value 1
        // brings the chicken back in the free healthy pose and clears isShowFristGuide.
        DisplayUtils.gone(
            rootView.findViewById<RelativeLayout>(R.id.hennery_chicken),
            rootView.findViewById<RelativeLayout>(R.id.hennery_bubbles)
        )
        //启动新手引导
        NewbieGuide.with(activity)
            .setLabel("guide_title")
            .alwaysShow(true)//总是显示，开发者自己去处理下次是否显示
            .addGuidePage(
                GuidePage
                    .newInstance()
                    .addHighLight(RectF(), HighLight.Shape.RECTANGLE, 0, null)
                    .setLayoutRes(R.layout.view_guide_simple)
                    .setOnLayoutInflatedListener { view, _ ->
                        view.findViewById<ImageView>(R.id.iv)!!.setImageResource(R.mipmap.ic_guide_hennery_one)
                    }
            )
            .addGuidePage(
                GuidePage
                    .newInstance()
                    .addHighLight(RectF(), HighLight.Shape.RECTANGLE, 0, null)
                    .setLayoutRes(R.layout.view_guide_simple)
                    .setOnLayoutInflatedListener(object : OnLayoutInflatedListener {
                        // Pages two to four anchor their picture to the bottom with a margin set
                        // per page. Only this page stretches the picture to full width.
                        override fun onLayoutInflated(view: View, controller: Controller) {
                            val iv = view.findViewById<ImageView>(R.id.iv)!!
                            iv.setImageResource(R.mipmap.ic_guide_hennery_two)
                            val layoutParams = iv.layoutParams
                            val params = RelativeLayout.LayoutParams(layoutParams)
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                            params.bottomMargin = activity!!.resources.getDimensionPixelSize(R.dimen.px_400)
                            params.width = RelativeLayout.LayoutParams.MATCH_PARENT
                            iv.layoutParams = params
                        }
                    })
            )
            .addGuidePage(
                GuidePage
                    .newInstance()
                    .addHighLight(RectF(), HighLight.Shape.RECTANGLE, 0, null)
                    .setLayoutRes(R.layout.view_guide_simple)
                    .setOnLayoutInflatedListener(object : OnLayoutInflatedListener {
                        override fun onLayoutInflated(view: View, controller: Controller) {
                            val iv = view.findViewById<ImageView>(R.id.iv)!!
                            iv.setImageResource(R.mipmap.ic_guide_hennery_three)
                            val layoutParams = iv.layoutParams
                            val params = RelativeLayout.LayoutParams(layoutParams)
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                            params.bottomMargin = activity!!.resources.getDimensionPixelSize(R.dimen.px_210)
                            iv.layoutParams = params
                        }
                    })
            )
            .addGuidePage(
                GuidePage
                    .newInstance()
                    .addHighLight(RectF(), HighLight.Shape.RECTANGLE, 0, null)
                    .setLayoutRes(R.layout.view_guide_simple)
                    .setOnLayoutInflatedListener(object : OnLayoutInflatedListener {
                        override fun onLayoutInflated(view: View, controller: Controller) {
                            val iv = view.findViewById<ImageView>(R.id.iv)!!
                            iv.setImageResource(R.mipmap.ic_guide_hennery_four)
                            val layoutParams = iv.layoutParams
                            val params = RelativeLayout.LayoutParams(layoutParams)
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                            params.bottomMargin = activity!!.resources.getDimensionPixelSize(R.dimen.px_210)
                            iv.layoutParams = params
                        }
                    })
            )
            .setOnPageChangedListener(object : OnPageChangedListener {
                override fun onPageChanged(page: Int) {
                    Log.e("qxm", page.toString())
                    if (page == 1) {
                        DisplayUtils.visible(rootView.findViewById<View>(R.id.hennery_chicken))
                        mHenneryHelper?.chickenType(HenneryHelper.FREE_HEALTH_TYPE)
                        isShowFristGuide = false
                    }
                }
            })
            .setOnGuideChangedListener(object : OnGuideChangedListener {
                override fun onShowed(controller: Controller) {
                }

                // Closing the guide reloads the chicken, so the normal state replaces the guide
                // layout.
                override fun onRemoved(controller: Controller) {
                    checkingGuide = false
                    loadChicken()
                }
            }) //设置监听
            .show()

    }

    //判断好友和礼物是否显示红点
    fun checkRedpoint() {
        // The unread friend count is also cached in preferences. The badge shows that number when
        // it is above 0, and the gift dot shows when is_red_icon is 1.
        var service = RetrofitHelper.getInstance().createService(HenneryService::class.java)
        service.checkRedpoint().compose(asyncRequest())
            .subscribe(object : BaseObserver<RedpointBean>() {
                override fun onResponse(result: BaseResult<RedpointBean>, data: RedpointBean?, disposable: Disposable) {
                    if (data != null) {
                        MMKVDefaultManager.getInstance().notReadUserNum = data.not_read_user_num

                        rootView.findViewById<SuperTextView>(R.id.friends_redpoint_num)!!.visibility = if (data.not_read_user_num > 0) View.VISIBLE else View.GONE
                        rootView.findViewById<SuperTextView>(R.id.friends_redpoint_num)!!.text = data.not_read_user_num.toString()
                        rootView.findViewById<SuperTextView>(R.id.gift_redpoint)!!.visibility = if (data.is_red_icon == 1) View.VISIBLE else View.GONE
                    }

                }
            })

    }

    /**
     * 播放治疗广告
     */
    private fun showAdForTreatment(position: Int) {
        // Both success and close store the position in isShowVideo, and the card is used later in
        // onResume. A failed load shows the fallback dialog, which receives this listener.
        showLoading("")
        AdUtils.fetchAdUtil(activity!!, null, null, position, 4, 0, object : AbstractAdListener() {
            override fun onAdLoadSucceeded(view: View?) {
                //广告加载成功 显示广告
                Log.e("HenneryFragment", "onAdLoadSucceeded")
                dismissLoading()
                isShowVideo = position

                //广告加载成功埋点
                var mAdConfig: ADConfigBean? = view?.getTag() as ADConfigBean?
                if (mAdConfig != null) {
                    AdPresenter.mobclickEvent(
                        "UM_Event_SurfAdsClick",
                        "UM_Key_WelfareType",
                        "cure_ad",
                        "UM_Key_MediaChannel",
                        mAdConfig.adTypeName,
                        "UM_key_ADID",
                        mAdConfig.ad_position_id
                    )
                }
            }

            override fun onADClosed() {
                //广告关闭后回调
                Log.e("HenneryFragment", "onADClosed")
                dismissLoading()
                isShowVideo = position
            }

            override fun onAdLoadFailed() {
                //广告加载失败 后续处理
                Log.e("HenneryFragment", "onAdLoadFailed")
                dismissLoading()
                VideoLoadFailureResultDialog.show(activity, ADConfigBean.POSITION_REWARD_VIDEO_FOR_TREATMENT_CARD, "点击查看广告或者等待30秒即可完成治疗", this)
            }

            override fun onAdClicked() {
            }

            override fun onBackAd(ad: Any) {
            }
        })
    }

    /**
     * Treatment positions go to showAdForTreatment. Every other position follows the accelerator
     * flow, and its failure dialog always uses the accelerate position. key defaults to the speed
     * label and is mapped from the position for the analytics event.
     */
    private fun showAd(position: Int) {
        if (position == ADConfigBean.POSITION_REWARD_VIDEO_FOR_TREATMENT_CARD){
            showAdForTreatment(position)
            return
        }
        showLoading("")
        AdUtils.fetchAdUtil(activity!!, null, null, position, 4, 0, object : AbstractAdListener() {
            override fun onAdLoadSucceeded(view: View?) {
                //广告加载成功 显示广告
                Log.e("HenneryFragment", "onAdLoadSucceeded")
                dismissLoading()
                isShowVideo = position
                //广告加载成功埋点
                var key = "speed_ad"
                when (position) {
                    ADConfigBean.POSITION_REWARD_VIDEO_FOR_ACCELERATE_FEED -> key = "speed_ad"
                    ADConfigBean.POSITION_REWARD_VIDEO_FOR_TREATMENT_CARD -> key = "cure_ad"
                }
                var mAdConfig: ADConfigBean? = view?.getTag() as ADConfigBean?
                if (mAdConfig != null) {
                    AdPresenter.mobclickEvent(
                        "UM_Event_SurfAdsClick",
                        "UM_Key_WelfareType",
                        key,
                        "UM_Key_MediaChannel",
                        mAdConfig.adTypeName,
                        "UM_key_ADID",
                        mAdConfig.ad_position_id
                    )
                }
            }

            override fun onADClosed() {
                //广告关闭后回调
                Log.e("HenneryFragment", "onADClosed")
                dismissLoading()
                isShowVideo = position
            }

            override fun onAdLoadFailed() {
                //广告加载失败 后续处理
                Log.e("HenneryFragment", "onAdLoadFailed")
                dismissLoading()
                VideoLoadFailureResultDialog.show(activity, ADConfigBean.POSITION_REWARD_VIDEO_FOR_ACCELERATE_FEED, "点击查看广告或者等待30秒即可完成加速", this)
            }

            override fun onAdClicked() {
            }

            override fun onBackAd(ad: Any) {
            }
        })
    }

    //集蛋、加速、治疗
    fun startAcceleratorAndTreatmen() {
        // Bounces the strip up by px_60 and back over 1600 ms, but only when the strip is visible
        // (is_advert 1) and either the treatment card shows or the accelerator shows with cards
        // left and its bounce allowed. For example, a healthy chicken with 2 cards and no cooldown
        // bounces; with 0 cards it does not.
        if (rootView.findViewById<FrameLayout>(R.id.channel_function_layout_two)!!.visibility == View.VISIBLE) {
            if (rootView.findViewById<View>(R.id.hennery_treatment)!!.visibility == View.VISIBLE
                || (rootView.findViewById<FrameLayout>(R.id.hennery_accelerator)!!.visibility == View.VISIBLE
                        && chickenData?.quicken_card!! > 0 && isAcceleratorAnimator)
            ) {
                if (mFunTranslation == null) {
                    mFunTranslation =
                        ObjectAnimator.ofFloat(
                            rootView.findViewById<FrameLayout>(R.id.channel_function_layout_two), "translationY",
                            0f, -activity!!.resources.getDimensionPixelSize(R.dimen.px_60).toFloat(), 0f
                        )
                    mFunTranslation!!.interpolator = LinearInterpolator()
                    mFunTranslation!!.setDuration(1600)
                    mFunTranslation!!.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        // When a bounce ends while isAcceleratorAnimator is false, the method runs
                        // again. With that flag false, only a visible treatment card can restart
                        // the bounce, and never during a cooldown.
                        override fun onAnimationEnd(animation: Animator) {
                            if (!isAcceleratorAnimator) {
                                startAcceleratorAndTreatmen()
                            }
                        }

                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                }
                //开始集蛋/加速/治疗 移动动画
                if (!mFunTranslation!!.isRunning && acceleratorCoolingTime <= 0) {
                    // A bounce is not restarted while one is running or while the accelerator is
                    // cooling down.
                    mFunTranslation!!.start()
                }
            }
        }
    }

    /**
     * Central refresh. The data goes to ChickenDataObserver, which is handed this fragment; many
     * events and request results end here.
     */
    fun loadChicken() {
        var service = RetrofitHelper.getInstance().createService(HenneryService::class.java)
        service.getChickenData().compose(asyncRequest()).subscribe(ChickenDataObserver(this))
    }

    //判断该用户是否有广告数据
    fun isAdvert() {
        // Both function rows are visible only when is_advert is 1, and a null result hides both.
        // On error their visibility stays as the layout set it.
        var service = RetrofitHelper.getInstance().createService(HenneryService::class.java)
        service.isAdvert.compose(asyncRequest()).subscribe(object : BaseObserver<ChickenData>() {
            override fun onResponse(result: BaseResult<ChickenData>, data: ChickenData?, disposable: Disposable) {
                rootView.findViewById<LinearLayout>(R.id.channel_function_layout)!!.visibility =
                    if (data != null && data.is_advert == 1) View.VISIBLE else View.GONE
                rootView.findViewById<FrameLayout>(R.id.channel_function_layout_two)!!.visibility =
                    if (data != null && data.is_advert == 1) View.VISIBLE else View.GONE
            }

            override fun onError(code: Int, message: String?) {
                super.onError(code, message)
            }
        })
    }

    /**
     * At jindu 3 the balloon shows and pulses from 0.75 to 1.1 and back every 2 s without end. Any
     * other value hides it, which startCleanShitGas relies on by passing 4.
     */
    fun shitAnimator(jindu: Int) {
        if (jindu == 3) {
            DisplayUtils.visible(rootView.findViewById(R.id.hennery_shit_layout));
            var objectAnimatorX: ObjectAnimator =
                ObjectAnimator.ofFloat(rootView.findViewById(R.id.shit_gas), "scaleX", 0.75f, 1.1f, 0.75f);
            var objectAnimatorY: ObjectAnimator =
                ObjectAnimator.ofFloat(rootView.findViewById(R.id.shit_gas), "scaleY", 0.75f, 1.1f, 0.75f);
            objectAnimatorX.setRepeatCount(-1);
            objectAnimatorY.setRepeatCount(-1);
            val animatorSet: AnimatorSet = AnimatorSet();
            animatorSet.play(objectAnimatorX).with(objectAnimatorY)
            animatorSet.setDuration(2000)
            animatorSet.start()
        } else {
            DisplayUtils.gone(rootView.findViewById(R.id.hennery_shit_layout));
        }
    }

    /**
     * Each call with time left shows the number and schedules one task 1 s later that subtracts
     * one and posts message 33, which calls this again. For example, 3 shows 3, 2 and 1; at 0 the
     * default icon returns, the number hides and the bounce is allowed again.
     */
    fun startAcceleratorCooling() {
        if (activity != null && !activity!!.isFinishing) {
            if (acceleratorCoolingTime > 0) {
                DisplayUtils.visible(rootView.findViewById(R.id.accelerator_progress_txt));
                rootView.findViewById<ImageView>(R.id.hennery_accelerator_bg)!!
                    .setBackgroundResource(R.mipmap.ic_hennery_accelerator);
                rootView.findViewById<TextView>(R.id.accelerator_progress_txt)!!.text =
                    acceleratorCoolingTime.toString()
                val disposable = AndroidSchedulers.mainThread().scheduleDirect({
                    acceleratorCoolingTime--
                    handler.sendMessage(handler.obtainMessage(33))
                }, 1, TimeUnit.SECONDS)
                mHenneryHelper?.disposables?.add(disposable)
                isAcceleratorAnimator = false;
            } else {
                rootView.findViewById<ImageView>(
                    R.id.hennery_accelerator_bg
                )!!.setBackgroundResource(R.mipmap.ic_hennery_accelerator_default);
                DisplayUtils.gone(rootView.findViewById(R.id.accelerator_progress_txt));
                isAcceleratorAnimator = true;
                startAcceleratorAndTreatmen();
            }
        }
    }

    /**
     * Created on the thread that constructs the fragment, so the Timer's background posts are
     * handled there. Message 22 comes from the countdown Timer and 33 from the cooldown chain.
     */
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {

            if (msg.what == 22) {
                countdown()
            } else if (msg.what == 33) {
                startAcceleratorCooling()
            }
        }
    }

    @SuppressLint("CheckResult")
    fun useAccelerator() {

        // After the server accepts the card, the chicken is reloaded and the follow-up dialog
        // opens. The cooldown length is the dialog's mMaxSeconds, so the button and the dialog
        // count the same seconds. With no data or a finishing activity there is no dialog and no
        // cooldown.
        RetrofitHelper.getInstance().createService(HenneryService::class.java).userAccelerator()
            .compose(asyncRequest()).subscribe(object : BaseObserver<AcceleratorBean>() {
                override fun onResponse(result: BaseResult<AcceleratorBean>, data: AcceleratorBean?, disposable: Disposable) {
                    loadChicken()
                    // 加速成功：提示继续加速，加速按钮和弹窗一起冷却
                    if (data != null && activity != null && !activity!!.isFinishing) {
                        mAcceleratorType2Dialog = AcceleratorType2Dialog.show(activity as BaseActivity, data.zhuangtai, null, mobclickStaticsParams)
                        acceleratorCoolingTime = mAcceleratorType2Dialog?.mMaxSeconds ?: 0
                        startAcceleratorCooling()
                    }
                }
            })

    }

    fun useTreatmenCard() {
        // The only visible effect is the reload; the new state comes from loadChicken.
        RetrofitHelper.getInstance().createService(HenneryService::class.java).useTreatmenCard()
            .compose(asyncRequest()).subscribe(object : BaseObserver<ChickenData>() {
                override fun onResponse(result: BaseResult<ChickenData>, data: ChickenData?, disposable: Disposable) {
                    loadChicken()
                }
            })
    }

    //收取鸟蛋
    fun collectEgg() {
        // With fewer than one egg only a toast shows and no request is sent.
        if (chickenData != null) {
            var new_egg_num: Int = chickenData!!.new_egg_num
            //表明没有
            if (new_egg_num < 1) {
                ToastUtil.showMessage("别着急，集满1颗就可以收了")
                return
            }
            //正在收取
            if (newEggAnimator) {
                return
            }
            newEggAnimator = true
            RetrofitHelper.getInstance().createService(HenneryService::class.java).collectEgg()
                .compose(asyncRequest())
                .subscribe(object : BaseObserver<ChickenData>() {
                    override fun onResponse(result: BaseResult<ChickenData>, data: ChickenData?, disposable: Disposable) {
                        newEggAnimator = false
                        loadChicken()
                    }

                    override fun onError(code: Int, message: String?) {
                        super.onError(code, message)
                        newEggAnimator = false
                    }
                })
        }
    }


    /**
     * The single countdown Timer. Non-null means it is running, and it is cancelled only in
     * onDestroyView.
     */
    private var mTimer: Timer? = null

    private var mTimerTask: TimerTask? = null

    /**
     * Holds the music state the next button tap will apply; see initBgMuisc.
     */
    var isMuiscAnimator = true //背景音乐图片

    var musicHepler = MusicHepler()

    /**
     * Allows the accelerator bounce. It is false during a cooldown, and true after the cooldown
     * ends or when initSicked shows a healthy feeding chicken.
     */
    var isAcceleratorAnimator = true //加速动画

    /**
     * Digestion seconds left; -1 means no active countdown.
     */
    private var feeding_level_time: Int = 0 //进度条时间

    /**
     * Seconds until the next subsidy; -1 means no active countdown.
     */
    var homesubsidies_time: Int = 0 //补贴时间

    /**
     * True while a guide is on screen.
     */
    var checkingGuide = false

    /**
     * Set by the board click: true when the server board switch is 0.
     */
    var bulletion_board_switch = false

    /**
     * Rebuilds the message switcher from scratch and recycles any earlier animation, so only one
     * loop runs. It then fills the switcher with server messages.
     */
    fun loadRolling() {
        rootView.findViewById<TextSwitcher>(R.id.rollMessage)!!.removeAllViews()
        rootView.findViewById<TextSwitcher>(R.id.rollMessage)!!.setFactory(object : ViewSwitcher.ViewFactory {
            override fun makeView(): TextView {
                return TextView(mContext)
            }
        })
        if (mAnimation != null) mAnimation!!.recycle()
        mAnimation = TextSwitcherAnimation(rootView.findViewById<TextSwitcher>(R.id.rollMessage)!!, activity)
        mAnimation!!.create()

        var service = RetrofitHelper.getInstance().createService(HenneryService::class.java)
        service.getRollMessage().compose(asyncRequest()).subscribe(object : BaseObserver<List<String>>() {
            override fun onResponse(result: BaseResult<List<String>>, data: List<String>?, disposable: Disposable) {
                DisplayUtils.visible(rootView.findViewById<FrameLayout>(R.id.rollMessage_layout))
                rollMessage.clear()
                // Trims the name before the first space to 5 characters and keeps the rest, so
                // 'ABCDEFG got 5' becomes 'ABCDE got 5'. With no space the whole string counts as
                // the name, so 'ABCDEFGH' becomes 'ABCDE'.
                data?.forEach {
                    // 空格前的名字最多保留5个字符
                    val space = if (it.indexOf(" ") < 0) it.length else it.indexOf(" ")
                    var message = StringBuilder()
                        .append(
                            if (space > 5) {
                                it.substring(0, 5)
                            } else {
                                it.substring(0, space)
                            }
                        )
                        .append(it.substring(space))
                        .toString()
                    rollMessage.add(message)
                }
                mAnimation!!.setTexts(rollMessage).start()
            }

            override fun onError(code: Int, message: String?) {
                super.onError(code, message)
                dismissLoading()
            }
        })

    }

    /**
     * 获取喂食补贴
     */
    fun loadHomeSubsidies() {
        // With a non-empty red-packet list the entry shows, count_down becomes the timer (0
        // becomes -1, inactive), an open dialog gets the new data, and startCountdown runs.
        // Otherwise the entry is hidden.
        var service = RetrofitHelper.getInstance().createService(HenneryService::class.java)
        service.getFeedHb().compose(asyncRequest()).subscribe(object : BaseObserver<FeedHbResult>() {
            override fun onResponse(result: BaseResult<FeedHbResult>, data: FeedHbResult?, disposable: Disposable) {
                feedHbResult = data
                if (feedHbResult != null && !Utils.isEmptyList(feedHbResult!!.hb_lists)) {
                    DisplayUtils.visible(rootView.findViewById<FrameLayout>(R.id.homesubsidies_layout))
                    homesubsidies_time = if (feedHbResult?.count_down!! == 0) -1 else feedHbResult?.count_down!!
                    homeSubsidiesDialog?.apply { if (homeSubsidiesDialog!!.isShowing) {
                        setFeedHbResult(feedHbResult, "")
                    }}
                    startCountdown()
                } else {
                    DisplayUtils.gone(rootView.findViewById<FrameLayout>(R.id.homesubsidies_layout))
                }
            }

            override fun onError(code: Int, message: String?) {
                super.onError(code, message)
            }
        })

    }

    /**
     * 仓库鸟蛋领取
     */
    private fun packageEgg() {
        // Any count other than exactly 20 collected eggs opens the egg warehouse. At 20 the box is
        // claimed through PackageEggObserver, with boxEggAnimator guarding against a second
        // request.
        if (chickenData?.collected_egg_num!! != 20) {//去仓库蛋
            ARouterUtils.toActivity("/ecommerce/my_egg", "tab_index", "0")
        } else if (!boxEggAnimator) {
            boxEggAnimator = true
            //领取鸟蛋
            RetrofitHelper.getInstance().createService(HenneryService::class.java)
                .packageEgg().compose(asyncRequest())
                .subscribe(PackageEggObserver(this))
        }
    }

    /**
     * When both timers are inactive, the labels are reset and, unless feeding_level_time is the -1
     * mark, the chicken is reloaded. Otherwise one daemon Timer starts and posts 22 every second;
     * while mTimer exists, later calls only change the values it reads.
     */
    fun startCountdown() {
        if (homesubsidies_time <= 0 && feeding_level_time <= 0) {
            if (homesubsidies_time <= 0) {
                rootView.findViewById<TextView>(R.id.homesubsidies_time)!!.text = "安家补贴"
            }
            if (feeding_level_time <= 0) {
                DisplayUtils.gone(
                    rootView.findViewById<FrameLayout>(R.id.eat_progress_time_layout),
                    rootView.findViewById<FrameLayout>(R.id.hennery_accelerator)
                )
                rootView.findViewById<View>(R.id.feed_box)!!.setBackgroundResource(R.mipmap.ic_hennery_feed_empty)
                rootView.findViewById<TextView>(R.id.eat_progress_time_txt)!!.text = ""
                if (feeding_level_time != -1) {
                    loadChicken()
                }
            }
        } else if (mTimer == null) {
            mTimer = Timer(true)
            mTimerTask = object : TimerTask() {
                override fun run() {
                    handler.sendMessage(handler.obtainMessage(22))
                }
            }
            mTimer?.schedule(mTimerTask, 0, 1000)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun countdown() {
        if (!isAdded || activity == null || activity!!.isFinishing)//防队列执行了 界面Fragment销毁的
            return
        // Subsidy tick: one second is dropped. At 0 the field becomes -1, so sethomesubsidiesTime
        // reloads only once. For example, 3725 s shows as '01:02:05' on the label and in an open
        // dialog.
        if (homesubsidies_time > -1) {
            homesubsidies_time--
            if (homesubsidies_time <= 0) {
                if (homeSubsidiesDialog != null && homeSubsidiesDialog!!.isShowing) {
                    homeSubsidiesDialog!!.setTime("")
                }
                homesubsidies_time = -1 // 只在到点时重新加载一次（sethomesubsidiesTime 里加载）
                rootView.findViewById<TextView>(R.id.homesubsidies_time)!!.text = "安家补贴"
                sethomesubsidiesTime()
            } else {
                val hour: Int = homesubsidies_time / 60 / 60
                val minute: Int = (homesubsidies_time - (hour * 60 * 60)) / 60
                val second: Int = (homesubsidies_time - (hour * 60 * 60) - (minute * 60))
                rootView.findViewById<TextView>(R.id.homesubsidies_time)!!.text =
                    (if (hour < 10) "0" else "") +
                            hour +
                            ":" +
                            (if (minute < 10) "0" else "") +
                            minute +
                            ":" +
                            (if (second < 10) "0" else "") +
                            second
                sethomesubsidiesTime()
                if (homeSubsidiesDialog != null && homeSubsidiesDialog!!.isShowing) {
                    homeSubsidiesDialog!!.setTime(
                        (if (hour < 10) "0" else "") +
                                hour +
                                ":" +
                                (if (minute < 10) "0" else "") +
                                minute +
                                ":" +
                                (if (second < 10) "0" else "") +
                                second
                    )
                }
            }
        }

        // Digestion tick: at 0 the progress hides, the bowl empties and the chicken reloads.
        // Otherwise seconds are dropped once hours exist, and minutes show only above 60 s: 3725
        // gives '1时2分', 125 gives '2分5秒', 45 gives '45秒'. The bar is px_40 plus px_180 scaled
        // against two hours and capped at 100%, so 3725 gives 51%.
        if (feeding_level_time > -1) {
            feeding_level_time--
            if (feeding_level_time <= 0) {
                DisplayUtils.gone(rootView.findViewById<FrameLayout>(R.id.eat_progress_time_layout))
                rootView.findViewById<View>(R.id.feed_box)!!.setBackgroundResource(R.mipmap.ic_hennery_feed_empty)
                rootView.findViewById<TextView>(R.id.eat_progress_time_txt)!!.text = ""
                loadChicken()
            } else {
                val hour: Int = feeding_level_time / 60 / 60
                val minute: Int = (feeding_level_time - (hour * 60 * 60)) / 60
                val second: Int = (feeding_level_time - (hour * 60 * 60) - (minute * 60))
                rootView.findViewById<TextView>(R.id.eat_progress_time_txt)!!.text =
                    (if (hour > 0) "${hour}时" else "") +
                            (if (feeding_level_time > 60) "${minute}分" else "") +
                            (if (hour > 0) "" else "$second" + "秒")
                val precent: Int = feeding_level_time * 100 / (2 * 60 * 60)
                val layoutParams = rootView.findViewById<SuperTextView>(R.id.eat_progress_time_bg)!!.layoutParams as FrameLayout.LayoutParams
                layoutParams.width = resources.getDimensionPixelSize(R.dimen.px_40) + (resources.getDimensionPixelSize(R.dimen.px_180) * (if (precent > 100) 100 else precent) / 100)
                rootView.findViewById<SuperTextView>(R.id.eat_progress_time_bg)!!.layoutParams = layoutParams
            }
        }
    }

    /**
     * At 0 or below the bar hides and subsidies reload. Otherwise the width is px_168 × (seconds ×
     * 100 / 7200) / 100, so 3600 s gives 50% of px_168.
     */
    fun sethomesubsidiesTime() {
        if (homesubsidies_time <= 0) {
            DisplayUtils.gone(rootView.findViewById<SuperTextView>(R.id.homesubsidies_progress_time_bg))
            loadHomeSubsidies()//补贴时间为零重新加载数据
            return
        } else {
            DisplayUtils.visible(rootView.findViewById<SuperTextView>(R.id.homesubsidies_progress_time_bg))
        }
        val precent: Int = homesubsidies_time * 100 / (2 * 60 * 60)
        val layoutParams = rootView.findViewById<SuperTextView>(R.id.homesubsidies_progress_time_bg)!!.layoutParams as FrameLayout.LayoutParams
        layoutParams.width = resources.getDimensionPixelSize(R.dimen.px_168) * precent / 100
        rootView.findViewById<SuperTextView>(R.id.homesubsidies_progress_time_bg)!!.layoutParams = layoutParams
    }

    /**
     * 获取补贴红包
     */
    fun getHomeSubsidiesFeed(subsidy_no: String, hb_no: String) {
        // Opens one subsidy red packet by its two ids, then reloads subsidies and the chicken so
        // the list and counts update.
        RetrofitHelper.getInstance().createService(HenneryService::class.java).subsidyOpenHb(subsidy_no, hb_no)
            .compose(asyncRequest()).subscribe(object : BaseObserver<String>() {
                override fun onResponse(result: BaseResult<String>, data: String?, disposable: Disposable) {
                    loadHomeSubsidies()
                    loadChicken()
                    Log.e("qxm", "领取成功")
                }
            })
    }

    /**
     * The field is flipped in both branches, so after each call it holds the opposite of the state
     * just applied. Starting music reuses the single rotation animator; stopping it eases the icon
     * back to 0° over 60 ms.
     */
    fun initBgMuisc() {
        animatorMuisc?.cancel()
        if (isMuiscAnimator) {
            isMuiscAnimator = !isMuiscAnimator
            if (animatorMuisc == null) {
                animatorMuisc = ObjectAnimator.ofFloat(rootView.findViewById<ImageView>(R.id.app_background_music), "rotation", 0f, 360f)
                animatorMuisc?.interpolator = LinearInterpolator()
                animatorMuisc?.duration = 1000
                animatorMuisc?.repeatCount = -1
            }
            rootView.findViewById<ImageView>(R.id.app_background_music)!!.setImageResource(R.mipmap.ic_is_open_bg_muisc)
            animatorMuisc?.start()
            activity?.let { musicHepler.backgroundPlayer(it) }
        } else {
            isMuiscAnimator = !isMuiscAnimator
            animatorMuisc?.cancel()
            rootView.findViewById<ImageView>(R.id.app_background_music)!!.animate().rotation(0f).setDuration(60).start()
            rootView.findViewById<ImageView>(R.id.app_background_music)!!.setImageResource(R.mipmap.ic_is_finish_bg_muisc)
            if (activity != null) {
                musicHepler.stopBackgroundPlayer()
            }
        }
    }


    /**
     * Ad result from the fallback flow. It has the same effect as the onResume branch and also
     * resets isShowVideo, so onResume does not repeat the call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleBackUpAdEvent(event: BackUpAdEvent) {
        //播放视频后回调回来
        if (event.adPos == ADConfigBean.POSITION_REWARD_VIDEO_FOR_ACCELERATE_FEED){//观看广告成功 根据状态做相应的操作
            useAccelerator()
        } else if (event.adPos == ADConfigBean.POSITION_REWARD_VIDEO_FOR_TREATMENT_CARD) {
            useTreatmenCard()
        }
        isShowVideo = -1
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleTaskActionEvent(event: TaskActionEvent) {
        // Task actions that change the chicken reload it, and the friends action opens the friends
        // screen.
        if (event.action == TaskActionEvent.ACTION_SHOUHUOSHOUDAN || event.action == TaskActionEvent.ACTION_QINGLIJISHE || event.action == TaskActionEvent.ACTION_SHOW_JISHI) {//微课有动作  喝水 清理鸟屎 工作娱乐
            loadChicken()
        } else if (event.action == TaskActionEvent.ACTION_SHOW_FRIENDS) {//好友
            ARouterUtils.toActivity("/personal/friends", mobclickStaticsParams.getCurrentParamsToSourceMap())
        }

        // Animations play at once when the tab is showing. Otherwise the bubble of the earlier
        // deferred action is hidden, and only the newest action is kept for onShow.
        if (event.action == TaskActionEvent.ACTION_QINGLIJISHE) {
            if (isShowHenneryFragment) {
                startCleanShitGas()
            } else {
                clearAction();
                isStartTaskAnimator = 3
            }
        } else if (event.action == TaskActionEvent.ACTION_WEIJIHESHUI) {
            if (isShowHenneryFragment) {
                startDrinkWater()
            } else {
                clearAction()
                isStartTaskAnimator = 1
            }
        } else if (event.action == TaskActionEvent.ACTION_YUJITONGLE) {
            if (isShowHenneryFragment) {
                startSharedHappy()
            } else {
                clearAction()
                isStartTaskAnimator = 2
            }
        }

    }

    /**
     * Hides the bubble of the deferred animation that is about to be replaced; a value of 0 hides
     * nothing.
     */
    private fun clearAction() {
        if (isStartTaskAnimator == 1) {
            DisplayUtils.gone(view!!.findViewById(R.id.drink_water));
        } else if (isStartTaskAnimator == 2) {
            DisplayUtils.gone(view!!.findViewById(R.id.shared_happy));
        } else if (isStartTaskAnimator == 3) {
            DisplayUtils.gone(rootView.findViewById(R.id.hennery_shit_layout));
        }
    }

    /**
     * Task completion and sign-in events both just reload the chicken.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleTaskEvent(event: TaskEvent) {

        loadChicken()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleSignInEvent(event: SignInEvent) {

        loadChicken()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleMuiscEvent(event: MuiscEvent) {
        // Music plays only when the event type is 101 and the saved preference is on. Every other
        // event stops it.
        if (event.type == 101 && MMKVDefaultManager.getInstance().isOpenBgMuisc()) {
            activity?.let { musicHepler.backgroundPlayer(it) }
        } else {
            if (activity != null) musicHepler.stopBackgroundPlayer()
        }
    }

    /**
     * 接收加速事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleAccelerateEvent(event: AccelerateEvent) {
        // The feed event calls eatFeed directly, without the 60 g check the feed button makes; the
        // refresh event reloads.
        if (event.event == AccelerateEvent.STATUS_ACCELERATOR_FEED) {//喂食
            eatFeed()
        } else if (event.event == AccelerateEvent.STATUS_REFRESH) {//更新小鸡数据
            loadChicken()
        }

    }

    /**
     * Undoes onCreateView: unregisters EventBus and the network receiver, removes pending 22 and
     * 33 messages, cancels the Timer, releases the music and the helper, and stops each looping
     * animator, nulling it so a recreated view starts fresh.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        mNetworkReceiver?.unregisterNetworkReceiver()
        handler.removeMessages(22)
        handler.removeMessages(33)
        musicHepler.release()
        mHenneryHelper?.onDestroyView()
        mHenneryHelper = null
        mTimer?.cancel()
        mTimer = null
        cleanBoardAnimator()
        mAnimation?.recycle()
        animatorMuisc?.cancel()
        animatorMuisc?.removeAllListeners()
        animatorMuisc?.removeAllUpdateListeners()
        animatorMuisc = null
        mFunTranslation?.cancel()
        mFunTranslation?.removeAllListeners()
        mFunTranslation?.removeAllUpdateListeners()
        mFunTranslation = null
        sharedHappyShow?.cancel()
        sharedHappyShow?.removeAllListeners()
        sharedHappyShow?.removeAllUpdateListeners()
        sharedHappyShow = null
        drinkWaterShow?.cancel()
        drinkWaterShow?.removeAllListeners()
        drinkWaterShow?.removeAllUpdateListeners()
        drinkWaterShow = null

    }

    /**
     * Runs only while feeding and not cooling down. With no cards the empty-card dialog shows.
     * With cards but today_num ≥ today_max (for example 5 of 5) the daily-limit dialog shows.
     * Otherwise the accelerate ad plays, and its reward leads to useAccelerator.
     */
    private fun processAcceleatorLogic() {
        if (chickenData != null && chickenData?.quicken_card == 0 ) {// 小鸡正在喂饲料的时候，无卡
            val activity = activity as BaseActivity
            AcceleratorType1Dialog.show(activity, AcceleratorType1Dialog.ACCELERATOR_EMPTY, mobclickStaticsParams)
        } else {
            val today_num = chickenData?.today_num!!
            val today_max = chickenData?.today_max!!
            if (today_num >= today_max) {// 小鸡正在喂饲料的时候，卡大于0，但是已经用完今日次数
                val activity = activity as BaseActivity
                AcceleratorType1Dialog.show(activity, AcceleratorType1Dialog.ACCELERATOR_UP_LIMMIT, mobclickStaticsParams)
            } else {// 小鸡正在喂饲料的时候，卡大于 0 且 次数还有剩余
                showAd(ADConfigBean.POSITION_REWARD_VIDEO_FOR_ACCELERATE_FEED)
            }
        }
    }

}
