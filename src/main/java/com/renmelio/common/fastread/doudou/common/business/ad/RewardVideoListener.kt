/*
 * Drives a GDT rewarded video from load to reward. The RewardVideoAD is expected as the
 * container's tag. onADLoad marks it loaded. onVideoCached either wraps it in a VideoAdItem for a
 * VideoAdListener or shows it at once through GdtSelfRenderUtils.showRewardVideo. onReward swaps
 * the tag for the ad config and calls onAdLoadSucceeded, so success here means the reward was
 * earned. Errors, or a missing ad when caching finishes, fall back to the next layer with style 4.
 */
package com.renmelio.common.fastread.doudou.common.business.ad

import android.app.Activity
import android.view.ViewGroup
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError
import com.renmelio.common.fastread.doudou.common.business.ad.presenter.AdPresenter
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean
import com.renmelio.common.fastread.doudou.common.business.manager.MMKVDefaultManager
import com.renmelio.common.fastread.doudou.common.util.LogUtil

/**
 * 广点通激励视频回调：加载并缓存后播放（或交给 VideoAdListener 缓存），获得奖励时回调 onAdLoadSucceeded
 */
class RewardVideoListener(private var videoAdItem: VideoAdItem?,
                          private val adConfig: ADConfigBean,
                          private var adLoaded: Boolean,
                          private val adContainer: ViewGroup,
                          private var videoCached: Boolean,
                          private var rewarded: Boolean,
                          private val activity: Activity,
                          private val adListener: BaseAdListener?,
                          private val firstLayer: Boolean,
                          private val secondLayer: Boolean) : RewardVideoADListener {

    /**
     * The tag is read on each access, so this returns null once onReward has replaced it with the
     * config.
     */
    private val rewardVideoAD: RewardVideoAD?
        get() = adContainer.tag as? RewardVideoAD

    override fun onADLoad() {
        LogUtil.logi("gdt_video", "rewardVideoAd loaded 广告位置：${adConfig.ad_position} 广告位id：${adConfig.ad_position_id}")
        // The load flag is passed to showRewardVideo later, when the cache callback arrives.
        adLoaded = true
        AdUtils.pVUVAd("ad_actual_display", adConfig.ad_type, adConfig.ad_position, adConfig.ad_position_name, adConfig.ad_position_id)
    }

    override fun onVideoCached() {
        videoCached = true
        val ad = rewardVideoAD
        // With no ad on the tag there is nothing to play, so the next layer is requested with
        // style 4 and layout 0.
        if (ad == null) {
            AdUtils.handleLayersAdLogic(activity, adContainer, adConfig, 4, 0, adListener, firstLayer, secondLayer)
            return
        }
        // A VideoAdListener receives the wrapped ad through onBackWrapAd and shows it itself; the
        // item is also kept in videoAdItem.
        if (adListener is VideoAdListener) {
            videoAdItem = VideoAdItem(activity).also {
                it.videoObject = ad
                it.adType = ADConfigBean.TYPE_GDT
                adListener.onBackWrapAd(it)
            }
        } else {
            // Any other listener gets the video shown immediately, with the load flag and layer
            // flags passed along.
            GdtSelfRenderUtils.showRewardVideo(adLoaded, ad, adConfig, activity, adContainer, adListener, firstLayer, secondLayer)
        }
    }

    override fun onADShow() {
        AdUtils.pVUVAd("ad_show", adConfig.ad_type, adConfig.ad_position, adConfig.ad_position_name, adConfig.ad_position_id)
    }

    override fun onADExpose() {
    }

    /**
     * Reward is the only point where onAdLoadSucceeded is called for rewarded video; loading or
     * caching alone never calls it.
     */
    override fun onReward() {
        LogUtil.logi("gdt_video", "rewardVideoAd reward 广告位置：${adConfig.ad_position}")
        rewarded = true
        //广告类型 广点通
        adConfig.adTypeName = "广点通"
        // After the config replaces the ad as the tag, the listener can read adTypeName from the
        // container, and rewardVideoAD becomes null.
        adContainer.tag = adConfig
        adListener?.onAdLoadSucceeded(adContainer)
        // A reward resets the stored playback failure count for this ad position.
        MMKVDefaultManager.getInstance().resetVideoAdPlayFailureCount(adConfig.ad_position)
    }

    override fun onADClick() {
        // The caller hears of the click before the ad_click event is reported.
        adListener?.onAdClicked()
        AdUtils.pVUVAd("ad_click", adConfig.ad_type, adConfig.ad_position, adConfig.ad_position_name, adConfig.ad_position_id)
    }

    override fun onVideoComplete() {
        LogUtil.logi("gdt_video", "rewardVideoAd complete")
    }

    override fun onADClose() {
        adListener?.onADClosed()
    }

    override fun onError(error: AdError?) {
        LogUtil.logi("gdt_video", String.format("onError, error code: %d, error msg: %s", error?.errorCode, error?.errorMsg))
        AdPresenter.pVUVAdErrorReport("ad_request", ADConfigBean.TYPE_GDT.toString(), adConfig.ad_position.toInt(),
                String.format("gdt onError, error code: %d, error msg: %s", error?.errorCode, error?.errorMsg))
        // Style 4 and layout 0 are fixed here, the same as the missing-ad case in onVideoCached.
        AdUtils.handleLayersAdLogic(activity, adContainer, adConfig, 4, 0, adListener, firstLayer, secondLayer)
    }
}
