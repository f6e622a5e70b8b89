/*
 * Renders a native ad from the SDK in a left-image, right-text layout inside adContainer and sends
 * load, exposure, click and error events to the report helpers. When an ad arrives, onADLoaded
 * inflates and fills the layout through refreshUi, binds the ad to it, and hands the finished view
 * to adContainer. No ad, an ad error or a video error is reported and then passed to
 * AdUtils.handleLayersAdLogic. A lifecycle observer, the ad itself and a night-mode callback are
 * left as tags on adContainer, so other code can reach the current ad after this listener returns.
 */
package com.renmelio.common.fastread.doudou.common.business.ad

import android.app.Activity
import android.graphics.Bitmap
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
 * adConfig supplies the position fields used in every log and report. firstLayer and secondLayer
 * are not read here; they are passed unchanged to each handleLayersAdLogic call.
 */
class GdtLeftImgRightTxtAdListener(private val adConfig: ADConfigBean,
                                   private val adStyle: Int,
                                   private val activity: Activity,
                                   private val adContainer: ViewGroup,
                                   private val adListener: BaseAdListener?,
                                   private val firstLayer:Boolean,
                                   private val secondLayer:Boolean)
    : NativeADUnifiedListener {
    /**
     * These views are filled only by refreshUi. They stay null until onADLoaded receives a
     * non-empty list, and each later load replaces them.
     */
    var mContentView: View? = null
    var mContainer: NativeAdContainer? = null
    var mImagePoster: ImageView? = null
    var mMediaView: MediaView? = null
    var mDetails: TextView? = null
    var mPlaceHolder: View? = null

    /**
     * Must run before bindAdToView, because it sets mContainer and mPlaceHolder, which that call
     * reads.
     */
    private fun refreshUi(ad: NativeUnifiedADData) {
        // adStyle 9 selects the book-shelf layout, and any other value selects the standard
        // layout. Both layouts are expected to contain the same view ids.
        val layout = if (adStyle == 9) R.layout.layout_gdt_self_rendering_book_shelf_cover_left_img_right_txt
        else R.layout.layout_gdt_self_rendering_left_img_right_txt
        // The view is inflated without a parent. It joins the view tree only when onADLoaded adds
        // it to adContainer.
        mContentView = LayoutInflater.from(activity).inflate(layout, null)
        mContainer = mContentView?.findViewById(R.id.native_ad_container)
        mImagePoster = mContentView?.findViewById(R.id.img_poster)
        mMediaView = mContentView?.findViewById(R.id.gdt_media_view)
        mPlaceHolder = mContentView?.findViewById(R.id.place_holder)
        mDetails = mContentView?.findViewById(R.id.details)
        val closeView: ImageView? = mContentView?.findViewById(R.id.ad_close)
        // Closing tears down the ad in adContainer first, and only then lets adCloseJump act for
        // this position.
        closeView?.setOnClickListener {
            AdUtils.destroyAd(adContainer)
            adCloseJump(adConfig.ad_position, adListener)
        }
        val aq = AQuery(mContentView)

        val adPatternType = ad.adPatternType
        aq.id(R.id.ad_title).text(ad.title)
        aq.id(R.id.ad_desc).text(ad.desc)
        // The poster source depends on the pattern type: 1 and 2 use imgUrl, 3 uses imgList and 4
        // uses iconUrl. Any other type leaves the poster as the layout sets it.
        if (adPatternType == 1 || adPatternType == 2) {
            aq.id(R.id.img_poster).image(ad.imgUrl, false, true, 0, 0,
                    object : BitmapAjaxCallback() {
                        // The bitmap is applied as delivered, even if it is null.
                        override fun callback(url: String?, iv: ImageView?, bm: Bitmap?, status: AjaxStatus?) {
                            iv?.setImageBitmap(bm)
                        }
                    })
        } else if (adPatternType == 3) {
            // Only the first entry of imgList is shown.
            aq.id(R.id.img_poster).image(ad.imgList[0], false, true)
        } else if (adPatternType == 4) {
            aq.id(R.id.img_poster).image(ad.iconUrl, false, true)
        }

        //刷新夜间模式
        refreshNightMode()
    }

    override fun onNoAD(error: AdError?) {
        LogUtil.logi("pVUVAd",
                String.format("gdt 左图右文自渲染 onNoAD, error code: %d, error msg: %s", error?.errorCode, error?.errorMsg) +
                        "广告位置：${adConfig.ad_position}   ${adConfig.ad_position_name} 广告位id：${adConfig.ad_position_id}")
        /*自渲染异常上报*/
        val adType = ADConfigBean.TYPE_GDT.toString()
        // ad_position must parse as an Int, or toInt throws before the error report and the
        // fallback run.
        val adPosition = adConfig.ad_position.toInt()
        val errorCode = error?.errorCode
        val errorMsg = error?.errorMsg
        // The failure is reported under "ad_request" with the TYPE_GDT type. Control then passes
        // to handleLayersAdLogic with code 8, the same code used by onADError and onVideoError.
        AdPresenter.pVUVAdErrorReport("ad_request", adType, adPosition, String.format("gdt onNoAD, error code: %d, error msg: %s", errorCode, errorMsg))

        //处理层级广告逻辑
        AdUtils.handleLayersAdLogic(activity, adContainer, adConfig, 8, 0, adListener,firstLayer,secondLayer)
    }

    /**
     * Only the first ad in the list is used, and any others are ignored.
     */
    override fun onADLoaded(ads: MutableList<NativeUnifiedADData>?) {
        /*广告实际展现*/
        val adType = adConfig.ad_type
        val adPosition = adConfig.ad_position
        val adPositionName = adConfig.ad_position_name
        val adPositionId = adConfig.ad_position_id
        // "ad_actual_display" is reported before the list is checked, so it is counted even when
        // no ad comes back.
        AdUtils.pVUVAd("ad_actual_display", adType, adPosition, adPositionName, adPositionId)

        // A null or empty list uses code 1 in handleLayersAdLogic, where the error callbacks use
        // 8.
        if (ads == null || ads.isEmpty()) {
            //处理层级广告逻辑
            AdUtils.handleLayersAdLogic(activity, adContainer, adConfig, 1, 0, adListener,firstLayer,secondLayer)
            return
        }
        val ad = ads[0]
        refreshUi(ad)
        // Only the placeholder view is registered as clickable. If the layout lacks it, the list
        // passed to bindAdToView is empty.
        val clickableViews = ArrayList<View>()
        if (mPlaceHolder != null) {
            clickableViews.add(mPlaceHolder!!)
        }
        // These are the layout params handed to the SDK when it binds into mContainer. They anchor
        // at the top left, with margins taken from dimension resources.
        val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.TOP or Gravity.LEFT
        params.topMargin = Xutils.getContext().resources.getDimensionPixelSize(R.dimen.px_103)
        params.leftMargin = Xutils.getContext().resources.getDimensionPixelSize(R.dimen.px_18)
        // For example, adStyle 9 gives topMargin px_18 and leftMargin px_18. Any other style keeps
        // topMargin px_103 with the same leftMargin.
        if (adStyle == 9) {
            params.topMargin = Xutils.getContext().resources.getDimensionPixelSize(R.dimen.px_18)
        }
        ad.bindAdToView(activity, mContainer, params, clickableViews)
        ad.setNativeAdEventListener(object : NativeADEventListener {
            override fun onADStatusChanged() {

                LogUtil.logi("pVUVAd",
                        "gdt 左图右文自渲染 onADStatusChanged 广告位置：${adConfig.ad_position}" +
                                "  ${adConfig.ad_position_name} 广告位id："
                                + adConfig.ad_position_id)
                // The details view is refreshed on every status change. It is also set once at
                // load, further down.
                GdtSelfRenderUtils.updateAdAction(mDetails, ad)
            }

            override fun onADError(error: AdError?) {
                LogUtil.logi("pVUVAd", String.format("左图右文自渲染 onNoAD, error code: %d, error msg: %s", error?.errorCode, error?.errorMsg) + "广告位置：${adConfig.ad_position} 广告位id：${adConfig.ad_position_id}")

                /*自渲染异常上报*/
                val adType = ADConfigBean.TYPE_GDT.toString()
                val adPosition = adConfig.ad_position.toInt()
                val errorCode = error?.errorCode
                val errorMsg = error?.errorMsg
                // This uses the same report and fallback as onNoAD, so a bound ad that later fails
                // is handled like a failed request.
                AdPresenter.pVUVAdErrorReport("ad_request", adType, adPosition, String.format("gdt onNoAD, error code: %d, error msg: %s", errorCode, errorMsg))

                //处理层级广告逻辑
                AdUtils.handleLayersAdLogic(activity, adContainer, adConfig, 8, 0, adListener,firstLayer,secondLayer)
            }

            override fun onADClicked() {
                LogUtil.logi("pVUVAd", "左图右文自渲染 gdt onADClicked 广告位置：${adConfig.ad_position}" + "  ${adConfig.ad_position_name} ${adConfig.ad_position_name} 广告位id：${adConfig.ad_position_id}")
                // The caller is told of the click before the "ad_click" report is sent.
                adListener?.onAdClicked()
                AdUtils.pVUVAd("ad_click", adConfig.ad_type, adConfig.ad_position, adConfig.ad_position_name, adConfig.ad_position_id)
            }

            override fun onADExposed() {
                LogUtil.logi("pVUVAd", "gdt 左图右文自渲染  onADExposed 广告位置：${adConfig.ad_position}" + "   ${adConfig.ad_position_name} 广告位id："
                        + adConfig.ad_position_id)
                //广告展示
                val adType = adConfig.ad_type
                val adPosition = adConfig.ad_position
                val adPositionName = adConfig.ad_position_name
                val adPositionId = adConfig.ad_position_id
                // "ad_show" fires on SDK exposure, which is separate from "ad_actual_display",
                // sent when the load callback runs.
                AdUtils.pVUVAd("ad_show", adType, adPosition, adPositionName, adPositionId)
            }
        })
        /*
         * 视频广告通过 ad.bindMediaView 来绑定用于展示视频广告的视频控件(MediaView)及视频状态回调。
         */
        if (ad.adPatternType == 2) {
            // 视频静音且自动播放
            DisplayUtils.gone(mImagePoster)
            // For pattern type 2, the media view replaces the poster, so only one of the two is
            // visible.
            DisplayUtils.visible(mMediaView)
            val builder = VideoOption.Builder()
            // The video autoplays on Wi-Fi only, and starts muted.
            builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // WIFI 环境下可以自动播放视频
                    .setAutoPlayMuted(true) // 自动播放时为静音
            val option = builder.build()
            // Of the media callbacks, only onVideoError acts; the rest are empty.
            ad.bindMediaView(mMediaView, option, object : NativeADMediaListener {
                override fun onVideoInit() {
                }

                override fun onVideoLoading() {
                }

                override fun onVideoReady() {
                }

                override fun onVideoLoaded(videoDuration: Int) {
                }

                override fun onVideoStart() {
                }

                override fun onVideoPause() {
                }

                override fun onVideoResume() {
                }

                override fun onVideoCompleted() {
                }

                override fun onVideoError(error: AdError?) {
                    LogUtil.logi("pVUVAd", String.format("gdt 左图右文自渲染  onNoAD, error code: %d, error msg: %s", error?.errorCode, error?.errorMsg))
                    /*自渲染异常上报*/
                    val adType = ADConfigBean.TYPE_GDT.toString()
                    val adPosition = adConfig.ad_position.toInt()
                    val errorCode = error?.errorCode
                    val errorMsg = error?.errorMsg
                    // A video error takes the same report-and-fallback path as onNoAD.
                    AdPresenter.pVUVAdErrorReport("ad_request", adType, adPosition, String.format("gdt onNoAD, error code: %d, error msg: %s", errorCode, errorMsg))
                    //处理层级广告逻辑
                    AdUtils.handleLayersAdLogic(activity, adContainer, adConfig, 8, 0, adListener,firstLayer,secondLayer)
                }

                override fun onVideoClicked() {
                }

                override fun onVideoStop() {
                }
            })
        }
        // The container's previous ad is destroyed before the new view is attached. This keeps the
        // old ad out of the way of the new content.
        AdUtils.destroyAd(adContainer)
        // The activity must be an AppCompatActivity; any other Activity makes this cast throw
        // before the view is added.
        val appCompatActivity = activity as AppCompatActivity
        GdtSelfRenderUtils.updateAdAction(mDetails, ad)
        // The observer is tied to the activity's lifecycle. It is also stored under the
        // ad_lifecycle tag so it can be found from the container later.
        val lifecycleObserver = AdLifecycleObserver(adConfig, ad, appCompatActivity.lifecycle)
        appCompatActivity.lifecycle.addObserver(lifecycleObserver)
        adContainer.setTag(R.id.ad_lifecycle, lifecycleObserver)
        // The plain tag holds the bound ad data, separate from the keyed tags.
        adContainer.setTag(ad)
        adContainer.addView(mContentView)

        //设置夜间模式更新监听
        val iNightModeCallback = object : INightModeCallback {
            // This callback captures the listener, so invoking it restyles the current
            // mContentView with the current night-mode settings.
            override fun refreshUi() {
                refreshNightMode()
            }
        }
        adContainer.setTag(R.id.ad_night_mode, iNightModeCallback)
        // Success is reported last, after the view, tags and observer are all in place.
        adListener?.onAdLoadSucceeded(adContainer)
    }

    /**
     * 刷新是否需要夜间模式
     */
    private fun refreshNightMode() {
        // This runs at the end of refreshUi and again through the night-mode tag callback. If
        // mContentView is null, the safe calls skip the background change.
        val aq = AQuery(mContentView)
        val adPosition = adConfig.ad_position
        // In effective night mode, the background and all three text views take night colors.
        // Otherwise the day background is applied first.
        if (AdUtils.isTakeEffectNightMode(adPosition.toInt())) {
            //夜间
            mContentView?.findViewById<View>(R.id.native_ad_container)?.setBackgroundColor(Xutils.getContext().resources.getColor(R.color.ad_night_mode_bg_color))
            aq.id(R.id.ad_title).textColor(Xutils.getContext().resources.getColor(R.color.ad_night_mode_title_color))
            aq.id(R.id.ad_desc).textColor(Xutils.getContext().resources.getColor(R.color.ad_night_mode_desc_color))
            aq.id(R.id.ad_origin).textColor(Xutils.getContext().resources.getColor(R.color.ad_night_mode_origin_color))
        } else {
            //日间
            mContentView?.findViewById<View>(R.id.native_ad_container)?.setBackgroundColor(Xutils.getContext().resources.getColor(R.color.ad_day_mode_bg_color))

            //不需要开启夜间，显示为白背景
            val adPosition = adConfig.ad_position
            // When this position needs no night mode, the white background overrides the day
            // background and the text keeps its layout colors. Only positions that need night mode
            // get the day text colors.
            if (!AdUtils.isNeedNightMode(adPosition.toInt())) {
                mContentView?.findViewById<View>(R.id.native_ad_container)?.setBackgroundColor(Xutils.getContext().resources.getColor(R.color.white))
            } else {
                aq.id(R.id.ad_title).textColor(Xutils.getContext().resources.getColor(R.color.ad_day_mode_title_color))
                aq.id(R.id.ad_desc).textColor(Xutils.getContext().resources.getColor(R.color.ad_day_mode_desc_color))
                aq.id(R.id.ad_origin).textColor(Xutils.getContext().resources.getColor(R.color.ad_day_mode_origin_color))
            }
        }
    }

}
