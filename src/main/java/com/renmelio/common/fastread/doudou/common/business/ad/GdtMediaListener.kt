/*
 * Listens to video playback of a GDT self-rendered native ad, and acts only on errors. On a video
 * error it logs, reports an ad_request failure under the GDT type and the numeric position, then
 * asks AdUtils.handleLayersAdLogic to try the next ad layer in the same container. The style,
 * listener and layer flags for that fallback come from the GdtNativeTag built when the ad loaded.
 */
package com.renmelio.common.fastread.doudou.common.business.ad

import android.app.Activity
import android.view.ViewGroup
import com.qq.e.ads.nativ.NativeADMediaListener
import com.qq.e.comm.util.AdError
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean
import com.renmelio.common.fastread.doudou.common.util.LogUtil

/**
 * 广点通自渲染视频回调：视频出错时上报并请求下一层广告
 */
class GdtMediaListener(private val adConfig: ADConfigBean,
                       private val activity: Activity,
                       private val adContainer: ViewGroup,
                       private val tag: GdtNativeTag) : NativeADMediaListener {

    override fun onVideoInit() {}

    override fun onVideoLoading() {}

    override fun onVideoReady() {}

    override fun onVideoLoaded(videoDuration: Int) {}

    override fun onVideoStart() {}

    override fun onVideoPause() {}

    override fun onVideoResume() {}

    override fun onVideoCompleted() {}

    override fun onVideoError(error: AdError?) {
        LogUtil.logi("pVUVAd", String.format("gdt onVideoError, error code: %d, error msg: %s", error?.errorCode, error?.errorMsg)
                + " 广告位置：${adConfig.ad_position} 广告位id：${adConfig.ad_position_id}")
        // ad_position must be numeric text, because toInt throws NumberFormatException otherwise,
        // before the fallback runs.
        AdPresenter.pVUVAdErrorReport("ad_request", ADConfigBean.TYPE_GDT.toString(), adConfig.ad_position.toInt(),
                String.format("gdt onNoAD, error code: %d, error msg: %s", error?.errorCode, error?.errorMsg))
        // Layout is passed as 0 here, while GdtNativeAdListener passes its own layout resource for
        // the same fallback.
        AdUtils.handleLayersAdLogic(activity, adContainer, adConfig, tag.adStyle, 0, tag.adListener, tag.firstLayer, tag.secondLayer)
    }

    override fun onVideoClicked() {}

    override fun onVideoStop() {}
}
