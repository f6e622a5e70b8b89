/*
 * Runs the animated hennery screen: a speech bubble fed by a server message list, the golden egg
 * counter row, the chicken's idle animations for each state, a swaying new egg and two looping
 * cloud pairs. loadMsgList stores the list and calls showBubbles, which asks getBubblesMsg to pick
 * one message into curBubblesBean and scales the bubble in; showing a stolen-egg message reports
 * it through upReadedMsg, whose reply reloads the list. chickenType swaps face and wing views and
 * starts animators whose loops are restarted by the inner AnimatorListener, which reads
 * oldchickenAnimationState. Every view is looked up from rootView on each call, and onDestroyView
 * must run when the view goes away to stop all animators and pending restarts.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.utils

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.res.Resources
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.animation.Interpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity
import com.renmelio.common.fastread.doudou.base.baseui.BaseFragment
import com.renmelio.common.fastread.doudou.common.business.manager.MMKVUserManager
import com.renmelio.common.fastread.doudou.common.business.utils.UserUtils
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult
import com.renmelio.common.fastread.doudou.common.net.bean.ChickenData
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper
import com.renmelio.common.fastread.doudou.common.net.rx.BaseObserver
import com.renmelio.common.fastread.doudou.common.supertextview.SuperTextView
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils
import com.renmelio.common.fastread.doudou.common.util.MusicHepler
import com.renmelio.common.fastread.doudou.common.util.Utils
import com.renmelio.earn.fastread.doudou.R
import com.renmelio.earn.fastread.doudou.module.makemoney.bean.BubblesBean
import com.renmelio.earn.fastread.doudou.module.makemoney.bean.ChickenMsgData
import com.renmelio.earn.fastread.doudou.module.makemoney.retrofit.HenneryService
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Random
import java.util.concurrent.TimeUnit

/**
 * Either fragment or activity must be non-null, because asyncRequest falls back to the activity
 * with a non-null assertion. user_id is compared with the logged-in user's id to decide whether
 * the egg packaging guide may appear, and it keys the saved chicken state.
 */
class HenneryHelper(rootView: View, resources: Resources, fragment: BaseFragment?, activity: BaseActivity?, user_id: String) {

    /**
     * Codes 201 to 207 tag an AnimatorListener so it knows which restart rule applies; codes 101
     * to 104 are the chicken states that chickenType accepts and stores in
     * oldchickenAnimationState.
     */
    companion object {
        const val ANIMATOR_WINGS_LEFT:Int = 201    //左翅膀开始动画
        const val ANIMATOR_WINGS_RIGHT:Int = 202   //右翅膀开始动画
        const val ANIMATOR_EYELID:Int = 203        //眼皮动画
        const val ANIMATOR_WINGS_EAT:Int = 205     //吃虫翅膀开始动画
        const val ANIMATOR_MOUTH_DOWN:Int = 206    //张嘴动画
        const val ANIMATOR_TEARS:Int = 207         //流泪动画

        const val EAT_SICK_TYPE = 101           // 吃虫生病
        const val EAT_HEALTH_TYPE = 102         // 吃虫健康
        const val FREE_SICK_TYPE = 103          // 自由生病
        const val FREE_HEALTH_TYPE = 104        // 自由健康
    }
    var isShowMailCard = false                 //是否展示邮箱绑定入口
    var isShowFristGuide = false               //是否展示首页第一步引导，展示时不显示气泡
    var checkingGuide = false
    var boxEggAnimator = false                 //集齐动画
    var newEggAnimator = false

    /**
     * Each entry removes itself from the list when its task runs, so the list holds only restarts
     * that are still waiting.
     */
    var disposables: MutableList<Disposable> = ArrayList()  //延迟重启动画的任务，销毁时统一取消
    /**
     * These animators are created on first use in chickenType and reused on later state changes;
     * onDestroyView sets them back to null, so the next chickenType call builds them again.
     */
    var animatorWingsLeft: ObjectAnimator?= null
    var animatorWingsRight: ObjectAnimator?= null
    var animatorEyelid: ValueAnimator?= null
    var animatorWingsEat: ObjectAnimator?= null
    var animatorMouthDown: ObjectAnimator?= null
    var animatorTears: ObjectAnimator?= null
    /**
     * Non-null only while a sway is running; its end callback clears it so newEggStartAnimator can
     * start another.
     */
    private var animatorNewEgg: ObjectAnimator? = null
    /**
     * Built once on the first showBubbles call and restarted on later calls; hideBubbles uses its
     * own throwaway set.
     */
    var bubblesAnimator: AnimatorSet?= null


    /**
     * Stays true from the moment a message is chosen until the hide animation ends, so
     * showBubbles(false) cannot replace a bubble that is on screen.
     */
    var isBubblesAnimator = false              //当前有气泡提示内容正在显示
    /**
     * Set by hideBubbles and cleared only by the next showBubbles, so repeated taps on close
     * during or after hiding are ignored.
     */
    private var isHideBubbles = false          //气泡隐藏动画执行中

