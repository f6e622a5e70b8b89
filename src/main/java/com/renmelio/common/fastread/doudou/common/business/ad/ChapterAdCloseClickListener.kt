/*
 * Close button for in-house chapter ads. It clears the ad from the parent of the clicked view's
 * root layout, then runs the close step for the ad's position.
 */
package com.renmelio.common.fastread.doudou.common.business.ad

import android.view.View
import android.view.ViewGroup
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean

/**
 * 自有章节广告的关闭按钮：移除广告
 */
class ChapterAdCloseClickListener(private val adConfig: ADConfigBean, private val adListener: BaseAdListener?) : View.OnClickListener {
    override fun onClick(v: View) {
        val adView = getRootView(v)
        // If getRootView returns null or the parent is not a ViewGroup, the cast yields null and
        // destroyAd receives null.
        AdUtils.destroyAd(adView?.parent as? ViewGroup)
        adCloseJump(adConfig.ad_position, adListener)
    }
}
