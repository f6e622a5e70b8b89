/*
 * Wraps another ad listener so that a failed ad load is requested again through
 * AdUtils.fetchAdUtil instead of being reported at once. Every callback except load failure goes
 * straight to the wrapped listener. Each failure counts against reTryCount, and the time since the
 * previous failure is checked against timeOut. Because the wrapper passes itself back to
 * fetchAdUtil, all retries share one counter and one timestamp.
 */
package com.renmelio.common.fastread.doudou.common.business.ad

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import sjj.alog.Log

class ReTryAdListener(
        private val activity: Activity,
        private val adContainer: ViewGroup?,
        private val skipContainer: TextView?,
        private val position: Int,
        private val adStyle: Int,
        private val layout: Int,
        val listener: BaseAdListener,
        // 重新加载次数
        private val reTryCount: Int = 1,
        // 重新加载的超时时间
        private val timeOut: Int = 5000
) : BaseAdListener {

    /**
     * Counts failures from this instance and from its retries, since each retry reuses this
     * object; nothing resets it.
     */
    private var failedCount = 0

    /**
     * Start of the current timeout window in milliseconds. It is the creation time at first, then
     * the time of the last failure that passed the count check.
     */
    private var time = System.currentTimeMillis()

    companion object {

        // Hands back the given listener unchanged; no retry wrapper is created here
        fun wrap(activity: Activity,
                 adContainer: ViewGroup?,
                 skipContainer: TextView?,
                 position: Int,
                 adStyle: Int,
                 layout: Int,
                 listener: BaseAdListener?,
                 // 重新加载次数
                 reTryCount: Int = 1,
                 // 重新加载的超时时间
                 timeOut: Int = 5000): BaseAdListener? = if (listener is ReTryAdListener) {
            listener
        } else listener
    }

    override fun onADClosed() {
        listener.onADClosed()
    }

    override fun onAdClicked() {
        listener.onAdClicked()
    }

    override fun onAdLoadFailed() {
        failedCount++
        if (failedCount >= reTryCount) {
            Log.d("广告加载失败，重试超过限制 failedCount：$failedCount reTryCount:$reTryCount position：$position")
            listener.onAdLoadFailed()
            return
        }
        val currentTimeMillis = System.currentTimeMillis()
        // A timeout means more than timeOut ms have passed since creation or the previous failure.
        // For example, created at 0 with timeOut 5000, a failure at 6000 is forwarded.
        val tmpTimeOut = currentTimeMillis - time > timeOut
        // The window restarts here, so each retry gets a full timeOut of its own.
        time = currentTimeMillis
        if (tmpTimeOut) {
            Log.d("广告加载失败，加载超时 ：timeOut:$timeOut position：$position")
            listener.onAdLoadFailed()
            return
        }
        Log.d("广告加载失败，重新加载  position：$position")

        // Passing this rather than listener routes the retry's result back here, so a failed retry
        // is counted too.
        AdUtils.fetchAdUtil(activity, adContainer, skipContainer, position, adStyle, layout, this)
    }

    override fun onAdLoadSucceeded(view: View?) {
        listener.onAdLoadSucceeded(view)
    }

    override fun onBackAd(ad: Any) {
        listener.onBackAd(ad)
    }
}