    /**
     * Besides gating showBubbles(false), its is_sicked value decides whether a random ill or
     * healthy message is drawn.
     */
    var chickenData: ChickenData? = null
    private var chickenMsgData: ChickenMsgData? = null //气泡相关数据
    /**
     * Starts at 0, which matches no state, so the first chickenType call always applies.
     * AnimatorListener reads it when a restart fires, so a state change stops the eat and tears
     * loops at their next restart.
     */
    var oldchickenAnimationState = 0           //当前小鸡动画状态

    var musicHepler: MusicHepler = MusicHepler()
    var isMuiscAnimator = true                 //是否开启动画
    var isFristRequest = true                  //是否为第一次请求数据

    //云朵layout
    private var mAnimatorOne: ObjectAnimator? = null
    private var mAnimatorTwo: ObjectAnimator? = null
    private var mFakeAnimatorOne: ObjectAnimator? = null
    private var mFakeAnimatorTwo: ObjectAnimator? = null
    /**
     * Speed in pixels per millisecond; each cloud's duration is its travel distance divided by
     * this. A 1080 px wide screen gives 1080 / 0.03 = 36000 ms for a full crossing.
     */
    private var mMoveSpeed = 0.03f   // 云朵匀速移动速度


    var rootView: View = rootView
    var resources: Resources = resources
    var fragment: BaseFragment? = fragment
    var activity: BaseActivity? = activity
    var user_id: String = user_id
    /**
     * Holds the message that is on screen; getBubblesMsg leaves it unchanged when no list yields a
     * message, so the previous text can be shown again.
     */
    var curBubblesBean = BubblesBean()

    // 没有 fragment 时（好友的鸡舍）用 activity 的生命周期
    private fun <T> asyncRequest(): ObservableTransformer<T, T> = fragment?.asyncRequest() ?: activity!!.asyncRequest()

    /**
     * 获取气泡内容
     */
    private fun getBubblesMsg() {
        // Picks a message in priority order: the head of stolen, which is removed and reported as
        // read; then the head of bind, only while the stored bindMsgShow flag is set; then a
        // random entry from ill or healthy by the chicken's sick flag. Those last two lists are
        // not consumed, so the same text can repeat. With no message data nothing changes.
        if (chickenMsgData != null) {
            //偷蛋消息优先显示
            if (!Utils.isEmptyList(chickenMsgData?.stolen)) {
                // The head is copied before it is removed and before upReadedMsg runs, because
                // upReadedMsg reads pop_id from curBubblesBean.
                curBubblesBean = chickenMsgData?.stolen?.get(0)!!
                chickenMsgData?.stolen?.removeAt(0)
                upReadedMsg()
            } else {
                //新绑定的主帐号
                if (!Utils.isEmptyList(chickenMsgData?.bind) && MMKVUserManager.getInstance().bindMsgShow) {
                    curBubblesBean = chickenMsgData?.bind?.get(0)!!
                    chickenMsgData?.bind?.removeAt(0)
                    // Clearing the stored flag means at most one bind message is shown, even if
                    // the list has more.
                    MMKVUserManager.getInstance().bindMsgShow = false
                } else {
                    //小鸡病态
                    if (chickenData != null && chickenData?.is_sicked == 1) {
                        //小鸡病态/每次随机读一条
                        if (!Utils.isEmptyList(chickenMsgData?.ill)) {
                            // nextInt(size) returns 0 to size minus 1; the emptiness check above
                            // keeps size above zero, since nextInt(0) would throw.
                            curBubblesBean = chickenMsgData?.ill?.get(Random().nextInt(chickenMsgData?.ill?.size ?: 0))!!
                        }
                    } else {
                        //小鸡健康/每次随机读一条
                        if (!Utils.isEmptyList(chickenMsgData?.healthy)) {
                            curBubblesBean = chickenMsgData?.healthy?.get(Random().nextInt(chickenMsgData?.healthy?.size ?: 0))!!
                        }
                    }
                }
            }
        }
    }

