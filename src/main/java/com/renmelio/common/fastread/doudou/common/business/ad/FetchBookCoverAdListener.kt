/*
 * Renders the first ad returned by a GDT native unified ad request into a self-rendered layout
 * inside the given container. onADLoaded calls refreshUi to inflate the layout and fill title,
 * description and poster, then binds the ad data and a clickable placeholder to a
 * NativeAdContainer. It also attaches event and (for video) media listeners and a lifecycle
 * observer, then replaces the container's children and reports success. An empty result,
 * onADError, onVideoError and onNoAD all hand over to AdUtils.handleLayersAdLogic with the same
 * arguments. The m-prefixed view fields are filled by refreshUi and read afterwards by onADLoaded
 * and the listeners.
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
 * firstLayer and secondLayer are only forwarded to handleLayersAdLogic, and adStyle is only
 * checked against 9 to add a top margin.
 */
internal class FetchBookCoverAdListener(
    private val activity: Activity,
    private val adContainer: ViewGroup,
    private val adConfig: ADConfigBean,
    private val adListener: BaseAdListener?,
    private val firstLayer: Boolean,
    private val secondLayer: Boolean,
    private val adStyle: Int
) : NativeADUnifiedListener {


    /**
     * Reassigned on every refreshUi call, so listeners from an earlier load keep the closure's ad
     * data while these fields point at the newest views.
     */
    var mRootView: ViewGroup? = null
    var mContainer: NativeAdContainer? = null
    var mMediaView: MediaView? = null
    var mContentView: View? = null
    var mImagePoster: ImageView? = null
    var mPlaceHolder: View? = null
    var mDetails: TextView? = null


    /**
     * Each call inflates a fresh layout without a parent and wraps it in a new NativeAdContainer.
     * Title and desc are looked up in mRootView, not in the inflated layout, so they update views
     * already on screen.
     */
    private fun refreshUi(nativeUnifiedADData: NativeUnifiedADData) {
        mContentView = LayoutInflater.from(activity).inflate(R.layout.layout_gdt_self_rendering_item1, null)
        // The non-null cast throws if getRootView returns null or a view that is not a ViewGroup.
        mRootView = getRootView(adContainer) as ViewGroup
        mContainer = NativeAdContainer(activity)
        mContainer?.addView(mContentView)
        mImagePoster = mContentView?.findViewById(R.id.img_poster)

        mMediaView = mContentView?.findViewById(R.id.gdt_media_view)
        mPlaceHolder = mContentView?.findViewById(R.id.place_holder)
        mDetails = mContentView?.findViewById(R.id.details)
        val title = mRootView?.findViewById<TextView>(R.id.book_title)
        val desc = mRootView?.findViewById<TextView>(R.id.desc)
        // The !! cannot fail here because mContentView was just assigned from inflate.
        val aq = AQuery(mContentView!!)
        title?.text = nativeUnifiedADData.title
        desc?.text = nativeUnifiedADData.desc
        // 1, 2: large image / video, 3: image list, 4: icon only
        when (nativeUnifiedADData.adPatternType) {
            1, 2 -> {
                // Memory cache off, file cache on; the callback sets the bitmap itself, which may
                // be null if loading failed.
                aq.id(R.id.img_poster).image(nativeUnifiedADData.imgUrl, false, true, 0, 0, object : BitmapAjaxCallback() {
                    override fun callback(url: String?, iv: ImageView?, bm: Bitmap?, status: AjaxStatus?) {
                        iv?.setImageBitmap(bm)
                    }
                })
            }
            3 -> {
                // Assumes imgList has at least one entry and shows only the first.
                aq.id(R.id.img_poster).image(nativeUnifiedADData.imgList[0], false, true)
            }
            // Any other pattern type leaves the poster empty.
            4 -> aq.id(R.id.img_poster).image(nativeUnifiedADData.iconUrl, false, true)
        }
    }

    override fun onADLoaded(ads: MutableList<NativeUnifiedADData>?) {
        // Reported before the emptiness check, so "ad_actual_display" is counted even when no ad
        // arrives.
        AdUtils.pVUVAd("ad_actual_display", adConfig.ad_type, adConfig.ad_position, adConfig.ad_position_name, adConfig.ad_position_id)
        if (ads == null || ads.isEmpty()) {
            AdUtils.handleLayersAdLogic(activity, adContainer, adConfig, 2, 0, adListener, firstLayer, secondLayer)
            return
        }
        // Only the first ad is used; any further entries are ignored.
        val mNativeUnifiedADData = ads[0]

        refreshUi(mNativeUnifiedADData)
        val clickableViews = ArrayList<View>()
        // Only the placeholder is clickable; if the layout lacks it, the list stays empty.
        mPlaceHolder?.let { clickableViews.add(it) }

        // Passed to bindAdToView. Top-left by default, and adStyle 9 adds a px_18 top margin.
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.TOP or Gravity.LEFT
        if (adStyle == 9) {
            lp.topMargin = Xutils.getContext().resources.getDimensionPixelSize(R.dimen.px_18)
        }
        // Must run after refreshUi, since mContainer is null before then.
        mNativeUnifiedADData.bindAdToView(activity, mContainer, lp, clickableViews)

        mNativeUnifiedADData.setNativeAdEventListener(object : NativeADEventListener {
            override fun onADStatusChanged() {
                LogUtil.logi("pVUVAd", "gdt 仿真书自渲染 onADStatusChanged 广告位置：${adConfig.ad_position}  ${adConfig.ad_position_name} 广告位id：${adConfig.ad_position_id}")
                // Keeps the details text in step with the ad's current state.
                GdtSelfRenderUtils.updateAdAction(mDetails, mNativeUnifiedADData)
            }

            override fun onADError(error: AdError?) {
                LogUtil.logi("pVUVAd", String.format("仿真书自渲染 onNoAD, error code: %d, error msg: %s", error?.errorCode, error?.errorMsg) + "广告位置：${adConfig.ad_position} 广告位id：${adConfig.ad_position_id}")
                AdPresenter.pVUVAdErrorReport("ad_request", ADConfigBean.TYPE_GDT.toString(), adConfig.ad_position.toInt(), String.format("gdt onNoAD, error code: %d, error msg: %s", error?.errorCode, error?.errorMsg))
                // A runtime ad error falls back just like an empty load.
                AdUtils.handleLayersAdLogic(activity, adContainer, adConfig, 2, 0, adListener, firstLayer, secondLayer)
            }

            override fun onADExposed() {
                LogUtil.logi("pVUVAd", "gdt 仿真书自渲染  onADExposed 广告位置：${adConfig.ad_position}   ${adConfig.ad_position_name} 广告位id：${adConfig.ad_position_id}")
                AdUtils.pVUVAd("ad_show", adConfig.ad_type, adConfig.ad_position, adConfig.ad_position_name, adConfig.ad_position_id)
            }

            override fun onADClicked() {
                LogUtil.logi("pVUVAd", "仿真书自渲染 gdt onADClicked 广告位置：${adConfig.ad_position}  ${adConfig.ad_position_name} ${adConfig.ad_position_name} 广告位id：${adConfig.ad_position_id}")
                adListener?.onAdClicked()
                AdUtils.pVUVAd("ad_click", adConfig.ad_type, adConfig.ad_position, adConfig.ad_position_name, adConfig.ad_position_id)
            }
        })
        // Video ads hide the poster and show the media view. Playback starts automatically only on
        // Wi-Fi and muted.
        if (mNativeUnifiedADData.adPatternType == 2) {
            DisplayUtils.gone(mImagePoster)
            DisplayUtils.visible(mMediaView)
            val options = VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI).setAutoPlayMuted(true).build()
            mNativeUnifiedADData.bindMediaView(mMediaView, options, object : NativeADMediaListener {
                override fun onVideoInit() {
                }

                override fun onVideoLoading() {

                }

                override fun onVideoReady() {

                }

                override fun onVideoStart() {
                }

                override fun onVideoResume() {
                }

                override fun onVideoCompleted() {
                }

                override fun onVideoError(error: AdError?) {
                    LogUtil.logi("pVUVAd", String.format("gdt 仿真书自渲染  onNoAD, error code: %d, error msg: %s", error?.errorCode, error?.errorMsg))
                    AdPresenter.pVUVAdErrorReport("ad_request", ADConfigBean.TYPE_GDT.toString(), adConfig.ad_position.toInt(), String.format("gdt onNoAD, error code: %d, error msg: %s", error?.errorCode, error?.errorMsg))
                    // A video failure triggers the same fallback as a load failure, even after the
                    // container already shows this ad.
                    AdUtils.handleLayersAdLogic(activity, adContainer, adConfig, 2, 0, adListener, firstLayer, secondLayer)
                }

                override fun onVideoPause() {
                }

                override fun onVideoStop() {
                }

                override fun onVideoClicked() {
                }

                override fun onVideoLoaded(videoDuration: Int) {
                }
            })
        }
        // Runs before the new ad data is stored as mRootView's tag.
        AdUtils.destroyAdTag(mRootView)
        GdtSelfRenderUtils.updateAdAction(mDetails, mNativeUnifiedADData)
        // Throws ClassCastException if the activity is not an AppCompatActivity.
        val adLifecycle =
            AdLifecycleObserver(adConfig, mNativeUnifiedADData, (activity as AppCompatActivity).lifecycle)
        activity.lifecycle.addObserver(adLifecycle)
        // Keeps the observer on the container so code holding the container can find it.
        adContainer.setTag(R.id.ad_lifecycle, adLifecycle)
        mRootView?.setTag(mNativeUnifiedADData)
        // Clearing first means the container holds only the new ad's view.
        adContainer.removeAllViews()
        adContainer.addView(mContainer)
        // The listener receives mRootView, not adContainer.
        adListener?.onAdLoadSucceeded(mRootView)

    }

    /**
     * Logs and reports the failure, then falls back through handleLayersAdLogic.
     */
    override fun onNoAD(error: AdError?) {
        LogUtil.logi("pVUVAd", String.format("gdt 仿真书自渲染 onNoAD, error code: %d, error msg: %s", error?.errorCode, error?.errorMsg) + "广告位置：${adConfig.ad_position}   ${adConfig.ad_position_name} 广告位id：${adConfig.ad_position_id}")
        AdPresenter.pVUVAdErrorReport("ad_request", ADConfigBean.TYPE_GDT.toString(), adConfig.ad_position.toInt(), String.format("gdt onNoAD, error code: %d, error msg: %s", error?.errorCode, error?.errorMsg))
        AdUtils.handleLayersAdLogic(activity, adContainer, adConfig, 2, 0, adListener, firstLayer, secondLayer)
    }
}
