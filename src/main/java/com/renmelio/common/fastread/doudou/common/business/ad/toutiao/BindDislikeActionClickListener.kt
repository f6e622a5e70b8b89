/*
 * Click handler that opens the TT dislike dialog; with a null dialog the click does nothing.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.toutiao

import android.view.View
import com.bytedance.sdk.openadsdk.TTAdDislike

/**
 * 不喜欢按钮：弹出不喜欢的原因
 */
class BindDislikeActionClickListener(private val dislikeDialog: TTAdDislike?) : View.OnClickListener {
    override fun onClick(v: View?) {
        dislikeDialog?.showDislikeDialog()
    }
}
