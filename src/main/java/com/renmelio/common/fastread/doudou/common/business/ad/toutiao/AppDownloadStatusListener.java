/*
 * Global app download listener for the TT ad SDK. Its constructor ignores the context and stores
 * nothing.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.toutiao;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTGlobalAppDownloadListener;

/**
 * 穿山甲全局应用下载监听（旧的 TTAdManager 初始化方式使用）
 */
public class AppDownloadStatusListener implements TTGlobalAppDownloadListener {

    public AppDownloadStatusListener(Context context) {
    }
}
