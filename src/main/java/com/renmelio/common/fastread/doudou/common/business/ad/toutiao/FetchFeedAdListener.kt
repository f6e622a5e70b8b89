/*
 * Renders the first feed ad returned by the ad SDK into one shared self-rendered layout. It fills
 * in the title, description, source, icon and action button, then shows a single image, three
 * images or the SDK's video view according to the ad's image mode. When the result is empty or the
 * request fails, the slot is passed on to AdUtils.handleLayersAdLogic with the same configuration
 * and layer flags. Once filled, the view replaces whatever the container held and is colored for
 * day or night mode, and a NightModeCallback is stored on the container as a tag. Finally the
 * container is registered with the SDK: every click goes to the listener, the click URL is
 * reported at most once per load, and each impression is reported.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.toutiao

import android.app.Activity
import android.text.TextUtils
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
import com.renmelio.common.fastread.doudou.app.Xutils
import com.renmelio.common.fastread.doudou.common.business.ad.AdUtils
import com.renmelio.common.fastread.doudou.common.business.ad.BaseAdListener
import com.renmelio.common.fastread.doudou.common.business.ad.INightModeCallback
import com.renmelio.common.fastread.doudou.common.business.ad.RefreshNativeAdUIClickListener
import com.renmelio.common.fastread.doudou.common.business.ad.adCloseJump
import com.renmelio.common.fastread.doudou.common.business.ad.handleFreeAdShow
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean
import com.renmelio.common.fastread.doudou.common.imageloader.GlideImageLoader
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils
import com.renmelio.common.fastread.doudou.common.util.LogUtil
import com.renmelio.common.fastread.doudou.common.util.Utils
import com.makeramen.roundedimageview.RoundedImageView

/**
 * adStyle, layout, firstLayer and secondLayer are never read while rendering; they are only
 * forwarded to handleLayersAdLogic when this source yields no ad or fails.
 */
