/*
 * Renders a self-rendered left-image, right-text feed ad from the TTAdNative SDK into a given
 * container, and falls back through AdUtils when the request fails. On a failed load it reports
 * the error and passes the same container, layout and layer flags to AdUtils.handleLayersAdLogic.
 * On a successful load it inflates a layout and fills the text and button from the first ad. It
 * then shows either an image or a video, replaces whatever the container held, and applies day or
 * night colors. It stores a NativeBannerNightModeCallback on the container so later theme changes
 * reuse the same views. Finally it notifies adListener and registers the container with the SDK
 * for clicks.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.toutiao

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.renmelio.common.fastread.doudou.R
import com.renmelio.common.fastread.doudou.app.Xutils
import com.renmelio.common.fastread.doudou.common.business.ad.AdUtils
import com.renmelio.common.fastread.doudou.common.business.ad.BaseAdListener
import com.renmelio.common.fastread.doudou.common.business.ad.INightModeCallback
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean
import com.renmelio.common.fastread.doudou.common.imageloader.GlideImageLoader
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils
import com.renmelio.common.fastread.doudou.common.util.LogUtil
import com.renmelio.common.fastread.doudou.common.util.Utils
import java.util.ArrayList

/**
 * 头条自渲染左图右文信息流广告回调
 */
