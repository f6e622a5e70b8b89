/*
 * Turns the result of a GDT unified native ad request into a rendered ad inside the given
 * container, or falls back when no ad comes back. On success, onADLoaded keeps only the first ad
 * and stores a lifecycle observer and a GdtNativeTag on the container. It then calls
 * refreshNativeAdUI, which reads the ad and config back from that tag, so the tag must be set
 * before it runs. refreshNativeAdUI inflates the layout, wires clicks, the countdown close control
 * and video playback. An empty or null list, and onNoAD, both pass the same layer flags to
 * AdUtils.handleLayersAdLogic.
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
import com.renmelio.common.fastread.doudou.common.view.CircleProgressbar
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.comm.util.AdError

class GdtVideoNativeAdListener(private val adConfig: ADConfigBean,
                               private val activity: Activity,
                               private val adContainer: ViewGroup,
                               private val adStyle: Int,
                               private val layout: Int,
                               private val adListener: BaseAdListener?,
                               private val firstLayer: Boolean,
                               private val secondLayer: Boolean,
                               private val chapterAd: Boolean
) : NativeADUnifiedListener {
    override fun onADLoaded(list: MutableList<NativeUnifiedADData>?) {
        // The display event is reported before the list is checked, so it is logged even when no
        // ad arrived.
        AdUtils.pVUVAd("ad_actual_display", adConfig.ad_type, adConfig.ad_position, adConfig.ad_position_name, adConfig.ad_position_id)
        // A null list makes the elvis yield false, so null and empty both take the fallback
        // branch.
        if(list?.isNotEmpty()?:false){
            // Only the first ad is used; any further entries are ignored.
            val nativeData = list?.get(0)
            AdUtils.destroyAd(adContainer)
            // The cast requires an AppCompatActivity; a plain Activity throws ClassCastException
            // here.
            adContainer.setTag(R.id.ad_lifecycle,
                AdLifecycleObserver(adConfig, nativeData, (activity as AppCompatActivity).lifecycle)
                    .also { activity.lifecycle.addObserver(it) }
            )
            // This unkeyed tag is the one refreshNativeAdUI reads, while the lifecycle observer
            // sits under its own key, so the two do not overwrite each other.
            adContainer.setTag(GdtNativeTag().apply {
                this.adConfig = this@GdtVideoNativeAdListener.adConfig
                this.adListener = this@GdtVideoNativeAdListener.adListener
                this.adStyle = this@GdtVideoNativeAdListener.adStyle
                this.chapterAd = this@GdtVideoNativeAdListener.chapterAd
                this.nativeData = nativeData
                this.firstLayer = this@GdtVideoNativeAdListener.firstLayer
                this.secondLayer = this@GdtVideoNativeAdListener.secondLayer
            })
            refreshNativeAdUI(activity, adContainer)
            // Success is reported only after the ad view has been added to the container.
            adListener?.onAdLoadSucceeded(adContainer)
        } else {
            AdUtils.handleLayersAdLogic(activity, adContainer, adConfig, adStyle, layout, adListener, firstLayer, secondLayer)
        }
    }

    fun refreshNativeAdUI(activity: Activity, adContainer: ViewGroup){
        // Returns without rendering if the container's tag is not a GdtNativeTag.
        val gdtNativeTag = (adContainer.tag as? GdtNativeTag)?: return
        // Both values must be non-null here; the !! operators throw otherwise.
        val nativeData = gdtNativeTag.nativeData!!
        val adConfig = gdtNativeTag.adConfig!!
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_gdt_self_rendering_for_video, null)
        var mNativeAdContainer = view.findViewById<NativeAdContainer>(R.id.native_ad_container)
        val mIconView = view.findViewById<ImageView>(R.id.img_poster)
        val mMediaView = view.findViewById<MediaView>(R.id.gdt_media_view)
        val clickBtn = view.findViewById<SuperTextView>(R.id.details)
        val place_holder = view.findViewById<View>(R.id.place_holder)
        val progressBar = view.findViewById<CircleProgressbar>(R.id.progressBar)
        val progressClose = view.findViewById<ImageView>(R.id.progress_close)
        // Closing notifies the listener first and then runs AdUtils.destroyAd on the container.
        progressClose?.setOnClickListener {
            adListener?.onADClosed()
            AdUtils.destroyAd(adContainer)
        }
        progressBar?.setCountdownProgressListener(0, CountdownListener(progressClose))

        val aq = AQuery(view)
        // Types 1 and 2 load one poster image and type 3 fills three image slots plus text. Type 3
        // needs imgList to hold at least three entries. Type 4 clears the poster, and any other
        // value sets no image.
        when (nativeData.adPatternType) {
            1, 2 -> AQuery(view).id(R.id.img_poster).image(nativeData.imgUrl, false, true, 0, 0, NativeImageCallback())
            3 -> {
                AQuery(view).id(R.id.img_1).image(nativeData.imgList[0], false, true)
                AQuery(view).id(R.id.img_2).image(nativeData.imgList[1], false, true)
                AQuery(view).id(R.id.img_3).image(nativeData.imgList[2], false, true)
                //图片数量为3的图文混排广告
                AQuery(view).id(R.id.native_3img_title).text(nativeData.title)
                AQuery(view).id(R.id.native_3img_desc).text(nativeData.desc)
            }
            4 -> {
                aq.id(R.id.img_poster).clear()
            }
        }
        // Only the details button and the placeholder, when the layout has them, are registered as
        // clickable.
        val clickableViews: MutableList<View> = ArrayList()
        if (clickBtn != null) {
            clickableViews.add(clickBtn)
        }
        if (place_holder != null) {
            clickableViews.add(place_holder)
        }
        // The ad is bound into the NativeAdContainer with the logo placed by getGdtLogoParams.
        nativeData.bindAdToView(activity, mNativeAdContainer, getGdtLogoParams(adConfig), clickableViews)
        nativeData.setNativeAdEventListener(GdtNativeAdEventListener(adConfig,clickBtn,nativeData,progressBar,activity,adContainer,gdtNativeTag))
        // 视频广告
        if (nativeData.adPatternType == 2) {
            DisplayUtils.gone(mIconView)
            DisplayUtils.visible(mMediaView)
            val builder = VideoOption.Builder()
            builder.setAutoPlayMuted(true)
            builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // WIFI 环境下可以自动播放视频

            val videoListener = GdtMediaListener(adConfig,activity,adContainer,gdtNativeTag)
            nativeData.bindMediaView(mMediaView,builder.build() , videoListener)
        }
        // The countdown is started only after the view is attached to the container.
        adContainer.addView(view)
        progressBar?.start()
    }



    /**
     * Anchors the logo bottom-right, with both margins read from dimension resources through the
     * application context.
     */
    fun getGdtLogoParams(adConfig: ADConfigBean): FrameLayout.LayoutParams {
        val gdtLogoLp = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        gdtLogoLp.gravity = Gravity.BOTTOM or Gravity.RIGHT
        gdtLogoLp.bottomMargin = Xutils.getContext().resources.getDimensionPixelSize(R.dimen.gdt_native_video_logo_margin_bottom)
        gdtLogoLp.rightMargin = Xutils.getContext().resources.getDimensionPixelSize(R.dimen.px_3)
        return gdtLogoLp
    }


    override fun onNoAD(e: AdError?) {
        LogUtil.logi("pVUVAd", String.format("onNoAD, error code: %d, error msg: %s",
            e?.errorCode, e?.errorMsg) +"广告位置："+adConfig.ad_position+"   "+adConfig.ad_position_name+"广告位id："+adConfig.ad_position_id)
        // Reports the request failure with the error code and message before falling back the same
        // way as an empty ad list.
        AdPresenter.pVUVAdErrorReport("ad_request", ADConfigBean.TYPE_GDT.toString(), adConfig.ad_position.toInt(),
            String.format("gdt onNoAD, error code: %d, error msg: %s", e?.errorCode, e?.errorMsg))
        AdUtils.handleLayersAdLogic(activity, adContainer, adConfig, adStyle, layout, adListener, firstLayer, secondLayer)
    }

}
