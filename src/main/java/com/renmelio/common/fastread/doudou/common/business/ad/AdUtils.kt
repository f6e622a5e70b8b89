/*
 * Routes each ad request for a numbered position to one ad source and allows one fallback.
 * fetchAdUtil looks up the position's config with ADConfigs.showAD and starts the first layer in
 * fetchLayerAd. fetchLayerAd reports ad_request, picks the own, GDT, TouTiao template or TouTiao
 * self-render branch by ad_type, and each branch then picks a fetcher by adStyle.
 * handleLayersAdLogic is the shared failure path, reached when a source has no fetcher for a
 * style, from fetchAdFailed, or from other callers passing the same firstLayer/secondLayer flags
 * the fetchers receive. A first-layer failure retries with a config built from second_ad_type and
 * second_ad_position_id; every other failure ends in onAdLoadFailed. The other helpers clear ad
 * views and tags, report statistics and answer night-mode questions.
 */
package com.renmelio.common.fastread.doudou.common.business.ad

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.renmelio.common.fastread.doudou.R
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigs
import com.renmelio.common.fastread.doudou.common.business.ad.toutiao.AdTouTiaoSelfRenderUtils
import com.renmelio.common.fastread.doudou.common.business.ad.toutiao.AdTouTiaoTemplateUtils
import com.renmelio.common.fastread.doudou.common.business.manager.MMKVDefaultManager
import com.renmelio.common.fastread.doudou.common.util.LogUtil

/**
 * 广告位分发：按广告位配置（第一层 ad_type，第二层 second_ad_type）选择广告源，
 * 交给广点通、穿山甲自渲染、穿山甲模板渲染或自有广告，失败时按层级回退。
 *
 * adStyle：0 开屏，1 banner，2 书封，3 信息流，4 激励视频，5 领取成功信息流，6 全屏，7 章节，
 * 8 左图右文，9 书架封面左图右文，10 视频失败后的信息流
 */
class AdUtils {

