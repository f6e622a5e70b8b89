/*
 * Loads ads from the Tencent GDT SDK (com.qq.e) and renders self-rendered native ads into views
 * the caller supplies. Each loader builds a NativeUnifiedAD or RewardVideoAD from the app id
 * string resource and the config's ad_position_id. It passes the request a listener class chosen
 * per ad kind, then starts the load and returns. The layer wrappers only log and set the
 * firstLayer/secondLayer flags that travel into those listeners. Container tags carry state
 * between steps: refreshNativeAdUI reads a GdtNativeTag and stores a night-mode callback under a
 * keyed tag, and fetchRewardVideoAd stores the RewardVideoAD there.
 */
package com.renmelio.common.fastread.doudou.common.business.ad

import android.app.Activity
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.androidquery.AQuery
import com.renmelio.common.fastread.doudou.R
import com.renmelio.common.fastread.doudou.app.Xutils
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean
import com.renmelio.common.fastread.doudou.common.imageloader.GlideImageLoader
import com.renmelio.common.fastread.doudou.common.supertextview.SuperTextView
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils
import com.renmelio.common.fastread.doudou.common.util.LogUtil
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.ads.rewardvideo.RewardVideoAD

/**
 *
 * 广点通自渲染广告相关逻辑
 *
 */
class GdtSelfRenderUtils {

    /**
     * All entry points are companion members, so callers use them without an instance. The
     * companion holds no fields, so any state that outlives a call lives in the views and tags
     * passed in.
     */
    companion object {

        /**
         * 广点通广告加载
         */
        fun fetchBannerAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean, adListener: BaseAdListener?, firstLayer: Boolean = false, secondLayer: Boolean = false) {
            // A null container is replaced by a new FrameLayout. That layout is handed only to the
            // listener, and this method does not attach it to any parent.
            var adContainer = container
            if (adContainer == null) {
                adContainer = FrameLayout(activity)
            }
            // This method returns right after loadData, so everything that happens once the
            // request completes is up to NativeBannerAdListener. It receives the config,
            // container, caller listener and both layer flags.
            val gdtNativeAd = NativeUnifiedAD(activity, activity.getString(R.string.ad_gdt_app_id), adConfig.ad_position_id, NativeBannerAdListener(adConfig, activity, adContainer, adListener, firstLayer, secondLayer))

            // Every NativeUnifiedAD request in this file passes the same 500 video-duration cap.
            gdtNativeAd.setMaxVideoDuration(500)
            gdtNativeAd.setVideoADContainerRender(1)
            // A banner slot always requests exactly one ad.
            gdtNativeAd.loadData(1)
        }