class LeftImgRightTxtAdListener(
        val adConfig: ADConfigBean,
        val adStyle: Int,
        val activity: Activity,
        val adContainer: ViewGroup,
        val adListener: BaseAdListener?,
        val layout: Int,
        val firstLayer: Boolean,
        val secondLayer: Boolean) : TTAdNative.FeedAdListener {

    /**
     * Decides no fallback itself: the request is reported and AdUtils.handleLayersAdLogic chooses
     * what to load next. adConfig.ad_position must parse as an Int, or toInt throws here.
     */
    override fun onError(code: Int, message: String?) {
        LogUtil.logi("pVUVAd", "头条自渲染左图右文信息流 onError code: $code  message: $message 广告位置：${adConfig.ad_position}  ${adConfig.ad_position_name} 广告位id：${adConfig.ad_position_id}")
        AdPresenter.pVUVAdErrorReport("ad_request", ADConfigBean.TYPE_TODAYNEWS.toString(), adConfig.ad_position.toInt(), "toutiao error code:$code message:$message")
        AdUtils.handleLayersAdLogic(activity, adContainer, adConfig, adStyle, layout, adListener, firstLayer, secondLayer)
    }

    /**
     * Only the first ad is used. A null or empty list returns without touching the container and
     * without calling adListener.
     */
    override fun onFeedAdLoad(ads: MutableList<TTFeedAd>?) {
        LogUtil.logi("pVUVAd", "头条自渲染左图右文信息流 onFeedAdLoad 广告位置：${adConfig.ad_position}  ${adConfig.ad_position_name} 广告位id：${adConfig.ad_position_id}")
        ads?.let {
            if (!Utils.isEmptyList(ads)) {
                val ad = it[0]
                //书架样式使用书架封面布局
                val adRootLayout = if (adStyle == 9) {
                    R.layout.layout_toutiao_self_rendering_book_shelf_cover_left_img_right_txt
                } else {
                    R.layout.layout_toutiao_self_rendering_left_img_right_txt
                }
                // The view is inflated with a null parent, so it stays detached until it is added
                // to adContainer below. Most lookups are null-safe because a layout may lack an
                // id, but adTitle is used without a check, so both layouts must contain ad_title.
                val rootLeftImgRightTxtView = View.inflate(activity, adRootLayout, null)
                val rootView = rootLeftImgRightTxtView.findViewById<View>(R.id.root_leftimg_righttxt_toutiao)
                val adTitle = rootLeftImgRightTxtView.findViewById<TextView>(R.id.ad_title)
                val adDesc = rootLeftImgRightTxtView.findViewById<TextView>(R.id.ad_desc)
                val adImage = rootLeftImgRightTxtView.findViewById<ImageView>(R.id.ad_image)
                val adVideo = rootLeftImgRightTxtView.findViewById<FrameLayout>(R.id.ad_video)
                val adBtn = rootLeftImgRightTxtView.findViewById<TextView>(R.id.details)
                val adOrigin = rootLeftImgRightTxtView.findViewById<TextView>(R.id.ad_origin)
                val adClose = rootLeftImgRightTxtView.findViewById<ImageView>(R.id.ad_close)

                adClose?.setOnClickListener(AdCloseClickListener)
                // Text falls back from the SDK value to the config value and then to an empty
                // string. For example, a null ad.title with adConfig.title "X" shows "X".
                adTitle.text = ad.title ?: adConfig.title ?: ""
                adDesc?.text = ad.description ?: adConfig.description ?: ""
                //广告类型
                when (ad.interactionType) {
                    //下载类广告
                    TTAdConstant.INTERACTION_TYPE_DOWNLOAD -> {
                        adBtn?.text = "立即下载"
                        // Only download ads pass the button to
                        // AdTouTiaoSelfRenderUtils.updateAdAction; the other types get a fixed
                        // label.
                        AdTouTiaoSelfRenderUtils.updateAdAction(adBtn, ad)
                    }
                    //拨打电话
                    TTAdConstant.INTERACTION_TYPE_DIAL -> {
                        adBtn?.text = "立即拨打"
                    }
                    //其他
                    else -> {
                        adBtn?.text = "查看详情"
                    }
                }
                // Each branch toggles the image and video views; a mode that matches no branch
                // leaves both as the layout defines them.
                when (ad.imageMode) {
                    //大图
                    TTAdConstant.IMAGE_MODE_LARGE_IMG, 16 -> {
                        DisplayUtils.gone(adVideo)
                        DisplayUtils.visible(adImage)
                        LogUtil.logi("pVUVAd", "头条自渲染左图右文信息流 大图类型广告： ${ad.imageList?.getOrNull(0)?.imageUrl} 广告位置：${adConfig.ad_position}  ${adConfig.ad_position_name} 广告位id：${adConfig.ad_position_id}")
                        // Only imageList[0] is loaded, and only when the SDK marks it isValid.
                        if (!Utils.isEmptyList(ad.imageList)) {
                            val image = ad.imageList[0]
                            adImage?.let {
                                if (image.isValid) {
                                    LogUtil.logd("xxxxx", "img:" + image.imageUrl)
                                    GlideImageLoader.loadNoAnim(image.imageUrl, adImage)
                                }
                            }
                        }
                    }
                //小图
                    TTAdConstant.IMAGE_MODE_SMALL_IMG -> {
                        DisplayUtils.gone(adVideo)
                        DisplayUtils.visible(adImage)
                        LogUtil.logi("pVUVAd", "头条自渲染左图右文信息流 小图类型广告： ${ad.imageList?.getOrNull(0)?.imageUrl} 广告位置：${adConfig.ad_position}  ${adConfig.ad_position_name} 广告位id：${adConfig.ad_position_id}")
                        if (!Utils.isEmptyList(ad.imageList)) {
                            val image = ad.imageList[0]
                            adImage?.let {
                                if (image.isValid) {
                                    GlideImageLoader.loadNoAnim(image.imageUrl, adImage)
                                }
                            }
                        }
                    }
                //组图(只展示第一张图)
                    TTAdConstant.IMAGE_MODE_GROUP_IMG -> {
                        DisplayUtils.gone(adVideo)
                        DisplayUtils.visible(adImage)
                        LogUtil.logi("pVUVAd", "头条自渲染左图右文信息流 组图类型广告：${ad.imageList?.getOrNull(0)?.imageUrl} 广告位置：${adConfig.ad_position}  ${adConfig.ad_position_name} 广告位id：${adConfig.ad_position_id}")
                        // The first image is loaded only when the list holds at least three
                        // entries; with one or two, adImage is shown but nothing is loaded into
                        // it.
                        if (!Utils.isEmptyList(ad.imageList) && ad.imageList.size > 2) {
                            val image = ad.imageList[0]
                            adImage?.let {
                                if (image.isValid) {
                                    GlideImageLoader.loadNoAnim(image.imageUrl, adImage)
                                }
                            }
                        }
                    }
                //视频
                    TTAdConstant.IMAGE_MODE_VIDEO -> {
                        DisplayUtils.gone(adImage)
                        DisplayUtils.visible(adVideo)
                        LogUtil.logi("pVUVAd", "头条自渲染左图右文信息流 视频类型广告： ${ad.imageList?.getOrNull(0)?.imageUrl} 广告位置：${adConfig.ad_position}  ${adConfig.ad_position_name} 广告位id：${adConfig.ad_position_id}")
                        adVideo?.apply {
                            // Pins the frame's current width and height as fixed layout params,
                            // but only when its height is already positive.
                            if (adVideo.height > 0) {
                                val layoutParams = FrameLayout.LayoutParams(adVideo.width, adVideo.height)
                                this@apply.layoutParams = layoutParams
                            }
                            //自渲染获取视频播放view
                            val videoView: View? = ad.adView
                            //视频view尚未被添加到其他父布局时才添加
                            if (videoView != null && videoView.parent == null) {
                                removeAllViews()
                                addView(videoView)
                            }
                        }
                    }
                    else -> {

                    }
                }

                //先销毁容器中已有的广告，再添加新的广告view
                AdUtils.destroyAd(adContainer)
                // destroyAd is handed the container while it still holds the previous ad view,
                // before removeAllViews drops it.
                adContainer.removeAllViews()
                adContainer.addView(rootLeftImgRightTxtView)
                //夜间模式处理
                if (AdUtils.isTakeEffectNightMode(adConfig.ad_position.toInt())) {
                    rootView?.setBackgroundColor(Xutils.getContext().resources.getColor(R.color.ad_night_mode_bg_color))
                    adTitle?.setTextColor(Xutils.getContext().resources.getColor(R.color.ad_night_mode_title_color))
                    adDesc?.setTextColor(Xutils.getContext().resources.getColor(R.color.ad_night_mode_desc_color))
                    adOrigin?.setTextColor(Xutils.getContext().resources.getColor(R.color.ad_night_mode_origin_color))
                } else {
                    rootView?.setBackgroundColor(Xutils.getContext().resources.getColor(R.color.ad_day_mode_bg_color))

                    //不需要夜间模式的广告位背景为白色
                    if (!AdUtils.isNeedNightMode(adConfig.ad_position.toInt())) {
                        rootView?.setBackgroundColor(Xutils.getContext().resources.getColor(R.color.white))
                    }
                    adTitle?.setTextColor(Xutils.getContext().resources.getColor(R.color.ad_day_mode_title_color))
                    adDesc?.setTextColor(Xutils.getContext().resources.getColor(R.color.ad_day_mode_desc_color))
                    adOrigin?.setTextColor(Xutils.getContext().resources.getColor(R.color.ad_day_mode_origin_color))
                }

                // Stored under the R.id.ad_night_mode tag so a later theme switch can call
                // refreshUi on these same views without re-rendering.
                val mNightModeCall: INightModeCallback = NativeBannerNightModeCallback(rootView, adTitle, adDesc, adOrigin, adConfig)
                adContainer.setTag(R.id.ad_night_mode, mNightModeCall)
                //该方法调用在创建view之后
                adListener?.onAdLoadSucceeded(adContainer)

                // The container is the only entry, and the same list is passed as both click views
                // and creative click views, so a tap anywhere in it goes to the SDK. The
                // interaction listener receives the chosen layout and this listener.
                val clickViews: MutableList<View> = ArrayList()
                clickViews.add(adContainer)
                ad.registerViewForInteraction(adContainer, clickViews, clickViews, LeftImgRightTxtInteractionListener(layout = adRootLayout, outer = this))

            }
        }
    }

}
