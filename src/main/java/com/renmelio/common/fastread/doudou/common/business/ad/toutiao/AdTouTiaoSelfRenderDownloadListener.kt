/*
 * Mirrors the ad SDK's download lifecycle callbacks onto a TextView's label, and logs each state
 * under one tag. The view is held only through a weak reference, so an update is skipped whenever
 * the reference is null or its view has been collected.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.toutiao

import android.widget.TextView
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.renmelio.common.fastread.doudou.common.util.LogUtil
import java.lang.ref.WeakReference

/**
 * Updates the ad's action button text as the app download progresses.
 */
class AdTouTiaoSelfRenderDownloadListener(weakReference: WeakReference<TextView?>?) :
    TTAppDownloadListener {
    private val weakReference: WeakReference<TextView?>?

    init {
        this.weakReference = weakReference
    }

    override fun onIdle() {
        LogUtil.logd("wcy###", "立即下载")
        weakReference?.get()?.text = "立即下载"
    }

    override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
        weakReference?.get()?.text = "下载暂停"
        LogUtil.logd("wcy###", "下载暂停")
    }

    override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
        weakReference?.get()?.text = "下载失败"
        LogUtil.logd("wcy###", "下载失败")
    }

    override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
        LogUtil.logd("wcy###", "下载中")
        // A total of zero or less, for example 0 when the size is not yet reported, returns before
        // the label changes, so the previous text stays; the log line above still runs.
        if (totalBytes <= 0L) {
            return
        }
        weakReference?.get()?.text = "正在下载"
    }

    override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
        // A finished download switches the label to the install prompt, ahead of the open prompt
        // set in onInstalled.
        weakReference?.get()?.text = "立即安装"
        LogUtil.logd("wcy###", "立即安装")
    }

    override fun onInstalled(fileName: String?, appName: String?) {
        weakReference?.get()?.text = "立即打开"
        LogUtil.logd("wcy###", "立即打开")
    }
}
