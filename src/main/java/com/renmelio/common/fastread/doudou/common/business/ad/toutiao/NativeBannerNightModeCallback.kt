/*
 * Re-applies day or night colors to an ad that is already shown whenever refreshUi is called,
 * following the same rules used when the ad was first rendered. It keeps the views captured at
 * inflate time and the ad config. Any view passed as null is skipped.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.toutiao

import android.view.View
import android.widget.TextView
import com.renmelio.common.fastread.doudou.R
import com.renmelio.common.fastread.doudou.app.Xutils
import com.renmelio.common.fastread.doudou.common.business.ad.AdUtils
import com.renmelio.common.fastread.doudou.common.business.ad.INightModeCallback
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean

/**
 * 原生Banner、左图右文广告日夜间模式刷新
 */
class NativeBannerNightModeCallback(private val bannerView: View?, private val title: TextView?, private val desc: TextView?, private val adOrigin: TextView?, private val adConfig: ADConfigBean) : INightModeCallback {
    /**
     * Night colors apply when AdUtils.isTakeEffectNightMode is true for the position. Otherwise
     * day colors apply, and the background is overridden to white where isNeedNightMode is false.
     * ad_position must parse as an Int.
     */
    override fun refreshUi() {
        //夜间模式处理
        if (AdUtils.isTakeEffectNightMode(adConfig.ad_position.toInt())) {
            bannerView?.setBackgroundColor(Xutils.getContext().resources.getColor(R.color.ad_night_mode_bg_color))
            title?.setTextColor(Xutils.getContext().resources.getColor(R.color.ad_night_mode_title_color))
            desc?.setTextColor(Xutils.getContext().resources.getColor(R.color.ad_night_mode_desc_color))
            adOrigin?.setTextColor(Xutils.getContext().resources.getColor(R.color.ad_night_mode_origin_color))
        } else {
            bannerView?.setBackgroundColor(Xutils.getContext().resources.getColor(R.color.ad_day_mode_bg_color))

            //不需要夜间模式的广告位背景为白色
            if (!AdUtils.isNeedNightMode(adConfig.ad_position.toInt())) {
                bannerView?.setBackgroundColor(Xutils.getContext().resources.getColor(R.color.white))
            }
            title?.setTextColor(Xutils.getContext().resources.getColor(R.color.ad_day_mode_title_color))
            desc?.setTextColor(Xutils.getContext().resources.getColor(R.color.ad_day_mode_desc_color))
            adOrigin?.setTextColor(Xutils.getContext().resources.getColor(R.color.ad_day_mode_origin_color))
        }
    }
}
