/*
 * Keeps a small pool of preloaded video ads for one ad position, tied to an Activity, and plays
 * them on request. Each VideoAdItem moves from idle to loading in preloadAd, to loaded when the ad
 * callback returns it, and to used once showAd plays it; checkCache decides whether to start a new
 * load and tops the pool up to cacheSize. A successful load notifies the registered listeners and
 * either refills the pool or, when a show was pending, plays the ad at once. A connectivity
 * broadcast receiver, bound to the Activity lifecycle, restarts caching when the network comes
 * back after being lost.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.utils

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.FrameLayout
import com.renmelio.common.fastread.doudou.R
import com.renmelio.common.fastread.doudou.common.business.ad.AdUtils
import com.renmelio.common.fastread.doudou.common.business.ad.BaseAdListener
import com.renmelio.common.fastread.doudou.common.business.ad.VideoAdItem
import com.renmelio.common.fastread.doudou.common.business.ad.VideoAdListener
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigBean
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigs
import com.renmelio.common.fastread.doudou.common.business.manager.MMKVDefaultManager
import com.renmelio.common.fastread.doudou.common.util.LogUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * @param lazyLoad 延迟加载，创建时不缓存广告
 * @param singleMode 只显示一支广告的模式 不需要循环调用checkcache
 */
class VideoAdCache @JvmOverloads constructor(val context: Activity,
                   val position: Int,
                   val lazyLoad: Boolean = false,
                   private val singleMode: Boolean = false,
                   private val cacheSize: Int = 1,
                   adCachedNotify: () -> Unit = {}) {

    // Same as the primary constructor with lazyLoad and singleMode both false, so the pool starts
    // loading at creation and showAd refills it after every call.
    constructor(context: Activity,
                position: Int,
                cacheSize: Int = 1,
                adCachedNotify: () -> Unit = {}) : this(context, position, false, false, cacheSize, adCachedNotify)

    // Receives the load, fail, click and close events forwarded from every cached ad; destroyAllAd
    // sets it to null.
    var adListener: BaseAdListener? = null
    // Set after the first play; in lazyLoad mode, caching restarts on reconnect only once this is
    // true.
    private var firstShowAd = false
    // Set when checkCache(true) finds the pool already full, so the next ad that finishes loading
    // is shown instead of being kept.
    private var forceShowAd: Boolean = false
    // Keyed by System.identityHashCode of a host object, as recycleAdHostView looks it up.
    private val mHostAd = mutableMapOf<Int, MutableSet<FrameLayout>>()
    // Holds every item ever handed to preloadAd; items are reused by status and only removed in
    // destroyAllAd.
    private val mCacheVideoAd = mutableListOf<VideoAdItem>()

    // The identity hash tells apart several caches for the same position in the log output.
    private val cacheLabel = "广告位:$position this:${System.identityHashCode(this)}"

    // 广告过期时间
    private val EXPIRED_TIME_DIFFERENCE = MMKVDefaultManager.getInstance().adExpireTime

    private val NETWORK_NONE = -1
    private val NETWORK_MOBILE = 0
    private val NETWORK_WIFI = 1

    private val mDisposables: CompositeDisposable = CompositeDisposable()

    // 缓存失败重试次数
    private var tryCacheCount = AtomicInteger(0)
    // Copy-on-write, so notifyAdCached can iterate while a listener adds or removes itself.
    private val listeners = CopyOnWriteArrayList<() -> Unit>()

    // 当前是否有网络
    private var hasNet = true

    // True whenever ADConfigs has a configuration for this position; checkCache and showAd bail
    // out on the same test.
    val isOpen: Boolean get() = ADConfigs.showAD(position.toString()) != null

    init {
        // The constructor callback is added before the first checkCache, so it is notified even
        // for the very first cached ad.
        addAdCachedListener(adCachedNotify)
        // 第一次进入，缓存一支广告
        if (!lazyLoad) {
            checkCache()
        }
        // The callback receives true when the new network state is Wi-Fi or mobile.
        register(context) {
            LogUtil.logi("pVUV", "视频广告缓存 广告位置：$position 网络状态改变：$it")
            // 网络从无到有时重新检查缓存
            if ((!hasNet && it)) {
                hasNet = it
                // Parsed as (lazyLoad && firstShowAd) || !lazyLoad: a lazy cache waits for its
                // first showAd before it preloads on its own.
                if (lazyLoad && firstShowAd || !lazyLoad)
                    checkCache()
            } else {
                hasNet = it
            }
        }
    }

    /**
     * 获取网络状态
     */
    fun getNetWorkState(context: Context): Int {
        // 得到连接管理器对象
        val connectivityManager = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // Returns NETWORK_WIFI or NETWORK_MOBILE only for a connected network of that type; a
        // missing manager, no active network, a disconnected one or any other type all give
        // NETWORK_NONE.
        connectivityManager?.run {
            val activeNetworkInfo = this@run.activeNetworkInfo
            activeNetworkInfo?.run {
                if (this@run.isConnected) {
                    return when (activeNetworkInfo.type) {
                        ConnectivityManager.TYPE_WIFI -> NETWORK_WIFI
                        ConnectivityManager.TYPE_MOBILE -> NETWORK_MOBILE
                        else -> NETWORK_NONE
                    }
                }
                else {
                    return NETWORK_NONE
                }
            }
            return NETWORK_NONE
        }
        return NETWORK_NONE
    }

    @Synchronized
    fun addAdCachedListener(listener: () -> Unit) {
        // The same lambda instance is added only once, since contains uses equals.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    @Synchronized
    fun removeAdCachedListener(listener: () -> Unit) {
        listeners.remove(listener)
    }

    @Synchronized
    private fun notifyAdCached() {
        // Runs on whatever thread delivered the ad callback, while holding this object's lock.
        listeners.forEach { it.invoke() }
    }

    // Reuses the first idle item; otherwise makes a new one already marked loading, so checkCache
    // counts it at once.
    private fun newAdCache(): VideoAdItem {
        mCacheVideoAd.forEach {
            if (it.status == VideoAdItem.STATUS_IDLE) {
                return it
            }
        }
        return VideoAdItem(context).also {
            it.status = VideoAdItem.STATUS_LOADING
        }
    }

    private fun preloadAd(item: VideoAdItem, showad: Boolean = false) {
        // 第一次拉取
        if (!mCacheVideoAd.contains(item)) {
            // New items join the pool here; reused items are already in it.
            mCacheVideoAd.add(item)
        }
        item.status = VideoAdItem.STATUS_LOADING
        LogUtil.logi("pVUV", "视频广告缓存 重新设置为loading状态广告位置：${position} 开始缓存广告：$cacheLabel")
        // 第一次失败之后尝试
        val loading = AtomicBoolean(true)
        val container = FrameLayout(context)
        // This tag marks the container as a cache load.
        container.setTag(R.id.video_ad_cache_flag, true)
        AdUtils.fetchAdUtil(context, container, null, position, 4, 0, object : VideoAdListener {
            override fun onBackWrapAd(ad: VideoAdItem) {
                val bean = ADConfigs.showAD(position.toString())
                LogUtil.logi("pVUVAd", "缓存视频 返回广告了backwrapad 存入缓存之前的状态：${VideoAdItem.getStatusInfo(item.status)} 广告位置：${bean?.ad_position}   ${bean?.ad_position_name}广告位id：${bean?.ad_position_id}")
                // Any returned ad clears the failure count, so the next failure sequence gets its
                // full quota of resets.
                tryCacheCount.set(0)
                // An item already used or loaded is not overwritten; the pool is checked again
                // instead.
                if (item.status == VideoAdItem.STATUS_LOADING || item.status == VideoAdItem.STATUS_IDLE) {
                    LogUtil.logi("pVUVAd", "缓存视频 backwrapad loading or idle=>loaded 缓存广告成功   返回广告商:" + ADConfigBean.getAdName(ad.adType.toString()) + " 广告位置：${bean?.ad_position}   ${bean?.ad_position_name} $cacheLabel")
                    item.status = VideoAdItem.STATUS_LOADED
                    item.videoObject = ad.videoObject
                    item.adType = ad.adType
                    loading.set(false)
                    notifyAdCached()
                    if (!showad && !forceShowAd) {
                        LogUtil.logi("pVUV", "视频广告缓存 预加载成功并且存入缓存 再去检查缓存空间 showad:$showad forceShowAd:$forceShowAd 广告位置：${position} ")
                        // With cacheSize 2 and one item loaded, checkCache counts 1 < 2 and starts
                        // a second load, so the pool fills one ad at a time.
                        checkCache()
                    }
                    else {
                        LogUtil.logi("pVUV", "视频广告缓存 预加载了以后显示广告 showad:$showad forceShowAd:$forceShowAd 广告位置：${position} preload 重新去检查缓存空间")
                        showAd()
                        // Cleared after showAd so one pending request causes at most one automatic
                        // play.
                        forceShowAd = false
                    }
                } else {
                    LogUtil.logi("pVUV", "视频广告缓存 广告位置：${position} preload 重新去检查缓存空间")
                    checkCache()
                }
            }

            override fun onAdLoadSucceeded(view: View?) {
                ADConfigs.showAD(position.toString()).run {
                    LogUtil.logi("pVUVAd", "缓存视频 onAdLoadSucceeded 调用 设置为idle状态 广告位置：${this?.ad_position}   ${this?.ad_position_name}广告位id：${this?.ad_position_id}")
                }
                // Marks the item idle, so checkCache may pick it for a new load.
                item.status = VideoAdItem.STATUS_IDLE
                adListener?.onAdLoadSucceeded(container)
            }

            override fun onAdLoadFailed() {
                ADConfigs.showAD(position.toString()).run {
                    LogUtil.logi("pVUVAd", "缓存视频 onAdLoadFailed 缓存广告失败$cacheLabel 广告位置：${this?.ad_position}   ${this?.ad_position_name}广告位id：${this?.ad_position_id}")
                }
                // A reset is scheduled only while the earlier failure count is 0 to 3, so at most
                // four in a row before an ad arrives or showAd fails; each one marks the item
                // idle, and the next checkCache loads it again.
                if (loading.getAndSet(false) && tryCacheCount.getAndAdd(1).let {
                    it <= 3
                    } && item.status == VideoAdItem.STATUS_LOADING) {
                    // The reset runs on the main thread after the delay of 1000 passed to
                    // ThreadPool.submit, and only if the item is still loading.
                    val task = ThreadPool.submit(AndroidSchedulers.mainThread(), Runnable {
                        LogUtil.logi("pVUV", "缓存广告失败 ${cacheLabel}  广告位置：${position}")
                        if (item.status == VideoAdItem.STATUS_LOADING) {
                            item.status = VideoAdItem.STATUS_IDLE
                        }
                    }, 1000)
                    // Kept so destroyAllAd can cancel resets still pending.
                    mDisposables.add(task)
                }
                adListener?.onAdLoadFailed()
            }

            override fun onAdClicked() {
                adListener?.onAdClicked()
            }

            override fun onADClosed() {
                adListener?.onADClosed()
            }

            override fun onBackAd(ad: Any) {
                adListener?.onBackAd(ad)
                ADConfigs.showAD(position.toString()).run {
                    LogUtil.logi("pVUVAd", "缓存视频 onBackAd 调用 广告位置：${this?.ad_position}   ${this?.ad_position_name}广告位id：${this?.ad_position_id}")
                }
            }
        })
    }

    /**
     * 主动调用缓存广告
     *
     * @param forceShow 为true时缓存成功后立即展示广告
     */
    private fun checkCache(forceShow: Boolean = false) {
        // Without a configuration nothing loads and the listener gets a failure right away.
        if (ADConfigs.showAD(position.toString()) == null) {
            LogUtil.logi("pVUV", "缓存广告被禁止 因为没有广告配置 $cacheLabel 广告位置：${position}")
            adListener?.onAdLoadFailed()
            return
        }

        // Both tests must pass: hasNet tracks the last broadcast, getNetWorkState queries the
        // current connection.
        if (hasNet && isNetConnect(getNetWorkState(context))) {
            // loading或loaded表示已经缓存过一次
            val hasCache = mCacheVideoAd.count { it.status == VideoAdItem.STATUS_LOADED || it.status == VideoAdItem.STATUS_LOADING }
            if (hasCache >= cacheSize) {
                LogUtil.logi("pVUV", "缓存视频 广告缓存数量足够 ${cacheLabel} 广告位置：${position}")
                // 记录一下，等待缓存成功之后立即展示
                if (forceShow) {
                    forceShowAd = true
                }
                return
            }

            // An idle item is reloaded before a new one is allocated, which keeps the pool from
            // growing past what it needs.
            mCacheVideoAd.forEach {
                if (it.status == VideoAdItem.STATUS_IDLE) {
                    LogUtil.logi("pVUV", "缓存视频 发现有idle状态的广告 刷新已显示的广告 ${cacheLabel} 广告位置：${position}")
                    preloadAd(it, forceShow)
                    return
                }
            }

            LogUtil.logi("pVUV", "缓存视频 缓存的广告数量不足，需要增加缓存 ${cacheLabel} 广告位置：${position}")
            // 缓存一支新的广告
            preloadAd(newAdCache(), forceShow)
        } else {
            // Clearing hasNet makes the next connected broadcast trigger checkCache from the init
            // listener.
            hasNet = false
            adListener?.onAdLoadFailed()
            LogUtil.logi("pVUV", "缓存视频 无网络取消加载广告 ${cacheLabel} 广告位置：${position}")
        }
    }


    /**
     * 播放一支已缓存的广告
     *
     * @return 是否播放成功
     */
    fun showAd():Boolean {
        if (ADConfigs.showAD(position.toString()) == null) {
            recycleAdHostView(position.toString())
            return false
        }
        var play = false
        // Plays the first loaded item in pool order; at most one item is played per call.
        for (item in mCacheVideoAd) {
            if (item.status == VideoAdItem.STATUS_LOADED) {
                // An expired or invalid ad is not played: it becomes idle, a reload starts and
                // false is returned without the refill below.
                if (!item.checkAdValid()) {
                    item.status = VideoAdItem.STATUS_IDLE
                    checkCache()
                    LogUtil.logi("pVUV", "广告位置：${position} 重新获取广告")
                    return play
                }
                play = item.play()
                if (!play) {
                    LogUtil.logi("pVUV", "视频广告缓存 广告位置：${position} 播放失败")
                }
                // 设置为已显示状态
                item.status = VideoAdItem.STATUS_USED
                firstShowAd = true
                break
            }
        }
        // A failed show clears the failure count, so a reload starts with a full retry quota.
        if (!play) {
            // 没有播放成功时重置缓存失败重试次数
            tryCacheCount.set(0)
        }
        if (!singleMode)
            // Refills the pool; after a failed play, checkCache(true) asks for the next loaded ad
            // to be shown, either right after its load or through forceShowAd if the pool is full.
            checkCache(!play)
        return play
    }

    /**
     * 回收host对应的广告容器
     *
     * @param host host对象
     */
    fun recycleAdHostView(host: Any) {
        // Identity hash, matching how mHostAd is keyed.
        val hostId = System.identityHashCode(host)
        mHostAd.remove(hostId)?.run {
            this.forEach { _ ->
                for ((_, v) in mHostAd) {
                    v.forEach { }
                }
            }
            clear()
        }
    }

    fun destroyAllAd() {
        LogUtil.logi("pVUV", "视频广告缓存 广告位置：${position} 销毁所有的广告 $cacheLabel")
        // A disposed CompositeDisposable also disposes any task added later, so resets scheduled
        // after this never run.
        mDisposables.dispose()
        // Items are marked idle before the list is cleared, so code still holding one sees it as
        // not loaded.
        mCacheVideoAd.forEach {
            it.status = VideoAdItem.STATUS_IDLE
        }
        adListener = null
        mCacheVideoAd.clear()
        mHostAd.clear()
    }

    // Only NETWORK_WIFI and NETWORK_MOBILE count as connected; any other value gives false.
    fun isNetConnect(type: Int): Boolean {
        when (type) {
            NETWORK_WIFI -> return true
            NETWORK_MOBILE -> return true
            NETWORK_NONE -> return false
        }
        return false
    }

    private fun register(context: Context, listener: (Boolean) -> Unit) {
        // Other Activity types get no receiver, so hasNet is never set back to true for them.
        if (context is FragmentActivity) {
            // An observer added after the Activity is created still gets ON_CREATE, so the
            // receiver is registered either way.
            context.lifecycle.addObserver(object : LifecycleObserver {
                lateinit var netBroadcastReceiver: BroadcastReceiver

                @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
                fun onCreate() {
                    IntentFilter().run {
                        this.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
                        netBroadcastReceiver = NetBroadcastReceiver(listener = {
                            listener.invoke(it)
                        })
                        // A registration failure is swallowed; the cache then just never hears of
                        // network changes.
                        try {
                            context.registerReceiver(netBroadcastReceiver, this)
                        } catch (ignore: Exception) {
                        }
                    }
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestory() {
                    // Unregistering in ON_DESTROY keeps the receiver from outliving the Activity;
                    // an error, such as a receiver never registered, is ignored.
                    try { // 注销网络变化的广播接收器
                        context.unregisterReceiver(netBroadcastReceiver)
                    } catch (ignore: Exception) {
                    }
                }
            })
        }
    }

    /**
     * 网络连接变化的广播接受器
     */
    class NetBroadcastReceiver(val listener: (Boolean) -> Unit) : BroadcastReceiver() {
        /**
         * Only CONNECTIVITY_ACTION broadcasts are handled; the listener gets true for a connected
         * Wi-Fi or mobile network.
         */
        override fun onReceive(context: Context, intent: Intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) { // 网络变化
                val netWorkState = getNetWorkState(context)
                listener.invoke(isNetConnect(netWorkState))
            }
        }
    }
}
