package com.renmelio.common.fastread.doudou.common.business.ad.toutiao

import com.bytedance.sdk.openadsdk.TTNativeExpressAd

/**
 * 视频失败后模板广告的交互回调，持有外层的广告配置和回调
 */
abstract class NativeExpressAdLoadListener(val outer: FetchFeedAdForVideoFailureListener) : TTNativeExpressAd.ExpressAdInteractionListener
