/*
 * Close handler for book-cover ads. It climbs from the clicked view to the cover that holds the ad
 * container, tears down its ads and hides the cover.
 */
package com.renmelio.common.fastread.doudou.common.business.ad

import android.view.View
import android.view.ViewGroup
import com.renmelio.common.fastread.doudou.R

/**
 * 书封广告关闭：隐藏包含广告容器的书封视图并销毁广告
 */
object BookCoverAdContainerClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        var cover: View = v
        // The walk stops at the first ancestor containing R.id.ad_container. If no ancestor has
        // one, the top View of the tree is treated as the cover.
        while (cover.findViewById<View>(R.id.ad_container) == null && cover.parent is View) {
            cover = cover.parent as View
        }
        AdUtils.destroyAdTag(cover as? ViewGroup)
        AdUtils.destroyAd(cover.findViewById<View>(R.id.ad_container) as? ViewGroup)
        cover.visibility = View.GONE
    }
}
