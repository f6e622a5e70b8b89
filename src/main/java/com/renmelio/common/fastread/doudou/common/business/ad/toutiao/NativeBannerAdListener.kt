/*
 * Builds a TT self-rendered banner in left-image, right-text form from a native ad response. The
 * first ad's title, description and image fill an inflated layout, which replaces the container's
 * contents. A NativeBannerNightModeCallback styles the layout at once and stays on the container
 * under R.id.ad_night_mode. The container is then registered with the SDK, and the first click
 * goes to AdTouTiaoSelfRenderUtils.onAdClicked. Errors and empty lists go to
 * AdUtils.handleLayersAdLogic for the next layer.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.toutiao

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.renmelio.common.fastread.doudou.R
import com.renmelio.common.fastread.doudou.common.business.ad.AdUtils
import com.renmelio.common.fastread.doudou.common.business.ad.BaseAdListener
import com.renmelio.common.fastread.doudou.common.business.ad.adCloseJump
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean
import com.renmelio.common.fastread.doudou.common.imageloader.GlideImageLoader
import com.renmelio.common.fastread.doudou.common.util.LogUtil
import com.renmelio.common.fastread.doudou.common.util.Utils

/**
 * 头条自渲染banner广告回调：左图右文展示
 */
class NativeBannerAdListener(val adConfig: ADConfigBean,
                             val activity: Activity,
                             val adContainer: ViewGroup,
                             val adListener: BaseAdListener?,
                             val adStyle: Int,
                             val layout: Int,
                             val firstLayer: Boolean,
                             val secondLayer: Boolean) : TTAdNative.NativeAdListener {

    override fun onError(code: Int, message: String?) {
        LogUtil.logi("pVUVAd", "头条自渲染banner onError code: $code  message: $message 广告位置：${adConfig.ad_position}  ${adConfig.ad_position_name} 广告位id：${adConfig.ad_position_id}")
        AdPresenter.pVUVAdErrorReport("ad_request", ADConfigBean.TYPE_TODAYNEWS.toString(), adConfig.ad_position.toInt(), "toutiao error code:$code message:$message")
        AdUtils.handleLayersAdLogic(activity, adContainer, adConfig, adStyle, layout, adListener, firstLayer, secondLayer)
    }

    override fun onNativeAdLoad(ads: List<TTNativeAd>?) {
        // The count happens before the empty check, so empty responses still record
        // ad_actual_display.
        AdUtils.pVUVAd("ad_actual_display", adConfig.ad_type, adConfig.ad_position, adConfig.ad_position_name, adConfig.ad_position_id)
        if (Utils.isEmptyList(ads)) {
            AdUtils.handleLayersAdLogic(activity, adContainer, adConfig, adStyle, layout, adListener, firstLayer, secondLayer)
            return
        }
        // Only the first ad is used.
        val ad = ads!![0]
        // The layout is inflated without a parent, so its root's layout_ attributes are dropped;
        // addView later gives it the container's default layout params.
        val bannerView = View.inflate(activity, R.layout.layout_toutiao_self_rendering_left_img_right_txt, null)
        // The title, description, image and close views are null-checked before use, while
        // rootView and adOrigin are passed on as found.
        val rootView = bannerView.findViewById<View>(R.id.root_leftimg_righttxt_toutiao)
        val adTitle = bannerView.findViewById<TextView>(R.id.ad_title)
        val adDesc = bannerView.findViewById<TextView>(R.id.ad_desc)
        val adImage = bannerView.findViewById<ImageView>(R.id.ad_image)
        val adOrigin = bannerView.findViewById<TextView>(R.id.ad_origin)
        val adClose = bannerView.findViewById<ImageView>(R.id.ad_close)
        // Text falls back from the ad to the config and then to an empty string.
        adTitle?.text = ad.title ?: adConfig.title ?: ""
        adDesc?.text = ad.description ?: adConfig.description ?: ""
        // The image loads only if the first image entry is valid and the image view exists.
        if (!Utils.isEmptyList(ad.imageList) && ad.imageList[0].isValid && adImage != null) {
            GlideImageLoader.loadNoAnim(ad.imageList[0].imageUrl, adImage)
        }
        // Close clears the container and runs the close step for the position without going
        // through the dislike dialog.
        adClose?.setOnClickListener {
            AdUtils.destroyAd(adContainer)
            adCloseJump(adConfig.ad_position, adListener)
        }

        // Clearing before adding leaves the banner as the only ad view in the container.
        AdUtils.destroyAd(adContainer)
        adContainer.addView(bannerView)
        val nightModeCallback = NativeBannerNightModeCallback(rootView, adTitle, adDesc, adOrigin, adConfig)
        // refreshUi runs once here, so the banner matches the current mode when it is first shown.
        nightModeCallback.refreshUi()
        adContainer.setTag(R.id.ad_night_mode, nightModeCallback)
        // Success is reported with the container before interaction is registered.
        adListener?.onAdLoadSucceeded(adContainer)

        // The whole container is both the click view list and the creative view list, so any tap
        // on it counts as an ad click.
        val clickViews = ArrayList<View>()
        clickViews.add(adContainer)
        // The object captures this local flag. The first call of either click callback sets it, so
        // onAdClicked runs at most once per load.
        var isClicked = false
        ad.registerViewForInteraction(adContainer, clickViews, clickViews, object : TTNativeAd.AdInteractionListener {
            override fun onAdClicked(view: View, ad: TTNativeAd?) {
                if (isClicked) return
                isClicked = true
                AdTouTiaoSelfRenderUtils.onAdClicked(activity, adContainer, adConfig, adStyle, layout, adListener)
            }

            override fun onAdCreativeClick(view: View, ad: TTNativeAd?) {
                // Creative clicks repeat the same guarded path as onAdClicked.
                if (isClicked) return
                isClicked = true
                AdTouTiaoSelfRenderUtils.onAdClicked(activity, adContainer, adConfig, adStyle, layout, adListener)
            }

            override fun onAdShow(ad: TTNativeAd?) {
                AdUtils.pVUVAd("ad_show", adConfig.ad_type, adConfig.ad_position, adConfig.ad_position_name, adConfig.ad_position_id)
            }
        })
    }
}
