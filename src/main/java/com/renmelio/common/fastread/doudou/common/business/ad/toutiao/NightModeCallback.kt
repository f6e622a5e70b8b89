/*
 * Recolours a self-rendered feed ad for night or day mode each time refreshUi is called through
 * INightModeCallback. The colours cover the ad's root, title, description and ad-free label. The
 * choice depends only on the ad position in the outer listener's adConfig, which is checked
 * against AdUtils on every call. Calling it again after a mode switch therefore repaints the same
 * views.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.toutiao

import android.view.View
import android.widget.TextView
import com.renmelio.common.fastread.doudou.R
import com.renmelio.common.fastread.doudou.app.Xutils
import com.renmelio.common.fastread.doudou.common.business.ad.AdUtils
import com.renmelio.common.fastread.doudou.common.business.ad.INightModeCallback

/**
 * 头条自渲染信息流广告日夜间模式刷新
 */
class NightModeCallback(private val adRoot: View?,
                        private val adTitle: TextView,
                        private val adDesc: TextView?,
                        private val freeAdTxt: TextView?,
                        private val outer: FetchFeedAdListener) : INightModeCallback {
    override fun refreshUi() {
        val resources = Xutils.getContext().resources
        // Night colours apply only when AdUtils says night mode takes effect for this position.
        // The title is the one view that must be present; null root, description or label views
        // are skipped.
        if (AdUtils.isTakeEffectNightMode(outer.adConfig.ad_position.toInt())) {
            adRoot?.setBackgroundColor(resources.getColor(R.color.ad_night_mode_bg_color))
            adTitle.setTextColor(resources.getColor(R.color.ad_night_mode_title_color))
            adDesc?.setTextColor(resources.getColor(R.color.ad_night_mode_desc_color))
            freeAdTxt?.setTextColor(resources.getColor(R.color.ad_night_mode_free_ad_color))
        } else {
            adRoot?.setBackgroundColor(resources.getColor(R.color.ad_day_mode_bg_color))
            // Positions that never use night mode get a white root, replacing the day background
            // set just above, so these two calls must stay in this order.
            if (!AdUtils.isNeedNightMode(outer.adConfig.ad_position.toInt())) {
                adRoot?.setBackgroundColor(resources.getColor(R.color.white))
            }
            adTitle.setTextColor(resources.getColor(R.color.ad_day_mode_title_color))
            adDesc?.setTextColor(resources.getColor(R.color.ad_day_mode_desc_color))
            freeAdTxt?.setTextColor(resources.getColor(R.color.ad_day_mode_free_ad_color))
        }
    }
}
