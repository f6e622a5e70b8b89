/*
 * Close button for GDT feed ads. It clears the given container, then runs the close step for the
 * ad's position with the listener stored on the container's GdtNativeTag.
 */
package com.renmelio.common.fastread.doudou.common.business.ad

import android.view.View
import android.view.ViewGroup
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean

/**
 * 广点通信息流关闭：移除广告并通知关闭
 */
class CloseClickListener(private val adContainer: ViewGroup,
                         private val adConfig: ADConfigBean,
                         private val tag: GdtNativeTag) : View.OnClickListener {
    override fun onClick(v: View?) {
        AdUtils.destroyAd(adContainer)
        adCloseJump(adConfig.ad_position, tag.adListener)
    }
}