    /**
     * 气泡显示效果
     */
    fun showBubbles(isAnimator: Boolean) {
        // While the first-step guide shows, even a forced call shows nothing.
        if (isShowFristGuide) {
            return
        }
        // isAnimator true forces a fresh message even if one is showing and skips the data checks.
        // With false, a message is shown only when none is visible and both the chicken data and
        // message data have loaded, as after loadMsgList.
        if (isAnimator || (!isBubblesAnimator && chickenData != null && chickenMsgData != null)) {
            isHideBubbles = false
            isBubblesAnimator = true
            //从消息列表获取要显示的消息
            getBubblesMsg()
            // Nothing to show, so the busy flag is released and a later call may try again.
            if (TextUtils.isEmpty(curBubblesBean.contents)) {
                isBubblesAnimator = false
                return
            }
            // The bubble becomes visible only when the chicken layout is visible, but its text and
            // link are still filled in.
            if (rootView.findViewById<RelativeLayout>(R.id.hennery_chicken)!!.visibility == View.VISIBLE) {
                DisplayUtils.visible(rootView.findViewById<RelativeLayout>(R.id.hennery_bubbles))
            }
            rootView.findViewById<TextView>(R.id.bubbles_contents)!!.text = curBubblesBean.contents
            if (TextUtils.isEmpty(curBubblesBean.link_url)) {
                DisplayUtils.gone(rootView.findViewById<TextView>(R.id.bubbles_link))
            } else {
                DisplayUtils.visible(rootView.findViewById<TextView>(R.id.bubbles_link))
            }
            // The listener is replaced on each show. Its own isHideBubbles check keeps a second
            // tap from reaching hideBubbles while the hide is running.
            rootView.findViewById<FrameLayout>(R.id.bubbles_close)!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (isHideBubbles) {
                        return
                    }
                    hideBubbles()
                }
            })
            // Scale grows from a pivot px_270 from the left and px_24 above the bottom, using the
            // bubble height at the time of the first show only.
            if (bubblesAnimator == null) {
                val animatorX = ObjectAnimator.ofFloat(rootView.findViewById<RelativeLayout>(R.id.hennery_bubbles), "scaleX", 0f, 1f)
                val animatorY = ObjectAnimator.ofFloat(rootView.findViewById<RelativeLayout>(R.id.hennery_bubbles), "scaleY", 0f, 1f)

                rootView.findViewById<RelativeLayout>(R.id.hennery_bubbles)!!.pivotX =resources.getDimensionPixelSize(R.dimen.px_270).toFloat()
                rootView.findViewById<RelativeLayout>(R.id.hennery_bubbles)!!.pivotY =(rootView.findViewById<RelativeLayout>(R.id.hennery_bubbles)!!.height - resources.getDimensionPixelSize(R.dimen.px_24)).toFloat()
                bubblesAnimator = AnimatorSet()
                bubblesAnimator?.play(animatorX)?.with(animatorY)
                bubblesAnimator?.duration = 800
                // All callbacks are empty; isBubblesAnimator stays true after the grow finishes
                // and is only cleared by hideBubbles or by an empty message.
                bubblesAnimator?.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationStart(animation: Animator) {}
                })
            }
            // Starting the set again replays it from scale 0, so a forced call pops the bubble in
            // again.
            bubblesAnimator?.start()
        }
    }

    /**
     * Shrinks the bubble to nothing about the same pivot over 800 ms, then hides it and clears
     * isBubblesAnimator so showBubbles(false) can run again.
     */
    private fun hideBubbles() {
        if (isHideBubbles) {
            return
        }

        isHideBubbles = true
        val animatorX = ObjectAnimator.ofFloat(rootView.findViewById<RelativeLayout>(R.id.hennery_bubbles), "scaleX", 1f, 0f)
        val animatorY = ObjectAnimator.ofFloat(rootView.findViewById<RelativeLayout>(R.id.hennery_bubbles), "scaleY", 1f, 0f)
        rootView.findViewById<RelativeLayout>(R.id.hennery_bubbles)!!.pivotX =resources.getDimensionPixelSize(R.dimen.px_270).toFloat()
        rootView.findViewById<RelativeLayout>(R.id.hennery_bubbles)!!.pivotY =(rootView.findViewById<RelativeLayout>(R.id.hennery_bubbles)!!.height - resources.getDimensionPixelSize(R.dimen.px_24)).toFloat()
        val animatorSet = AnimatorSet()
        animatorSet.play(animatorX).with(animatorY)
        animatorSet.duration = 800
        animatorSet.start()
        // The listener is added right after start, but the end callback arrives 800 ms later, so
        // it still fires.
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                isBubblesAnimator = false
                DisplayUtils.gone(rootView.findViewById<RelativeLayout>(R.id.hennery_bubbles))
            }

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })
    }

    /**
     * Replaces the whole message data with the server's reply; a null reply keeps the old data,
     * and the follow-up showBubbles(false) shows something only if no bubble is visible.
     */
    fun loadMsgList() {
        val observable = RetrofitHelper.getInstance().createService(HenneryService::class.java).getMsgList()
        observable.compose(asyncRequest<BaseResult<ChickenMsgData>>()).subscribe(object : BaseObserver<ChickenMsgData>() {
            override fun onResponse(result: BaseResult<ChickenMsgData>?, data: ChickenMsgData?, disposable: Disposable?) {
                if (data != null) {
                    this@HenneryHelper.chickenMsgData = data
                    showBubbles(false)
                }
            }

        })
    }

    /**
     * Reports the current message as read unless its pop_id equals "0". Any reply, whatever its
     * data, triggers loadMsgList, which replaces the locally trimmed lists with a fresh copy.
     */
    private fun upReadedMsg() {
        if (TextUtils.equals(curBubblesBean.pop_id, "0")) {
            return
        }

        RetrofitHelper.getInstance().createService(HenneryService::class.java).upReadedMsg(curBubblesBean.pop_id).compose(asyncRequest<BaseResult<List<BubblesBean>>>())
            .subscribe(object : BaseObserver<List<BubblesBean>>() {
                override fun onResponse(result: BaseResult<List<BubblesBean>>?, data: List<BubblesBean>?, disposable: Disposable?) {
                    loadMsgList()
                }
            })
    }
    /**
     * 更新金蛋数
     */
    fun initCollectedEggNum(count: Int) {
        // Shows count mod 5 egg icons, with a nonzero multiple of five filling all five slots.
        // Example: 7 gives 7 % 5 = 2, so egg_one and egg_two show; 10 shows all five; 0 shows
        // none. A negative count leaves all five hidden, because Kotlin's remainder keeps the
        // sign.
        rootView.findViewById<SuperTextView>(R.id.collected_egg_num)!!.text = count.toString()
        DisplayUtils.gone(rootView.findViewById<View>(R.id.egg_one), rootView.findViewById<View>(R.id.egg_two), rootView.findViewById<View>(R.id.egg_three), rootView.findViewById<View>(R.id.egg_four), rootView.findViewById<View>(R.id.egg_five), rootView.findViewById<View>(R.id.packaging_guide))
        if (count == 0) {
            return
        }
        // The extra check for a remainder of 0 makes full rows of five show every egg instead of
        // none.
        if (count % 5 >= 1 || (count % 5 == 0)) {
            DisplayUtils.visible(rootView.findViewById<View>(R.id.egg_one))
        }
        if (count % 5 >= 2 || (count % 5 == 0)) {
            DisplayUtils.visible(rootView.findViewById<View>(R.id.egg_two))
        }
        if (count % 5 >= 3 || (count % 5 == 0)) {
            DisplayUtils.visible(rootView.findViewById<View>(R.id.egg_three))
        }
        if (count % 5 >= 4 || (count % 5 == 0)) {
            DisplayUtils.visible(rootView.findViewById<View>(R.id.egg_four))
        }
        if (count % 5 == 0) {
            DisplayUtils.visible(rootView.findViewById<View>(R.id.egg_five))
        }

        // The packaging guide is only for the logged-in user's own hennery; any other user id
        // stops here with the guide already hidden.
        if (!TextUtils.equals(user_id, UserUtils.getUserId())) {
            return
        }

        // Only an exact count of 20 shows the guide, which bounces 20 px down and back each second
        // without end, since a repeat count of -1 means infinite.
        if (count == 20) {
            //展示引导测略
            DisplayUtils.visible(rootView.findViewById<View>(R.id.packaging_guide))
            val objectAnimator = ObjectAnimator.ofFloat(rootView.findViewById<View>(R.id.packaging_guide), "translationY", 0f, 20f, 0f)
            // 设置是否循环
            objectAnimator.duration = 1000
            objectAnimator.repeatCount = -1
            // 开始动画
            objectAnimator.start()
        } else {
            DisplayUtils.gone(rootView.findViewById<View>(R.id.packaging_guide))
        }
    }

    /**
     * 小鸡状态更新
     */
    @SuppressLint("WrongConstant")
    fun chickenType(type: Int) {
        // A repeated state changes nothing. Otherwise the new state is saved for this user before
        // the views switch.
        if (oldchickenAnimationState == type) {
            return
        }
        MMKVUserManager.getInstance().setChickenAnimationState(user_id, type)
        // Each branch hides one set of face and wing views and shows the other. Animators are
        // built lazily and shared between branches, so later branches reuse what earlier ones
        // created.
        when (type) {
            FREE_HEALTH_TYPE -> {
                DisplayUtils.gone(rootView.findViewById<View>(R.id.eyelid_sick_left), rootView.findViewById<View>(R.id.eyebrows_sick_right), rootView.findViewById<View>(R.id.tears), rootView.findViewById<View>(R.id.eyelid_sick_right), rootView.findViewById<View>(R.id.wings_eat))
                DisplayUtils.visible(rootView.findViewById<FrameLayout>(R.id.eyelid_left_layout), rootView.findViewById<FrameLayout>(R.id.eyelid_right_layout), rootView.findViewById<View>(R.id.eyebrows_right), rootView.findViewById<View>(R.id.wings_right))

                //挥翅膀
                if (animatorWingsLeft == null) {
                    // Each wing rocks 0 to 15 to 0 to -15 to 0 degrees over one second around a
                    // fixed pivot, the right wing mirrored. Their AnimatorListener restarts them
                    // two seconds after each end, whatever the state.
                    animatorWingsLeft = ObjectAnimator.ofFloat(rootView.findViewById<View>(R.id.wings_left), "rotation", 0f, 15f, 0f, -15f, 0f)
                    rootView.findViewById<View>(R.id.wings_left)!!.pivotX =resources.getDimensionPixelSize(R.dimen.px_150).toFloat()
                    rootView.findViewById<View>(R.id.wings_left)!!.pivotY =resources.getDimensionPixelSize(R.dimen.px_58).toFloat()
                    animatorWingsLeft?.duration = 1000
                    animatorWingsLeft?.addListener(AnimatorListener(animatorWingsLeft!!, ANIMATOR_WINGS_LEFT))
                }
                animatorWingsLeft?.start()

                if (animatorWingsRight == null) {
                    animatorWingsRight = ObjectAnimator.ofFloat(rootView.findViewById<View>(R.id.wings_right), "rotation", 0f, -15f, 0f, 15f, 0f)
                    rootView.findViewById<View>(R.id.wings_right)!!.pivotX =resources.getDimensionPixelSize(R.dimen.px_3).toFloat()
                    rootView.findViewById<View>(R.id.wings_right)!!.pivotY =resources.getDimensionPixelSize(R.dimen.px_58).toFloat()
                    animatorWingsRight?.duration = 1000
                    animatorWingsRight?.addListener(AnimatorListener(animatorWingsRight!!, ANIMATOR_WINGS_RIGHT))
                }
                animatorWingsRight?.start()

                //眨眼皮
                if (animatorEyelid == null) {
                    // Moves both eyelids from 0 to the pixel size of px_42 and back over 500 ms.
                    // The value is written to each eyelid's translationY on every frame, and the
                    // loop restarts two seconds after each end in any state.
                    animatorEyelid = ValueAnimator.ofFloat(0f, resources.getDimensionPixelSize(R.dimen.px_42).toFloat(), 0f)
                    animatorEyelid?.duration = 500
                    animatorEyelid?.addUpdateListener { animation ->
                        rootView.findViewById<View>(R.id.eyelid_left)!!.translationY = animation.animatedValue.toString().toFloat()
                        rootView.findViewById<View>(R.id.eyelid_right)!!.translationY = animation.animatedValue.toString().toFloat()
                    }
                    animatorEyelid?.addListener(AnimatorListener(animatorEyelid!!, ANIMATOR_EYELID))
                }
                animatorEyelid?.start()
            }
            EAT_HEALTH_TYPE -> {
                DisplayUtils.gone(rootView.findViewById<View>(R.id.eyelid_sick_left), rootView.findViewById<View>(R.id.eyebrows_sick_right), rootView.findViewById<View>(R.id.tears), rootView.findViewById<View>(R.id.eyelid_sick_right), rootView.findViewById<View>(R.id.wings_right))
                DisplayUtils.visible(rootView.findViewById<FrameLayout>(R.id.eyelid_left_layout), rootView.findViewById<FrameLayout>(R.id.eyelid_right_layout), rootView.findViewById<View>(R.id.eyebrows_right), rootView.findViewById<View>(R.id.wings_eat))

                //扇翅膀
                if (animatorWingsEat == null) {
                    animatorWingsEat = ObjectAnimator.ofFloat(rootView.findViewById<View>(R.id.wings_eat), "rotation", 0f, -20f, 0f)
                    rootView.findViewById<View>(R.id.wings_eat)!!.pivotX =resources.getDimensionPixelSize(R.dimen.px_175).toFloat()
                    rootView.findViewById<View>(R.id.wings_eat)!!.pivotY =resources.getDimensionPixelSize(R.dimen.px_72).toFloat()
                    animatorWingsEat?.duration = 800
                    animatorWingsEat?.addListener(AnimatorListener(animatorWingsEat!!, ANIMATOR_WINGS_EAT))
                }
                // The eat wing and mouth loops are kept alive by AnimatorListener in both eat
                // states, so coming from EAT_SICK they are already running and are not started
                // again.
                if (oldchickenAnimationState != EAT_SICK_TYPE) {
                    animatorWingsEat?.start()
                }
                //吐舌头
                if (animatorMouthDown == null) {
                    // The mouth flips 0 to 50 to 0 degrees about the X axis, hinged near its top
                    // edge.
                    animatorMouthDown = ObjectAnimator.ofFloat(rootView.findViewById<View>(R.id.mouth_down), "rotationX", 0f, 50f, 0f)
                    rootView.findViewById<View>(R.id.mouth_down)!!.pivotX =resources.getDimensionPixelSize(R.dimen.px_30).toFloat()
                    rootView.findViewById<View>(R.id.mouth_down)!!.pivotY =resources.getDimensionPixelSize(R.dimen.px_1).toFloat()
                    animatorMouthDown?.duration = 500
                    animatorMouthDown?.addListener(AnimatorListener(animatorMouthDown!!, ANIMATOR_MOUTH_DOWN))

                }
                if (oldchickenAnimationState != EAT_SICK_TYPE) {
                    animatorMouthDown?.start()
                }
            }
            EAT_SICK_TYPE -> {
                DisplayUtils.gone(rootView.findViewById<FrameLayout>(R.id.eyelid_left_layout), rootView.findViewById<FrameLayout>(R.id.eyelid_right_layout), rootView.findViewById<View>(R.id.eyebrows_right), rootView.findViewById<View>(R.id.wings_right))
                DisplayUtils.visible(rootView.findViewById<View>(R.id.eyelid_sick_left), rootView.findViewById<View>(R.id.eyebrows_sick_right), rootView.findViewById<View>(R.id.eyelid_sick_right), rootView.findViewById<View>(R.id.tears), rootView.findViewById<View>(R.id.wings_eat))
                //流眼泪
                if (animatorTears == null) {
                    // The tear slides down by the pixel size of px_32 and back over three seconds;
                    // its loop continues in either sick state.
                    animatorTears = ObjectAnimator.ofFloat(rootView.findViewById<View>(R.id.tears), "translationY", 0f, resources.getDimensionPixelSize(R.dimen.px_32).toFloat(), 0f)
                    animatorTears?.duration = 3000
                    animatorTears?.addListener(AnimatorListener(animatorTears!!, ANIMATOR_TEARS))
                }
                // Coming from FREE_SICK the tear loop is already running, so it is not started
                // again.
                if (oldchickenAnimationState != FREE_SICK_TYPE) {
                    animatorTears?.start()
                }
                //扇翅膀
                if (animatorWingsEat == null) {
                    animatorWingsEat = ObjectAnimator.ofFloat(rootView.findViewById<View>(R.id.wings_eat), "rotation", 0f, -20f, 0f)
                    rootView.findViewById<View>(R.id.wings_eat)!!.pivotX =resources.getDimensionPixelSize(R.dimen.px_175).toFloat()
                    rootView.findViewById<View>(R.id.wings_eat)!!.pivotY =resources.getDimensionPixelSize(R.dimen.px_72).toFloat()
                    animatorWingsEat?.duration = 800
                    animatorWingsEat?.addListener(AnimatorListener(animatorWingsEat!!, ANIMATOR_WINGS_EAT))
                }
                // Coming from EAT_HEALTH the eat wing and mouth loops are already running, so they
                // are not started again.
                if (oldchickenAnimationState != EAT_HEALTH_TYPE) {
                    animatorWingsEat?.start()
                }
                //吐舌头
                if (animatorMouthDown == null) {
                    animatorMouthDown = ObjectAnimator.ofFloat(rootView.findViewById<View>(R.id.mouth_down), "rotationX", 0f, 50f, 0f)
                    rootView.findViewById<View>(R.id.mouth_down)!!.pivotX =resources.getDimensionPixelSize(R.dimen.px_30).toFloat()
                    rootView.findViewById<View>(R.id.mouth_down)!!.pivotY =resources.getDimensionPixelSize(R.dimen.px_1).toFloat()
                    animatorMouthDown?.duration = 500
                    animatorMouthDown?.addListener(AnimatorListener(animatorMouthDown!!, ANIMATOR_MOUTH_DOWN))

                }
                if (oldchickenAnimationState != EAT_HEALTH_TYPE) {
                    animatorMouthDown?.start()
                }
            }
            FREE_SICK_TYPE -> {
                DisplayUtils.gone(rootView.findViewById<FrameLayout>(R.id.eyelid_left_layout), rootView.findViewById<FrameLayout>(R.id.eyelid_right_layout), rootView.findViewById<View>(R.id.eyebrows_right), rootView.findViewById<View>(R.id.wings_eat))
                DisplayUtils.visible(rootView.findViewById<View>(R.id.eyelid_sick_left), rootView.findViewById<View>(R.id.eyebrows_sick_right), rootView.findViewById<View>(R.id.tears), rootView.findViewById<View>(R.id.eyelid_sick_right), rootView.findViewById<View>(R.id.wings_right))

                //流眼泪
                if (animatorTears == null) {
                    animatorTears = ObjectAnimator.ofFloat(rootView.findViewById<View>(R.id.tears), "translationY", 0f, resources.getDimensionPixelSize(R.dimen.px_32).toFloat(), 0f)
                    animatorTears?.duration = 3000
                    animatorTears?.addListener(AnimatorListener(animatorTears!!, ANIMATOR_TEARS))
                }
                // Coming from EAT_SICK the tear loop is already running, so it is not started
                // again.
                if (oldchickenAnimationState != EAT_SICK_TYPE) {
                    animatorTears?.start()
                }

            }
            else -> {
            }
        }
        // Stored after the branch, so the checks above compare against the previous state.
        // AnimatorListener reads the new value at its next restart.
        oldchickenAnimationState = type
    }

    /**
     * 新蛋摇摆动画
     */
    fun newEggStartAnimator() {
        // Does nothing while a sway is running; each call gives one sway, with no loop. The angle
        // amplitude is the pixel value of px_10 used as degrees.
        if (animatorNewEgg == null) {
            animatorNewEgg = ObjectAnimator.ofFloat(
                rootView.findViewById<RelativeLayout>(R.id.new_egg_layout),
                "rotation", 0f,
                -resources.getDimensionPixelSize(R.dimen.px_10).toFloat(),
                0f,
                resources.getDimensionPixelSize(R.dimen.px_10).toFloat(),
                0f
            )
            rootView.findViewById<RelativeLayout>(R.id.new_egg_layout)!!.pivotX =resources.getDimensionPixelSize(R.dimen.px_104).toFloat()
            rootView.findViewById<RelativeLayout>(R.id.new_egg_layout)!!.pivotY =resources.getDimensionPixelSize(R.dimen.px_174).toFloat()
            animatorNewEgg?.duration = 1000
            animatorNewEgg?.start()
            animatorNewEgg?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    animatorNewEgg = null
                }

                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}
            })
        }
    }

    /**
     * 停止不断摇摆的小鸡蛋动画
     */
    fun newEggEndAnimator() {
        // Cancels and detaches the sway, then animates the egg back to 0 degrees from wherever it
        // stopped.
        animatorNewEgg?.cancel()
        animatorNewEgg?.removeAllListeners()
        animatorNewEgg?.removeAllUpdateListeners()
        animatorNewEgg = null
        rootView.findViewById<RelativeLayout>(R.id.new_egg_layout)!!.animate().rotation(0f).start()
    }


    /**
     * 展示漂流云朵动画
     */
    @SuppressLint("ObjectAnimatorBinding")
    fun showFloatClouds() {
        // Runs two ping-pong loops at one speed. cloud1 crosses the screen width, then fake_cloud1
        // is shown and moves ivWidth while cloud1 hides, then back again; cloud2 moves ivWidth and
        // fake_cloud2 crosses the screen. Each run starts from translationX 0, so a cloud jumps
        // back to its start when it comes round again.
        val screenW = DisplayUtils.getScreenWidth()
        val ivWidth = resources.getDimensionPixelSize(R.dimen.px_246)

        // 重置所有的云朵位置
        val fakeCloud1: RelativeLayout.LayoutParams? = rootView.findViewById<ImageView>(R.id.fake_cloud1)?.layoutParams as RelativeLayout.LayoutParams?
        val fakeCloud2: RelativeLayout.LayoutParams? = rootView.findViewById<ImageView>(R.id.fake_cloud2)?.layoutParams as RelativeLayout.LayoutParams?
        fakeCloud1?.leftMargin = -ivWidth
        // Fake clouds start one image width left of their parent's left edge, so they slide in
        // from off-screen.
        fakeCloud1?.rightMargin = -screenW
        rootView.findViewById<ImageView>(R.id.fake_cloud1)?.setLayoutParams(fakeCloud1)

        fakeCloud2?.leftMargin = -ivWidth
        fakeCloud2?.rightMargin = -screenW
        rootView.findViewById<ImageView>(R.id.fake_cloud2)?.setLayoutParams(fakeCloud2)

        mAnimatorOne = ObjectAnimator.ofFloat(rootView.findViewById<ImageView>(R.id.cloud1), "translationX", 0F, screenW.toFloat())
        // Duration is distance over speed, so every cloud moves at the same pixels per
        // millisecond. If px_246 resolves to 246 px, the short legs last 246 / 0.03 = 8200 ms.
        mAnimatorOne?.duration = (screenW.toFloat() / mMoveSpeed).toLong()
        // MyInterpolator is linear, which keeps the speed even from start to end of each leg.
        mAnimatorOne?.interpolator = MyInterpolator()
        mAnimatorTwo = ObjectAnimator.ofFloat(rootView.findViewById<ImageView>(R.id.cloud2), "translationX", 0F, ivWidth.toFloat())
        mAnimatorTwo?.duration = (ivWidth.toFloat() / mMoveSpeed).toLong()
        mAnimatorTwo?.interpolator = MyInterpolator()
        mFakeAnimatorTwo = ObjectAnimator.ofFloat(rootView.findViewById<ImageView>(R.id.fake_cloud2), "translationX", 0F, screenW.toFloat())
        mFakeAnimatorTwo?.duration = (screenW.toFloat() / mMoveSpeed).toLong()
        mFakeAnimatorTwo?.interpolator = MyInterpolator()
        mFakeAnimatorOne = ObjectAnimator.ofFloat(rootView.findViewById<ImageView>(R.id.fake_cloud1), "translationX", 0F, ivWidth.toFloat())
        mFakeAnimatorOne?.duration = (ivWidth.toFloat() / mMoveSpeed).toLong()
        mFakeAnimatorOne?.interpolator = MyInterpolator()
        // Hand-off: when a real cloud ends, its twin is shown and started; when the twin ends, the
        // real cloud returns and restarts. The loop runs until a cancel removes these listeners.
        mAnimatorOne?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                DisplayUtils.visible(rootView.findViewById<ImageView>(R.id.fake_cloud1))
                DisplayUtils.gone(rootView.findViewById<ImageView>(R.id.cloud1))
                mFakeAnimatorOne?.start()
            }

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })
        mFakeAnimatorOne?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                DisplayUtils.gone(rootView.findViewById<ImageView>(R.id.fake_cloud1))
                DisplayUtils.visible(rootView.findViewById<ImageView>(R.id.cloud1))
                mAnimatorOne?.start()
            }

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })
        mAnimatorTwo?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                DisplayUtils.visible(rootView.findViewById<ImageView>(R.id.fake_cloud2))
                DisplayUtils.gone(rootView.findViewById<ImageView>(R.id.cloud2))
                mFakeAnimatorTwo?.start()
            }

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })
        mFakeAnimatorTwo?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                DisplayUtils.gone(rootView.findViewById<ImageView>(R.id.fake_cloud2))
                DisplayUtils.visible(rootView.findViewById<ImageView>(R.id.cloud2))
                mAnimatorTwo?.start()
            }

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })
        // Only the two real clouds start here; each fake cloud first runs when its partner ends.
        mAnimatorTwo?.start()
        mAnimatorOne?.start()
    }

    fun resumeClouds() {
        // pause and resume need API 19, so on older devices the clouds keep moving.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAnimatorOne?.resume()
            mAnimatorTwo?.resume()
            mFakeAnimatorOne?.resume()
            mFakeAnimatorTwo?.resume()
        }
    }

    fun pauseClouds() {
        // Paused animators keep their place and continue from it on resumeClouds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAnimatorOne?.pause()
            mAnimatorTwo?.pause()
            mFakeAnimatorOne?.pause()
            mFakeAnimatorTwo?.pause()
        }
    }

    /**
     * Stops every animator this class made, detaches its listeners and drops the reference, so
     * later calls such as chickenType or showBubbles build fresh ones.
     */
    fun onDestroyView(){
        newEggEndAnimator()

        animatorWingsLeft?.cancel()
        animatorWingsLeft?.removeAllListeners()
        animatorWingsLeft?.removeAllUpdateListeners()
        animatorWingsLeft = null
        animatorWingsRight?.cancel()
        animatorWingsRight?.removeAllListeners()
        animatorWingsRight?.removeAllUpdateListeners()
        animatorWingsRight = null
        animatorEyelid?.cancel()
        animatorEyelid?.removeAllListeners()
        animatorEyelid?.removeAllUpdateListeners()
        animatorEyelid = null
        animatorWingsEat?.cancel()
        animatorWingsEat?.removeAllListeners()
        animatorWingsEat?.removeAllUpdateListeners()
        animatorWingsEat = null
        animatorMouthDown?.cancel()
        animatorMouthDown?.removeAllListeners()
        animatorMouthDown?.removeAllUpdateListeners()
        animatorMouthDown = null
        animatorTears?.cancel()
        animatorTears?.removeAllListeners()
        animatorTears?.removeAllUpdateListeners()
        animatorTears = null

        // The set and each of its child animators have their listeners removed.
        bubblesAnimator?.cancel()
        bubblesAnimator?.removeAllListeners()
        bubblesAnimator?.childAnimations?.forEach {
            it.cancel()
            it.removeAllListeners()
        }
        bubblesAnimator = null

        mAnimatorOne?.cancel()
        mAnimatorOne?.removeAllListeners()
        mAnimatorOne?.removeAllUpdateListeners()
        mAnimatorOne = null
        mAnimatorTwo?.cancel()
        mAnimatorTwo?.removeAllListeners()
        mAnimatorTwo?.removeAllUpdateListeners()
        mAnimatorTwo = null
        mFakeAnimatorOne?.cancel()
        mFakeAnimatorOne?.removeAllListeners()
        mFakeAnimatorOne?.removeAllUpdateListeners()
        mFakeAnimatorOne = null
        mFakeAnimatorTwo?.cancel()
        mFakeAnimatorTwo?.removeAllListeners()
        mFakeAnimatorTwo?.removeAllUpdateListeners()
        mFakeAnimatorTwo = null

        animatorNewEgg?.cancel()
        animatorNewEgg?.removeAllListeners()
        animatorNewEgg?.removeAllUpdateListeners()
        animatorNewEgg = null
        //动画取消时会触发结束回调再排一次重启，所以最后统一取消
        for (it in disposables) {
            it.dispose()
        }
    }


    /**
     * Each end schedules the same animator to restart two seconds later on the main thread,
     * keeping the Disposable so onDestroyView can drop it. Wings and eyelid restart in every
     * state; the eat wing and mouth restart only in EAT_HEALTH or EAT_SICK, and tears only in
     * FREE_SICK or EAT_SICK.
     */
    inner class AnimatorListener(var animator: Animator, var type: Int): Animator.AnimatorListener{
        override fun onAnimationRepeat(animation: Animator) {}

        // 动画结束后延迟2秒重新播放
        override fun onAnimationEnd(animation: Animator) {
            var isEnd = false
            // lateinit lets the task remove its own Disposable; the task runs two seconds later,
            // after scheduleDirect has returned and the variable is set.
            lateinit var disposable: Disposable
            disposable = AndroidSchedulers.mainThread().scheduleDirect({
                disposables.remove(disposable)
                if (type == ANIMATOR_WINGS_RIGHT || type == ANIMATOR_WINGS_LEFT) {
                    if (type == ANIMATOR_WINGS_RIGHT && isEnd) {
                        return@scheduleDirect
                    }
                    if (type == ANIMATOR_WINGS_LEFT && isEnd) {
                        return@scheduleDirect
                    }
                    isEnd = true
                    animator.start()

                } else {
                    if (type == ANIMATOR_EYELID) {
                        animator.start()
                    } else if (type == ANIMATOR_WINGS_EAT || type == ANIMATOR_MOUTH_DOWN) {
                        if (oldchickenAnimationState == EAT_HEALTH_TYPE || oldchickenAnimationState == EAT_SICK_TYPE) {
                            animator.start()
                        }
                    } else if (type == ANIMATOR_TEARS) {
                        if (oldchickenAnimationState == FREE_SICK_TYPE || oldchickenAnimationState == EAT_SICK_TYPE) {
                            animator.start()
                        }
                    }
                }
            }, 2000, TimeUnit.MILLISECONDS)
            // Added after scheduling, so the task's remove at run time finds it in the list.
            disposables.add(disposable)
        }
        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {

        }
    }


    /**
     * Returns its input unchanged, which gives linear motion. It implements both interfaces so it
     * can be set as any animator's interpolator.
     */
    internal class MyInterpolator : TimeInterpolator, Interpolator {
        override fun getInterpolation(input: Float): Float {
            return input
        }

    }

}
