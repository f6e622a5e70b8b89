/*
 * Relays clicks and impressions of a TT self-rendered left-image, right-text ad. Config, activity,
 * container, style and listener are read from the owning LeftImgRightTxtAdListener, and the layout
 * comes from the constructor.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.toutiao

import android.view.View
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.renmelio.common.fastread.doudou.common.business.ad.AdUtils
import com.renmelio.common.fastread.doudou.common.util.LogUtil

/**
 * 头条自渲染左图右文广告的点击与展示
 */
class LeftImgRightTxtInteractionListener(private val layout: Int, private val outer: LeftImgRightTxtAdListener) : TTNativeAd.AdInteractionListener {

    /**
     * One-shot flag for each instance: the first click or creative click is handled, and later
     * ones are ignored.
     */
    private var isClicked = false

    override fun onAdClicked(view: View, ad: TTNativeAd?) {
        if (isClicked) return
        isClicked = true
        LogUtil.logi("pVUVAd", "头条自渲染左图右文 onAdClicked 广告位置：${outer.adConfig.ad_position} 广告位id：${outer.adConfig.ad_position_id}")
        AdTouTiaoSelfRenderUtils.onAdClicked(outer.activity, outer.adContainer, outer.adConfig, outer.adStyle, layout, outer.adListener)
    }

    override fun onAdCreativeClick(view: View, ad: TTNativeAd?) {
        onAdClicked(view, ad)
    }

    override fun onAdShow(ad: TTNativeAd?) {
        // Every onAdShow logs and reports ad_show, with no once-only guard for impressions.
        LogUtil.logi("pVUVAd", "头条自渲染左图右文 onAdShow 广告位置：${outer.adConfig.ad_position} 广告位id：${outer.adConfig.ad_position_id}")
        AdUtils.pVUVAd("ad_show", outer.adConfig.ad_type, outer.adConfig.ad_position, outer.adConfig.ad_position_name, outer.adConfig.ad_position_id)
    }
}
