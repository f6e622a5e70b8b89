/*
 * Shows a dialog after an acceleration step whose text, image and single button follow a status
 * code, and lets the user keep accelerating. refreshByStatus renders a status and stores it in
 * mStatus, and doSureAction chooses the button's action from that same stored value. On the
 * continue status, a main-looper handler counts mMaxSeconds down from 3 and blocks the button
 * until it reaches zero. Pressing the button then loads a reward video ad, and on load success
 * calls the accelerate service. The service's response or error code re-renders the dialog with a
 * new status, and dismiss clears pending handler messages so the countdown ends with the dialog.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.dialog

import android.app.Dialog
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Html
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import io.reactivex.disposables.Disposable

import com.renmelio.common.fastread.doudou.base.baseui.BaseActivity
import com.renmelio.common.fastread.doudou.common.business.ad.AdUtils
import com.renmelio.common.fastread.doudou.common.business.ad.BaseAdListener
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean
import com.renmelio.common.fastread.doudou.common.business.ad.utils.VideoAdCache
import com.renmelio.common.fastread.doudou.common.business.ad.utils.VideoLoadFailureResultDialog
import com.renmelio.common.fastread.doudou.common.business.utils.MobclickStaticsBaseParams
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper
import com.renmelio.common.fastread.doudou.common.net.rx.BaseObserver
import com.renmelio.common.fastread.doudou.common.supertextview.SuperTextView
import com.renmelio.common.fastread.doudou.common.util.ARouterUtils
import com.renmelio.common.fastread.doudou.common.util.LogUtil
import com.renmelio.common.fastread.doudou.common.util.ToastUtil
import com.renmelio.earn.fastread.doudou.R
import com.renmelio.earn.fastread.doudou.module.makemoney.bean.AcceleratorBean
import com.renmelio.earn.fastread.doudou.module.makemoney.event.AccelerateEvent
import com.renmelio.earn.fastread.doudou.module.makemoney.retrofit.HenneryService

import org.greenrobot.eventbus.EventBus

class AcceleratorType2Dialog(val activity: BaseActivity, var mStatus: Int, val mobclickStaticsBaseParams: MobclickStaticsBaseParams, val videoAdCache: VideoAdCache? = null) : Dialog(activity, R.style.dialog_style1) {

    companion object {
        /**
         * Takes videoAdCache before the params, while the constructor takes it last, so the
         * arguments are reordered when building the dialog. It logs a page-view event, sets the
         * window type to an application window, shows the dialog and returns it.
         */
        fun show(activity: BaseActivity, status: Int, videoAdCache: VideoAdCache? = null, mobclickStaticsBaseParams: MobclickStaticsBaseParams): AcceleratorType2Dialog {
            val acceleratorDialog = AcceleratorType2Dialog(activity, status, mobclickStaticsBaseParams, videoAdCache)
            AdPresenter.mobclickEvent("UM_Event_PageViewClick", "UM_Key_PageName", "success_speed_tc", "UM_Key_SourcePage", "hen_ym")
            acceleratorDialog.window!!.setType(WindowManager.LayoutParams.TYPE_APPLICATION)
            acceleratorDialog.show()
            return acceleratorDialog
        }
    }

    /**
     * Seconds left on the continue cooldown, and zero means the button may be used. It is set
     * non-zero only in the continue branch of refreshByStatus, and it reaches zero again only
     * through the handler ticks.
     */
    var mMaxSeconds = 0

    // Counts the cooldown down once per second until the button can be used again
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Each tick first repaints the button grey, and then the zero check decides whether to
            // restore the active colour.
            findViewById<SuperTextView>(R.id.sure)!!.setSolid(Color.parseColor("#CFCFCF"))
            // Pre-decrement, so a refresh that sets 3 ticks at about 1s, 2s and 3s, giving 2, 1
            // and then 0. On that third tick the button turns yellow with plain text and is usable
            // again.
            if (--mMaxSeconds == 0) {
                LogUtil.logd("accelerator", "zero maxSeconds:$mMaxSeconds")
                findViewById<SuperTextView>(R.id.sure)!!.setSolid(Color.parseColor("#F8E46B"))
                findViewById<SuperTextView>(R.id.sure)!!.text = "继续加速"
                // No new message is posted in this branch, so the countdown chain stops here.
                removeCallbacksAndMessages(null)
            } else {
                findViewById<SuperTextView>(R.id.sure)!!.text = Html.fromHtml("继续加速<font color='#FF0000'>$mMaxSeconds</font>s")
                LogUtil.logd("accelerator", "handleMsg maxSeconds:$mMaxSeconds")
                // The handler reschedules itself, and the chain ends only at zero or when messages
                // are removed.
                sendEmptyMessageDelayed(0, 1000);
            }
        }

    }

    init {
        // The layout must be set before any findViewById call below, including the ones inside
        // refreshByStatus.
        setContentView(R.layout.dialog_accelerator_alert_type2_layout)
        findViewById<ImageView>(R.id.close)!!.setOnClickListener {
            dismiss()
        }
        // The initial render, which starts the countdown immediately when the dialog opens on the
        // continue status.
        refreshByStatus(mStatus)
        findViewById<SuperTextView>(R.id.sure)!!.setOnClickListener {
            doSureAction()
        }
    }

    private fun refreshByStatus(status: Int) {
        // Stored even for codes matched by no branch. In that case the view is left as it was, and
        // doSureAction does nothing on a click.
        mStatus = status
        if (status == AcceleratorBean.STATUS_ACCELERATOR_CONTINUE) {
            mMaxSeconds = 3
            LogUtil.logd("accelerator", "refresh maxSeconds:$mMaxSeconds")
            // Drops any pending tick before restarting, so two chains never run at once and
            // decrement twice per second.
            mHandler.removeCallbacksAndMessages(null)
            findViewById<TextView>(R.id.desc)!!.text = "还有加速卡，小鸡还能继续吃"
            findViewById<ImageView>(R.id.chicken_status)!!.setImageResource(R.mipmap.ic_chicken_st1)
            findViewById<SuperTextView>(R.id.sure)!!.setSolid(Color.parseColor("#CFCFCF"))
            findViewById<SuperTextView>(R.id.sure)!!.text = Html.fromHtml("继续加速<font color='#FF0000'>$mMaxSeconds</font>s")
            // The first tick fires one second later and keeps the countdown going.
            mHandler.sendEmptyMessageDelayed(0, 1000);
        } else if (status == AcceleratorBean.STATUS_ACCELERATOR_RECEIVE_FEED) {
            findViewById<SuperTextView>(R.id.sure)!!.text = "领饲料"
            findViewById<TextView>(R.id.desc)!!.text = "又没有饲料了，快去领饲料吧~"
            findViewById<ImageView>(R.id.chicken_status)!!.setImageResource(R.mipmap.ic_chicken_st4)
        } else if (status == AcceleratorBean.STATUS_ACCELERATOR_FEED) {
            findViewById<SuperTextView>(R.id.sure)!!.text = "一键喂鸡"
            findViewById<TextView>(R.id.desc)!!.text = "小鸡已吃完，先喂养小鸡吧~"
            findViewById<ImageView>(R.id.chicken_status)!!.setImageResource(R.mipmap.ic_chicken_st3)
        } else if (status == AcceleratorBean.STATUS_ACCELERATOR_UPPER_LIMMIT) {
            findViewById<SuperTextView>(R.id.sure)!!.text = "好的"
            findViewById<TextView>(R.id.desc)!!.text = "今日已达上限啦，明天再来加速吧~"
            findViewById<ImageView>(R.id.chicken_status)!!.setImageResource(R.mipmap.ic_chicken_st1)
        } else if (status == AcceleratorBean.STATUS_ACCELERATOR_EMPTY) {
            findViewById<SuperTextView>(R.id.sure)!!.text = "获得加速卡"
            findViewById<TextView>(R.id.desc)!!.text = "没有加速卡了，快去获得加速卡吧"
            findViewById<ImageView>(R.id.chicken_status)!!.setImageResource(R.mipmap.ic_chicken_st2)
        }

    }

    private fun doSureAction() {
        // The click is logged even while the cooldown blocks the action.
        if (mStatus == AcceleratorBean.STATUS_ACCELERATOR_CONTINUE) {
            AdPresenter.mobclickEvent("UM_Event_ModularClick", "UM_Key_ButtonName", "speed", "UM_Key_SourcePage", "success_speed_tc")
            LogUtil.logd("accelerator", "maxSeconds:$mMaxSeconds")
            // A non-zero value means the countdown is still running, so only a toast is shown.
            if (mMaxSeconds != 0) {
                ToastUtil.showMessage("加速冷却中")
            } else {
                processAccelerator()
            }
        } else if (mStatus == AcceleratorBean.STATUS_ACCELERATOR_RECEIVE_FEED) {
            // Routes to the home page with tab index "1" before closing.
            ARouterUtils.toActivity("/home/page", "tab_index", "1")
            dismiss()
            AdPresenter.mobclickEvent("UM_Event_ModularClick", "UM_Key_ButtonName", "get_feed", "UM_Key_SourcePage", "success_speed_tc")
        } else if (mStatus == AcceleratorBean.STATUS_ACCELERATOR_FEED) {
            // The dialog does not feed the chicken itself, it posts an event for a subscriber to
            // act on.
            EventBus.getDefault().post(AccelerateEvent(AccelerateEvent.STATUS_ACCELERATOR_FEED))
            dismiss()
            AdPresenter.mobclickEvent("UM_Event_Feed", "UM_Key_SourcePage", "success_speed_tc", "UM_Key_Feed", "60")
            AdPresenter.mobclickEvent("UM_Event_ModularClick", "UM_Key_ButtonName", "feed", "UM_Key_SourcePage", "success_speed_tc")
        } else if (mStatus == AcceleratorBean.STATUS_ACCELERATOR_UPPER_LIMMIT) {
            dismiss()
        } else if (mStatus == AcceleratorBean.STATUS_ACCELERATOR_EMPTY) {
            // Forwards the current source parameters map to the lottery route.
            ARouterUtils.toActivity("/make_money/lottery", mobclickStaticsBaseParams.getCurrentParamsToSourceMap())
            dismiss()
            AdPresenter.mobclickEvent("UM_Event_ModularClick", "UM_Key_ButtonName", "get_speed", "UM_Key_SourcePage", "success_speed_tc")
        }
    }


    private fun processAccelerator() {
        // The load-success, load-failure and close callbacks each hide this loading indicator, but
        // onBackAd and onAdClicked leave it alone.
        activity.showLoading("")
        AdUtils.fetchAdUtil(activity, null, null, ADConfigBean.POSITION_REWARD_VIDEO_FOR_ACCELERATE_FEED, 4, 0, object : BaseAdListener {
            override fun onAdLoadSucceeded(ad: View?) {
                activity.dismissLoading()
                LogUtil.logd("accelerator", "dialog onAdLoadSucceeded")
                // A safe cast, so the ad event is logged only when the view's tag really is an
                // ADConfigBean.
                val bean = ad?.tag as? ADConfigBean
                if (bean != null) {
                    AdPresenter.mobclickEvent("UM_Event_SurfAdsClick", "UM_Key_WelfareType", "speed_ad", "UM_Key_MediaChannel", bean.adTypeName, "UM_key_ADID", bean.ad_position_id)
                }
                // The accelerate request is sent only after the ad loads, and it is run through
                // the activity's asyncRequest transformer.
                RetrofitHelper.getInstance().createService(HenneryService::class.java).userAccelerator()
                        .compose(activity.asyncRequest())
                        .subscribe(object : BaseObserver<AcceleratorBean>() {
                            override fun onResponse(result: BaseResult<AcceleratorBean>?, data: AcceleratorBean?, d: Disposable?) {
                                LogUtil.logd("accelerator", data.toString())
                                activity.dismissLoading()
                                // Posted even when data is null, so other screens refresh whatever
                                // the result.
                                EventBus.getDefault().post(AccelerateEvent(AccelerateEvent.STATUS_REFRESH))
                                if (data != null) {
                                    // Re-renders from the server status. If it is the continue
                                    // status again, the cooldown restarts at 3.
                                    refreshByStatus(data.zhuangtai)
                                }
                            }

                            override fun onError(code: Int, desc: String?) {
                                super.onError(code, desc)
                                activity.dismissLoading()
                                LogUtil.logd("accelerator", "code:$code desc:$desc")
                                // Only these two error codes change the dialog's status, and any
                                // other code leaves the current status in place.
                                if (code == 60001) {//没有加速卡，可以去获取
                                    refreshByStatus(AcceleratorBean.STATUS_ACCELERATOR_EMPTY)
                                } else if (code == 60000) {//今日已达上限啦，明天再来加速吧
                                    refreshByStatus(AcceleratorBean.STATUS_ACCELERATOR_UPPER_LIMMIT)
                                }
                            }

                        })
            }

            override fun onAdLoadFailed() {
                activity.dismissLoading()
                // Passes this same listener to the failure dialog, so its later ad callbacks come
                // back through these handlers.
                VideoLoadFailureResultDialog.show(activity, ADConfigBean.POSITION_REWARD_VIDEO_FOR_ACCELERATE_FEED, "点击查看广告或者等待30秒即可完成加速", this)
            }

            override fun onADClosed() {
                activity.dismissLoading()
            }

            override fun onBackAd(ad: Any) {
            }

            override fun onAdClicked() {
            }

        })
    }

    override fun dismiss() {
        // Pending ticks are removed before anything else, so no tick touches the views after the
        // dialog goes away. This happens even when the activity is finishing and super.dismiss is
        // skipped.
        mHandler.removeCallbacksAndMessages(null)
        activity?.let {
            if(!it.isFinishing) {
                super.dismiss()
            }
        }
    }

}
