/*
 * Turns the result of a feed-ad request from the TouTiao SDK into a self-rendered ad view inside a
 * given container. When the SDK delivers ads, the first one is bound to an inflated layout whose
 * image and video slots are shown or hidden by the ad's image mode. The view then replaces the
 * container's contents, the caller's listener is told, and click and show callbacks are registered
 * on the container. An empty result or an SDK error hands control back to
 * AdUtils.handleLayersAdLogic with the original layout and layer flags.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.toutiao

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.renmelio.common.fastread.doudou.R
import com.renmelio.common.fastread.doudou.common.business.ad.AdUtils
import com.renmelio.common.fastread.doudou.common.business.ad.BaseAdListener
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean
import com.renmelio.common.fastread.doudou.common.imageloader.GlideImageLoader
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils
import com.renmelio.common.fastread.doudou.common.util.LogUtil
import com.renmelio.common.fastread.doudou.common.util.Utils

/**
 * Every constructor value is kept so the no-ad path and the click path can pass the same
 * placement, style and layer flags on to AdUtils and AdTouTiaoSelfRenderUtils.
 */
class ReceiveFeedAdListener(private val adConfig: ADConfigBean,
                            private val activity: Activity,
                            private val adContainer: ViewGroup,
                            private val adListener: BaseAdListener?,
                            private val adStyle: Int,
                            private val layout: Int,
                            private val firstLayer: Boolean,
                            private val secondLayer: Boolean
) : TTAdNative.FeedAdListener {

    override fun onFeedAdLoad(list: List<TTFeedAd>?) {
        // The "ad_actual_display" report runs before the list is checked, so it is sent even when
        // the SDK returns no ads.
        AdUtils.pVUVAd("ad_actual_display", adConfig.ad_type,
                adConfig.ad_position, adConfig.ad_position_name, adConfig.ad_position_id)
        LogUtil.logi("pVUVAd", "头条自渲染信息流 onFeedAdLoad 广告位置：" + adConfig.ad_position + "  " +
                adConfig.ad_position_name + " 广告位id：" + adConfig.ad_position_id)
        // A null or empty list takes the same layered path as onError, with the caller's layout
        // rather than the self-rendering one.
        if (Utils.isEmptyList(list)) {
            AdUtils.handleLayersAdLogic(activity, adContainer, adConfig, adStyle, layout, adListener, firstLayer, secondLayer)
            return
        }

        // Only the first ad is rendered; any further ads in the list are ignored.
        val ad = list!![0]
        val adLayout = R.layout.layout_toutiao_self_rendering_for_receive_feed
        val view = View.inflate(activity, adLayout, null)
        val adTitle = view.findViewById<TextView>(R.id.ad_title)

        val image = view.findViewById<ImageView>(R.id.ad_image)
        val image0 = view.findViewById<ImageView>(R.id.ad_image0)
        val image1 = view.findViewById<ImageView>(R.id.ad_image1)
        val image2 = view.findViewById<ImageView>(R.id.ad_image2)
        val video = view.findViewById<FrameLayout>(R.id.ad_video)
        val adButton = view.findViewById<TextView>(R.id.ad_details)
        // The title falls back from the ad's title to the configured title, then to an empty
        // string, so the TextView never gets null.
        adTitle.text = ad.title ?: adConfig.title ?: ""
        // The button label depends on the interaction type; only download ads also get
        // AdTouTiaoSelfRenderUtils.updateAdAction, which receives the button and the ad.
        when (ad.interactionType) {
            TTAdConstant.INTERACTION_TYPE_DOWNLOAD -> {//应用
                adButton?.text = "立即下载"
                AdTouTiaoSelfRenderUtils.updateAdAction(adButton, ad)
            }
            TTAdConstant.INTERACTION_TYPE_DIAL -> adButton?.text = "立即拨打"
            else -> adButton?.text = "查看详情"
        }
        when (ad.imageMode) {
            // The three group slots are shown even when images cannot be loaded; for example, with
            // two images in the list the size check fails and all three slots stay empty.
            TTAdConstant.IMAGE_MODE_GROUP_IMG -> {
                DisplayUtils.gone(image, video)
                DisplayUtils.visible(image0, image1, image2)
                LogUtil.logi("pVUVAd", "头条自渲染信息流 组图类型广告：" + ad.imageList?.getOrNull(1)?.imageUrl + " 广告位置：" + adConfig.ad_position + "  " +
                        adConfig.ad_position_name + " 广告位id：" + adConfig.ad_position_id)
                // At least three entries are needed because indexes 0 to 2 are read without
                // further bounds checks.
                if (!Utils.isEmptyList(ad.imageList) && ad.imageList.size > 2) {
                    val img0 = ad.imageList[0]
                    val img1 = ad.imageList[1]
                    val img2 = ad.imageList[2]
                    if (image0 != null && img0.isValid) {
                        GlideImageLoader.loadNoAnim(img0.imageUrl, image0)
                    }
                    if (image1 != null && img1.isValid) {
                        GlideImageLoader.loadNoAnim(img1.imageUrl, image1)
                    }
                    if (image2 != null && img2.isValid) {
                        GlideImageLoader.loadNoAnim(img2.imageUrl, image2)
                    }
                }
            }

            // Large and small image modes use the same single image slot and differ only in which
            // other views are hidden.
            TTAdConstant.IMAGE_MODE_LARGE_IMG -> {
                DisplayUtils.gone(image0, image1, image2, video)
                DisplayUtils.visible(image)
                LogUtil.logi("pVUVAd", "头条自渲染信息流 大图类型广告： " + ad.imageList?.getOrNull(0)?.imageUrl + " 广告位置：" + adConfig.ad_position + "  " +
                        adConfig.ad_position_name + " 广告位id：" + adConfig.ad_position_id)
                if (!Utils.isEmptyList(ad.imageList)) {
                    val img = ad.imageList[0]
                    if (image != null && img.isValid) {
                        GlideImageLoader.loadNoAnim(img.imageUrl, image)
                    }
                }
            }
            TTAdConstant.IMAGE_MODE_SMALL_IMG -> {
                DisplayUtils.gone(image0, video, image1, image2)
                DisplayUtils.visible(image)
                LogUtil.logi("pVUVAd", "头条自渲染信息流 小图类型广告： " + ad.imageList?.getOrNull(0)?.imageUrl + " 广告位置：" + adConfig.ad_position + "  " +
                        adConfig.ad_position_name + " 广告位id：" + adConfig.ad_position_id)
                if (!Utils.isEmptyList(ad.imageList)) {
                    val img = ad.imageList[0]
                    if (image != null && img.isValid) {
                        GlideImageLoader.loadNoAnim(img.imageUrl, image)
                    }
                }
            }
            // Video mode shows only the video frame and puts the SDK's own ad view inside it.
            TTAdConstant.IMAGE_MODE_VIDEO -> {
                DisplayUtils.gone(image0, image1, image2, image)
                DisplayUtils.visible(video)
                LogUtil.logi("pVUVAd", "头条自渲染信息流 视频类型广告： " + ad.imageList?.getOrNull(0)?.imageUrl + " 广告位置：" + adConfig.ad_position + "  " +
                        adConfig.ad_position_name + " 广告位id：" + adConfig.ad_position_id)
                if (video != null) {

                    val videoHeight = video.height
                    if (videoHeight > 0) {
                        video.layoutParams = FrameLayout.LayoutParams(video.width, video.height)
                    }
                    val adView = ad.adView
                    // A view that already has a parent cannot be added to another ViewGroup, as
                    // Android throws in that case, so an attached ad view is left where it is.
                    if (adView != null && adView.parent == null) {
                        video.removeAllViews()
                        video.addView(adView)
                    }
                }
            }
            else -> {
            }
        }
        // Any previous ad in the container is destroyed and its views are removed before the new
        // view is added, so only one ad view is held at a time.
        AdUtils.destroyAd(adContainer)
        adContainer.removeAllViews()
        adContainer.addView(view)
        // Success is reported before interaction is registered, so the listener sees the container
        // before any show or click callback can fire.
        adListener?.onAdLoadSucceeded(adContainer)

        // The container serves as both the click list and the creative-click list, so a tap
        // anywhere on it counts as an ad interaction.
        val clickViewList = ArrayList<View>()
        clickViewList.add(adContainer)
        // This flag is local to each load and shared by both click callbacks, so only the first
        // click for this ad reaches AdTouTiaoSelfRenderUtils.onAdClicked.
        var isClicked = false
        ad.registerViewForInteraction(adContainer, clickViewList, clickViewList, object : TTNativeAd.AdInteractionListener {
            // Impressions are reported as "ad_show" only when the SDK passes a non-null ad.
            override fun onAdShow(ad: TTNativeAd?) {
                ad?.let {
                    LogUtil.logi("pVUVAd", "头条自渲染信息流 onAdShow 广告位置：" + adConfig.ad_position + "  " +
                            adConfig.ad_position_name + " 广告位id：" + adConfig.ad_position_id)
                    AdUtils.pVUVAd("ad_show", adConfig.ad_type, adConfig.ad_position,
                            adConfig.ad_position_name, adConfig.ad_position_id)
                }
            }

            override fun onAdCreativeClick(view: View, ad: TTNativeAd?) {
                if (isClicked) return
                isClicked = true
                ad?.let {
                    Log.i("pVUVAd", "头条自渲染信息流 onAdCreativeClick 广告位置：" + adConfig.ad_position + "  " +
                            adConfig.ad_position_name + " 广告位id：" + adConfig.ad_position_id)
                    // The self-rendering layout is passed here, not the constructor's layout.
                    AdTouTiaoSelfRenderUtils.onAdClicked(activity, adContainer, adConfig, adStyle, adLayout, adListener)
                }
            }

            override fun onAdClicked(view: View, ad: TTNativeAd?) {
                if (isClicked) return
                isClicked = true
                ad?.let {
                    LogUtil.logi("pVUVAd", "头条自渲染信息流 onAdClicked 广告位置：" + adConfig.ad_position + "  " +
                            adConfig.ad_position_name + " 广告位id：" + adConfig.ad_position_id)
                    AdTouTiaoSelfRenderUtils.onAdClicked(activity, adContainer, adConfig, adStyle, adLayout, adListener)
                }
            }
        })
    }

    override fun onError(code: Int, message: String?) {
        LogUtil.logi("pVUVAd", "头条自渲染信息流 onError code: $code  message: $message 广告位置：" + adConfig.ad_position + "  " +
                adConfig.ad_position_name + " 广告位id：" + adConfig.ad_position_id)
        // Errors are reported under the TYPE_TODAYNEWS type, with the placement converted to an
        // Int and the SDK code and message joined into one string.
        AdPresenter.pVUVAdErrorReport("ad_request", ADConfigBean.TYPE_TODAYNEWS.toString(), adConfig.ad_position.toInt(), "toutiao error code:$code message:$message")
        AdUtils.handleLayersAdLogic(activity, adContainer, adConfig, adStyle, layout, adListener, firstLayer, secondLayer)
    }
}
