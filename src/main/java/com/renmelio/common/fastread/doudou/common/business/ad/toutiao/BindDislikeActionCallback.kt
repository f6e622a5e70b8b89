/*
 * Handles the TT dislike dialog. Picking any reason clears the container and tells the listener
 * the ad closed, while cancelling leaves the ad in place.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.toutiao

import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.renmelio.common.fastread.doudou.common.business.ad.AdUtils
import com.renmelio.common.fastread.doudou.common.business.ad.BaseAdListener

/**
 * 不喜欢广告：移除广告并通知关闭
 */
class BindDislikeActionCallback(private val container: ViewGroup, private val adListener: BaseAdListener?) : TTAdDislike.DislikeInteractionCallback {
    /**
     * The chosen reason's position and value are not used.
     */
    override fun onSelected(position: Int, value: String?) {
        AdUtils.destroyAd(container)
        adListener?.onADClosed()
    }

    override fun onCancel() {
    }
}
