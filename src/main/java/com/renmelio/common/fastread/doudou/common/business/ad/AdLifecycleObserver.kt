/*
 * Ties a GDT unified native ad to an Android Lifecycle. ON_RESUME resumes the ad data. ON_DESTROY
 * destroys it and unregisters this observer from the lifecycle. A null ad skips both ad calls.
 */
package com.renmelio.common.fastread.doudou.common.business.ad

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean

/**
 * 广点通自渲染广告跟随页面生命周期：恢复时 resume，页面销毁时销毁广告
 */
class AdLifecycleObserver(private val adConfig: ADConfigBean,
                          private val adData: NativeUnifiedADData?,
                          private val lifecycle: Lifecycle) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        adData?.resume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        adData?.destroy()
        // AdUtils.destroyAdTag also calls destroy directly, outside the lifecycle; removing the
        // observer here means it is not called again on ON_DESTROY.
        lifecycle.removeObserver(this)
    }
}
