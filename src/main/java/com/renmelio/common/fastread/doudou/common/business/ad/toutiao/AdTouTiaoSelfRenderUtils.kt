/*
 * Requests ads from the ByteDance openadsdk for splash, banner, feed, chapter, book-cover,
 * full-screen and rewarded slots. Each fetch method resolves a container (a fresh detached
 * FrameLayout when none is given), builds an AdSlot keyed by adConfig.ad_position_id, and passes a
 * slot-specific listener to one TTAdNative load call; rendering and callbacks after loading belong
 * to those listeners. The first-layer and second-layer wrappers only log and forward firstLayer or
 * secondLayer as true. No state is kept between calls, because every request obtains a new
 * TTAdNative through getAdNative.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.toutiao

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.renmelio.common.fastread.doudou.R
import com.renmelio.common.fastread.doudou.common.business.ad.AdUtils
import com.renmelio.common.fastread.doudou.common.business.ad.BaseAdListener
import com.renmelio.common.fastread.doudou.common.business.ad.BookCoverAdContainerClickListener
import com.renmelio.common.fastread.doudou.common.business.ad.getRootView
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean
import com.renmelio.common.fastread.doudou.common.business.utils.UserUtils
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils
import com.renmelio.common.fastread.doudou.common.util.LogUtil

import java.lang.ref.WeakReference

const val AD_SPLASH_TT = "ad_splash_tt"
/**
 * Passed only to loadSplashAd in fetchSplashAd as its timeout argument; none of the other load
 * calls here take a timeout.
 */
const val AD_TIME_OUT = 3000

/**
 * Stateless holder: every member sits in the companion object, so callers use
 * AdTouTiaoSelfRenderUtils.fetchX directly and no instance is ever needed.
 */
class AdTouTiaoSelfRenderUtils {
    companion object {

        /**
         * Uses the application context for both the manager lookup and createAdNative, so the
         * returned TTAdNative holds no reference to the activity; a new one is created on each
         * call.
         */
        private fun getAdNative(activity: Activity): TTAdNative {
            return TTAdManagerHolder.getInstance(activity.applicationContext)
                .createAdNative(activity.applicationContext)
        }

        /**
         * 获取第一层开屏广告
         */
        fun fetchFirstLayerSplashAd(activity: Activity, container: ViewGroup?,
                                    skipContainer: View?, adConfig: ADConfigBean, adListener: BaseAdListener?) {
            // Forwards firstLayer = true and leaves secondLayer at its default false.
            fetchSplashAd(activity, container, skipContainer, adConfig, adListener, true)
        }

        /**
         * 获取第二层开屏广告
         */
        fun fetchSecondLayerSplashAd(activity: Activity, container: ViewGroup?,
                                     skipContainer: View?, adConfig: ADConfigBean, adListener: BaseAdListener?) {
            // Passes false and true positionally, so only secondLayer is set.
            fetchSplashAd(activity, container, skipContainer, adConfig, adListener, false, true)
        }

        /**
         * 获取开屏广告
         */
        fun fetchSplashAd(activity: Activity, container: ViewGroup?,
                          skipContainer: View?, adConfig: ADConfigBean, adListener: BaseAdListener?,
                          firstLayer: Boolean = false, secondLayer: Boolean = false) {

            // The skip view is hidden before the request starts, and the same view is handed to
            // AdTouTiaoSplashAdListener.
            skipContainer?.visibility = View.GONE
            // When the caller gives no container, a new FrameLayout is used that is not attached
            // to the activity's view hierarchy.
            val adContainer = container ?: FrameLayout(activity)

            // 获取广告的宽高
            val screenWidth = DisplayUtils.getScreenWidth(activity)
            // getDimension returns pixels as a float, so the height is screen height minus that
            // dimension, later truncated by toInt; for example, a 1920 px screen with the
            // dimension at 335 px gives 1585.
            val adHeight = DisplayUtils.getScreenHeight(activity) - activity.resources.getDimension(R.dimen.px_335)

            // 创建广告请求的参数
            val adSlot = AdSlot.Builder().setCodeId(adConfig.ad_position_id).setSupportDeepLink(true)
                .setImageAcceptedSize(screenWidth, adHeight.toInt()).build()

            // 获取广告
            getAdNative(activity).loadSplashAd(adSlot, AdTouTiaoSplashAdListener(adConfig, activity,
                adContainer, adListener, firstLayer, secondLayer, skipContainer), AD_TIME_OUT)
        }

        /**
         * 获取Banner广告
         */
        fun fetchNativeFirstLayerBannerAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean,
                                          adStyle: Int, layout: Int, adListener: BaseAdListener?) {
            // Logs the position, its name and the position id under the "pVUVAd" tag, then
            // forwards firstLayer = true.
            LogUtil.logi("pVUVAd", "toutiao第一层头条自渲染banner 广告 广告位置：${adConfig.ad_position}  ${adConfig.ad_position_name} 广告位id：${adConfig.ad_position_id}")
            fetchNativeBannerAd(activity, container, adConfig, adStyle, layout, adListener, true)
        }

