/*
 * Handles a ByteDance reward-video load and, once an ad arrives, its display callbacks. A failed
 * load, a null ad or a playback error all go to AdUtils.handleLayersAdLogic with the same
 * arguments. A loaded ad gets its interaction listener first and is then either handed to a
 * VideoAdListener or shown at once. adListener learns of success only when the SDK verifies the
 * reward.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.toutiao

import android.app.Activity
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.renmelio.common.fastread.doudou.common.business.ad.AdUtils
import com.renmelio.common.fastread.doudou.common.business.ad.BaseAdListener
import com.renmelio.common.fastread.doudou.common.business.ad.VideoAdItem
import com.renmelio.common.fastread.doudou.common.business.ad.VideoAdListener
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean
import com.renmelio.common.fastread.doudou.common.business.manager.MMKVDefaultManager
import com.renmelio.common.fastread.doudou.common.util.LogUtil

/**
 * 头条激励视频加载回调。
 */
class AdTouTiaoRewardedVideoAdListener(private val activity: Activity, private val adContainer: ViewGroup, private val adConfig: ADConfigBean, private val adListener: BaseAdListener?, private val isFirstLayer: Boolean, private val isSecondLayer: Boolean) : TTAdNative.RewardVideoAdListener {
    /**
     * A load failure is reported as an ad_request error before the fallback runs. The isFirstLayer
     * and isSecondLayer flags are passed through unchanged.
     */
    override fun onError(code: Int, message: String?) {
        LogUtil.logi("toutiao_video", "onError code: $code  message: $message")
        // adLoadFailed 点位
        val errorCause = "onAdLoadFailed errCode: $code errMsg: $message"
        AdPresenter.pVUVAdErrorReport("ad_request", ADConfigBean.TYPE_TODAYNEWS.toString(), adConfig.ad_position.toInt(), errorCause)
        // 请求融合层拿下一层的广告配置信息
        AdUtils.handleLayersAdLogic(activity, adContainer, adConfig, 4, 0, adListener, isFirstLayer, isSecondLayer)
    }

    override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
        // A null ad takes the fallback without an error report. Nothing after this block runs.
        if (ad == null) {
            // 请求融合层拿下一层的广告配置
            AdUtils.handleLayersAdLogic(activity, adContainer, adConfig, 4, 0, adListener, isFirstLayer, isSecondLayer)
            return
        } else {
            LogUtil.logi("toutiao_video", "rewardVideoAd loaded")
        }
        // The listener is attached before the ad is shown or handed out, so callbacks from either
        // display path reach it.
        ad.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
            override fun onAdShow() {
                LogUtil.logi("toutiao_video", "rewardVideoAd show")

                // 打点 ad_show
                AdUtils.pVUVAd("ad_show", adConfig.ad_type, adConfig.ad_position, adConfig.ad_position_name, adConfig.ad_position_id)

            }

            override fun onAdVideoBarClick() {
                LogUtil.logi("toutiao_video", "rewardVideoAd bar click")
                // adListener is told of the click before the ad_click report is sent.
                adListener?.onAdClicked()

                // 打点 ad_click
                AdUtils.pVUVAd("ad_click", adConfig.ad_type, adConfig.ad_position, adConfig.ad_position_name, adConfig.ad_position_id)

            }

            override fun onAdClose() {
                LogUtil.logi("toutiao_video", "rewardVideoAd close")
                adListener?.onADClosed()
            }

            override fun onVideoComplete() {
                LogUtil.logi("toutiao_video", "rewardVideoAd complete")
            }

            // A playback error after a successful load falls back first and then reports. It uses
            // the same ad_request event as load errors.
            override fun onVideoError() {
                // 请求融合层拿下一层的广告配置
                AdUtils.handleLayersAdLogic(activity, adContainer, adConfig, 4, 0, adListener, isFirstLayer, isSecondLayer)
                // 视频播放失败 点位
                val errorCause = "onAdLoadFailed 视频播放错误"
                AdPresenter.pVUVAdErrorReport("ad_request", ADConfigBean.TYPE_TODAYNEWS.toString(), adConfig.ad_position.toInt(), errorCause)
            }

            override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?) {
                LogUtil.logi("toutiao_video", "verify: $rewardVerify  amount: $rewardAmount  name: $rewardName")
                // An unverified reward returns here, so there is no container tag, no success
                // callback and no failure-count reset.
                if (!rewardVerify) {
                    return
                }
                //广告类型 穿山甲
                adConfig.adTypeName = "穿山甲"
                //设置标签
                adContainer.tag = adConfig
                // The container is tagged with adConfig before this call, so the config is
                // readable from the view passed to onAdLoadSucceeded.
                adListener?.onAdLoadSucceeded(adContainer)
                // The stored play-failure count for this position is cleared only after a verified
                // reward.
                MMKVDefaultManager.getInstance().resetVideoAdPlayFailureCount(adConfig.ad_position)

            }

            override fun onSkippedVideo() {
                LogUtil.logi("toutiao_video", "onSkippedVideo")
            }
        })
        // A VideoAdListener gets the ad wrapped in a VideoAdItem and does not get it shown. Any
        // other listener, or none, gets it shown at once on activity. ad_actual_display is
        // reported after either branch.
        if (adListener is VideoAdListener) {
            // The cast needs adContainer's context to be an Activity; otherwise it throws
            // ClassCastException.
            val videoAdItem = VideoAdItem(adContainer.context as Activity)
            videoAdItem.videoObject = ad
            videoAdItem.adType = ADConfigBean.TYPE_TODAYNEWS
            adListener.onBackWrapAd(videoAdItem)
        } else {
            ad.showRewardVideoAd(activity)
        }

        // 打点 ad_actual_display
        AdUtils.pVUVAd("ad_actual_display", adConfig.ad_type, adConfig.ad_position, adConfig.ad_position_name, adConfig.ad_position_id)
    }

    /**
     * Caching only logs; display starts in onRewardVideoAdLoad, not here.
     */
    override fun onRewardVideoCached() {
        LogUtil.logi("toutiao_video", "rewardVideoAd video cached")
    }

}
