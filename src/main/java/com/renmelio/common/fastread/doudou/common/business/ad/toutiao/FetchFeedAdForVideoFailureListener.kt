/*
 * Handles the result of a Toutiao template (express) feed ad request for the video-failure slot.
 * On load it reports "ad_actual_display", keeps only the first ad and stores it as the container's
 * tag. It then attaches an interaction listener and a dislike handler before calling render(). A
 * successful render replaces the container's contents with the centred express view plus an
 * inflated overlay, whose countdown progress bar reveals a close image when progress reaches 0.
 * Only the first click stops the countdown and is forwarded. Render failures are handed to
 * RenderFailRunnable on the main thread, and request errors are reported before the listener is
 * told of the failure.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.toutiao

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.renmelio.common.fastread.doudou.R
import com.renmelio.common.fastread.doudou.common.business.ad.AdUtils
import com.renmelio.common.fastread.doudou.common.business.ad.BaseAdListener
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean
import com.renmelio.common.fastread.doudou.common.util.DisplayUtils
import com.renmelio.common.fastread.doudou.common.util.LogUtil
import com.renmelio.common.fastread.doudou.common.view.CircleProgressbar
import io.reactivex.android.schedulers.AndroidSchedulers

class FetchFeedAdForVideoFailureListener(
    val adConfig: ADConfigBean,
    private val adContainer: ViewGroup,
    private val activity: Activity,
    private val adStyle: Int,
    private val layout: Int,
    val adListener: BaseAdListener?
) : TTAdNative.NativeExpressAdListener {
    override fun onNativeExpressAdLoad(template: List<TTNativeExpressAd>?) {
        // This report is sent before the list is checked, so a null or empty result still counts
        // as an actual display.
        AdUtils.pVUVAd(
            "ad_actual_display",
            adConfig.ad_type,
            adConfig.ad_position,
            adConfig.ad_position_name,
            adConfig.ad_position_id
        )
        // On a null or empty list the container is left untouched and only the failure callback
        // runs.
        if (template.isNullOrEmpty()) {
            adListener?.onAdLoadFailed()
            return
        }
        AdUtils.destroyAd(adContainer)
        // Only template[0] is used; any further ads in the list are ignored.
        adContainer.tag = template[0]
        // The flag is local to this load and is captured by the listener below, so each loaded ad
        // forwards at most one click.
        var isClicked = false
        template[0].setExpressInteractionListener(object : NativeExpressAdLoadListener(this@FetchFeedAdForVideoFailureListener) {
            // This stays null until onRenderSuccess inflates the overlay, so a click that arrives
            // earlier skips the stop call.
            var mProgressbar: CircleProgressbar? = null
            override fun onAdClicked(view: View?, type: Int) {
                LogUtil.logi(
                    "pVUVAd",
                    "头条模板渲染信息流 广告被点击 广告位置：" +
                            "${adConfig.ad_position}  ${adConfig.ad_position_name} position_id:${adConfig.ad_position_id}"
                )
                // The log above runs for every click, but only the first click passes this guard.
                if (isClicked) return
                isClicked = true
                mProgressbar?.stop()

                AdTouTiaoSelfRenderUtils.onAdClicked(activity, adContainer, adConfig, adStyle, layout, adListener)
            }

            override fun onAdShow(view: View?, type: Int) {
                LogUtil.logi(
                    "pVUVAd",
                    "头条模板渲染信息流 广告展示" +
                            " 广告位置：" + "${adConfig.ad_position}  ${adConfig.ad_position_name} position_id:${adConfig.ad_position_id}"
                )
                //  广告上报
                AdUtils.pVUVAd(
                    "ad_show",
                    adConfig.ad_type,
                    adConfig.ad_position,
                    adConfig.ad_position_name,
                    adConfig.ad_position_id
                )
            }

            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                LogUtil.logi(
                    "pVUVAd",
                    "头条模板渲染信息流 头条渲染成功 广告位置：" +
                            "${adConfig.ad_position}   ${adConfig.ad_position_name} position_id:${adConfig.ad_position_id}"
                )
                if (adContainer.childCount > 0) {
                    AdUtils.destroyAd(adContainer)
                }
                // The overlay is inflated without a parent and later added after the express view,
                // so it comes later in the container's drawing order.
                var mView = View.inflate(activity, R.layout.layout_toutiao_self_rendering_for_video_failure, null)
                val mAppInfoTV = mView.findViewById<TextView>(R.id.ad_detail_btn)
                mProgressbar = mView.findViewById(R.id.progressBar)
                val close_img = mView.findViewById<ImageView?>(R.id.progress_close)
                close_img?.setOnClickListener(RenderSuccessClickListener(this))
                // The close image is made visible only from this callback, once the countdown
                // reports progress 0.
                mProgressbar?.setCountdownProgressListener(0,object : CircleProgressbar.OnCountdownProgressListener {
                    override fun onProgress(what: Int, progress: Int) {
                        if (progress == 0) DisplayUtils.visible(close_img)
                    }
                })

                //destroy a existed ExpressView
                AdUtils.destroyAd(adContainer)
                // The express view gets centred WRAP_CONTENT params, while the overlay is added
                // with the container's default params.
                val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
                )
                mProgressbar?.start()
                params.gravity = Gravity.CENTER

                adContainer.addView(view, params)
                adContainer.addView(mView)
                // Success is reported only after both the express view and the overlay are in the
                // container.
                adListener?.onAdLoadSucceeded(adContainer)
            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                LogUtil.logi(
                    "pVUVAd",
                    "头条模板渲染信息流 渲染失败:$msg,code:$code position_id:${adConfig.ad_position_id} 广告位置：" +
                            "${adConfig.ad_position}  ${adConfig.ad_position_name}"
                )

                // The failure handling is posted to the Android main thread whatever thread
                // delivers this callback.
                AndroidSchedulers.mainThread().scheduleDirect(RenderFailRunnable(this, code, msg))
            }
        })
        AdTouTiaoTemplateUtils.bindDislike(activity, template[0], adConfig, adStyle, adContainer, false, adListener)
        // Rendering is started only after the interaction listener and dislike handler are
        // attached, and its outcome arrives through onRenderSuccess or onRenderFail.
        template[0].render()
    }

    override fun onError(code: Int, message: String) {
        LogUtil.logi(
            "pVUVAd",
            "头条模板渲染信息流 onError code: $code  message: $message  position_id:${adConfig.ad_position_id}" +
                    " 广告位置：" + "${adConfig.ad_position}  ${adConfig.ad_position_name}"
        )
        // The error is reported as an "ad_request" failure under TYPE_TODAYNEWS, with the SDK code
        // and message in its text.
        AdPresenter.pVUVAdErrorReport("ad_request", ADConfigBean.TYPE_TODAYNEWS.toString(), adConfig.ad_position.toInt(), "toutiao error code:$code message:$message")
        adListener?.onAdLoadFailed()
    }
}