        /**
         * 获取Banner广告
         */
        fun fetchNativeSecondLayerBannerAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean,
                                           adStyle: Int, layout: Int, adListener: BaseAdListener?) {
            // Same logging as the first-layer banner wrapper, but the call below sets secondLayer
            // and clears firstLayer.
            LogUtil.logi("pVUVAd", "toutiao第二层头条自渲染banner广告 广告位置：${adConfig.ad_position}  ${adConfig.ad_position_name} 广告位id：${adConfig.ad_position_id}")
            fetchNativeBannerAd(activity, container, adConfig, adStyle, layout, adListener, false, true)
        }

        /**
         * 获取Banner广告
         */
        fun fetchNativeBannerAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean,
                                adStyle: Int, layout: Int, adListener: BaseAdListener?,
                                firstLayer: Boolean = false, secondLayer: Boolean = false) {
            // The request below asks for one native ad of type 1 with a fixed 600x257 image size,
            // unlike the splash slot, which is sized from the screen.
            val adContainer = container ?: FrameLayout(activity)

            // 构建广告参数AdSlot
            val adSlot = AdSlot.Builder().setCodeId(adConfig.ad_position_id).setSupportDeepLink(true)
                .setImageAcceptedSize(600, 257).setNativeAdType(1).setAdCount(1).build()


            // 拉取广告
            getAdNative(activity).loadNativeAd(adSlot, NativeBannerAdListener(adConfig, activity, adContainer,
                adListener, adStyle, layout, firstLayer, secondLayer))
        }

        /**
         * 获取封面信息流广告
         */
        fun fetchFeedCoverAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean,
                             adStyle: Int, layout: Int, adListener: BaseAdListener?) {
            // fetchFeedCoverAd has no layer flags and uses the same 338x690 image size as
            // fetchFullScreenAd.
            val adContainer = container ?: FrameLayout(activity)

            // 获取广告
            val adSlot = AdSlot.Builder().setCodeId(adConfig.ad_position_id).setSupportDeepLink(true)
                .setImageAcceptedSize(338, 690).setAdCount(1).build()
            // FeedCoverAdListener receives both the caller's container, which may be null, and the
            // resolved adContainer, which never is.
            getAdNative(activity).loadFeedAd(adSlot, FeedCoverAdListener(adConfig, layout, activity,
                container, adListener, adContainer, adStyle))
        }

        /**
         * 获取第一层信息流广告
         */
        fun fetchFirstLayerFeedAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean,
                                  adStyle: Int, layout: Int, adListener: BaseAdListener?) {
            // Logs under "pVUVAd" and forwards firstLayer = true to fetchFeedAd.
            LogUtil.logi("pVUVAd", "第一层头条自渲染信息流广告 广告位置：${adConfig.ad_position}   ${adConfig.ad_position_name} 广告位id：${adConfig.ad_position_id} ")
            fetchFeedAd(activity, container, adConfig, adStyle, layout, adListener, true)
        }

        /**
         * 获取第二层信息流广告
         */
        fun fetchSecondLayerFeedAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean,
                                   adStyle: Int, layout: Int, adListener: BaseAdListener?) {
            // The log text differs from the first-layer wrapper, but the call is the same
            // fetchFeedAd request with only secondLayer set.
            LogUtil.logi("pVUVAd", "第二层头条模板渲染信息流广告 广告位置：${adConfig.ad_position}   ${adConfig.ad_position_name} 广告位id：${adConfig.ad_position_id} ")
            fetchFeedAd(activity, container, adConfig, adStyle, layout, adListener, false, true)
        }

        /**
         * 获取信息流广告
         */
        fun fetchFeedAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean,
                        adStyle: Int, layout: Int, adListener: BaseAdListener?,
                        firstLayer: Boolean = false, secondLayer: Boolean = false) {
            // Feed requests ask for one ad at 640x320, the same slot shape used by
            // fetchLeftImgRightTxtAd, fetchBookCoverAd and fetchReceiveFeedAd.
            val adContainer = container ?: FrameLayout(activity)

            // 获取广告
            val adSlot: AdSlot = AdSlot.Builder().setCodeId(adConfig.ad_position_id).setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320).setAdCount(1).build()
            // FetchFeedAdListener gets the resolved container along with the style, the layout and
            // both layer flags.
            getAdNative(activity).loadFeedAd(adSlot, FetchFeedAdListener(adConfig, activity, adListener,
                adContainer, adStyle, layout, firstLayer, secondLayer))
        }


        /**
         * 获取第二层章节广告
         */
        fun fetchSecondLayerChapterAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean,
                                      adStyle: Int, layout: Int, adListener: BaseAdListener?) {
            // Sets secondLayer only; chapter ads then go through fetchChapterAd to fetchFeedAd.
            fetchChapterAd(activity, container, adConfig, adStyle, layout, adListener, false, true)
        }

        /**
         * 获取第一层章节广告
         */
        fun fetchFirstLayerChapterAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean,
                                     adStyle: Int, layout: Int, adListener: BaseAdListener?) {
            // Sets firstLayer only; secondLayer keeps its default false.
            fetchChapterAd(activity, container, adConfig, adStyle, layout, adListener, true)
        }

        /**
         * 获取章节广告
         */
        fun fetchChapterAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean,
                           adStyle: Int, layout: Int, adListener: BaseAdListener?,
                           firstLayer: Boolean = false, secondLayer: Boolean = false) {
            // The caller's layout is not forwarded; 0 is passed in its place, so chapter ads reach
            // FetchFeedAdListener with layout 0 whatever value was given.
            fetchFeedAd(activity, container, adConfig, adStyle, 0, adListener, firstLayer, secondLayer)
        }

        /**
         * 获取全屏广告
         */
        fun fetchFirstLayerFullScreenAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean,
                                        adStyle: Int, layout: Int, adListener: BaseAdListener?) {
            // Forwards firstLayer = true to fetchFullScreenAd.
            fetchFullScreenAd(activity, container, adConfig, adStyle, layout, adListener, true)
        }

        /**
         * 获取全屏广告
         */
        fun fetchSecondLayerFullScreenAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean,
                                         adStyle: Int, layout: Int, adListener: BaseAdListener?) {
            // Forwards secondLayer = true to fetchFullScreenAd, with firstLayer false.
            fetchFullScreenAd(activity, container, adConfig, adStyle, layout, adListener, false, true)
        }

        /**
         * 获取全屏广告
         */
        fun fetchFullScreenAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean,
                              adStyle: Int, layout: Int, adListener: BaseAdListener?,
                              firstLayer: Boolean = false, secondLayer: Boolean = false) {
            // Despite the full-screen purpose, the request below is a feed ad of one item at
            // 338x690, loaded with loadFeedAd rather than a full-screen video call.
            val adContainer = container ?: FrameLayout(activity)

            // 获取广告
            val adSlot = AdSlot.Builder().setCodeId(adConfig.ad_position_id).setSupportDeepLink(true)
                .setImageAcceptedSize(338, 690).setAdCount(1).build()
            // FullScreenAdListener receives the resolved container, the style, the layout and both
            // layer flags.
            getAdNative(activity).loadFeedAd(adSlot, FullScreenAdListener(adConfig, activity, adListener,
                adContainer, adStyle, layout, firstLayer, secondLayer))
        }

        /**
         * 获取激励广告
         */
        fun fetchFirstLayerRewardVideoAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean, adListener: BaseAdListener?) {
            // First-layer rewarded video: firstLayer = true.
            fetchRewardedVideoAd(activity, container, adConfig, adListener, true)
        }

        /**
         * 获取激励广告
         */
        fun fetchSecondLayerRewardVideoAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean, adListener: BaseAdListener?) {
            // Second-layer rewarded video: firstLayer = false, secondLayer = true.
            fetchRewardedVideoAd(activity, container, adConfig, adListener, false, true)
        }

        /**
         * 获取激励广告
         */
        fun fetchRewardedVideoAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean,
                                 adListener: BaseAdListener?, firstLayer: Boolean = false,
                                 secondLayer: Boolean = false) {
            // The resolved container is passed to the rewarded-video listener even though a
            // rewarded video is not drawn into a view by this method.
            val adContainer = container ?: FrameLayout(activity)

            // 竖屏激励视频请求参数
            val adSlot = AdSlot.Builder().setCodeId(adConfig.ad_position_id).setSupportDeepLink(true).setAdCount(1)
                .setImageAcceptedSize(1080, 1920).setRewardName("金币").setRewardAmount(0).setUserID(UserUtils.getUserId())
                .setOrientation(1).setMediaExtra("media_extra").build()

            // The slot above requests one 1080x1920 ad with orientation 1, reward name "金币",
            // reward amount 0, the current user id from UserUtils.getUserId() and the literal
            // media extra "media_extra".
            getAdNative(activity).loadRewardVideoAd(adSlot, AdTouTiaoRewardedVideoAdListener(activity, adContainer,
                adConfig, adListener, firstLayer, secondLayer))
        }

        /**
         * 获取全屏视频广告
         */
        fun fetchFullScreenVideoAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean, adListener: BaseAdListener?) {
            // Takes no layer flags and no style or layout; the listener is built without the
            // activity.
            val adContainer = container ?: FrameLayout(activity)

            // 获取广告
            val adSlot = AdSlot.Builder().setCodeId(adConfig.ad_position_id).setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920).setOrientation(1).build()
            // Uses loadFullScreenVideoAd with a 1080x1920 image size and orientation 1, the same
            // orientation value as the rewarded slot.
            getAdNative(activity).loadFullScreenVideoAd(adSlot, FetchFullScreenVideoAdListener(adListener, adContainer, adConfig))
        }

        fun onAdClicked(activity: Activity, adContainer: ViewGroup?, adConfig: ADConfigBean, adStyle: Int, layout: Int, adListener: BaseAdListener?) {
            // The caller's listener is notified before the click is reported, so a listener that
            // throws stops the report.
            adListener?.onAdClicked()
            // Reports the click as "ad_click" with the type, position, position name and position
            // id taken from adConfig.
            AdUtils.pVUVAd("ad_click", adConfig.ad_type, adConfig.ad_position, adConfig.ad_position_name, adConfig.ad_position_id)
            // Style 0 returns here; every other style also ends the method after this when, so the
            // click handling is the same for all styles.
            when (adStyle) {
                0 -> return
            }
        }


        /**
         * 设置广告的不喜欢
         */
        private fun bindDislikeAction(activity: Activity, ad: TTNativeAd, dislikeView: View, container: ViewGroup, adListener: BaseAdListener?) {
            // 使用默认样式
            val dislikeDialog = ad.getDislikeDialog(activity)
            // getDislikeDialog may return null, in which case no callback is installed; when
            // present, the callback receives the container and the listener.
            dislikeDialog?.setDislikeInteractionCallback(BindDislikeActionCallback(container, adListener))

            // The click listener is created even when the dialog is null, and it receives that
            // null dialog.
            dislikeView.setOnClickListener(BindDislikeActionClickListener(dislikeDialog))
        }

        /**
         * 获取左侧图片，右侧文案广告
         */
        fun fetchLeftImgRightTxtAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean,
                                   adStyle: Int, layout: Int, adListener: BaseAdListener?,
                                   firstLayer: Boolean = false, secondLayer: Boolean = false) {
            // Left-image, right-text ads use a 640x320 feed slot with one ad and a fallback
            // container when none is given.
            val adContainer = container ?: FrameLayout(activity)

            // 获取广告
            val adSlot: AdSlot = AdSlot.Builder().setCodeId(adConfig.ad_position_id)
                .setSupportDeepLink(true).setImageAcceptedSize(640, 320)
                .setAdCount(1).build()

            // Unlike fetchFeedAd, the listener here takes adStyle before the activity; both layer
            // flags are forwarded.
            getAdNative(activity).loadFeedAd(adSlot, LeftImgRightTxtAdListener(adConfig, adStyle, activity,
                adContainer, adListener, layout, firstLayer, secondLayer))
        }

        /**
         * 获取书籍封面左图右文广告
         */
        fun fetchBookCoverLeftImgRightTxtAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean,
                                            adStyle: Int, layout: Int, adListener: BaseAdListener?,
                                            firstLayer: Boolean = false, secondLayer: Boolean = false) {
            // The caller's adStyle and layout are ignored: the request always uses style 9 and
            // layout 0.
            fetchLeftImgRightTxtAd(activity, container, adConfig, 9, 0, adListener, firstLayer, secondLayer)
        }

        /**
         * 获取第一层左侧图片右侧文字信息流广告
         */
        fun fetchFirstLayerLeftImgRightTxtAd(activity: Activity,
                                             container: ViewGroup?, adConfig: ADConfigBean,
                                             adStyle: Int,
                                             layout: Int,
                                             adListener: BaseAdListener?) {
            // Logs under "pVUVAd", then passes the layer flags by name: firstLayer true,
            // secondLayer false.
            LogUtil.logi("pVUVAd", "第一层头条自渲染左图右文信息流广告 广告位置：${adConfig.ad_position}   ${adConfig.ad_position_name} 广告位id：${adConfig.ad_position_id} ")
            fetchLeftImgRightTxtAd(activity, container, adConfig, adStyle, layout, adListener,
                firstLayer = true, secondLayer = false)
        }

        /**
         * 获取第二层左侧图片右侧文字信息流广告
         */
        fun fetchSecondLayerLeftImgRightTxtAd(activity: Activity,
                                              container: ViewGroup?, adConfig: ADConfigBean,
                                              adStyle: Int,
                                              layout: Int,
                                              adListener: BaseAdListener?) {
            // Logs under "pVUVAd", then requests with firstLayer false and secondLayer true.
            LogUtil.logi("pVUVAd", "第二层头条自渲染左图右文信息流广告 广告位置：${adConfig.ad_position}   ${adConfig.ad_position_name} 广告位id：${adConfig.ad_position_id} ")
            fetchLeftImgRightTxtAd(activity, container, adConfig, adStyle, layout, adListener,
                firstLayer = false, secondLayer = true)

        }

        /**
         * 更新广告的行为
         */
        fun updateAdAction(button: TextView?, ad: TTFeedAd?) {
            // The safe call covers both a null button and a button without a context; either one
            // returns before any listener is set.
            if (button?.context == null) {
                return
            }
            // Holding the button through a WeakReference keeps the ad's download listener from
            // keeping the TextView alive; when ad is null, nothing is registered.
            val reference = WeakReference(button)
            // 通过弱引用更新按钮上的下载状态
            ad?.setDownloadListener(AdTouTiaoSelfRenderDownloadListener(reference))
        }

        /**
         * 模板渲染
         */
        fun fetchFeedAdForVideoFailure(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean,
                                       adStyle: Int, layout: Int, adListener: BaseAdListener?,
                                       firstLayer: Boolean = false, secondLayer: Boolean = false) {
            // Loads a template (express) ad rather than a self-rendered one: the express width
            // comes from AdTouTiaoTemplateUtils.getImgTxtAdWidth(false), with a height of 0f;
            // firstLayer and secondLayer are accepted but not passed to the listener.
            val adContainer = container ?: FrameLayout(activity)

            // 获取广告
            val adSlot: AdSlot = AdSlot.Builder().setCodeId(adConfig.ad_position_id).setSupportDeepLink(true)
                .setAdCount(1).setExpressViewAcceptedSize(AdTouTiaoTemplateUtils.getImgTxtAdWidth(false), 0f)
                .setImageAcceptedSize(640, 320).build()

            // FetchFeedAdForVideoFailureListener receives the resolved container, the activity,
            // the style, the layout and the caller's listener.
            getAdNative(activity).loadNativeExpressAd(adSlot, FetchFeedAdForVideoFailureListener(
                adConfig, adContainer, activity, adStyle, layout, adListener))
        }

        /**
         * 获取第一层书籍封面广告
         */
        fun fetchFirstLayerBookCoverAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean,
                                       adStyle: Int, layout: Int, adListener: BaseAdListener?) {
            // Forwards firstLayer = true to fetchBookCoverAd.
            fetchBookCoverAd(activity, container, adConfig, adStyle, layout, adListener, true)
        }

        /**
         * 获取第二层书籍封面广告
         */
        fun fetchSecondLayerBookCoverAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean,
                                        adStyle: Int, layout: Int, adListener: BaseAdListener?) {
            // Forwards secondLayer = true to fetchBookCoverAd.
            fetchBookCoverAd(activity, container, adConfig, adStyle, layout, adListener, false, true)
        }

        /**
         * 获取书籍封面广告
         */
        fun fetchBookCoverAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean,
                             adStyle: Int, layout: Int, adListener: BaseAdListener?,
                             firstLayer: Boolean = false, secondLayer: Boolean = false) {
            // Starts as the caller's container; the branches below may replace it with an inflated
            // inner view or a new FrameLayout.
            var adContainer = container

            // Only style 2 with a positive layout id builds a placeholder view; every other case
            // only fills in a missing container.
            when (adStyle) {
                2 -> {

                    // 获取广告占位图父容器
                    if (layout > 0) {
                        // Inflating with the container as parent but attachToRoot false yields
                        // layout params without adding the view; container may be null here.
                        val rootMaskView: View = LayoutInflater.from(activity).inflate(layout, container, false)
                        // The safe cast gives null when the cover view is missing or is not an
                        // ImageView, and the next line then does nothing.
                        val maskCover: ImageView? = rootMaskView.findViewById<View>(R.id.cover) as? ImageView
                        maskCover?.visibility = View.GONE

                        // 获取广告占位图TVs
                        val maskTitle: TextView? = rootMaskView.findViewById(R.id.book_title)
                        val maskDesc: TextView? = rootMaskView.findViewById(R.id.desc)
                        val maskADOrigin = rootMaskView.findViewById<TextView>(R.id.ad_origin)
                        // The origin label is set to a fixed string, while the title and
                        // description come from adConfig.
                        maskADOrigin?.text = "穿山甲广告"
                        // Null title and description in adConfig become empty strings, so the
                        // placeholder never shows stale text.
                        maskTitle?.text = adConfig.title ?: ""
                        maskDesc?.text = adConfig.description ?: ""
                        maskDesc?.visibility = View.VISIBLE

                        // 关闭按钮
                        val adClose: ImageView? = rootMaskView.findViewById<View>(R.id.ad_close) as? ImageView
                        // The close button is shown and gets the shared
                        // BookCoverAdContainerClickListener object, not a per-call listener.
                        adClose?.visibility = View.VISIBLE
                        adClose?.setOnClickListener(BookCoverAdContainerClickListener)

                        // From here on the ad is loaded into the ad_container child of the
                        // inflated layout; that view must exist and be a ViewGroup, or the cast
                        // throws.
                        adContainer = rootMaskView.findViewById<View>(R.id.ad_container) as ViewGroup
                    } else {
                        // On this path container is null whenever the branch runs, so the elvis
                        // always produces a new FrameLayout.
                        if (container == null) {
                            adContainer = container ?: FrameLayout(activity)
                        }
                    }
                }
                else -> {
                    // Same fallback as the style 2 path without a layout: a given container is
                    // kept, and a missing one becomes a new detached FrameLayout.
                    if (container == null) {
                        adContainer = container ?: FrameLayout(activity)
                    }
                }
            }

            // 用来包裹广告视图布局的父类
            val parent: ViewGroup? = getRootView(adContainer!!) as ViewGroup
            // By this point adContainer is non-null on every branch; the root from getRootView is
            // handed to the listener along with adContainer.
            val rootContainer = parent ?: FrameLayout(activity)

            // 获取广告请求的参数
            val adSlot = AdSlot.Builder().setCodeId(adConfig.ad_position_id).setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(1)
                .build()

            // 获取广告
            getAdNative(activity).loadFeedAd(adSlot, FetchBookCoverAdListener(adConfig, activity,
                rootContainer, adListener, adContainer, adStyle, layout, firstLayer, secondLayer))
        }

        /**
         * 获取信息流广告
         */
        fun fetchReceiveFeedAd(activity: Activity, container: ViewGroup?, adConfig: ADConfigBean,
                               adStyle: Int, layout: Int, adListener: BaseAdListener?,
                               firstLayer: Boolean = false, secondLayer: Boolean = false) {
            // Same 640x320 single-ad feed slot as fetchFeedAd, but the result goes to
            // ReceiveFeedAdListener, which takes the container before the listener.
            val adContainer = container ?: FrameLayout(activity)

            // 创建广告请求的参数 AdSlot
            val adSlot: AdSlot = AdSlot.Builder().setCodeId(adConfig.ad_position_id).setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320).setAdCount(1).build()

            // 获取广告
            getAdNative(activity).loadFeedAd(adSlot, ReceiveFeedAdListener(adConfig, activity,
                adContainer, adListener, adStyle, layout, firstLayer, secondLayer))
        }
    }
}
