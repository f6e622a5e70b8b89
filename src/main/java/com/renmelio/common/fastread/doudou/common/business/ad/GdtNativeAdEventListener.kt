/*
 * Turns events from a GDT native unified ad into stats, UI updates and fallback. Exposure and
 * click send "ad_show" and "ad_click" through AdUtils.pVUVAd with the config's position fields,
 * and a status change refreshes the action text through GdtSelfRenderUtils. An error is logged and
 * reported, then the same container is passed to AdUtils.handleLayersAdLogic with the tag's style,
 * listener and layers to try another ad.
 */
package com.renmelio.common.fastread.doudou.common.business.ad

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean
import com.renmelio.common.fastread.doudou.common.util.LogUtil
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError
import com.renmelio.common.fastread.doudou.common.view.CircleProgressbar

class GdtNativeAdEventListener(private val adConfig: ADConfigBean, private val mDetails: TextView?, private val ad: NativeUnifiedADData?, private val activity: Activity, private val adContainer: ViewGroup, private val tag: GdtNativeTag) : NativeADEventListener {

    /**
     * Set only through the secondary constructor, so it stays null with the primary one and the
     * click handler then skips stopping it.
     */
    private var progressBar: CircleProgressbar? = null

    constructor(adConfig: ADConfigBean, mDetails: TextView?, ad: NativeUnifiedADData?, progressBar: CircleProgressbar?, activity: Activity, adContainer: ViewGroup, tag: GdtNativeTag)
            : this(adConfig, mDetails, ad, activity, adContainer, tag) {
        this.progressBar = progressBar
    }

    override fun onADExposed() {
        LogUtil.logi("pVUVAd", "gdt 竖图自渲染 onADExposed 广告位置：${adConfig.ad_position}" +
                "  ${adConfig.ad_position_name}" + " 广告位id：${adConfig.ad_position_id}")
        AdUtils.pVUVAd("ad_show", adConfig.ad_type, adConfig.ad_position, adConfig.ad_position_name, adConfig.ad_position_id)
    }

    override fun onADStatusChanged() {
        LogUtil.logi("pVUVAd", "gdt 竖图自渲染 onADStatusChanged" +
                " 广告位置：${adConfig.ad_position}" + "   ${adConfig.ad_position_name}" +
                "广告位id：${adConfig.ad_position_id}")

        // Both mDetails and ad may be null and are passed on unchanged.
        GdtSelfRenderUtils.updateAdAction(mDetails, ad)
    }

    override fun onADError(adError: AdError?) {
        LogUtil.logi("pVUVAd", String.format("竖图自渲染 onNoAD, error code: %d, error msg: %s",
                adError?.errorCode, adError?.errorMsg) + "广告位置：${adConfig.ad_position} 广告位id：${adConfig.ad_position_id}")

        val type = ADConfigBean.TYPE_GDT.toString()
        val position = adConfig.ad_position.toInt()
        val errorDetail = String.format("gdt onNoAD, error code: %d, error msg: %s", adError?.errorCode, adError?.errorMsg)
        // The error is reported before the fallback runs, so it is recorded whether or not the
        // next layer fills the container.
        AdPresenter.pVUVAdErrorReport("ad_request", type, position, errorDetail)

        // Fall back to the next configured ad layer
        AdUtils.handleLayersAdLogic(activity, adContainer, adConfig,
                tag.adStyle, 0,
                tag.adListener, tag.firstLayer, tag.secondLayer)
    }

    override fun onADClicked() {
        LogUtil.logi("pVUVAd", "gdt 竖图自渲染 onADClicked 广告位置：${adConfig.ad_position}" +
                "   ${adConfig.ad_position_name}" + "广告位id：${adConfig.ad_position_id}")

        // On a click the progress bar is stopped before the tag's listener is told and before the
        // click stat is sent.
        progressBar?.stop()
        tag.adListener?.onAdClicked()
        AdUtils.pVUVAd("ad_click", adConfig.ad_type, adConfig.ad_position, adConfig.ad_position_name, adConfig.ad_position_id)
    }
}
