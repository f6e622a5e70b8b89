/*
 * Loads template ("express") banner and feed ads from the ByteDance ad SDK into a given or newly
 * created container, then reports the outcome to the caller. Each request builds an AdSlot and
 * loads one ad. On success it tags the container with the ad, attaches interaction and dislike
 * callbacks, and calls render(). The view is only added in onRenderSuccess. Load errors, empty
 * results and render failures go to AdUtils.handleLayersAdLogic with the first- and second-layer
 * flags. A click or a dislike can start a fresh request into the same container, chosen by
 * adStyle.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.toutiao

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.renmelio.common.fastread.doudou.R
import com.renmelio.common.fastread.doudou.app.Xutils
import com.renmelio.common.fastread.doudou.common.business.ad.AdUtils
import com.renmelio.common.fastread.doudou.common.business.ad.BaseAdListener
import com.renmelio.common.fastread.doudou.common.business.ad.adCloseJump
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean
import com.renmelio.common.fastread.doudou.common.business.ad.utils.addCloseBtn
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils
import com.renmelio.common.fastread.doudou.common.util.LogUtil
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Holds no instance state; all entry points live in the companion object, and per-request state is
 * captured in the callback closures.
 */
class AdTouTiaoTemplateUtils {
    /**
     * The two widths are in dp and are passed as the accepted express-view width for feed-style
     * requests.
     */
    companion object {
        //信息流图文宽度
        const val NATIVE_IMGTXT_WIDTH = 330f
        //阅读页信息流图文卡片宽度
        const val CHAPTER_IMGTXT_WIDTH = 338f

        /**
         * Creates a new TTAdNative for each request from the shared manager held by
         * TTAdManagerHolder. The manager is built from the application context, while the loader
         * is built from the activity.
         */
        private fun getAdNative(mActivity: Activity): TTAdNative {
            return TTAdManagerHolder.getInstance(mActivity.applicationContext)
                .createAdNative(mActivity)
        }

        /**
         * Requests one template banner. The default layer flags are both false; the layer wrappers
         * set exactly one of them. These flags are not used for loading; they are only forwarded
         * to handleLayersAdLogic when the request fails or returns nothing.
         */
        fun fetchNativeBannerAd(
            mActivity: Activity,
            group: ViewGroup?,
            adConfig: ADConfigBean,
            adStyle: Int,
            layout: Int, listener: BaseAdListener?,
            firstLayer:Boolean = false,
            secondLayer:Boolean = false
        ) {
            // When no group is supplied, a detached FrameLayout is created and later handed to
            // onAdLoadSucceeded, so the caller is the one who can attach it.
            val adContainer: ViewGroup = group ?: FrameLayout(mActivity)
            val dipPixelWidth = DisplayUtils.px2dip(mActivity, DisplayUtils.getScreenWidth(mActivity))
            // With a caller-supplied group, the width comes from the application context's screen;
            // without one, from the activity's. Both values are converted from pixels to dp before
            // use.
            val expressViewAcceptedWidth = if (group != null) {
                DisplayUtils.px2dip(Xutils.getContext(), DisplayUtils.getScreenWidth(Xutils.getContext()))
            } else {
                dipPixelWidth
            }
            // The banner height is the px_169 dimension converted to dp, so it scales with the
            // same density conversion as the width.
            val expressViewAcceptedHeight = DisplayUtils.px2dip(mActivity,mActivity.resources.getDimensionPixelSize(R.dimen.px_169))
            // setExpressViewAcceptedSize takes dp, while setImageAcceptedSize takes the 640 by 320
            // image size; only one ad is requested.
            val adSlot = AdSlot.Builder()
                .setCodeId(adConfig.ad_position_id)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewAcceptedWidth.toFloat(), expressViewAcceptedHeight.toFloat()) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 320)
                .build()
            // Banner ads use loadBannerExpressAd; the feed path uses loadNativeExpressAd with the
            // same listener interface.
            getAdNative(mActivity).loadBannerExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, msg: String) {
                    LogUtil.logi(
                        "pVUVAd",
                        "头条模板渲染banner，onError code: $code  message: $msg   position_id:${adConfig.ad_position_id} 广告位置：${adConfig.ad_position} " +
                                " ${adConfig.ad_position_name} "
                    )
                    // The error report uses the fixed TYPE_TODAYNEWS type and the position
                    // converted with toInt(), not the ad_type from the config.
                    AdPresenter.pVUVAdErrorReport("ad_request", ADConfigBean.TYPE_TODAYNEWS.toString(), adConfig.ad_position.toInt(), "toutiao error code:$code message:$msg")
                    // Fallback path for a failed load: the layer flags tell handleLayersAdLogic
                    // which layer this request belonged to.
                    AdUtils.handleLayersAdLogic(
                        mActivity,
                        adContainer,
                        adConfig,
                        adStyle,
                        layout,
                        listener,
                        firstLayer,
                        secondLayer
                    )
                }

                override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
                    // A null and an empty list are treated the same: the fallback runs, and
                    // ad_actual_display is not reported on the banner path.
                    if (ads == null || ads.isEmpty()) {
                        AdUtils.handleLayersAdLogic(mActivity, adContainer, adConfig, adStyle, layout, listener, firstLayer, secondLayer)
                        return
                    }
                    // Reported as soon as an ad arrives, before rendering; render success or
                    // failure is tracked separately.
                    AdUtils.pVUVAd("ad_actual_display", adConfig.ad_type, adConfig.ad_position, adConfig.ad_position_name, adConfig.ad_position_id)
                    // Clears any previous ad from the container before the new ad is stored as its
                    // tag.
                    AdUtils.destroyAd(adContainer)
                    // The first ad in the list is kept on the container's tag; because
                    // setAdCount(1) is used, only ads[0] is handled.
                    adContainer.tag = ads[0]
                    // Local flag captured by the listener, so each loaded ad triggers the click
                    // handling at most once even if the SDK reports repeated clicks.
                    var isClicked = false
                    ads[0].setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                        override fun onAdClicked(view: View?, type: Int) {
                            LogUtil.logi(
                                "pVUVAd",
                                "头条模板渲染banner 广告位置：${adConfig.ad_position} " +
                                        "    ${adConfig.ad_position_name}${adConfig.ad_position_name}广告被点击 position_id:${adConfig.ad_position_id}"
                            )
                            // Later clicks are still logged but skip reporting and the reload
                            // inside onAdClicked.
                            if (isClicked) {
                                return
                            }
                            isClicked = true
                            onAdClicked(mActivity, adContainer, adConfig, adStyle, layout, listener)
                        }

                        // Lives on this listener object, so each loaded banner reports ad_show
                        // only once; the feed path has no such guard and reports every onAdShow.
                        var showBanner = false

                        override fun onAdShow(view: View?, type: Int) {
                            LogUtil.logi(
                                "pVUVAd",
                                "头条模板渲染banner " +
                                        "广告位置：${adConfig.ad_position}" +
                                        "   ${adConfig.ad_position_name}" +
                                        " 广告展示 position_id:${adConfig.ad_position_id}"
                            )
                            if (showBanner) {
                                return
                            }
                            AdUtils.pVUVAd("ad_show", adConfig.ad_type, adConfig.ad_position, adConfig.ad_position_name, adConfig.ad_position_id)
                            showBanner = true
                        }

                        override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                            LogUtil.logi(
                                "pVUVAd",
                                "头条模板渲染banner，广告位置：${adConfig.ad_position}" +
                                        "   ${adConfig.ad_position_name} 渲染成功 position_id:${adConfig.ad_position_id}"
                            )

                            // Rendering can finish after something else was put in the container,
                            // so any existing child is destroyed before the rendered view is
                            // added.
                            val curCount = adContainer.childCount
                            if (curCount > 0) {
                                AdUtils.destroyAd(adContainer)
                            }
                            // The view keeps its rendered size and is centred; gravity takes
                            // effect because the params are FrameLayout params.
                            val lp = FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT
                            )
                            lp.gravity = Gravity.CENTER
                            adContainer.addView(view, lp)
                            // The success callback receives the container, not the ad view, which
                            // matters when the container was created here.
                            listener?.onAdLoadSucceeded(adContainer)
                        }

                        // Unlike onError, the fallback here is posted to the main thread through
                        // the RxAndroid scheduler rather than run inline.
                        override fun onRenderFail(view: View?, msg: String?, code: Int) {
                            LogUtil.logi(
                                "pVUVAd",
                                "头条模板渲染banner " +
                                        "广告位置：${adConfig.ad_position}" +
                                        "   ${adConfig.ad_position_name}渲染失败:$msg,code:$code, position_id:${adConfig.ad_position_id}"
                            )
                            // The error report runs before handleLayersAdLogic here; the feed path
                            // runs them in the reverse order.
                            AndroidSchedulers.mainThread().scheduleDirect(Runnable {
                                AdPresenter.pVUVAdErrorReport("ad_request", ADConfigBean.TYPE_TODAYNEWS.toString(), adConfig.ad_position.toInt(), "toutiao error code:$code message:$msg")
                                AdUtils.handleLayersAdLogic(
                                    mActivity,
                                    adContainer,
                                    adConfig,
                                    adStyle,
                                    layout,
                                    listener,
                                    firstLayer,
                                    secondLayer
                                )

                            })
                        }
                    })
                    // Passing true marks this as a banner, so choosing a dislike reason only
                    // removes the ad and does not count as a click.
                    bindDislike(mActivity, ads[0], adConfig, adStyle, adContainer, true, listener)
                    // Nothing is shown until render() finishes; the view is added only in
                    // onRenderSuccess.
                    ads[0].render()
                }
            })

        }

        /**
         * 请求头条第一层banner广告
         */
        fun fetchNativeFirstLayerBannerAd(
            mActivity: Activity,
            group: ViewGroup?,
            adConfig: ADConfigBean,
            adStyle: Int,
            layout: Int,
            listener: BaseAdListener?
        ) {
            // Log only; the request itself is identical to a plain banner except that firstLayer
            // is set.
            LogUtil.logi(
                "pVUVAd","toutiao第一层头条模板渲染banner " +
                        "广告 广告位置：${adConfig.ad_position}" +
                        "  ${adConfig.ad_position_name} 广告位id：${adConfig.ad_position_id}"
            )
            fetchNativeBannerAd(mActivity, group, adConfig, adStyle, layout, listener,true,false)
        }

        /**
         * 请求头条第二层banner广告
         */
        fun fetchNativeSecondLayerBannerAd(
            mActivity: Activity,
            group: ViewGroup?,
            adConfig: ADConfigBean,
            adStyle: Int,
            layout: Int,
            listener: BaseAdListener?
        ) {
            LogUtil.logi(
                "pVUVAd","toutiao第二层头条模板渲染banner" +
                        "广告 广告位置：${adConfig.ad_position}" +
                        "  ${adConfig.ad_position_name} 广告位id：${adConfig.ad_position_id}"
            )
            // Sets only secondLayer, so the fallback logic can tell this request apart from a
            // first-layer one.
            fetchNativeBannerAd(mActivity, group, adConfig, adStyle, layout, listener,false,true)
        }

        /**
         * Requests one template feed ad. Its flow mirrors the banner one, but the width is 330 or
         * 338 dp, chosen by isChapter. After rendering, a close button is added, and a dislike
         * counts as a click.
         */
        fun fetchFeedAd(
            mActivity: Activity,
            group: ViewGroup?,
            adConfig: ADConfigBean,
            adStyle: Int,
            layout: Int,
            listener: BaseAdListener?,
            isChapter: Boolean = false,
            firstLayer:Boolean = false,
            secondLayer:Boolean = false
        ) {
            val adContainer: ViewGroup = group ?: FrameLayout(mActivity)
            // Only the width is fixed here; the height is passed as 0 and no pixel height is
            // computed, unlike the banner path.
            val adSlot = AdSlot.Builder()
                .setCodeId(adConfig.ad_position_id)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(getImgTxtAdWidth(isChapter), 0f) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 320)
                .build()
            LogUtil.logi("pVUVAd", "chapter ad:$isChapter")
            getAdNative(mActivity).loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, msg: String) {
                    LogUtil.logi(
                        "pVUVAd",
                        "头条模板渲染信息流 onError code: $code  message: $msg  position_id:${adConfig.ad_position_id} 广告位置：${adConfig.ad_position}" +
                                "  ${adConfig.ad_position_name}"
                    )
                    AdPresenter.pVUVAdErrorReport("ad_request", ADConfigBean.TYPE_TODAYNEWS.toString(), adConfig.ad_position.toInt(), "toutiao error code:$code message:$msg")
                    AdUtils.handleLayersAdLogic(
                        mActivity,
                        adContainer,
                        adConfig,
                        adStyle,
                        layout,
                        listener,
                        firstLayer,
                        secondLayer
                    )
                }

                // ad_actual_display is reported before the empty check, so on this path a null or
                // empty result is counted too.
                override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
                    AdUtils.pVUVAd("ad_actual_display", adConfig.ad_type, adConfig.ad_position, adConfig.ad_position_name, adConfig.ad_position_id)
                    if (ads == null || ads.isEmpty()) {
                        AdUtils.handleLayersAdLogic(
                            mActivity,
                            adContainer,
                            adConfig,
                            adStyle,
                            layout,
                            listener,
                            firstLayer,
                            secondLayer
                        )
                        return
                    }
                    // Same order as the banner path: old ad removed, new ad stored on the tag,
                    // then the listeners are attached.
                    AdUtils.destroyAd(adContainer)
                    adContainer.tag = ads[0]
                    var isClicked = false
                    ads[0].setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                        override fun onAdClicked(view: View?, type: Int) {
                            LogUtil.logi(
                                "pVUVAd",
                                "头条模板渲染信息流 广告被点击 广告位置：${adConfig.ad_position}" +
                                        "  ${adConfig.ad_position_name} position_id:${adConfig.ad_position_id}"
                            )
                            // The repeat-click guard is shared by this one listener object, so
                            // only the first click reports and may reload.
                            if (isClicked) {
                                return
                            }
                            isClicked = true
                            onAdClicked(mActivity, adContainer, adConfig, adStyle, layout, listener)
                        }

                        override fun onAdShow(view: View?, type: Int) {
                            LogUtil.logi(
                                "pVUVAd",
                                "头条模板渲染信息流 广告展示" +
                                        " 广告位置：${adConfig.ad_position}" +
                                        "  ${adConfig.ad_position_name} position_id:${adConfig.ad_position_id}"
                            )
                            // Reported on every show callback for feed ads; there is no once-only
                            // flag on this path.
                            AdUtils.pVUVAd("ad_show", adConfig.ad_type, adConfig.ad_position, adConfig.ad_position_name, adConfig.ad_position_id)
                        }

                        override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                            LogUtil.logi(
                                "pVUVAd",
                                "头条模板渲染信息流 头条渲染成功 广告位置：${adConfig.ad_position}" +
                                        "   ${adConfig.ad_position_name} position_id:${adConfig.ad_position_id}"
                            )
                            // Removes stale children first, so the container ends up with only the
                            // rendered view plus the close button added next.
                            val curCount = adContainer.childCount
                            if (curCount > 0) {
                                AdUtils.destroyAd(adContainer)
                            }
                            val lp = FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT
                            )
                            lp.gravity = Gravity.CENTER
                            adContainer.addView(view, lp)
                            // Adds a close button for this config. The lambda places it px_1 from
                            // the top and px_42 from the right within the container's layout
                            // params.
                            adContainer.addCloseBtn(adConfig){itemView, layoutParams ->
                                val padding = itemView.resources.getDimensionPixelSize(R.dimen.px_42)
                                layoutParams.topMargin = itemView.resources.getDimensionPixelSize(R.dimen.px_1)
                                layoutParams.rightMargin = padding

                            }.setOnClickListener {
                                // Closing removes the ad first, then adCloseJump receives the
                                // position and listener to handle what follows the close.
                                AdUtils.destroyAd(adContainer)
                                adCloseJump(adConfig.ad_position, listener)
                            }
                            // Success is signalled after the close button exists, so the caller
                            // receives the complete container.
                            listener?.onAdLoadSucceeded(adContainer)
                        }

                        override fun onRenderFail(view: View?, msg: String?, code: Int) {
                            LogUtil.logi(
                                "pVUVAd",
                                "头条模板渲染信息流 渲染失败:$msg,code:$code" +
                                        " position_id:${adConfig.ad_position_id} 广告位置：${adConfig.ad_position}" +
                                        "  ${adConfig.ad_position_name}"
                            )
                            // Posted to the main thread. Here the fallback runs first and the
                            // error report second.
                            AndroidSchedulers.mainThread().scheduleDirect {
                                AdUtils.handleLayersAdLogic(
                                    mActivity,
                                    adContainer,
                                    adConfig,
                                    adStyle,
                                    layout,
                                    listener,
                                    firstLayer,
                                    secondLayer
                                )
                                AdPresenter.pVUVAdErrorReport("ad_request", ADConfigBean.TYPE_TODAYNEWS.toString(), adConfig.ad_position.toInt(), "toutiao error code:$code message:$msg")
                            }
                        }
                    })
                    // Passing false means a dislike on a feed ad also goes through onAdClicked
                    // with layout 0, which may trigger a reload.
                    bindDislike(mActivity, ads[0], adConfig, adStyle, adContainer, false, listener)
                    ads[0].render()
                }
            })
        }


        /**
         * 请求头条第一层信息流广告
         */
        fun fetchFirstLayerFeedAd(
            mActivity: Activity,
            group: ViewGroup?,
            adConfig: ADConfigBean,
            adStyle: Int,
            layout: Int,
            listener: BaseAdListener?,
            isChapter: Boolean = false
        ) {
            LogUtil.logi(
                "pVUVAd","第一层头条模板渲染信息流广告 "+
                        "广告位置：${adConfig.ad_position}" +
                        "   ${adConfig.ad_position_name} 广告位id：${adConfig.ad_position_id} chapter ad:$isChapter"
            )
            // Sets firstLayer true and secondLayer false, keeping the given isChapter width
            // choice.
            fetchFeedAd(mActivity, group, adConfig, adStyle, layout, listener, isChapter,true,false)
        }

        /**
         * 请求头条第二层信息流广告
         */
        fun fetchSecondLayerFeedAd(
            mActivity: Activity,
            group: ViewGroup?,
            adConfig: ADConfigBean,
            adStyle: Int,
            layout: Int,
            listener: BaseAdListener?,
            isChapter: Boolean = false
        ) {
            LogUtil.logi(
                "pVUVAd","第二层头条模板渲染信息流广告 "+
                        "广告位置：${adConfig.ad_position}" +
                        "   ${adConfig.ad_position_name} 广告位id：${adConfig.ad_position_id}  chapter ad:$isChapter"
            )
            // Sets secondLayer true; isChapter still selects between the 330 and 338 dp widths.
            fetchFeedAd(mActivity, group, adConfig, adStyle, layout, listener, isChapter,false,true)
        }

        /**
         * Reading-page feed ad without layer flags: isChapter is true, so the width is 338 dp.
         */
        fun fetchChapterAd(
            mActivity: Activity,
            group: ViewGroup?,
            adConfig: ADConfigBean,
            adStyle: Int,
            layout: Int,
            listener: BaseAdListener?
        ) {
            fetchFeedAd(mActivity, group, adConfig, adStyle, layout, listener, true)
        }

        /**
         * 第一层阅读页信息流
         */
        fun fetchFirstLayerChapterAd(
            mActivity: Activity,
            group: ViewGroup?,
            adConfig: ADConfigBean,
            adStyle: Int,
            layout: Int,
            listener: BaseAdListener?
        ) {
            // Chains through fetchFirstLayerFeedAd, so the first-layer log line is written and the
            // width is 338 dp.
            fetchFirstLayerFeedAd(mActivity, group, adConfig, adStyle, layout, listener, true)
        }

        /**
         * 第二层阅读页信息流
         */
        fun fetchSecondLayerChapterAd(
            mActivity: Activity,
            group: ViewGroup?,
            adConfig: ADConfigBean,
            adStyle: Int,
            layout: Int,
            listener: BaseAdListener?
        ) {
            // Chains through fetchSecondLayerFeedAd with isChapter true, giving the 338 dp width
            // and the second-layer flag.
            fetchSecondLayerFeedAd(mActivity, group, adConfig, adStyle, layout, listener, true)
        }

        /**
         * 根据是否阅读页获取头条广告容器宽度
         */
        fun getImgTxtAdWidth(isChapter: Boolean): Float {
            // For example, true gives 338f and false gives 330f; both are dp values for
            // setExpressViewAcceptedSize.
            return if (isChapter)
                CHAPTER_IMGTXT_WIDTH
            else
                NATIVE_IMGTXT_WIDTH
        }

        /**
         * Registers the SDK dislike dialog callback for a loaded ad. isBanner decides whether a
         * chosen reason also goes through the click path.
         */
        fun bindDislike(
            mActivity: Activity,
            ad: TTNativeExpressAd,
            adConfig: ADConfigBean,
            adStyle: Int,
            adContainer: ViewGroup?,
            isBanner: Boolean,
            listener: BaseAdListener?
        ) {
            ad.setDislikeCallback(mActivity, object : TTAdDislike.DislikeInteractionCallback {
                override fun onSelected(position: Int, value: String) {
                    // The ad is removed and onADClosed fires before any click handling, so a
                    // reload from onAdClicked starts from an empty container.
                    AdUtils.destroyAd(adContainer)
                    listener?.onADClosed()
                    // For non-banner ads, a dislike reports ad_click and may request a new ad of
                    // the same adStyle, with layout fixed at 0.
                    if (!isBanner) {
                        onAdClicked(mActivity, adContainer, adConfig, adStyle, 0, listener)
                    }
                }

                // Dismissing the dialog without a reason leaves the ad in place.
                override fun onCancel() {}
            })
        }

        /**
         * Shared click handler: it notifies the listener, reports the click, and for a non-zero
         * adStyle requests a replacement ad into the same container.
         */
        fun onAdClicked(
            mActivity: Activity,
            adContainer: ViewGroup?,
            adConfig: ADConfigBean,
            adStyle: Int,
            layout: Int,
            listener: BaseAdListener?
        ) {
            listener?.onAdClicked()
            AdUtils.pVUVAd("ad_click", adConfig.ad_type, adConfig.ad_position, adConfig.ad_position_name, adConfig.ad_position_id)
            // Style 0 stops after the click report, so no ad_request is logged and no reload
            // happens.
            if (adStyle == 0) {
                return
            }
            // ad_request is reported for any non-zero style, including values the when below does
            // not match, which then load nothing.
            AdUtils.pVUVAd("ad_request", adConfig.ad_type, adConfig.ad_position, adConfig.ad_position_name, adConfig.ad_position_id)
            // Styles 1, 3, 7 and 8 map to banner, feed, reading-page feed and
            // left-image-right-text requests. The reloads pass no layer flags, so both flags
            // default to false.
            when (adStyle) {
                1 -> {
                    fetchNativeBannerAd(mActivity, adContainer, adConfig, adStyle, layout, listener)
                }
                3 -> {
                    fetchFeedAd(mActivity, adContainer, adConfig, adStyle, layout, listener)
                }
                7 -> {
                    fetchChapterAd(mActivity, adContainer, adConfig, adStyle, layout, listener)
                }
                8 -> {
                    fetchLeftImgRightTxtAd(mActivity, adContainer, adConfig, adStyle, layout, listener)
                }
            }
        }

        /**
         * Left-image-right-text ads are requested through the feed path and get the same close
         * button and dislike-as-click behaviour.
         */
        fun fetchLeftImgRightTxtAd(
            mActivity: Activity,
            group: ViewGroup?,
            adConfig: ADConfigBean,
            adStyle: Int,
            layout: Int,
            listener: BaseAdListener?,
            isChapter: Boolean = false,
            firstLayer:Boolean = false,
            secondLayer:Boolean = false
        ) {
            // Always requests at the non-reading-page width of 330 dp and passes layout 0,
            // forwarding only the layer flags.
            fetchFeedAd(mActivity, group, adConfig, adStyle, 0, listener,false,firstLayer,secondLayer)
        }

        /**
         * 第一层左图右文
         */
        fun fetchFirstLayerLeftImgRightTxtAd(
            mActivity: Activity,
            group: ViewGroup?,
            adConfig: ADConfigBean,
            adStyle: Int,
            layout: Int,
            listener: BaseAdListener?,
            isChapter: Boolean = false
        ) {
            LogUtil.logi(
                "pVUVAd",
                "第一层头条模板渲染左图右文信息流广告 "+
                        "广告位置：${adConfig.ad_position}" +
                        "   ${adConfig.ad_position_name} 广告位id：${adConfig.ad_position_id} chapter ad:$isChapter"
            )
            // Marks the request as first layer; the ad is still loaded through fetchFeedAd at the
            // 330 dp width.
            fetchLeftImgRightTxtAd(mActivity, group, adConfig, adStyle, layout, listener, isChapter, true,false)
        }

        /**
         * 第二层左图右文
         */
        fun fetchSecondLayerLeftImgRightTxtAd(
            mActivity: Activity,
            group: ViewGroup?,
            adConfig: ADConfigBean,
            adStyle: Int,
            layout: Int,
            listener: BaseAdListener?,
            isChapter: Boolean = false
        ) {
            LogUtil.logi(
                "pVUVAd",
                "第二层头条模板渲染左图右文信息流广告 "+
                        "广告位置：${adConfig.ad_position}" +
                        "   ${adConfig.ad_position_name} 广告位id：${adConfig.ad_position_id}  chapter ad:$isChapter"
            )
            // Marks the request as second layer and otherwise behaves like the first-layer
            // variant.
            fetchLeftImgRightTxtAd(mActivity, group, adConfig, adStyle, layout, listener, isChapter, false,true)
        }


    }
}
