/*
 * Receives SDK interaction callbacks for the full-screen feed ad built by FullScreenAdListener and
 * reads all configuration through outer. Both click callbacks check and then set the shared
 * isClicked flag. Whichever fires first forwards to AdTouTiaoSelfRenderUtils.onAdClicked, and
 * later clicks on the same registration are dropped. Show events are logged and reported as an
 * ad_show statistic.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.toutiao

import android.util.Log
import android.view.View
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.renmelio.common.fastread.doudou.common.business.ad.AdUtils
import com.renmelio.common.fastread.doudou.common.util.LogUtil
import kotlin.jvm.internal.Ref

class FullScreenAdInteractionListener(private val isClicked: Ref.BooleanRef, private val outer: FullScreenAdListener) : TTNativeAd.AdInteractionListener {


    override fun onAdClicked(view: View, ad: TTNativeAd?) {
        if (isClicked.element) {
            return
        }
        // The flag is set before the null check, so a click arriving with a null ad still blocks
        // every later click.
        isClicked.element = true
        if (ad != null) {
            Log.i("pVUVAd", "头条自渲染信息流 onAdClicked广告位置：${outer.adConfig.ad_position}  ${outer.adConfig.ad_position_name} 广告位id：${outer.adConfig.ad_position_id} ")
            AdTouTiaoSelfRenderUtils.onAdClicked(outer.activity, outer.adContainer, outer.adConfig, outer.adStyle, outer.layout, outer.adListener)
        }
    }

    override fun onAdCreativeClick(view: View, ad: TTNativeAd?) {
        // This shares the flag with onAdClicked, so a creative click after a plain click (or a
        // plain click after a creative click) does nothing.
        if (isClicked.element) return
        isClicked.element = true
        if (ad != null) {
            LogUtil.logi("pVUVAd", "头条自渲染信息流 onAdCreativeClick 广告位置：${outer.adConfig.ad_position}  ${outer.adConfig.ad_position_name} 广告位id：${outer.adConfig.ad_position_id}")
            AdTouTiaoSelfRenderUtils.onAdClicked(outer.activity, outer.adContainer, outer.adConfig, outer.adStyle, outer.layout, outer.adListener)
        }
    }

    override fun onAdShow(ad: TTNativeAd?) {
        // Shows are not guarded by the click flag, so each callback with a non-null ad is
        // reported.
        if (ad != null) {
            LogUtil.logi("pVUVAd", "头条自渲染信息流 onAdShow 广告位置：${outer.adConfig.ad_position}  ${outer.adConfig.ad_position_name} 广告位id：${outer.adConfig.ad_position_id}")
            AdUtils.pVUVAd("ad_show", outer.adConfig.ad_type, outer.adConfig.ad_position, outer.adConfig.ad_position_name, outer.adConfig.ad_position_id)
        }
    }
}
