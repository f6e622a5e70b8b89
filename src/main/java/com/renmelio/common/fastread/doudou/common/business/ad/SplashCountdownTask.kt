/*
 * TimerTask that counts an in-house splash ad down by one each run. It updates the skip label and
 * tick callback on the UI thread and closes the ad at zero.
 */
package com.renmelio.common.fastread.doudou.common.business.ad

import android.app.Activity
import android.widget.TextView
import com.renmelio.common.fastread.doudou.R
import java.util.TimerTask

/**
 * 自有开屏广告倒计时：每秒更新跳过按钮，结束时关闭广告
 */
class SplashCountdownTask(private var seconds: Int,
                          private val listener: BaseAdListener?,
                          private val skipView: TextView?,
                          private val activity: Activity) : TimerTask() {
    override fun run() {
        // The count drops before it is shown. Starting from 3, runs show 2 and then 1, and the
        // third run reaches 0, cancels the task and calls onADClosed.
        seconds--
        val left = seconds
        if (left <= 0) {
            cancel()
        }
        activity.runOnUiThread {
            // left is copied before posting, so the UI block uses this run's value even if the
            // task runs again first.
            if (left > 0) {
                skipView?.text = String.format(activity.getString(R.string.ad_click_to_skip), left)
                (listener as? SplashAdListener)?.onADTick(left * 1000L)
            } else {
                listener?.onADClosed()
            }
        }
    }
}