    companion object {

        /**
         * 拉取广告位 position 的广告
         */
        @JvmStatic
        fun fetchAdUtil(activity: Activity, adContainer: ViewGroup?, skipContainer: TextView?, position: Int,
                        adStyle: Int, layout: Int, adListener: BaseAdListener?) {
            // A null config fails at once: the listener hears onAdLoadFailed, and no ad_request is
            // reported for this position.
            val adConfig = ADConfigs.showAD(position.toString())
            if (adConfig == null) {
                LogUtil.logi("pVUVAd", "广告位置：$position 没有广告配置或已关闭")
                adListener?.onAdLoadFailed()
                return
            }
            // Starts as the first layer (firstLayer true, secondLayer false), which is the only
            // state that can still fall back.
            fetchLayerAd(activity, adContainer, skipContainer, adConfig, adStyle, layout, adListener, true, false)
        }

        /**
         * 一层广告失败后的处理：第一层失败时请求第二层，否则通知失败
         */
        @JvmStatic
        @JvmOverloads
        fun handleLayersAdLogic(activity: Activity, adContainer: ViewGroup?, adConfig: ADConfigBean, adStyle: Int,
                                layout: Int, adListener: BaseAdListener?, firstLayer: Boolean, secondLayer: Boolean,
                                skipContainer: View? = null) {
            // Only the pair (true, false) can retry. A second-layer request arrives as (false,
            // true), so fallback happens at most once per request, and a first layer with no
            // second_ad_type fails straight away.
            if (firstLayer && !secondLayer) {
                val nextLayer = nextLayerConfig(adConfig)
                if (nextLayer != null) {
                    LogUtil.logi("pVUVAd", "广告位置：${adConfig.ad_position} 第一层${adConfig.ad_type}失败，请求第二层${nextLayer.ad_type}")
                    // skipContainer arrives as a View. The safe cast yields null when it is not a
                    // TextView, so in that case the second layer runs without a skip view.
                    fetchLayerAd(activity, adContainer, skipContainer as? TextView, nextLayer, adStyle, layout, adListener, false, true)
                    return
                }
            }
            LogUtil.logi("pVUVAd", "广告位置：${adConfig.ad_position} 广告加载失败")
            adListener?.onAdLoadFailed()
        }

        /**
         * 自有广告加载失败：交给下一层
         */
        @JvmStatic
        fun fetchAdFailed(activity: Activity, adContainer: ViewGroup?, adConfig: ADConfigBean, adStyle: Int,
                          layoutRes: Int, adListener: BaseAdListener?) {
            // A null or non-numeric position is reported as 0, and a null ad_type as an empty
            // string.
            AdPresenter.pVUVAdErrorReport("ad_request", adConfig.ad_type ?: "", adConfig.ad_position?.toIntOrNull() ?: 0, "own ad failed: ${adConfig.ad_image_url}")
            // The config counts as second layer when its type and position id already equal the
            // second-layer ones. For example, ad_type 1 with second_ad_type 3 is a first layer;
            // the copy made by nextLayerConfig has type 3 and the second id, so it counts as
            // second and will not retry again.
            val isSecondLayer = adConfig.ad_type == adConfig.second_ad_type && adConfig.ad_position_id == adConfig.second_ad_position_id
            handleLayersAdLogic(activity, adContainer, adConfig, adStyle, layoutRes, adListener, !isSecondLayer, isSecondLayer)
        }

        /**
         * 穿山甲模板渲染广告（自渲染失败时使用）
         */
        @JvmStatic
        fun fetchRenderAd(activity: Activity, adContainer: ViewGroup?, adConfig: ADConfigBean, adStyle: Int,
                          layout: Int, adListener: BaseAdListener?) {
            // Styles 1 and 7, and styles 8 and 9 together, have their own template fetchers. Every
            // other style, including 0 and 4, goes to fetchFeedAd.
            when (adStyle) {
                1 -> AdTouTiaoTemplateUtils.fetchNativeBannerAd(activity, adContainer, adConfig, adStyle, layout, adListener)
                7 -> AdTouTiaoTemplateUtils.fetchChapterAd(activity, adContainer, adConfig, adStyle, layout, adListener)
                8, 9 -> AdTouTiaoTemplateUtils.fetchLeftImgRightTxtAd(activity, adContainer, adConfig, adStyle, layout, adListener)
                else -> AdTouTiaoTemplateUtils.fetchFeedAd(activity, adContainer, adConfig, adStyle, layout, adListener)
            }
        }

        /**
         * 移除容器中的广告视图
         */
        @JvmStatic
        fun destroyAd(adContainer: ViewGroup?) {
            // Removes only the child views; ad objects stored in the container's tags are released
            // by destroyAdTag.
            adContainer?.removeAllViews()
        }

        /**
         * 销毁容器标签上保存的广告对象
         */
        @JvmStatic
        fun destroyAdTag(adContainer: ViewGroup?) {
            adContainer ?: return
            // The plain tag may hold a GDT native ad, a GdtNativeTag wrapper or a TouTiao express
            // ad, and each is destroyed. Any other value is simply cleared on the next line.
            when (val ad = adContainer.tag) {
                is NativeUnifiedADData -> ad.destroy()
                is GdtNativeTag -> ad.nativeData?.destroy()
                is TTNativeExpressAd -> ad.destroy()
            }
            adContainer.tag = null
            (adContainer.getTag(R.id.ad_lifecycle) as? AdLifecycleObserver)?.destroy()
            adContainer.setTag(R.id.ad_lifecycle, null)
        }

        /**
         * 广告统计：ad_request / ad_actual_display / ad_show / ad_click
         */
        @JvmStatic
        fun pVUVAd(event: String, adType: String?, position: String?, positionName: String?, positionId: String?) {
            LogUtil.logi("pVUVAd", "$event 广告类型：$adType 广告位置：$position $positionName 广告位id：$positionId")
            // Writes a log line and sends the same five values to AdPresenter. Null arguments are
            // passed through unchanged.
            AdPresenter.adStatisticsReport(event, adType, position, positionName, positionId)
        }

        /**
         * 该广告位当前是否显示夜间模式
         */
        @JvmStatic
        fun isTakeEffectNightMode(position: Int): Boolean {
            // True only when the position follows night mode and the reader night-mode flag kept
            // by MMKVDefaultManager is on.
            return isNeedNightMode(position) && MMKVDefaultManager.getInstance().isNightModeInReader
        }

        /**
         * 该广告位是否跟随夜间模式
         */
        @JvmStatic
        fun isNeedNightMode(position: Int): Boolean {
            // Only POSITION_MY_EGG_BANNER follows night mode; every other position returns false.
            return position == ADConfigBean.POSITION_MY_EGG_BANNER
        }

        /**
         * 第二层广告配置：第一层的副本，换成 second_ad_type / second_ad_position_id
         */
        private fun nextLayerConfig(adConfig: ADConfigBean): ADConfigBean? {
            // With no second_ad_type (null or empty) there is no next layer, and the first-layer
            // failure becomes final.
            if (adConfig.second_ad_type.isNullOrEmpty()) {
                return null
            }
            // All other fields come from clone(); only the type and position id are replaced. For
            // example, type 2 with second type 4 and ids A and B gives a copy with type 4 and id
            // B.
            val next = adConfig.clone()
            next.ad_type = adConfig.second_ad_type
            next.ad_position_id = adConfig.second_ad_position_id
            return next
        }

        /**
         * 按广告源和样式拉取一层广告
         */
        private fun fetchLayerAd(activity: Activity, adContainer: ViewGroup?, skipContainer: TextView?, adConfig: ADConfigBean,
                                 adStyle: Int, layout: Int, adListener: BaseAdListener?, firstLayer: Boolean, secondLayer: Boolean) {
            // Every layer attempt reports its own ad_request, so a fetchAdUtil call that falls
            // back reports two request events.
            pVUVAd("ad_request", adConfig.ad_type, adConfig.ad_position, adConfig.ad_position_name, adConfig.ad_position_id)
            // ad_type holds a number as a string. A null or non-numeric value matches no branch
            // and is treated like an unsupported style.
            val handled = when (adConfig.ad_type?.toIntOrNull()) {
                ADConfigBean.TYPE_OWN -> {
                    // Own ads accept every adStyle at this point, so an unsupported style is never
                    // caught here for them.
                    OwnAdUtils.fetchOwnAd(activity, adContainer, adConfig, skipContainer, adStyle, layout, adListener)
                    true
                }
                ADConfigBean.TYPE_GDT -> fetchGdtAd(activity, adContainer, adConfig, adStyle, layout, adListener, firstLayer, secondLayer)
                ADConfigBean.TYPE_TODAYNEWS -> fetchTouTiaoTemplateAd(activity, adContainer, skipContainer, adConfig, adStyle, layout, adListener, firstLayer, secondLayer)
                ADConfigBean.TYPE_TODAYNEWS_SELF_RENDER -> fetchTouTiaoSelfRenderAd(activity, adContainer, skipContainer, adConfig, adStyle, layout, adListener, firstLayer, secondLayer)
                else -> false
            }
            // An unsupported source or style counts as a failure of the current layer and follows
            // the same fallback rule as a failed load.
            if (!handled) {
                LogUtil.logi("pVUVAd", "广告位置：${adConfig.ad_position} 广告源${adConfig.ad_type}不支持样式$adStyle")
                handleLayersAdLogic(activity, adContainer, adConfig, adStyle, layout, adListener, firstLayer, secondLayer, skipContainer)
            }
        }

        private fun fetchGdtAd(activity: Activity, adContainer: ViewGroup?, adConfig: ADConfigBean, adStyle: Int, layout: Int,
                               adListener: BaseAdListener?, firstLayer: Boolean, secondLayer: Boolean): Boolean {
            // GDT has no fetcher for style 0 (splash) or style 6 (full screen); those styles
            // return false and fall back. Styles 3 and 7 share fetchNativeAd and differ only in
            // the boolean argument, which is true for 7.
            when (adStyle) {
                1 -> GdtSelfRenderUtils.fetchBannerAd(activity, adContainer, adConfig, adListener, firstLayer, secondLayer)
                2 -> GdtSelfRenderUtils.fetchBookCoverAd(activity, adContainer, adConfig, adStyle, layout, adListener, 1, firstLayer, secondLayer)
                3 -> GdtSelfRenderUtils.fetchNativeAd(activity, adContainer, adConfig, adStyle, layout, adListener, 1, false, firstLayer, secondLayer)
                4 -> GdtSelfRenderUtils.fetchRewardVideoAd(activity, adContainer, adConfig, adListener, firstLayer, secondLayer)
                5 -> GdtSelfRenderUtils.fetchReceiveFeedSuccessAd(activity, adContainer, adConfig, adStyle, layout, adListener, 1, firstLayer, secondLayer)
                7 -> GdtSelfRenderUtils.fetchNativeAd(activity, adContainer, adConfig, adStyle, layout, adListener, 1, true, firstLayer, secondLayer)
                8 -> GdtSelfRenderUtils.fetchLeftImgRightTxtAd(activity, adContainer, adConfig, adStyle, layout, adListener, 1, firstLayer, secondLayer)
                9 -> GdtSelfRenderUtils.fetchBookCoverLeftImgRightTxtAd(activity, adContainer, adConfig, adStyle, layout, adListener, 1, firstLayer, secondLayer)
                10 -> GdtSelfRenderUtils.fetchNativeAdForVideoFailure(activity, adContainer, adConfig, adStyle, layout, adListener, 1, false, firstLayer, secondLayer)
                else -> return false
            }
            return true
        }

        private fun fetchTouTiaoTemplateAd(activity: Activity, adContainer: ViewGroup?, skipContainer: View?, adConfig: ADConfigBean, adStyle: Int,
                                           layout: Int, adListener: BaseAdListener?, firstLayer: Boolean, secondLayer: Boolean): Boolean {
            // This branch has no fetcher for style 2 (book cover) or style 5 (receive success), so
            // those requests fall back. Styles 0, 4, 6 and 10 are served by
            // AdTouTiaoSelfRenderUtils.
            when (adStyle) {
                0 -> AdTouTiaoSelfRenderUtils.fetchSplashAd(activity, adContainer, skipContainer, adConfig, adListener, firstLayer, secondLayer)
                1 -> AdTouTiaoTemplateUtils.fetchNativeBannerAd(activity, adContainer, adConfig, adStyle, layout, adListener, firstLayer, secondLayer)
                3 -> AdTouTiaoTemplateUtils.fetchFeedAd(activity, adContainer, adConfig, adStyle, layout, adListener, false, firstLayer, secondLayer)
                4 -> AdTouTiaoSelfRenderUtils.fetchRewardedVideoAd(activity, adContainer, adConfig, adListener, firstLayer, secondLayer)
                6 -> AdTouTiaoSelfRenderUtils.fetchFullScreenVideoAd(activity, adContainer, adConfig, adListener)
                7 -> AdTouTiaoTemplateUtils.fetchFeedAd(activity, adContainer, adConfig, adStyle, layout, adListener, true, firstLayer, secondLayer)
                8, 9 -> AdTouTiaoTemplateUtils.fetchLeftImgRightTxtAd(activity, adContainer, adConfig, adStyle, layout, adListener, false, firstLayer, secondLayer)
                10 -> AdTouTiaoSelfRenderUtils.fetchFeedAdForVideoFailure(activity, adContainer, adConfig, adStyle, layout, adListener, firstLayer, secondLayer)
                else -> return false
            }
            return true
        }

        private fun fetchTouTiaoSelfRenderAd(activity: Activity, adContainer: ViewGroup?, skipContainer: View?, adConfig: ADConfigBean, adStyle: Int,
                                             layout: Int, adListener: BaseAdListener?, firstLayer: Boolean, secondLayer: Boolean): Boolean {
            // Covers each style from 0 to 10; any other adStyle returns false.
            when (adStyle) {
                0 -> AdTouTiaoSelfRenderUtils.fetchSplashAd(activity, adContainer, skipContainer, adConfig, adListener, firstLayer, secondLayer)
                1 -> AdTouTiaoSelfRenderUtils.fetchNativeBannerAd(activity, adContainer, adConfig, adStyle, layout, adListener, firstLayer, secondLayer)
                2 -> AdTouTiaoSelfRenderUtils.fetchBookCoverAd(activity, adContainer, adConfig, adStyle, layout, adListener, firstLayer, secondLayer)
                3 -> AdTouTiaoSelfRenderUtils.fetchFeedAd(activity, adContainer, adConfig, adStyle, layout, adListener, firstLayer, secondLayer)
                4 -> AdTouTiaoSelfRenderUtils.fetchRewardedVideoAd(activity, adContainer, adConfig, adListener, firstLayer, secondLayer)
                5 -> AdTouTiaoSelfRenderUtils.fetchReceiveFeedAd(activity, adContainer, adConfig, adStyle, layout, adListener, firstLayer, secondLayer)
                6 -> AdTouTiaoSelfRenderUtils.fetchFullScreenAd(activity, adContainer, adConfig, adStyle, layout, adListener, firstLayer, secondLayer)
                7 -> AdTouTiaoSelfRenderUtils.fetchChapterAd(activity, adContainer, adConfig, adStyle, layout, adListener, firstLayer, secondLayer)
                8 -> AdTouTiaoSelfRenderUtils.fetchLeftImgRightTxtAd(activity, adContainer, adConfig, adStyle, layout, adListener, firstLayer, secondLayer)
                9 -> AdTouTiaoSelfRenderUtils.fetchBookCoverLeftImgRightTxtAd(activity, adContainer, adConfig, adStyle, layout, adListener, firstLayer, secondLayer)
                10 -> AdTouTiaoSelfRenderUtils.fetchFeedAdForVideoFailure(activity, adContainer, adConfig, adStyle, layout, adListener, firstLayer, secondLayer)
                else -> return false
            }
            return true
        }
    }
}
