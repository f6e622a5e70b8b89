/*
 * Handles the result of a GDT native unified ad request for a feed slot. On success it takes the
 * first ad, clears the old one from the container and ties the new ad to the activity lifecycle.
 * It then stores a GdtNativeTag on the container and builds the self-rendered layout from that
 * tag. On an empty result or no ad, control passes to AdUtils.handleLayersAdLogic with the same
 * slot settings and layer flags.
 */
package com.renmelio.common.fastread.doudou.common.business.ad

import android.app.Activity
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.androidquery.AQuery
import com.renmelio.common.fastread.doudou.R
import com.renmelio.common.fastread.doudou.app.Xutils
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean
import com.renmelio.common.fastread.doudou.common.supertextview.SuperTextView
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils
import com.renmelio.common.fastread.doudou.common.util.LogUtil
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.comm.util.AdError

/**
 * mNativeContext must really be an AppCompatActivity, because onADLoaded casts it to reach its
 * lifecycle. mLayout is only handed on to the fallback logic.
 */
class FeedSuccessNativeAdListener(private val mAdConfig: ADConfigBean,
                                  private val mNativeContext: Activity,
                                  private val mAdContainer: ViewGroup,
                                  private val mAdStyle: Int,
                                  private val mLayout: Int,
                                  private val mAdListener: BaseAdListener?,
                                  private val mFirstLayer: Boolean,
                                  private val mSecondLayer: Boolean
) : NativeADUnifiedListener {

    override fun onADLoaded(nativeData: List<NativeUnifiedADData>?) {
        // The display event is reported before the data is checked, so it is counted even when the
        // fallback runs.
        AdUtils.pVUVAd("ad_actual_display", mAdConfig.ad_type, mAdConfig.ad_position, mAdConfig.ad_position_name, mAdConfig.ad_position_id)

        // A null or empty list sets no tag and skips onAdLoadSucceeded, leaving the slot to the
        // layered fallback.
        if (nativeData == null || nativeData.isEmpty()) {
            AdUtils.handleLayersAdLogic(mNativeContext, mAdContainer, mAdConfig, mAdStyle, mLayout, mAdListener, mFirstLayer, mSecondLayer)
            return
        }

        // Only the first ad is used and any others in the list are ignored.
        val nativeAdData = nativeData[0]
        /**
         * 刷新时,清除以前的广告
         */
        AdUtils.destroyAd(mAdContainer)
        /**
         * 广告加载成功后，绑定Activity的生命周期
         */
        val adObserver = AdLifecycleObserver(mAdConfig, nativeAdData, (mNativeContext as AppCompatActivity).lifecycle)
        mNativeContext.lifecycle.addObserver(adObserver)
        // The observer is kept under the R.id.ad_lifecycle key, separate from the unkeyed tag set
        // next.
        mAdContainer.setTag(R.id.ad_lifecycle, adObserver)

        // refreshNativeAdUI reads everything from this unkeyed tag and returns early without it,
        // so it must be set before that call.
        mAdContainer.setTag(GdtNativeTag().apply {
            adConfig = mAdConfig
            adListener = mAdListener
            adStyle = mAdStyle
            chapterAd = false
            this.nativeData = nativeAdData
            firstLayer = mFirstLayer
            secondLayer = mSecondLayer
        })
        refreshNativeAdUI(mNativeContext, mAdContainer)

        // The listener hears of success only after the layout has been added to the container.
        mAdListener?.onAdLoadSucceeded(mAdContainer)
    }

    fun refreshNativeAdUI(context: Activity, parent: ViewGroup) {
        // as? yields null for any other tag type, so nothing is inflated or added.
        val adTag = parent.tag as? GdtNativeTag ?: return
        val bean = adTag.nativeData
        val adConfig = adTag.adConfig
        // The layout is inflated without a parent, so it is not attached until addView at the end.
        val layoutView = LayoutInflater.from(context).inflate(R.layout.layout_gdt_self_rendering_for_receive_feed, null)
        val nativeAdContainer = layoutView.findViewById<NativeAdContainer>(R.id.native_ad_container)
        val imgPoster = layoutView.findViewById<ImageView>(R.id.img_poster)
        val mediaView = layoutView.findViewById<MediaView>(R.id.gdt_media_view)

        val adDetails = layoutView.findViewById<SuperTextView>(R.id.ad_details)
        val placeHolder = layoutView.findViewById<View>(R.id.place_holder)

        val query = AQuery(layoutView)
        // Types 1 and 2 load imgUrl into the poster. Type 3 reads imgList at indexes 0 to 2, so it
        // needs at least three images. Type 4 clears the poster, and any other value leaves the
        // images untouched.
        when (bean.adPatternType) {
            1, 2 -> query.id(R.id.img_poster).image(bean.imgUrl, false, true, 0, 0, NativeImageCallback())
            3 -> {
                query.id(R.id.img_1).image(bean.imgList[0], false, true)
                query.id(R.id.img_2).image(bean.imgList[1], false, true)
                query.id(R.id.img_3).image(bean.imgList[2], false, true)
                query.id(R.id.native_3img_title).text(bean.title)
                query.id(R.id.native_3img_desc).text(bean.desc)
            }
            4 -> {
                query.id(R.id.img_poster).clear()
            }
        }

        // The shared title is set whatever the pattern type.
        query.id(R.id.ad_title).text(bean.title)

        // Only the details view and the placeholder are registered as clickable, and each only if
        // the layout contains it.
        val clickableViews = arrayListOf<View>()
        if (adDetails != null) clickableViews.add(adDetails)
        if (placeHolder != null) clickableViews.add(placeHolder)

        // Closing destroys the ad in the parent container before telling the listener.
        layoutView.findViewById<View>(R.id.close)?.setOnClickListener {
            AdUtils.destroyAd(parent)
            mAdListener?.onADClosed()
        }

        // These params go to bindAdToView: wrap-content, top-left, with a px_20 top margin.
        val rootLayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        rootLayoutParams.gravity = Gravity.TOP or Gravity.LEFT
        rootLayoutParams.topMargin = Xutils.getContext().resources.getDimensionPixelSize(R.dimen.px_20)
        bean.bindAdToView(context, nativeAdContainer, rootLayoutParams, clickableViews)
        // The event listener gets the tag and parent, so it can act on the same container.
        bean.setNativeAdEventListener(GdtNativeAdEventListener(adConfig, adDetails, bean, context, parent, adTag))

        //视频广告
        if (bean.adPatternType == 2) {
            // For video ads the poster is hidden and the media view shown; playback starts muted
            // and autoplays only on WiFi.
            DisplayUtils.gone(imgPoster)
            DisplayUtils.visible(mediaView)
            val videoOption = VideoOption.Builder().setAutoPlayMuted(true).setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI).build()
            bean.bindMediaView(mediaView, videoOption, GdtMediaListener(adConfig, context, parent, adTag))
        }
        // Views are appended, not replaced; onADLoaded empties the container with destroyAd before
        // calling this.
        parent.addView(layoutView)
    }

    /**
     * After logging and reporting the error, the slot goes to the same layered fallback as an
     * empty result.
     */
    override fun onNoAD(adError: AdError?) {
        LogUtil.logi("pVUVAd", String.format("onNoAD, error code: %d, error msg: %s", adError?.errorCode, adError?.errorMsg) + "广告位置：" + mAdConfig.ad_position + "   " + mAdConfig.ad_position_name
                + "广告位id：" + mAdConfig.ad_position_id)
        AdPresenter.pVUVAdErrorReport("ad_request", ADConfigBean.TYPE_GDT.toString(), mAdConfig.ad_position.toInt(), String.format("gdt onNoAD, error code: %d, error msg: %s", adError?.errorCode, adError?.errorMsg))
        AdUtils.handleLayersAdLogic(mNativeContext, mAdContainer, mAdConfig, mAdStyle, mLayout, mAdListener, mFirstLayer, mSecondLayer)
    }

}
