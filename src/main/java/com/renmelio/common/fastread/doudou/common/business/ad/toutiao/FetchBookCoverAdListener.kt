/*
 * Handles a TT feed ad result for a book cover. The first ad's text goes into the book_title and
 * desc views of rootView. Its first valid image is loaded into a new ImageView placed in the ad
 * container, or in rootView when no container was given. That target is then registered with the
 * SDK so clicks and impressions come back, and the first click goes to
 * AdTouTiaoSelfRenderUtils.onAdClicked. Errors and empty results call AdUtils.handleLayersAdLogic
 * for the next layer on the same target.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.toutiao

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.renmelio.common.fastread.doudou.R
import com.renmelio.common.fastread.doudou.common.business.ad.AdUtils
import com.renmelio.common.fastread.doudou.common.business.ad.BaseAdListener
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean
import com.renmelio.common.fastread.doudou.common.imageloader.GlideImageLoader
import com.renmelio.common.fastread.doudou.common.util.LogUtil
import com.renmelio.common.fastread.doudou.common.util.Utils
import kotlin.jvm.internal.Ref

/**
 * 头条自渲染书封广告回调：书名、描述填进书封视图，图片放进广告容器
 */
class FetchBookCoverAdListener(private val adConfig: ADConfigBean,
                               private val activity: Activity,
                               private val rootView: ViewGroup,
                               private val adListener: BaseAdListener?,
                               private val adContainer: ViewGroup?,
                               private val adStyle: Int,
                               private val layout: Int,
                               private val firstLayer: Boolean,
                               private val secondLayer: Boolean) : TTAdNative.FeedAdListener {

    override fun onError(code: Int, message: String?) {
        LogUtil.logi("pVUVAd", "头条自渲染书封 onError code: $code message: $message 广告位置：${adConfig.ad_position} 广告位id：${adConfig.ad_position_id}")
        AdPresenter.pVUVAdErrorReport("ad_request", ADConfigBean.TYPE_TODAYNEWS.toString(), adConfig.ad_position.toInt(), "toutiao error code:$code message:$message")
        // The fallback target is the same one onFeedAdLoad uses: the container, or else rootView.
        AdUtils.handleLayersAdLogic(activity, adContainer ?: rootView, adConfig, adStyle, layout, adListener, firstLayer, secondLayer)
    }

    override fun onFeedAdLoad(ads: MutableList<TTFeedAd>?) {
        // The count happens before the empty check, so an empty response still records
        // ad_actual_display.
        AdUtils.pVUVAd("ad_actual_display", adConfig.ad_type, adConfig.ad_position, adConfig.ad_position_name, adConfig.ad_position_id)
        val container = adContainer ?: rootView
        if (Utils.isEmptyList(ads)) {
            AdUtils.handleLayersAdLogic(activity, container, adConfig, adStyle, layout, adListener, firstLayer, secondLayer)
            return
        }
        // Only the first ad is used.
        val ad = ads!![0]
        // Text falls back from the ad to the config and then to an empty string; a missing
        // book_title or desc view is skipped.
        rootView.findViewById<TextView>(R.id.book_title)?.text = ad.title ?: adConfig.title ?: ""
        rootView.findViewById<TextView>(R.id.desc)?.text = ad.description ?: adConfig.description ?: ""
        val image = ImageView(activity)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        // The image loads only when the list is non-empty and its first entry is valid; otherwise
        // the ImageView is added blank.
        if (!Utils.isEmptyList(ad.imageList) && ad.imageList[0].isValid) {
            GlideImageLoader.loadNoAnim(ad.imageList[0].imageUrl, image)
        }
        // Clearing first leaves the new image as the target's only ad view.
        AdUtils.destroyAd(container)
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Success is reported with rootView, not the container, and before interaction is
        // registered.
        adListener?.onAdLoadSucceeded(rootView)

        val clickViews = ArrayList<View>()
        // The target is both the click view list and the creative view list, so any tap on it
        // counts as an ad click.
        clickViews.add(container)
        // The BooleanRef is shared by the anonymous listener. The first click in either callback
        // sets it and later ones return early, so onAdClicked runs at most once per load.
        val isClicked = Ref.BooleanRef()
        ad.registerViewForInteraction(container, clickViews, clickViews, object : TTNativeAd.AdInteractionListener {
            override fun onAdClicked(view: View, ad: TTNativeAd?) {
                if (isClicked.element) return
                isClicked.element = true
                AdTouTiaoSelfRenderUtils.onAdClicked(activity, container, adConfig, adStyle, layout, adListener)
            }

            override fun onAdCreativeClick(view: View, ad: TTNativeAd?) {
                // A creative click takes the same one-shot path.
                onAdClicked(view, ad)
            }

            override fun onAdShow(ad: TTNativeAd?) {
                // ad_show is reported each time the SDK calls onAdShow, with no once-only guard.
                AdUtils.pVUVAd("ad_show", adConfig.ad_type, adConfig.ad_position, adConfig.ad_position_name, adConfig.ad_position_id)
            }
        })
    }
}