class FetchFeedAdListener(val adConfig: ADConfigBean,
                          private val activity: Activity,
                          private val adListener: BaseAdListener?,
                          private val adContainer: ViewGroup,
                          private val adStyle: Int,
                          private val layout: Int,
                          private val firstLayer:Boolean,
                          private val secondLayer: Boolean)  : TTAdNative.FeedAdListener {
    override fun onFeedAdLoad(ads: List<TTFeedAd>?) {
        LogUtil.logi("pVUVAd", "头条自渲染信息流 onFeedAdLoad" +
                " 广告位置：" + adConfig.ad_position + "  "
                + adConfig.ad_position_name + " 广告位id：" + adConfig.ad_position_id)
        // With nothing to show, no view is inflated and the fallback logic takes over the
        // container.
        if (Utils.isEmptyList(ads)) {
            AdUtils.handleLayersAdLogic(activity, adContainer, adConfig, adStyle, layout, adListener, firstLayer, secondLayer)
            return
        }
        // Only the first ad is rendered; any further ads in the list are ignored.
        val ad = ads!![0]

        // 所有广告类型共用同一布局
        val adLayout = R.layout.layout_toutiao_self_rendering_no_free_ad_and_icon

        //得到广告视图
        val adView = View.inflate(activity, adLayout, null)
        //适配夜间模式
        val adRoot = adView.findViewById<View>(R.id.root_toutiao_self_rendering)
        val adTitle = adView.findViewById<TextView>(R.id.ad_title)
        val adDesc = adView.findViewById<TextView>(R.id.ad_desc)
        val adSource = adView.findViewById<TextView>(R.id.ad_source)
        val adIcon = adView.findViewById<RoundedImageView>(R.id.ad_icon)
        val adImage = adView.findViewById<ImageView>(R.id.ad_image)
        val adImage0 = adView.findViewById<ImageView>(R.id.ad_image0)
        val adImage1 = adView.findViewById<ImageView>(R.id.ad_image1)
        val adImage2 = adView.findViewById<ImageView>(R.id.ad_image2)
        val adVideo = adView.findViewById<FrameLayout>(R.id.ad_video)
        val adDetailBtn = adView.findViewById<TextView>(R.id.ad_detail_btn)
        val freeAdView = adView.findViewById<FrameLayout>(R.id.free_ad)
        val freeAdTxt = adView.findViewById<TextView>(R.id.free_ad_txt)
        // 关闭按钮
        var adClose = adView.findViewById<ImageView>(R.id.ad_close)
        handleFreeAdShow(adConfig, freeAdView, adIcon)
        adClose?.let{
            // Closing removes the ad from the container first, then lets adCloseJump act on the
            // position and listener.
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    AdUtils.destroyAd(adContainer)
                    adCloseJump(adConfig.ad_position, adListener)
                }
            })
        }

        freeAdView?.setOnClickListener(RefreshNativeAdUIClickListener)


        // 标题
        adTitle.text = ad.title ?: adConfig.title ?: ""

        // 描述
        adDesc?.text = ad.description ?: adConfig.description ?: ""

        // 来源
        if (!TextUtils.equals(ad.title, ad.source) && !TextUtils.isEmpty(ad.source)) {
            // The source is shown only when it is non-empty and differs from the title, so a
            // source equal to the title is not shown twice; otherwise the view keeps the layout's
            // default visibility.
            adSource?.visibility = View.VISIBLE
            adSource?.text = ad.source
        }

        // icon
        adIcon?.let {
            // The icon is made visible only for a present, valid SDK icon; otherwise the view
            // keeps the layout's default visibility.
            if (ad.icon != null && ad.icon.isValid) {
                it.visibility = View.VISIBLE
                GlideImageLoader.loadNoAnim(ad.icon.imageUrl, it)
            }
        }

        // The button label follows the interaction type, and only download ads are passed to
        // updateAdAction; dial ads get a label only.
        when (ad.interactionType) {
            TTAdConstant.INTERACTION_TYPE_DOWNLOAD -> {
                adDetailBtn?.text = "立即下载"
                AdTouTiaoSelfRenderUtils.updateAdAction(adDetailBtn, ad)
            }
            TTAdConstant.INTERACTION_TYPE_DIAL -> {
                adDetailBtn?.text = "立即拨打"
            }
            else -> adDetailBtn?.text = "查看详情"
        }

        // Each mode hides the views it does not use and shows its own; an image mode outside these
        // four leaves every image and video view at its layout default.
        when (ad.imageMode) {
            TTAdConstant.IMAGE_MODE_SMALL_IMG -> {
                //有小图
                DisplayUtils.gone(adImage0, adVideo, adImage1, adImage2) //分别对应不显示视频、组图的每一张图
                // Small-image and large-image ads are handled the same way, both using the single
                // adImage view.
                DisplayUtils.visible(adImage)
                LogUtil.logi("pVUVAd", "头条自渲染信息流 小图类型广告： "
                        + ad.imageList?.getOrNull(0)?.imageUrl + " 广告位置：" + adConfig.ad_position + "  "
                        + adConfig.ad_position_name + " 广告位id：" + adConfig.ad_position_id)
                // Only the first image is loaded, and only if the list is non-empty and that image
                // is valid.
                if (!Utils.isEmptyList(ad.imageList)) {
                    val image = ad.imageList[0]
                    if (adImage != null && image.isValid) {
                        GlideImageLoader.loadNoAnim(image.imageUrl, adImage)
                    }
                }
            }
            TTAdConstant.IMAGE_MODE_LARGE_IMG -> {
                //有大图
                DisplayUtils.gone(adImage0,adImage1, adImage2, adVideo) //分别对应不显示视频、组图的每一张图
                DisplayUtils.visible(adImage)
                LogUtil.logi("pVUVAd", "头条自渲染信息流 大图类型广告： "
                        + ad.imageList?.getOrNull(0)?.imageUrl + " 广告位置：" + adConfig.ad_position + "  "
                        + adConfig.ad_position_name + " 广告位id：" + adConfig.ad_position_id)
                if (!Utils.isEmptyList(ad.imageList)) {
                    val image = ad.imageList[0]
                    if (adImage != null && image.isValid) {
                        GlideImageLoader.loadNoAnim(image.imageUrl, adImage)
                    }
                }
            }
            TTAdConstant.IMAGE_MODE_GROUP_IMG -> {
                //有组图
                DisplayUtils.gone(adImage, adVideo) //分别对应左图、视频
                // The three views are made visible before the image count is checked.
                DisplayUtils.visible(adImage0,adImage1, adImage2) //分别对应组图的每一张图
                LogUtil.logi("pVUVAd", "头条自渲染信息流 组图类型广告：" +
                        ad.imageList?.getOrNull(1)?.imageUrl + " 广告位置：" + adConfig.ad_position + "  "
                        + adConfig.ad_position_name + " 广告位id：" + adConfig.ad_position_id)
                // At least three images are required, so with two images all three views stay
                // visible but none is loaded; entries past the third are ignored.
                if (!Utils.isEmptyList(ad.imageList) && ad.imageList.size > 2) {
                    val image0 = ad.imageList[0]
                    val image1 = ad.imageList[1]
                    val image2 = ad.imageList[2]
                    if (adImage0 != null && image0.isValid) {
                        GlideImageLoader.loadNoAnim(image0.imageUrl, adImage0)
                    }
                    if (adImage1 != null && image1.isValid) {
                        GlideImageLoader.loadNoAnim(image1.imageUrl, adImage1)
                    }
                    if (adImage2 != null && image2.isValid) {
                        GlideImageLoader.loadNoAnim(image2.imageUrl, adImage2)
                    }
                }

            }
            TTAdConstant.IMAGE_MODE_VIDEO -> {
                //有视频
                DisplayUtils.gone(adImage0, adImage1, adImage2, adImage) //分别对应不显示组图的每一张图、左图
                DisplayUtils.visible(adVideo) //显示视频
                LogUtil.logi("pVUVAd", "头条自渲染信息流 视频类型广告： "
                        + ad.imageList?.getOrNull(0)?.imageUrl + " 广告位置：" + adConfig.ad_position + "  "
                        + adConfig.ad_position_name + " 广告位id：" + adConfig.ad_position_id)

                // 视频View已存在父容器时不再添加，避免addView抛出异常
                adVideo?.let {
                    // Height is 0 until the container has been laid out, in which case the
                    // layout's own params are kept; otherwise the measured width and height are
                    // pinned.
                    if(it.height > 0){
                        val params = FrameLayout.LayoutParams(it.width, it.height)
                        it.layoutParams = params
                    }
                    val view = ad.adView
                    if(view != null && view.parent == null){
                        // Any earlier child is cleared so that only the current ad's video view
                        // remains.
                        it.removeAllViews()
                        it.addView(view)
                    }

                }
            }
        }

        // Every view is filled before it enters the container, and whatever ad the container held
        // is released by destroyAd and removed first.
        AdUtils.destroyAd(adContainer)
        adContainer.removeAllViews()
        adContainer.addView(adView)

        // ---适配夜间模式start---
        if (AdUtils.isTakeEffectNightMode(adConfig.ad_position.toInt())) {
            adRoot?.setBackgroundColor(Xutils.getContext().resources.getColor(R.color.ad_night_mode_bg_color))
            adTitle?.setTextColor(Xutils.getContext().resources.getColor(R.color.ad_night_mode_title_color))
            adDesc?.setTextColor(Xutils.getContext().resources.getColor(R.color.ad_night_mode_desc_color))
            freeAdTxt?.setTextColor(Xutils.getContext().resources.getColor(R.color.ad_night_mode_free_ad_color))
        } else {
            adRoot?.setBackgroundColor(Xutils.getContext().resources.getColor(R.color.ad_day_mode_bg_color))
            // The day color set above is overridden with white for positions that do not need
            // night mode, so such a position gets a white background with day-mode text colors.
            if (!AdUtils.isNeedNightMode(adConfig.ad_position.toInt())) {
                adRoot?.setBackgroundColor(Xutils.getContext().resources.getColor(R.color.white))
            }
            adTitle?.setTextColor(Xutils.getContext().resources.getColor(R.color.ad_day_mode_title_color))
            adDesc?.setTextColor(Xutils.getContext().resources.getColor(R.color.ad_day_mode_desc_color))
            freeAdTxt?.setTextColor(Xutils.getContext().resources.getColor(R.color.ad_day_mode_free_ad_color))
        }

        // The callback keeps references to the colored views and to this listener, and is stored
        // on the container under R.id.ad_night_mode so that code holding only the container can
        // reach it.
        val nightModeCallback: INightModeCallback =
                NightModeCallback(adRoot, adTitle, adDesc, freeAdTxt, this@FetchFeedAdListener)
        adContainer.setTag(R.id.ad_night_mode, nightModeCallback)

        // ---适配夜间模式end---

        if (adListener != null) {
            // Success is reported after the view is in the container and colored, but before the
            // SDK registration below.
            adListener.onAdLoadSucceeded(adContainer)
        }


        // The same one-element list serves as both the click views and the creative views, so the
        // whole container is the click target.
        val creativeViewList = ArrayList<View>()
        creativeViewList.add(adContainer)
        // 是否已上报过点击
        var isRegisterViewClick = false

        // isRegisterViewClick belongs to this load only and is shared by both click callbacks.
        ad.registerViewForInteraction(adContainer,
                creativeViewList,
                creativeViewList,
                object : TTNativeAd.AdInteractionListener {
                    // The listener hears every click, but the click URL is reported only on the
                    // first click. The flag is set even when click_url is empty, so two clicks
                    // give two onAdClicked calls and at most one report.
                    override fun onAdClicked(view: View, ad: TTNativeAd) {
                        //统计点击
                        if (adListener != null) {
                            adListener.onAdClicked()
                        }
                        if (isRegisterViewClick) {
                            return
                        }
                        if (!TextUtils.isEmpty(adConfig.click_url)) {
                            val clickReportUrl = adConfig.click_url
                            // The configured URL is run through getActualClickUrl with the clicked
                            // ad before it is reported.
                            val actualReportUrl = AdPresenter.getActualClickUrl(ad, clickReportUrl)
                            AdPresenter.adClickReport(actualReportUrl)
                        }
                        isRegisterViewClick = true
                    }

                    // This mirrors onAdClicked and shares the same flag, so a creative click after
                    // a plain click is not reported again.
                    override fun onAdCreativeClick(view: View, ad: TTNativeAd) {
                        //统计点击
                        if (adListener != null) {
                            adListener.onAdClicked()
                        }
                        if (isRegisterViewClick) {
                            return
                        }
                        //统计点击
                        if (!TextUtils.isEmpty(adConfig.click_url)) {
                            val clickReportUrl = adConfig.click_url
                            val actualReportUrl = AdPresenter.getActualClickUrl(ad, clickReportUrl)
                            AdPresenter.adClickReport(actualReportUrl)
                        }
                        isRegisterViewClick = true
                    }

                    // There is no guard here, so every onAdShow from the SDK sends a report,
                    // provided ad_show is non-empty.
                    override fun onAdShow(ad: TTNativeAd) {
                        LogUtil.logi("pVUVAd", "头条自渲染信息流 onAdShow" +
                                " 广告位置：" + adConfig.ad_position + "  " + adConfig.ad_position_name +
                                " 广告位id：" + adConfig.ad_position_id)
                        if (!TextUtils.isEmpty(adConfig.ad_show)) {
                            AdPresenter.adShowReport(adConfig.ad_show, adConfig.ad_position_id)
                        }
                    }
                })
    }

    /**
     * After logging, the error is reported under the TYPE_TODAYNEWS type for this position. The
     * slot then falls back exactly as it does for an empty result.
     */
    override fun onError(code: Int, message: String?) {
        LogUtil.logi(
                "pVUVAd", "头条自渲染信息流 onError code: " + code + "  message: " +
                message + " 广告位置：" + adConfig.ad_position + "  "
                + adConfig.ad_position_name + " 广告位id：" + adConfig.ad_position_id
        )
        AdPresenter.pVUVAdErrorReport("ad_request", ADConfigBean.TYPE_TODAYNEWS.toString(), adConfig.ad_position.toInt(), "toutiao error code:$code message:$message")
        AdUtils.handleLayersAdLogic(
                activity,
                adContainer,
                adConfig,
                adStyle,
                layout,
                adListener,
                firstLayer,
                secondLayer
        )
    }

}
