/*
 * Renders a feed ad as a full-screen view inside adContainer. When the load returns nothing or
 * fails, it falls back through AdUtils.handleLayersAdLogic. On success it inflates the fixed
 * full-screen layout and fills the title, icon and image. It then forces centred, full-height
 * FrameLayout params on the container, clears it, adds the view and reports success. Click
 * handling goes to a FullScreenAdInteractionListener, which shares a fresh click flag and reads
 * this listener's public fields. The layout, firstLayer and secondLayer values are only forwarded
 * to the fallback; the layout field is never inflated here.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.toutiao

import android.app.Activity
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.renmelio.common.fastread.doudou.R
import com.renmelio.common.fastread.doudou.common.business.ad.AdUtils
import com.renmelio.common.fastread.doudou.common.business.ad.BaseAdListener
import com.renmelio.common.fastread.doudou.common.business.ad.adCloseJump
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean
import com.renmelio.common.fastread.doudou.common.imageloader.GlideImageLoader
import com.renmelio.common.fastread.doudou.common.util.LogUtil
import com.renmelio.common.fastread.doudou.common.util.Utils
import com.makeramen.roundedimageview.RoundedImageView
import kotlin.jvm.internal.Ref

class FullScreenAdListener(
    val adConfig: ADConfigBean,
    val activity: Activity,
    val adListener: BaseAdListener?,
    val adContainer: ViewGroup,
    val adStyle: Int,
    val layout: Int,
    val firstLayer: Boolean,
    val secondLayer: Boolean
) : TTAdNative.FeedAdListener {

    override fun onFeedAdLoad(ads: MutableList<TTFeedAd>?) {
        Log.i("pVUVAd", "头条自渲染信息流 onFeedAdLoad 广告位置：${adConfig.ad_position}  ${adConfig.ad_position_name} 广告位id：${adConfig.ad_position_id}")
        // An empty result does not call onAdLoadFailed; it goes to the same layered fallback that
        // onError uses, with identical arguments.
        if (Utils.isEmptyList(ads)) {
            AdUtils.handleLayersAdLogic(activity, adContainer, adConfig, adStyle, layout, adListener, firstLayer, secondLayer)
            return
        }
        val feedAd = ads!![0]

        // With a null parent, the root layout params from the XML are ignored, so addView later
        // gives the view default params from adContainer.
        val inflate = View.inflate(activity, R.layout.layout_tt_ad_full_screen,null)
        val titleTV = inflate.findViewById<TextView>(R.id.ad_title)
        val logoIv = inflate.findViewById<RoundedImageView>(R.id.ad_icon)
        val imageIV = inflate.findViewById<ImageView>(R.id.ad_image)
        val removeTV = inflate.findViewById<ImageView>(R.id.ad_close)

        removeTV?.setOnClickListener {
            AdUtils.destroyAd(adContainer)
            adCloseJump(adConfig.ad_position,adListener)
        }

        titleTV?.text = feedAd.title ?: adConfig.title ?: ""

        val icon = feedAd.icon

        // The icon view keeps its XML visibility unless the view exists, the SDK supplies an icon
        // and that icon is valid.
        if (logoIv != null && icon != null) {
            if (icon.isValid) {
                logoIv.visibility = View.VISIBLE
                GlideImageLoader.loadNoAnim(icon.imageUrl,logoIv)
            }
        }

        // When the image list is empty, firstOrNull yields null and the log prints the text null.
        LogUtil.logi("pVUVAd",
            "头条自渲染信息流 竖图类型广告： " + "${feedAd.imageList.firstOrNull()?.imageUrl} " + "广告位置："+ "${adConfig.ad_position}  ${adConfig.ad_position_name} "
                + "广告位id："+ "${adConfig.ad_position_id}")
        if (!Utils.isEmptyList(feedAd.imageList)) {
            val image = feedAd.imageList.firstOrNull()
            // The !! depends on the non-empty check above, which guarantees a first element.
            if (imageIV != null && image!!.isValid) {
                Glide.with(imageIV).load(feedAd.imageList.firstOrNull()?.imageUrl).into(imageIV)
            }
        }
        val viewParams = adContainer.layoutParams
        // Existing FrameLayout params are reused and changed in place, keeping their width and
        // margins. Any other params type is replaced by new MATCH_PARENT by MATCH_PARENT params.
        val layoutParams = viewParams as? FrameLayout.LayoutParams ?: FrameLayout.LayoutParams(
            MATCH_PARENT,
            MATCH_PARENT
        )
        layoutParams.gravity = Gravity.CENTER
        // Height is forced to MATCH_PARENT even when the reused params had a fixed height, while
        // width stays as it was.
        layoutParams.height = MATCH_PARENT
        adContainer.layoutParams = layoutParams
        // Clearing the container comes after its params are changed but before addView, so only
        // the new full-screen view remains afterwards.
        AdUtils.destroyAd(adContainer)
        adContainer.addView(inflate)
        adListener?.onAdLoadSucceeded(adContainer)
        val clickViews = ArrayList<ViewGroup>()
        clickViews.add(adContainer)
        // Shared flag so a click is handled only once
        val isClicked = Ref.BooleanRef()
        feedAd.registerViewForInteraction(
            adContainer,
            clickViews,
            clickViews,
            FullScreenAdInteractionListener(isClicked, this))
    }

    override fun onError(code: Int, message: String?) {
        LogUtil.logi("toutiao_full_screen",
            "头条自渲染信息流 onError code: $code " + " message: $message" + " 广告位置："+ "${adConfig.ad_position}  ${adConfig.ad_position_name} "
                + "广告位id："+ "${adConfig.ad_position_id}")
        // The error report always uses the TYPE_TODAYNEWS type, whatever the configured ad_type,
        // and a null message is concatenated as the text null.
        AdPresenter.pVUVAdErrorReport("ad_request", ADConfigBean.TYPE_TODAYNEWS.toString(), adConfig.ad_position.toInt(), "toutiao error code:" + code + " message:" + message)
        AdUtils.handleLayersAdLogic(activity, adContainer, adConfig, adStyle, layout, adListener, firstLayer, secondLayer)
    }

}
