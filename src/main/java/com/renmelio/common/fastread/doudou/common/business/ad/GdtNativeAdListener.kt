/*
 * Receives the result of a GDT unified native ad request and either renders it or falls back. On
 * success it keeps the first ad and clears the container. It attaches an AdLifecycleObserver to
 * the activity lifecycle under R.id.ad_lifecycle and stores a GdtNativeTag with config, listener,
 * style, chapter and layer flags as the container's plain tag.
 * GdtSelfRenderUtils.refreshNativeAdUI then reads that tag to draw the ad. An empty list or onNoAD
 * hands the same arguments to AdUtils.handleLayersAdLogic so the next layer can try.
 */
package com.renmelio.common.fastread.doudou.common.business.ad

import android.app.Activity
import android.support.v7.app.AppCompatActivity
import android.view.ViewGroup
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError
import com.renmelio.common.fastread.doudou.R
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean
import com.renmelio.common.fastread.doudou.common.util.LogUtil

/**
 * 广点通信息流加载回调：广告保存在容器的 GdtNativeTag 上，由 GdtSelfRenderUtils.refreshNativeAdUI 渲染
 */
class GdtNativeAdListener(private val adConfig: ADConfigBean,
                          private val activity: Activity,
                          private val adContainer: ViewGroup,
                          private val adStyle: Int,
                          private val layout: Int,
                          private val adListener: BaseAdListener?,
                          private val firstLayer: Boolean,
                          private val secondLayer: Boolean,
                          private val chapterAd: Boolean) : NativeADUnifiedListener {

    override fun onADLoaded(list: MutableList<NativeUnifiedADData>?) {
        // The ad_actual_display event is sent before the list is checked, so an empty response is
        // still counted.
        AdUtils.pVUVAd("ad_actual_display", adConfig.ad_type, adConfig.ad_position, adConfig.ad_position_name, adConfig.ad_position_id)
        if (list.isNullOrEmpty()) {
            AdUtils.handleLayersAdLogic(activity, adContainer, adConfig, adStyle, layout, adListener, firstLayer, secondLayer)
            return
        }
        // Only the first ad is used; any further ads in the list are dropped.
        val nativeData = list[0]
        // Clearing first tears down any ad left in the container by an earlier load before the new
        // observer and tag are set.
        AdUtils.destroyAd(adContainer)
        // The cast requires an AppCompatActivity; any other Activity throws ClassCastException
        // here.
        val lifecycle = (activity as AppCompatActivity).lifecycle
        // The observer is kept under its own tag key, so it stays on the container alongside the
        // plain tag set next.
        adContainer.setTag(R.id.ad_lifecycle, AdLifecycleObserver(adConfig, nativeData, lifecycle).also { lifecycle.addObserver(it) })
        // The tag must be set before refreshNativeAdUI, which renders from it. CloseClickListener
        // and GdtMediaListener also take their listener, style and layer flags from a
        // GdtNativeTag.
        adContainer.tag = GdtNativeTag().apply {
            this.adConfig = this@GdtNativeAdListener.adConfig
            this.adListener = this@GdtNativeAdListener.adListener
            this.adStyle = this@GdtNativeAdListener.adStyle
            this.chapterAd = this@GdtNativeAdListener.chapterAd
            this.nativeData = nativeData
            this.firstLayer = this@GdtNativeAdListener.firstLayer
            this.secondLayer = this@GdtNativeAdListener.secondLayer
        }
        GdtSelfRenderUtils.refreshNativeAdUI(activity, adContainer)
        // Success is reported with the container only after rendering has been started.
        adListener?.onAdLoadSucceeded(adContainer)
    }

    override fun onNoAD(error: AdError?) {
        LogUtil.logi("pVUVAd", String.format("gdt 信息流 onNoAD, error code: %d, error msg: %s", error?.errorCode, error?.errorMsg)
                + " 广告位置：${adConfig.ad_position} ${adConfig.ad_position_name} 广告位id：${adConfig.ad_position_id}")
        AdPresenter.pVUVAdErrorReport("ad_request", ADConfigBean.TYPE_GDT.toString(), adConfig.ad_position.toInt(),
                String.format("gdt onNoAD, error code: %d, error msg: %s", error?.errorCode, error?.errorMsg))
        // This is the same fallback as an empty list, but it runs after the error has been logged
        // and reported.
        AdUtils.handleLayersAdLogic(activity, adContainer, adConfig, adStyle, layout, adListener, firstLayer, secondLayer)
    }
}
