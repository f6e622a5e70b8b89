/*
 * Shows the close button once the circular countdown reports zero progress; earlier ticks leave it
 * hidden.
 */
package com.renmelio.common.fastread.doudou.common.business.ad

import android.widget.ImageView
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils
import com.renmelio.common.fastread.doudou.common.view.CircleProgressbar

/**
 * 倒计时结束后显示关闭按钮
 */
class CountdownListener(private val close: ImageView?) : CircleProgressbar.OnCountdownProgressListener {
    override fun onProgress(what: Int, progress: Int) {
        // Only an exact zero shows the button, and the what argument is ignored.
        if (progress == 0) {
            DisplayUtils.visible(close)
        }
    }
}
