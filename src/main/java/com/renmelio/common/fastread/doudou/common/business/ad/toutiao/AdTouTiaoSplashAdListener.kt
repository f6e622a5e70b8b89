/*
 * Handles a ByteDance splash-ad load, then places the splash view and tracks its display. A null
 * ad, a timeout or an error each go to AdUtils.handleLayersAdLogic, which also gets skipContainer.
 * A loaded ad replaces the container's contents and notifies adListener at once. A timer closes
 * the splash if it is not shown within 3000. The interaction callbacks report ad_show and
 * ad_click, and they close through adListener on skip or time-over. onAdShow and onAdTimeOver
 * dispose that timer.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.toutiao

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.renmelio.common.fastread.doudou.common.business.ad.AdUtils
import com.renmelio.common.fastread.doudou.common.business.ad.BaseAdListener
import com.renmelio.common.fastread.doudou.common.business.ad.SplashAdListener
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean
import com.renmelio.common.fastread.doudou.common.business.ad.utils.ThreadPool
import com.renmelio.common.fastread.doudou.common.util.LogUtil
import io.reactivex.android.schedulers.AndroidSchedulers

class AdTouTiaoSplashAdListener(
    private val adConfig: ADConfigBean,
    private val activity: Activity,
    private val adContainer: ViewGroup,
    private val adListener: BaseAdListener?,
    private val isFirstLayer: Boolean,
    private val isSecondLayer: Boolean,
    private val skipContainer: View?
) : TTAdNative.SplashAdListener {

    /**
     * ad_actual_display is sent before the null check, so it is also reported when ad is null and
     * the method falls back.
     */
    override fun onSplashAdLoad(ad: TTSplashAd?) {
        // 打点 ad_actual_display
        AdUtils.pVUVAd("ad_actual_display", adConfig.ad_type, adConfig.ad_position, adConfig.ad_position_name, adConfig.ad_position_id)
        if (ad == null) {
            AdUtils.handleLayersAdLogic(
                activity,
                adContainer,
                adConfig,
                0,
                0,
                adListener,
                isFirstLayer,
                isSecondLayer,
                skipContainer
            )
            return
        }

        //3s内未展示则关闭的定时器
        val disposable = ThreadPool.submit(AndroidSchedulers.mainThread(), {
            // This runs on the main thread when the delay ends, unless onAdShow or onAdTimeOver
            // disposed the timer first. The callbacks capture the disposable, which may be null,
            // so they use safe calls.
            adListener?.onADClosed()
        }, 3000)

        //获取splashView
        AdUtils.destroyAd(this.adContainer)
        // AdUtils.destroyAd handles the old contents before they are removed. Afterwards the
        // container holds only the new splash view.
        this.adContainer.removeAllViews()
        this.adContainer.addView(ad.splashView)
        // The tag marks the container as holding this splash and replaces any earlier tag.
        this.adContainer.tag = AD_SPLASH_TT
        // Unlike the reward-video path, success is signalled on load and passes the splash view
        // itself.
        adListener?.onAdLoadSucceeded(ad.splashView)
        // A SplashAdListener is told to hide its own skip view once the SDK splash is in place.
        if (adListener is SplashAdListener) adListener.isShowSkipView(false)
        //设置开屏广告交互
        ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
            // A click reports ad_click and notifies adListener. For a SplashAdListener it also
            // calls onJump(true).
            override fun onAdClicked(view: View, type: Int) {
                LogUtil.logi(
                    "pVUVAd",
                    "头条启动页广告" +
                            "  position_id:${adConfig.ad_position_id}" +
                            " 广告位置：${adConfig.ad_position}  ${adConfig.ad_position_name}" +
                            " onAdClicked "
                )

                // 打点 ad_click
                AdUtils.pVUVAd("ad_click", adConfig.ad_type, adConfig.ad_position, adConfig.ad_position_name, adConfig.ad_position_id)

                adListener?.onAdClicked()

                if (adListener is SplashAdListener) adListener.onJump(true)
            }

            override fun onAdShow(view: View, type: Int) {
                // The splash is shown, so the 3000 close timer is cancelled.
                disposable?.dispose()

                LogUtil.logi(
                    "pVUVAd",
                    "头条启动页广告" +
                            " position_id:${adConfig.ad_position_id}" +
                            " 广告位置：${adConfig.ad_position}  ${adConfig.ad_position_name}" +
                            " onAdShow "
                )

                // 打点 ad_show
                AdUtils.pVUVAd("ad_show", adConfig.ad_type, adConfig.ad_position, adConfig.ad_position_name, adConfig.ad_position_id)
            }

            // A skip closes through adListener without disposing the timer.
            override fun onAdSkip() {
                LogUtil.logi("pVUVAd", "头条启动页广告" +
                        " position_id:${adConfig.ad_position_id}" +
                        " 广告位置：${adConfig.ad_position}  ${adConfig.ad_position_name}" +
                        " onAdSkip ")
                adListener?.onADClosed()
            }

            override fun onAdTimeOver() {
                // The timer is cancelled before closing, so onADClosed is called here only once.
                disposable?.dispose()
                LogUtil.logi(
                    "pVUVAd",
                    "头条启动页广告" +
                            " position_id:${adConfig.ad_position_id}" +
                            " 广告位置：${adConfig.ad_position}  ${adConfig.ad_position_name}" +
                            " onAdTimeOver "
                )
                adListener?.onADClosed()
            }
        })
    }

    /**
     * A load timeout takes the same fallback as a null ad and sends no error report.
     */
    override fun onTimeout() {
        Log.i("pVUVAd", "头条启动页广告 position_id:${adConfig.ad_position_id} 广告位置：${adConfig.ad_position}  ${adConfig.ad_position_name}  adLoadTimeout")
        // 请求融合拿下一层的广告配置信息
        AdUtils.handleLayersAdLogic(
            activity,
            adContainer,
            adConfig,
            0,
            0,
            adListener,
            isFirstLayer,
            isSecondLayer,
            skipContainer
        )
    }

    /**
     * On an error the fallback runs first, then the ad_request error report.
     */
    override fun onError(code: Int, message: String?) {
        Log.i("pVUVAd", "头条启动页广告 position_id:${adConfig.ad_position_id} 广告位置：${adConfig.ad_position}  ${adConfig.ad_position_name} onError code: $code  message: $message")
        // 请求融合拿下一层的广告配置信息
        AdUtils.handleLayersAdLogic(
            activity,
            adContainer,
            adConfig,
            0,
            0,
            adListener,
            isFirstLayer,
            isSecondLayer,
            skipContainer
        )

        //adLoadFailed点位
        val errorCause = "toutiao error code:$code message:$message"
        AdPresenter.pVUVAdErrorReport("ad_request", ADConfigBean.TYPE_TODAYNEWS.toString(), adConfig.ad_position.toInt(), errorCause)
    }
}
