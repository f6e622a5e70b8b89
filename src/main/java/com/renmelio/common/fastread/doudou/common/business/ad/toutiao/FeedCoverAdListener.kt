/*
 * Turns a feed-ad load result into a cover-style ad view inside adContainer and passes click
 * tracking to the ad SDK. On load it takes the first ad and inflates the given layout. It fills
 * the title, description and cover image, falling back to config values, and wires a close button.
 * It then clears adContainer, adds the new view and reports success to adListener. The view is
 * registered with a fresh click flag shared with a CoverAdInteractionListener. On error it hands
 * the same parameters to AdUtils.fetchRenderAd.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.toutiao

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.renmelio.common.fastread.doudou.R
import com.renmelio.common.fastread.doudou.common.business.ad.AdUtils
import com.renmelio.common.fastread.doudou.common.business.ad.BaseAdListener
import com.renmelio.common.fastread.doudou.common.business.ad.adCloseJump
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean
import com.renmelio.common.fastread.doudou.common.imageloader.GlideImageLoader
import com.renmelio.common.fastread.doudou.common.util.LogUtil
import com.renmelio.common.fastread.doudou.common.util.Utils
import kotlin.jvm.internal.Ref

class FeedCoverAdListener(
        val adConfig: ADConfigBean,
        val layout: Int,
        val activity: Activity,
        val container: ViewGroup?,
        val adListener: BaseAdListener?,
        val adContainer: ViewGroup,
        val adStyle: Int
) : TTAdNative.FeedAdListener {

    override fun onFeedAdLoad(ads: MutableList<TTFeedAd>?) {
        Log.i("pVUVAd", "头条自渲染信息流(cover ad) onFeedAdLoad 广告位置：${adConfig.ad_position}  ${adConfig.ad_position_name} 广告位id：${adConfig.ad_position_id}")
        // A layout id of zero or below cannot be inflated, so it is treated as a failed load, the
        // same as an empty list; unlike onError, no other fetch is attempted.
        if (Utils.isEmptyList(ads) || layout <= 0) {
            adListener?.onAdLoadFailed()
            return
        }
        // Only the first ad is rendered, and any further ads in the list are ignored.
        val ad = ads!![0]
        // The container is passed only to resolve layout params (attachToRoot is false); the view
        // is attached to adContainer further down.
        val inflate = LayoutInflater.from(activity).inflate(layout, container, false)
        val titleTV = inflate.findViewById<TextView>(R.id.book_title)
        val descTV = inflate.findViewById<TextView>(R.id.desc)
        val coverIV = inflate.findViewById<ImageView>(R.id.cover)
        val tag = inflate.findViewById<TextView>(R.id.ad_origin)
        tag?.text = "穿山甲广告"
        val removeTV = inflate.findViewById<ImageView>(R.id.ad_close)
        removeTV?.visibility = View.VISIBLE
        removeTV?.setOnClickListener {
            AdUtils.destroyAd(adContainer)
            adCloseJump(adConfig.ad_position, adListener)
        }
        // Fallback chain: the SDK title, then the configured title, then an empty string, so the
        // text is never set to null.
        titleTV?.text = ad.title ?: adConfig.title ?: ""
        descTV?.text = ad.description ?: adConfig.description ?: ""
        descTV?.visibility = View.VISIBLE

        if (!Utils.isEmptyList(ad.imageList)) {
            val image = ad.imageList[0]
            if (coverIV != null && image.isValid) {
                GlideImageLoader.loadNoAnim(image.imageUrl, coverIV)
            }
        }

        // destroyAd runs before addView, so it acts on whatever the container held before, not on
        // the view just inflated.
        AdUtils.destroyAd(adContainer)
        adContainer.addView(inflate)
        adListener?.onAdLoadSucceeded(adContainer)
        val clickViews = ArrayList<ViewGroup>()
        // The container is used as both the click list and the creative-click list, so a tap
        // anywhere on it is reported to the SDK.
        clickViews.add(adContainer)
        // Shared flag so a click is handled only once
        val isClicked = Ref.BooleanRef()
        ad.registerViewForInteraction(adContainer, clickViews, clickViews, CoverAdInteractionListener(isClicked, this))
    }

    override fun onError(code: Int, message: String?) {
        LogUtil.logi("pVUVAd", "头条自渲染信息流(cover ad) onError code: $code " + " message: $message" + " 广告位置：" + "${adConfig.ad_position}  ${adConfig.ad_position_name} " + "广告位id：${adConfig.ad_position_id}")
        // A load error is not reported as a failure here; the same configuration, style, layout
        // and listener are handed to AdUtils.fetchRenderAd.
        AdUtils.fetchRenderAd(activity, adContainer, adConfig, adStyle, layout, adListener)
    }

}