        /**
         * 第一层广点通广告加载
         */
        fun fetchFirstLayerBannerAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean, adListener: BaseAdListener?) {
            LogUtil.logi("pVUVAd", "gdt第一层广点通banner广告 广告位置：${adConfig.ad_position}   ${adConfig.ad_position_name}广告位id：${adConfig.ad_position_id}")
            // Delegates with firstLayer true and secondLayer false. The wrappers in this file
            // never set both flags at once.
            fetchBannerAd(activity, container, adConfig, adListener, true, false)
        }

        /**
         * 第二层广点通广告加载
         */
        fun fetchSecondLayerBannerAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean, adListener: BaseAdListener?) {
            LogUtil.logi("pVUVAd", "gdt第二层广点通banner广告 广告位置：${adConfig.ad_position}   ${adConfig.ad_position_name}广告位id：${adConfig.ad_position_id}")
            // Same as the first-layer wrapper, except that secondLayer is true.
            fetchBannerAd(activity, container, adConfig, adListener, false, true)
        }

        /**
         * 广点通广告加载
         */
        fun fetchNativeAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean, adStyle: Int, layout: Int, adListener: BaseAdListener?, adCount: Int, chapterAd: Boolean = false, firstLayer: Boolean = false, secondLayer: Boolean = false) {
            // A null container is again swapped for a detached FrameLayout before the listener is
            // built.
            var adContainer = container
            if (adContainer == null) {
                adContainer = FrameLayout(activity)
            }
            // GdtNativeAdListener takes chapterAd as its last argument, after the layer flags,
            // which is not the parameter order of this method. Keep the argument order aligned
            // when editing.
            val gdtNativeAd = NativeUnifiedAD(activity, activity.getString(R.string.ad_gdt_app_id), adConfig.ad_position_id, GdtNativeAdListener(adConfig, activity, adContainer, adStyle, layout, adListener, firstLayer, secondLayer, chapterAd))
            // 设置最大视频时长
            gdtNativeAd.setMaxVideoDuration(500)
            // adCount goes straight to the SDK, so the caller decides how many ads one request
            // asks for.
            gdtNativeAd.loadData(adCount)

        }

        /**
         * Restyles an already inflated ad view by looking up the title, description, origin and
         * free-ad text views by id. mContentView may be null; its background calls are then
         * skipped via the safe calls.
         */
        fun refreshNightMode(mContentView: View?, bean: ADConfigBean) {
            val aq = AQuery(mContentView)

            // Night colours apply only when AdUtils reports that night mode takes effect for this
            // ad_position.
            if (AdUtils.isTakeEffectNightMode(bean.ad_position.toInt())) {

                // 更新样式背景
                mContentView?.setBackgroundColor(Xutils.getContext().resources.getColor(R.color.ad_night_mode_bg_color))

                // 标题
                aq.id(R.id.text_title).textColor(Xutils.getContext().resources.getColor(R.color.ad_night_mode_title_color))

                // 描述
                aq.id(R.id.text_desc).textColor(Xutils.getContext().resources.getColor(R.color.ad_night_mode_desc_color))
                // The origin and free-ad labels get their own night colours, separate from the
                // description colour.
                aq.id(R.id.ad_origin).textColor(Xutils.getContext().resources.getColor(R.color.ad_night_mode_origin_color))
                aq.id(R.id.free_ad_txt).textColor(Xutils.getContext().resources.getColor(R.color.ad_night_mode_free_ad_color))

            } else {
                // 更新样式背景
                mContentView?.setBackgroundColor(Xutils.getContext().resources.getColor(R.color.ad_day_mode_bg_color))
                // For positions that do not need night mode, white replaces the day background set
                // just above. Swapping these two calls would lose that override.
                if (!AdUtils.isNeedNightMode(bean.ad_position.toInt())) {
                    mContentView?.setBackgroundColor(Xutils.getContext().resources.getColor(R.color.white))
                }

                // 标题
                aq.id(R.id.text_title).textColor(Xutils.getContext().resources.getColor(R.color.ad_day_mode_title_color))
                // 描述
                aq.id(R.id.text_desc).textColor(Xutils.getContext().resources.getColor(R.color.ad_day_mode_desc_color))
                // The day branch restyles the same four text views as the night branch, so both
                // modes stay symmetric when toggled.
                aq.id(R.id.ad_origin).textColor(Xutils.getContext().resources.getColor(R.color.ad_day_mode_origin_color))
                aq.id(R.id.free_ad_txt).textColor(Xutils.getContext().resources.getColor(R.color.ad_day_mode_free_ad_color))

            }
        }

        /**
         * 广点通 刷新广告和对应 UI显示
         */
        fun refreshNativeAdUI(activity: Activity, adContainer: ViewGroup) {
            // If the tag is missing or of another type, gdtNativeTag is null and the whole method
            // does nothing.
            val gdtNativeTag = adContainer.tag as? GdtNativeTag
            gdtNativeTag?.let {
                val nativeUnifiedADData = it.nativeData
                val adConfig = it.adConfig
                // 广告容器
                val view = LayoutInflater.from(activity).inflate(R.layout.layout_gdt_self_rendering_no_free_ad_and_icon, null)
                // 广告点击/曝光 响应容器
                val clickView = view.findViewById<NativeAdContainer>(R.id.native_ad_container)
                // imgPoster is kept as a reference so the video branch below can hide it.
                val imgPoster = view.findViewById<ImageView>(R.id.img_poster)
                // 视频广告容器
                val mediaView = view.findViewById<MediaView>(R.id.gdt_media_view)
                // 占位图
                val placeHolder = view.findViewById<View>(R.id.place_holder)
                // 广告操作部分
                val details = view.findViewById<SuperTextView>(R.id.details)
                // 广告关闭
                val close = view.findViewById<ImageView>(R.id.close)
                // 广告图标
                val logo = view.findViewById<ImageView>(R.id.img_logo)
                // 免广告入口
                val freeAdLayout = view.findViewById<FrameLayout>(R.id.free_ad)
                // handleFreeAdShow receives the config and the free-ad layout before that layout
                // gets its click listener.
                handleFreeAdShow(adConfig, freeAdLayout)
                // The same RefreshNativeAdUIClickListener instance is set on the free-ad entry of
                // every ad rendered here.
                freeAdLayout?.setOnClickListener(RefreshNativeAdUIClickListener)
                // The close listener receives the outer adContainer and the GdtNativeTag, not the
                // inflated view.
                close?.setOnClickListener(CloseClickListener(adContainer, adConfig, it))
                val aq = AQuery(view)
                // adPatternType chooses what gets filled. Types 1 and 2 fill the large poster,
                // title and description; 3 fills three small images; 4 clears the poster for text
                // only. Any other value leaves texts and images unset and the icon unloaded.
                when (nativeUnifiedADData.adPatternType) {
                    1, 2 -> {
                        aq.id(R.id.img_poster).image(nativeUnifiedADData.imgUrl, false, true, 0, 0, NativeImageCallback())
                        aq.id(R.id.text_title).text(nativeUnifiedADData.title)
                        aq.id(R.id.text_desc).text(nativeUnifiedADData.desc)
                        GlideImageLoader.load(nativeUnifiedADData.iconUrl, logo, GlideImageLoader.getEmptyConfig())
                    }
                    3 -> {
                        // 三小图
                        aq.id(R.id.img_1).image(nativeUnifiedADData.imgList[0], false, true)
                        aq.id(R.id.img_2).image(nativeUnifiedADData.imgList[1], false, true)
                        aq.id(R.id.img_3).image(nativeUnifiedADData.imgList[2], false, true)
                        aq.id(R.id.native_3img_title).text(nativeUnifiedADData.title)
                        aq.id(R.id.native_3img_desc).text(nativeUnifiedADData.desc)
                        GlideImageLoader.load(nativeUnifiedADData.iconUrl, logo, GlideImageLoader.getEmptyConfig())
                    }
                    4 -> {
                        // 纯文字
                        aq.id(R.id.img_poster).clear()
                        aq.id(R.id.text_title).text(nativeUnifiedADData.title)
                        aq.id(R.id.text_desc).text(nativeUnifiedADData.desc)

                        GlideImageLoader.load(nativeUnifiedADData.iconUrl, logo, GlideImageLoader.getEmptyConfig())
                    }
                }


                // 可点击元素
                var clickableViews: MutableList<View> = ArrayList()
                // Only the placeholder view is registered as clickable, and only when the layout
                // contains it. Otherwise an empty list still reaches bindAdToView.
                placeHolder?.let {
                    clickableViews.add(placeHolder)
                }

                // Night or day styling is applied to the inner native_ad_container before the ad
                // is bound and the view is added to adContainer.
                refreshNightMode(view.findViewById(R.id.native_ad_container), adConfig)

                /**
                 * clickableViews为可点击元素列表，nativeAdContainer为广告的父容器
                 */
                nativeUnifiedADData.bindAdToView(activity, clickView, getGdtLogoParams(adConfig), clickableViews)

                // The event listener gets the details button, the ad data, the activity, the outer
                // container and the tag.
                nativeUnifiedADData.setNativeAdEventListener(GdtNativeAdEventListener(adConfig, details, nativeUnifiedADData, activity, adContainer, it))

                // Only pattern type 2 is treated as video. The poster is hidden and the MediaView
                // shown before the media is bound.
                if (nativeUnifiedADData.adPatternType == 2) {
                    // 视频广告
                    DisplayUtils.gone(imgPoster)
                    DisplayUtils.visible(mediaView)
                    // The video option auto-plays muted and only under the Wi-Fi auto-play policy.
                    val videoBuilder = VideoOption.Builder()
                    val videoOption = videoBuilder
                            .setAutoPlayMuted(true)
                            .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                            .build()
                    // GdtMediaListener receives the outer container and the tag, matching what the
                    // close and event listeners get.
                    nativeUnifiedADData.bindMediaView(mediaView, videoOption, GdtMediaListener(adConfig, activity, adContainer, it))
                }

                // Sets the action label once from the ad's state at render time. Later state
                // changes are not picked up by this call.
                updateAdAction(details, nativeUnifiedADData)


                // 设置白天黑夜模式回调
                val nightModeCallback = GdtNightModeCallback(view, adConfig)

                /**添加到adContainer**/
                adContainer.addView(view)

                // The callback goes under the ad_night_mode key, so the container's plain tag
                // still holds the GdtNativeTag read at the start.
                adContainer.setTag(R.id.ad_night_mode, nightModeCallback)
            }
        }

        /**
         * 获取广点通logo定位参数
         */
        fun getGdtLogoParams(adConfig: ADConfigBean): FrameLayout.LayoutParams? {
            // Builds new wrap-content params on each call that pin the logo to the bottom-left
            // corner, raised by the px_85 dimension. The result is never null despite the nullable
            // return type.
            val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                lp.gravity = Gravity.LEFT or Gravity.BOTTOM
                lp.bottomMargin = Xutils.getContext().resources.getDimensionPixelSize(R.dimen.px_85)
            return lp
        }

        /**
         * 获取第一层信息流广告
         */
        fun fetchFirstLayerNativeAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean, adStyle: Int, layout: Int, adListener: BaseAdListener?, adCount: Int, chapter: Boolean = false) {
            LogUtil.logi("pVUVAd", "gdt 第一层信息流广告 广告位置：${adConfig.ad_position}   ${adConfig.ad_position_name}广告位id：${adConfig.ad_position_id} chapter ad:$chapter")
            // chapter is forwarded as chapterAd, with firstLayer true and secondLayer false.
            fetchNativeAd(activity, container, adConfig, adStyle, layout, adListener, adCount, chapter, true, false)
        }

        /**
         * 获取第二层信息流广告
         */
        fun fetchSecondLayerNativeAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean, adStyle: Int, layout: Int, adListener: BaseAdListener?, adCount: Int, chapter: Boolean = false) {
            LogUtil.logi("pVUVAd", "gdt 第二层信息流广告 广告位置：${adConfig.ad_position}   ${adConfig.ad_position_name} 广告位id：${adConfig.ad_position_id} chapter ad:$chapter")
            // Mirrors the first-layer wrapper with the layer flags swapped.
            fetchNativeAd(activity, container, adConfig, adStyle, layout, adListener, adCount, chapter, false, true)
        }

        /**
         * 获取章末广告
         */
        fun fetchChapterAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean, adListener: BaseAdListener?, adCount: Int) {
            // Chapter-end requests pass adStyle 0 and layout 0, set chapterAd true, and set
            // neither layer flag.
            fetchNativeAd(activity, container, adConfig, 0, 0, adListener, adCount, true, false, false)
        }

        /**
         * 获取第一层章末广告
         */
        fun fetchFirstLayerChapterAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean, adListener: BaseAdListener?, adCount: Int) {
            // Same as fetchChapterAd, with firstLayer set.
            fetchNativeAd(activity, container, adConfig, 0, 0, adListener, adCount, true, true, false)
        }

        /**
         * 获取第二层章末广告
         */
        fun fetchSecondLayerChapterAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean, adListener: BaseAdListener?, adCount: Int) {
            // Same as fetchChapterAd, with secondLayer set.
            fetchNativeAd(activity, container, adConfig, 0, 0, adListener, adCount, true, false, true)
        }

        /**
         * 获取第一层激励视频广告
         */
        fun fetchFirstLayerRewardVideoAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean, adListener: BaseAdListener?) {
            // Unlike the banner and native wrappers, the reward-video wrappers log nothing before
            // delegating.
            fetchRewardVideoAd(activity, container, adConfig, adListener, true, false)
        }

        /**
         * 获取第二层激励视频广告
         */
        fun fetchSecondLayerRewardVideoAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean, adListener: BaseAdListener?) {
            fetchRewardVideoAd(activity, container, adConfig, adListener, false, true)
        }

        /**
         * 加载广点通激励视频
         */
        fun fetchRewardVideoAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean, adListener: BaseAdListener?, firstLayer: Boolean = false, secondLayer: Boolean = false) {
            var adContainer = container
            if (adContainer == null) {
                // A null container is replaced here too, so the tag assignment below always has a
                // target.
                adContainer = FrameLayout(activity)
            }
            val posId = adConfig.ad_position_id
            val listener = RewardVideoListener(null, adConfig, false, adContainer, false, false, activity, adListener, firstLayer, secondLayer)
            val rewardVideoAD = RewardVideoAD(activity, activity.resources.getString(R.string.ad_gdt_app_id), posId, listener)
            // The RewardVideoAD is stored as the container's tag before loading starts, so code
            // that holds only the container can reach the ad object.
            adContainer.tag = rewardVideoAD
            // Loading is asynchronous; showing is a separate step through showRewardVideo.
            rewardVideoAD.loadAD()
        }

        /**
         * 展示广点通激励视频的广告
         */
        fun showRewardVideo(loaded: Boolean, rewardVideoAD: RewardVideoAD, adConfig: ADConfigBean, activity: Activity, adContainer: ViewGroup, adListener: BaseAdListener?, firstLayer: Boolean, secondLayer: Boolean) {
            // The ad is shown only if loading succeeded, it has not been shown yet, and it is more
            // than one second from expiry. In each failure case the code logs, hands the slot to
            // AdUtils.handleLayersAdLogic with 4 and 0 and the same layer flags, and sends an
            // ad_request error report.
            if (loaded && rewardVideoAD != null) {
                // An ad that was already shown is not replayed; another request is needed.
                if (rewardVideoAD.hasShown()) {
                    LogUtil.logi("pVUVAd", "gdt激励视频 此条广告已经展示过，请再次请求广告后进行广告展示!!! 广告位置：${adConfig.ad_position}   ${adConfig.ad_position_name}广告位id：${adConfig.ad_position_id}")
                    AdUtils.handleLayersAdLogic(activity, adContainer, adConfig, 4, 0, adListener, firstLayer, secondLayer)
                    AdPresenter.pVUVAdErrorReport("ad_request", ADConfigBean.TYPE_GDT.toString(), adConfig.ad_position.toInt(), "gdt激励视频 此条广告已经展示过，请再次请求广告后进行广告展示!!!")
                } else {
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    // expireTimestamp is compared with SystemClock.elapsedRealtime and must be
                    // more than 1000 ms away. For example, with expireTimestamp 120000, a call at
                    // 118500 shows the ad (118500 < 119000), while a call at 119200 falls into the
                    // expired branch.
                    if (elapsedRealtime < rewardVideoAD.expireTimestamp - 1000) {
                        rewardVideoAD.showAD()
                    } else {
                        LogUtil.logi("pVUVAd", "gdt激励视频 激励视频广告已过期，请再次请求广告后进行广告展示!!! 广告位置：${adConfig.ad_position}   ${adConfig.ad_position_name}广告位id：${adConfig.ad_position_id}")
                        AdUtils.handleLayersAdLogic(activity, adContainer, adConfig, 4, 0, adListener, firstLayer, secondLayer)
                        AdPresenter.pVUVAdErrorReport("ad_request", ADConfigBean.TYPE_GDT.toString(), adConfig.ad_position.toInt(), "gdt激励视频 激励视频广告已过期，请再次请求广告后进行广告展示!!!")
                    }
                }
            } else {
                LogUtil.logi("pVUVAd", "gdt激励视频 成功加载广告后再进行广告展示!!! 广告位置：${adConfig.ad_position}   ${adConfig.ad_position_name}广告位id：${adConfig.ad_position_id}")
                // This branch covers a call made before loading succeeded, whatever the cause.
                AdUtils.handleLayersAdLogic(activity, adContainer, adConfig, 4, 0, adListener, firstLayer, secondLayer)

                AdPresenter.pVUVAdErrorReport("ad_request", ADConfigBean.TYPE_GDT.toString(), adConfig.ad_position.toInt(), "成功加载广告后再进行广告展示!!! ")
            }
        }

        /**
         * 获取左图右文信息流广告
         */
        fun fetchLeftImgRightTxtAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean, adStyle: Int, layout: Int, adListener: BaseAdListener?, adCount: Int = 1, firstLayer: Boolean = false, secondLayer: Boolean = false) {
            var adContainer = container
            if (adContainer == null) {
                // A null container becomes a detached FrameLayout, as in the other loaders.
                adContainer = FrameLayout(activity)
            }
            // GdtLeftImgRightTxtAdListener receives the config, adStyle, activity, container,
            // caller listener and layer flags.
            val gdtNativeAd = NativeUnifiedAD(activity, activity.getString(R.string.ad_gdt_app_id), adConfig.ad_position_id, GdtLeftImgRightTxtAdListener(adConfig, adStyle, activity, adContainer, adListener, firstLayer, secondLayer))
            // 设置最大视频时长
            gdtNativeAd.setMaxVideoDuration(500)

            gdtNativeAd.setVideoADContainerRender(1)
            // Requests a single ad.
            gdtNativeAd.loadData(1)
        }

        /**
         * 获取书封左图右文信息流广告
         */
        fun fetchBookCoverLeftImgRightTxtAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean, adStyle: Int, layout: Int, adListener: BaseAdListener?, adCount: Int, firstLayer: Boolean = false, secondLayer: Boolean = false) {
            // Replaces the caller's adStyle with 9 before delegating, so the left-image listener
            // sees 9 for every book-cover request.
            fetchLeftImgRightTxtAd(activity, container, adConfig, 9, layout, adListener, adCount, firstLayer, secondLayer)
        }

        /**
         * 获取第一层左图右文信息流广告
         */
        fun fetchFirstLayerLeftImgRightTxtAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean, adStyle: Int, layout: Int, adListener: BaseAdListener?, adCount: Int, chapter: Boolean = false) {
            LogUtil.logi("pVUVAd", "gdt 第一层左图右文信息流广告 广告位置：${adConfig.ad_position}   ${adConfig.ad_position_name}广告位id：${adConfig.ad_position_id} chapter ad:$chapter")
            // chapter appears only in the log line; the call passes firstLayer true and
            // secondLayer false.
            fetchLeftImgRightTxtAd(activity, container, adConfig, adStyle, layout, adListener, adCount, true, false)
        }

        /**
         * 获取第二层层左图右文信息流广告
         */
        fun fetchSecondLayerLeftImgRightTxtAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean, adStyle: Int, layout: Int, adListener: BaseAdListener?, adCount: Int, chapter: Boolean = false) {
            LogUtil.logi("pVUVAd", "gdt 第二层左图右文信息流广告 广告位置：${adConfig.ad_position}   ${adConfig.ad_position_name}广告位id：${adConfig.ad_position_id} chapter ad:$chapter")
            // Mirrors the first-layer version with secondLayer set.
            fetchLeftImgRightTxtAd(activity, container, adConfig, adStyle, layout, adListener, adCount, false, true)
        }

        /**
         * Maps the ad's app status to the action button text. A non-app ad, or any status not
         * listed, shows 查看详情.
         */
        fun updateAdAction(button: TextView?, ad: NativeUnifiedADData?) {
            // The !! means a null ad throws NullPointerException. A null button only turns every
            // setText into a no-op.
            if (ad!!.isAppAd) {
                when (ad.getAppStatus()) {
                    0 -> button?.setText("立即下载")
                    1 -> button?.setText("立即启动")
                    2 -> button?.setText("立即更新")
                    // Status 4 shows getProgress() followed by a percent sign; for example, a
                    // progress of 37 shows "37%".
                    4 -> button?.setText(ad.getProgress().toString() + "%")
                    8 -> button?.setText("立即安装")
                    16 -> button?.setText("下载失败")
                    else -> button?.setText("查看详情")
                }
            } else {
                button?.setText("查看详情")
            }
        }

        /**
         * 广点通视频失败返回信息流
         */
        fun fetchNativeAdForVideoFailure(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean, adStyle: Int, layout: Int, adListener: BaseAdListener?, adCount: Int, chapterAd: Boolean = false, firstLayer: Boolean = false, secondLayer: Boolean = false) {
            var adContainer = container
            if (adContainer == null) {
                adContainer = FrameLayout(activity)
            }
            // The only difference from fetchNativeAd's request is the listener,
            // GdtVideoNativeAdListener; the arguments and load count are the same.
            val gdtNativeAd = NativeUnifiedAD(activity, activity.getString(R.string.ad_gdt_app_id), adConfig.ad_position_id, GdtVideoNativeAdListener(adConfig, activity, adContainer, adStyle, layout, adListener, firstLayer, secondLayer, chapterAd))
            // 设置最大视频时长
            gdtNativeAd.setMaxVideoDuration(500)
            gdtNativeAd.loadData(adCount)
        }

        /**
         * 获取第一层书封广告
         */
        fun fetchFirstLayerBookCoverAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean, adStyle: Int, layout: Int, adListener: BaseAdListener?, adCount: Int) {
            // Delegates with firstLayer set; adStyle and layout pass through unchanged.
            fetchBookCoverAd(activity, container, adConfig, adStyle, layout, adListener, adCount, true, false)
        }

        /**
         * 获取第二层书封广告
         */
        fun fetchSecondLayerBookCoverAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean, adStyle: Int, layout: Int, adListener: BaseAdListener?, adCount: Int) {
            // Delegates with secondLayer set.
            fetchBookCoverAd(activity, container, adConfig, adStyle, layout, adListener, adCount, false, true)
        }

        /**
         * 获取第一层拉取广告成功广告
         */
        fun fetchFirstLayerReceiveFeedSuccessAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean, adStyle: Int, layout: Int, adListener: BaseAdListener?, adCount: Int) {
            // Delegates to fetchReceiveFeedSuccessAd with firstLayer set.
            fetchReceiveFeedSuccessAd(activity, container, adConfig, adStyle, layout, adListener, adCount, true, false)
        }

        /**
         * 获取第二层拉取广告成功广告
         */
        fun fetchSecondLayerReceiveFeedSuccessAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean, adStyle: Int, layout: Int, adListener: BaseAdListener?, adCount: Int) {
            // Delegates with secondLayer set.
            fetchReceiveFeedSuccessAd(activity, container, adConfig, adStyle, layout, adListener, adCount, false, true)
        }

        /**
         * 广点通拉取广告成功调用方法
         */
        fun fetchReceiveFeedSuccessAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean, adStyle: Int, layout: Int, adListener: BaseAdListener?, adCount: Int, firstLayer: Boolean = false, secondLayer: Boolean = false) {
            var adContainer = container
            if (adContainer == null) {
                adContainer = FrameLayout(activity)
            }
            // Built like the fetchNativeAd request, but handled by FeedSuccessNativeAdListener and
            // with no chapterAd flag.
            val gdtNativeAd = NativeUnifiedAD(activity, activity.getString(R.string.ad_gdt_app_id), adConfig.ad_position_id, FeedSuccessNativeAdListener(adConfig, activity, adContainer, adStyle, layout, adListener, firstLayer, secondLayer))
            // 设置最大视频时长
            gdtNativeAd.setMaxVideoDuration(500)

            // As in fetchNativeAd, the caller's adCount sets how many ads are requested.
            gdtNativeAd.loadData(adCount)
        }

        /**
         * 广点通书封广告加载方法
         */
        fun fetchBookCoverAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean, adStyle: Int, layout: Int, adListener: BaseAdListener?, adCount: Int, firstLayer: Boolean = false, secondLayer: Boolean = false) {
            var adContainer = container
            // adStyle 2 with a positive layout inflates that layout, fills it from adConfig and
            // targets its inner ad_container. adStyle 2 without a layout, or any other style, only
            // swaps a null container for a new FrameLayout. For example, style 2, layout 0 and a
            // non-null container keeps that container.
            when {
                adStyle == 2 -> if (layout > 0) {
                    // attachToRoot is false, so this call does not add the inflated view to
                    // container.
                    val view = LayoutInflater.from(activity).inflate(layout, container, false)
                    // 封面图
                    val coverImage = view.findViewById<View>(R.id.cover) as? ImageView
                    // The cover image is hidden for this style whenever the layout has one.
                    coverImage?.visibility = View.GONE
                    // 标题
                    val bookTitle = view.findViewById<TextView>(R.id.book_title)
                    // 描述
                    val desc = view.findViewById<TextView>(R.id.desc)
                    // 广告来源
                    val adOrigin = view.findViewById<TextView>(R.id.ad_origin)
                    // The origin label is fixed text rather than taken from the ad data.
                    adOrigin?.text = "腾讯广告"
                    // 标题
                    bookTitle?.text = adConfig.title ?: ""
                    desc?.text = adConfig.description ?: ""
                    desc?.visibility = View.VISIBLE
                    val adClose = view.findViewById<View>(R.id.ad_close) as? ImageView
                    adClose?.visibility = View.VISIBLE
                    // The close button is made visible and given the shared
                    // BookCoverAdContainerClickListener.
                    adClose?.setOnClickListener(BookCoverAdContainerClickListener)
                    // The hard cast throws if the layout lacks ad_container. This inner view, not
                    // the inflated root, is what the listener receives.
                    adContainer = view.findViewById<View>(R.id.ad_container) as ViewGroup
                } else if (container == null) {
                    adContainer = FrameLayout(activity)
                }
                container == null -> // 其它位置
                    adContainer = FrameLayout(activity)
            }
            // adContainer is already set by every branch above that can leave it null; the elvis
            // only keeps the argument non-null for the listener. adStyle is forwarded as well.
            val gdtNativeAd = NativeUnifiedAD(activity, activity.getString(R.string.ad_gdt_app_id), adConfig.ad_position_id, FetchBookCoverAdListener(activity, adContainer ?: FrameLayout(activity), adConfig, adListener, firstLayer, secondLayer, adStyle))
            // 设置最大视频时长
            gdtNativeAd.setMaxVideoDuration(500)
            // 视频广告容器渲染方式
            gdtNativeAd.setVideoADContainerRender(1)

            // Requests a single ad.
            gdtNativeAd.loadData(1)
        }

    }

}
