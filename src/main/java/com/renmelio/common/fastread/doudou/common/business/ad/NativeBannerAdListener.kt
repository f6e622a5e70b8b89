/*
 * Receives the result of a native ad request from the com.qq.e SDK and turns the first returned ad
 * into a banner view inside adContainer. Every failure (no ad, an empty list, an ad error or a
 * video error) is logged and handed to AdUtils.handleLayersAdLogic with the same layer flags. On
 * success, refreshUi inflates and fills the layout, and the SDK's event listeners are bound. The
 * container is then cleared and tagged with a lifecycle observer, the ad data and a night-mode
 * callback before the view is added and adListener is told. The m-fields hold the views of the
 * latest inflation and are shared by onADLoaded, refreshUi and refreshNightMode.
 */
package com.renmelio.common.fastread.doudou.common.business.ad

import android.app.Activity
import android.graphics.Bitmap
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.androidquery.AQuery
import com.androidquery.callback.AjaxStatus
import com.androidquery.callback.BitmapAjaxCallback
import com.renmelio.common.fastread.doudou.R
import com.renmelio.common.fastread.doudou.app.Xutils
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils
import com.renmelio.common.fastread.doudou.common.util.LogUtil
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeADMediaListener
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.comm.util.AdError

import java.util.ArrayList

/**
 * firstLayer and secondLayer are not read here except to be passed unchanged to
 * AdUtils.handleLayersAdLogic on each failure path.
 */
