/*
 * Handles a TT full-screen video request. A loaded ad is counted and given an interaction listener
 * that reports shows and bar clicks and relays show, click and close to the caller. The ad is then
 * shown at once in the container's activity. Load errors and a null ad only call onAdLoadFailed,
 * with no fallback to another layer.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.toutiao

import android.app.Activity
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.renmelio.common.fastread.doudou.common.business.ad.AdUtils
import com.renmelio.common.fastread.doudou.common.business.ad.BaseAdListener
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean
import com.renmelio.common.fastread.doudou.common.util.LogUtil

/**
 * 头条全屏视频广告：加载后播放，看完关闭时回调
 */
class FetchFullScreenVideoAdListener(private val adListener: BaseAdListener?,
                                     private val adContainer: ViewGroup,
                                     private val adConfig: ADConfigBean) : TTAdNative.FullScreenVideoAdListener {

    override fun onError(code: Int, message: String?) {
        LogUtil.logi("toutiao_full_screen_video", "onError code: $code  message: $message")
        AdPresenter.pVUVAdErrorReport("ad_request", ADConfigBean.TYPE_TODAYNEWS.toString(), adConfig.ad_position.toInt(), "toutiao error code:$code message:$message")
        adListener?.onAdLoadFailed()
    }

    override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
        // A null ad counts as a failure without an error report.
        if (ad == null) {
            adListener?.onAdLoadFailed()
            return
        }
        AdUtils.pVUVAd("ad_actual_display", adConfig.ad_type, adConfig.ad_position, adConfig.ad_position_name, adConfig.ad_position_id)
        // After load, these callbacks are the only path back to the caller; onAdLoadSucceeded
        // fires when the video shows, not when it loads.
        ad.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            override fun onAdShow() {
                AdUtils.pVUVAd("ad_show", adConfig.ad_type, adConfig.ad_position, adConfig.ad_position_name, adConfig.ad_position_id)
                adListener?.onAdLoadSucceeded(adContainer)
            }

            override fun onAdVideoBarClick() {
                adListener?.onAdClicked()
                AdUtils.pVUVAd("ad_click", adConfig.ad_type, adConfig.ad_position, adConfig.ad_position_name, adConfig.ad_position_id)
            }

            override fun onAdClose() {
                adListener?.onADClosed()
            }

            override fun onVideoComplete() {
                LogUtil.logi("toutiao_full_screen_video", "complete")
            }

            override fun onSkippedVideo() {
                LogUtil.logi("toutiao_full_screen_video", "skipped")
            }
        })
        // The container's context must be an Activity; any other context throws ClassCastException
        // here.
        ad.showFullScreenVideoAd(adContainer.context as Activity)
    }

    /**
     * Showing does not wait for caching, since the ad is shown straight from
     * onFullScreenVideoAdLoad.
     */
    override fun onFullScreenVideoCached() {
    }
}
