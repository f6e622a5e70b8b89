/*
 * Shows a full-screen dialog with a backup information ad when a video ad at some position keeps
 * failing. show() raises the stored failure count for the position and opens the dialog only after
 * more than one failure, and only when the backup position is configured; otherwise a toast
 * appears. The dialog loads the backup ad as soon as it is built. On dismissal it destroys the ad
 * and, unless that load failed, reports success to the caller's listener and posts a
 * BackUpAdEvent.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.utils

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.renmelio.common.fastread.doudou.R
import com.renmelio.common.fastread.doudou.common.business.ad.AbstractAdListener
import com.renmelio.common.fastread.doudou.common.business.ad.AdUtils
import com.renmelio.common.fastread.doudou.common.business.ad.BaseAdListener
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigs
import com.renmelio.common.fastread.doudou.common.business.event.BackUpAdEvent
import com.renmelio.common.fastread.doudou.common.business.manager.MMKVDefaultManager
import com.renmelio.common.fastread.doudou.common.util.ToastUtil

import org.greenrobot.eventbus.EventBus

class VideoLoadFailureResultDialog(val context: Activity?, val position: Int, val desc : String?, val adListener: BaseAdListener?= null)
    : Dialog(context!!, R.style.dialog_style) {

    /**
     * Set by the ad load callbacks; when true, the dismiss listener skips the success report.
     */
    private var mAdLoadFailure : Boolean = false

    companion object {
        @JvmStatic
        fun show(activity: Activity?, position: Int, desc : String? = "", adListener: BaseAdListener? = null) {
            // The count is raised before it is read. Example: the first failure reads 1 and shows
            // the toast, and the second reads 2 and opens the dialog.
            MMKVDefaultManager.getInstance().increaseVideoAdPlayFailureCount(position.toString())
            // 失败次数超过一次且配置了该类广告时展示弹窗，否则提示
            if (MMKVDefaultManager.getInstance().getVideoAdPlayFailureCount(position.toString()) > 1
                && ADConfigs.showAD(ADConfigBean.POSITION_VIDEO_BACKUP_INFORMATION_AD.toString()) != null) {
                VideoLoadFailureResultDialog(activity, position, desc, adListener).show()
                return
            }
            ToastUtil.showMessage("广告加载失败，请稍候再试！")
        }
    }

    override fun dismiss() {
        // Once the Activity is finishing the dialog is not dismissed, so the dismiss listener
        // doesn't run then.
        if (context != null && !context.isFinishing) {
            super.dismiss()
        }
    }
    init {
        setCancelable(false)
        setContentView(R.layout.dialog_video_failure_result_layout)
        window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setGravity(Gravity.CENTER)
            setDimAmount(0.85f)
        }

        // The load starts in the constructor, before show() is called, and fills the dialog's own
        // ad_container.
        AdUtils.fetchAdUtil(
            context as Activity,
            findViewById<FrameLayout>(R.id.ad_container),
            null,
            ADConfigBean.POSITION_VIDEO_BACKUP_INFORMATION_AD,
            10,
            0,
            object : AbstractAdListener() {
                override fun onAdClicked() {
                    super.onAdClicked()
                    dismiss()
                }

                override fun onAdLoadSucceeded(view: View?) {
                    super.onAdLoadSucceeded(view)
                    findViewById<TextView>(R.id.hint_text)?.apply { visibility = View.VISIBLE }
                    // An ad that arrives while the dialog isn't showing is destroyed at once.
                    if (!isShowing && view is ViewGroup) {
                        AdUtils.destroyAd(view)
                    }
                    mAdLoadFailure = false
                    // A successful backup ad resets the stored failure count for this position.
                    MMKVDefaultManager.getInstance().resetVideoAdPlayFailureCount(position.toString())
                }

                override fun onADClosed() {
                    super.onADClosed()
                    dismiss()
                }

                override fun onAdLoadFailed() {
                    super.onAdLoadFailed()
                    // Marks the failure before dismiss, so the dismiss listener skips the success
                    // callback and the event.
                    mAdLoadFailure = true
                    dismiss()
                }
            }
        )


        setOnDismissListener {
            // The container's ad is destroyed on every dismissal, whatever the outcome.
            AdUtils.destroyAd(findViewById<FrameLayout>(R.id.ad_container))
            if (mAdLoadFailure)
                return@setOnDismissListener
            adListener?.onAdLoadSucceeded(null)
            EventBus.getDefault().post(BackUpAdEvent(position))
        }
        findViewById<TextView>(R.id.hint_text)?.apply { text = desc }
    }

}
