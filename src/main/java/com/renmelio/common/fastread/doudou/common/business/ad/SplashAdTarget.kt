/*
 * Glide target that places a loaded in-house ad image into the ad container. The drawable is set
 * on the image view, and animated drawables are started. The image's enclosing ad layout, or the
 * image itself, then replaces the container's contents, ad_show is reported and the listener is
 * told. A failed load goes to AdUtils.fetchAdFailed for every style except splash (0), where the
 * listener is only told of the failure.
 */
package com.renmelio.common.fastread.doudou.common.business.ad

import android.app.Activity
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean

/**
 * 自有广告图片加载完成后放入广告容器；加载失败时交给下一层
 *
 * @param adStyle 广告样式（0 开屏，1 banner，2 书封，3 信息流，6 全屏，7 章节）
 */
class SplashAdTarget(private val adStyle: Int,
                     private val activity: Activity,
                     private val adContainer: ViewGroup,
                     private val adConfig: ADConfigBean,
                     private val layoutRes: Int,
                     private val listener: BaseAdListener?,
                     private val imageView: ImageView,
                     private val layoutParams: FrameLayout.LayoutParams,
                     private val skipView: TextView?) : SimpleTarget<Drawable>() {

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        // A finishing activity gets nothing: no view is added, no event is reported and the
        // listener is not called.
        if (activity.isFinishing) {
            return
        }
        imageView.setImageDrawable(resource)
        (resource as? Animatable)?.start()
        // 图片所在的广告布局，没有布局时就是图片本身
        val adView = getRootView(imageView) ?: imageView
        // Book-cover ads (style 2) get no click handler here; every other style opens the ad
        // through AdContainerClickListener.
        if (adStyle != 2) {
            adView.setOnClickListener(AdContainerClickListener(adConfig, adStyle, activity, adContainer, skipView, layoutRes, listener))
        }
        // Clearing before adding leaves this image layout as the only ad view in the container.
        AdUtils.destroyAd(adContainer)
        adContainer.addView(adView, layoutParams)
        AdUtils.pVUVAd("ad_show", adConfig.ad_type, adConfig.ad_position, adConfig.ad_position_name, adConfig.ad_position_id)
        listener?.onAdLoadSucceeded(adContainer)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        // Splash ads get no fallback fetch; the listener just receives onAdLoadFailed.
        if (adStyle != 0) {
            AdUtils.fetchAdFailed(activity, adContainer, adConfig, adStyle, layoutRes, listener)
        } else {
            listener?.onAdLoadFailed()
        }
    }
}