class NativeBannerAdListener(
    private val adConfig: ADConfigBean,
    private val activity: Activity,
    private val adContainer: ViewGroup,
    private val adListener: BaseAdListener?,
    private val firstLayer: Boolean,
    private val secondLayer: Boolean
) : NativeADUnifiedListener {

    /**
     * Root of the inflated banner layout; null until refreshUi runs and replaced on every call, so
     * all other m-fields point into this view.
     */
    var mContentView: View? = null
    var mContainer: NativeAdContainer? = null
    var mImagePoster: ImageView? = null
    var mMediaView: MediaView? = null
    /**
     * The only view registered with the SDK as a clickable area in bindAdToView.
     */
    var mPlaceHolder: View? = null
    /**
     * Re-rendered by GdtSelfRenderUtils.updateAdAction once after loading and again whenever the
     * SDK reports a status change.
     */
    var mDetails: TextView? = null
    /**
     * error may be null; String.format then prints "null" for the code and message rather than
     * failing.
     */
    override fun onNoAD(error: AdError?) {
        LogUtil.logi(
            "pVUVAd",
            String.format("onNoAD, error code: %d, error msg: %s", error?.errorCode, error?.errorMsg) + "广告位置：" + adConfig.ad_position + "   " + adConfig.ad_position_name + " " + "广告位id：" + adConfig.ad_position_id
        )
        AdPresenter.pVUVAdErrorReport(
            "ad_request",
            ADConfigBean.TYPE_GDT.toString(),
            adConfig.ad_position.toInt(),
            String.format(
                "gdt onNoAD, error code: %d, error msg: %s",
                error?.errorCode,
                error?.errorMsg
            )
        )
        // Same fallback call as the other failure paths, so the container is handed on to the
        // layer logic instead of staying empty.
        AdUtils.handleLayersAdLogic(
            activity,
            adContainer,
            adConfig,
            1,
            0,
            adListener,
            firstLayer,
            secondLayer
        )
    }

    override fun onADLoaded(adList: MutableList<NativeUnifiedADData>?) {
        // Reported before the list is checked, so "ad_actual_display" is counted even when the SDK
        // returns no usable ad.
        AdUtils.pVUVAd(
            "ad_actual_display",
            adConfig.ad_type, adConfig.ad_position, adConfig.ad_position_name, adConfig.ad_position_id
        )
        if (adList.isNullOrEmpty()) {
            AdUtils.handleLayersAdLogic(
                activity,
                adContainer,
                adConfig,
                1,
                0,
                adListener,
                firstLayer,
                secondLayer
            )
            return
        }
        // Only the first ad is used; any further entries in the list are ignored.
        val adData = adList[0]
        refreshUi(adData)
        // If place_holder is missing from the layout, the list stays empty and no view is
        // registered for clicks.
        val bindViews: ArrayList<View> = ArrayList<View>()
        mPlaceHolder?.let {
            bindViews.add(it)
        }
        // Bottom-left anchoring inside mContainer, with margins from the px_21 and px_30
        // dimensions, handed to the SDK through bindAdToView.
        val params =
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        params.gravity = Gravity.BOTTOM or Gravity.LEFT
        params.bottomMargin = Xutils.getContext().resources.getDimensionPixelSize(R.dimen.px_21)
        params.leftMargin = Xutils.getContext().resources.getDimensionPixelSize(R.dimen.px_30)
        adData.bindAdToView(activity, mContainer, params, bindViews)
        // These callbacks capture adData and read mDetails at call time, so they follow whatever
        // refreshUi last inflated.
        adData.setNativeAdEventListener(object : NativeADEventListener {
            override fun onADStatusChanged() {
                LogUtil.logi(
                    "pVUVAd",
                    "gdt onADStatusChanged 广告位置：" + adConfig.ad_position + "  " + adConfig.ad_position_name + " 广告位id：" + adConfig.ad_position_id
                )
                GdtSelfRenderUtils.updateAdAction(mDetails, adData)
            }

            // An error after loading takes the same fallback path as onNoAD, so the layer logic
            // can replace this ad in the same adContainer.
            override fun onADError(error: AdError?) {
                LogUtil.logi(
                    "pVUVAd",
                    String.format(
                        "onNoAD, error code: %d, error msg: %s",
                        error?.errorCode,
                        error?.errorMsg
                    ) + "广告位置：" + adConfig.ad_position + " 广告位id：" + adConfig.ad_position_id
                )
                AdPresenter.pVUVAdErrorReport(
                    "ad_request",
                    ADConfigBean.TYPE_GDT.toString(),
                    adConfig.ad_position.toInt(),
                    String.format(
                        "gdt onNoAD, error code: %d, error msg: %s",
                        error?.errorCode,
                        error?.errorMsg
                    )
                )
                AdUtils.handleLayersAdLogic(
                    activity,
                    adContainer,
                    adConfig,
                    1,
                    0,
                    adListener,
                    firstLayer,
                    secondLayer
                )
            }

            // Exposure reports "ad_show", separate from the "ad_actual_display" event sent on
            // load, so the two counts can differ.
            override fun onADExposed() {
                LogUtil.logi(
                    "pVUVAd",
                    "gdt onADExposed 广告位置：" + adConfig.ad_position + "   " + adConfig.ad_position_name + " 广告位id：" + adConfig.ad_position_id
                )
                AdUtils.pVUVAd(
                    "ad_show",
                    adConfig.ad_type,
                    adConfig.ad_position,
                    adConfig.ad_position_name,
                    adConfig.ad_position_id
                )
            }

            override fun onADClicked() {
                LogUtil.logi(
                    "pVUVAd",
                    "gdt onADClicked 广告位置：" + adConfig.ad_position + "  " + adConfig.ad_position_name + " " + adConfig.ad_position_name + " 广告位id：" + adConfig.ad_position_id
                )
                // The listener is notified before the click is reported.
                adListener?.onAdClicked()
                AdUtils.pVUVAd(
                    "ad_click",
                    adConfig.ad_type,
                    adConfig.ad_position,
                    adConfig.ad_position_name,
                    adConfig.ad_position_id
                )
            }
        })

        // 视频广告
        if (adData.adPatternType == 2) {
            // For video ads the poster is hidden and the media view shown; other pattern types
            // keep the poster visible.
            DisplayUtils.gone(mImagePoster)
            DisplayUtils.visible(mMediaView)

            // Video plays automatically only on WiFi and starts muted.
            val builder = VideoOption.Builder()
            // 设置视频播放策略
            builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
            // 设置视频是否静音
            builder.setAutoPlayMuted(true)
            val videoOption = builder.build()
            adData.bindMediaView(mMediaView, videoOption, object : NativeADMediaListener {
                override fun onVideoInit() {}

                override fun onVideoLoading() {}

                override fun onVideoReady() {}

                override fun onVideoStart() {}

                override fun onVideoPause() {}

                override fun onVideoResume() {}

                override fun onVideoCompleted() {}

                // A playback error drops the whole ad into the fallback path, just as an ad error
                // does.
                override fun onVideoError(error: AdError?) {
                    LogUtil.logi(
                        "pVUVAd",
                        String.format(
                            "gdt onNoAD, error code: %d, error msg: %s",
                            error?.errorCode,
                            error?.errorMsg
                        )
                    )
                    AdUtils.handleLayersAdLogic(
                        activity,
                        adContainer,
                        adConfig,
                        1,
                        0,
                        adListener,
                        firstLayer,
                        secondLayer
                    )
                }

                override fun onVideoLoaded(videoDuration: Int) {}

                override fun onVideoStop() {}

                override fun onVideoClicked() {}
            })
        }
        // Clears whatever the container held before the new view is added; the new ad was already
        // bound to its own inflated views, so it is not affected.
        AdUtils.destroyAd(adContainer)
        GdtSelfRenderUtils.updateAdAction(mDetails, adData)
        // The activity must be an AppCompatActivity; any other Activity makes this cast throw.
        val observer =
            AdLifecycleObserver(adConfig, adData, (activity as AppCompatActivity).lifecycle)
        activity.lifecycle.addObserver(observer)
        // The observer, the ad data and, below, the night-mode callback are stored as view tags so
        // other code can reach them from the container alone.
        adContainer.setTag(R.id.ad_lifecycle, observer)
        adContainer.setTag(adData)
        adContainer.addView(mContentView)
        // 添加夜间模式
        val mAdNightModeCallback = object : INightModeCallback {
            override fun refreshUi() {
                refreshNightMode()
            }
        }
        adContainer.setTag(R.id.ad_night_mode, mAdNightModeCallback)
        // Success is reported only after the view is in the container and all tags are set.
        adListener?.onAdLoadSucceeded(adContainer)
    }

    /**
     * 刷新
     */
    private fun refreshUi(adData: NativeUnifiedADData) {
        // Inflated without a parent, so the view only takes layout params when it is later added
        // to adContainer.
        mContentView =
            LayoutInflater.from(activity).inflate(R.layout.layout_gdt_ad_native_banner, null)
        mContainer = mContentView?.findViewById(R.id.native_ad_container)
        mImagePoster = mContentView?.findViewById(R.id.img_poster)
        // 视频素材容器
        mMediaView = mContentView?.findViewById(R.id.gdt_media_view)
        mPlaceHolder = mContentView?.findViewById(R.id.place_holder)
        mDetails = mContentView?.findViewById(R.id.details)
        val containerImage = mContentView?.findViewById<FrameLayout>(R.id.native_container)
        val adClose = mContentView?.findViewById<ImageView>(R.id.ad_close)
        // Closing clears the container and passes the position and listener to adCloseJump.
        adClose?.setOnClickListener {
            AdUtils.destroyAd(adContainer)
            adCloseJump(adConfig.ad_position, adListener)
        }
        // Falls back to 0 if the context is missing, which makes the poster frame 0×0.
        val height =
            mContentView?.context?.resources?.getDimensionPixelSize(R.dimen.px_127) ?: 0
        // Fixed 1.78 aspect ratio; for example, 127 px tall gives 226.06, truncated to 226 px wide
        // by toInt.
        val width = height * 1.78f
        // Requires native_container to exist with ConstraintLayout params; a null view makes this
        // cast throw.
        val containerImageLp = containerImage?.layoutParams as ConstraintLayout.LayoutParams
        containerImageLp.width = width.toInt()
        containerImageLp.height = height
        containerImage?.layoutParams = containerImageLp
        val query = mContentView?.let { AQuery(it) }
        val type = adData.adPatternType
        query?.id(R.id.text_title)?.text(adData.title)
        query?.id(R.id.text_desc)?.text(adData.desc)
        // Types 1 and 2 load imgUrl without the memory cache but with the file cache; the callback
        // sets the bitmap even when it is null.
        if (type == 1 || type == 2) {
            query?.id(R.id.img_poster)?.image(adData.imgUrl, false, true, 0, 0, object : BitmapAjaxCallback() {
                override fun callback(url: String?, iv: ImageView?, bm: Bitmap?, status: AjaxStatus?) {
                    iv?.setImageBitmap(bm)
                }
            })
        } else if (type == 3) {
            // Type 3 uses the first image of imgList, so that list must not be empty.
            query?.id(R.id.img_poster)?.image(adData.imgList[0], false, true)
        } else if (type == 4) {
            // Type 4 shows the icon; any other type leaves the poster unset.
            query?.id(R.id.img_poster)?.image(adData.iconUrl, false, true)
        }
        // Colours are applied after the content is set, so a new inflation always starts in the
        // current mode.
        refreshNightMode()
    }

    /**
     * 刷新夜间模式
     */
    private fun refreshNightMode() {
        // If nothing has been inflated yet, query is null and only no-op calls follow.
        val query = mContentView?.let { AQuery(it) }
        // The night colours are used only when night mode is in effect for this ad position.
        if (AdUtils.isTakeEffectNightMode(adConfig.ad_position.toInt())) {
            // 背景
            mContentView?.setBackgroundColor(Xutils.getContext().resources.getColor(R.color.ad_night_mode_bg_color))
            // 标题
            query?.id(R.id.text_title)
                ?.textColor(Xutils.getContext().resources.getColor(R.color.ad_night_mode_title_color))
            // 内容
            query?.id(R.id.text_desc)
                ?.textColor(Xutils.getContext().resources.getColor(R.color.ad_night_mode_desc_color))
            // 广告来源
            query?.id(R.id.ad_origin)
                ?.textColor(Xutils.getContext().resources.getColor(R.color.ad_night_mode_origin_color))
        } else {
            // 背景
            mContentView?.setBackgroundColor(Xutils.getContext().resources.getColor(R.color.ad_day_mode_bg_color))
            // The day background set just above is overridden with white for positions that never
            // need night mode.
            if (!AdUtils.isNeedNightMode(adConfig.ad_position.toInt())) {
                mContentView?.setBackgroundColor(Xutils.getContext().resources.getColor(R.color.white))
            }
            // 标题
            query?.id(R.id.text_title)
                ?.textColor(Xutils.getContext().resources.getColor(R.color.ad_day_mode_title_color))
            // 内容
            query?.id(R.id.text_desc)
                ?.textColor(Xutils.getContext().resources.getColor(R.color.ad_day_mode_desc_color))
            // 广告来源
            query?.id(R.id.ad_origin)
                ?.textColor(Xutils.getContext().resources.getColor(R.color.ad_day_mode_origin_color))
        }
    }
}
