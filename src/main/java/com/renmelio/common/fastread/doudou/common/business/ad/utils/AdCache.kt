/*
 * Keeps a small pool of preloaded ad views for one ad position and places them into containers on
 * request. Each CacheAdBean moves between idle, loading, loaded and used. checkCache counts beans
 * that are loaded or loading. When that count is below cacheSize, it reloads an idle bean or
 * creates a new one through preloadAd, which fetches with a 4-second watchdog and retries after a
 * failure. showAd moves a loaded, unexpired view into the caller's container, records it under the
 * host in mHostAd and tops the pool up; recycleAdHostView, recycleAdView and destroyAllAd return
 * views to idle.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.utils

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.renmelio.common.fastread.doudou.R
import com.renmelio.common.fastread.doudou.common.business.ad.AdUtils
import com.renmelio.common.fastread.doudou.common.business.ad.BaseAdListener
import com.renmelio.common.fastread.doudou.common.business.ad.INightModeCallback
import com.renmelio.common.fastread.doudou.common.business.ad.retrofit.ADConfigs
import com.renmelio.common.fastread.doudou.common.business.ad.utils.VideoAdCache.NetBroadcastReceiver
import com.renmelio.common.fastread.doudou.common.business.manager.MMKVDefaultManager
import com.renmelio.common.fastread.doudou.common.util.LogUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs
import sjj.alog.Log

/**
 * State codes produced by getNetWorkState and read by isNetConnect; only NETWORK_NONE counts as
 * offline.
 */
private const val NETWORK_WIFI = 1
private const val NETWORK_MOBILE = 0
private const val NETWORK_NONE = -1

/**
 * 在 FragmentActivity 的生命周期内注册网络变化监听
 */
private fun register(context: Context, listener: (Boolean) -> Unit) {
    // Only a FragmentActivity has a lifecycle to hook, so for any other Context no receiver is
    // registered and network recovery never retriggers caching.
    if (context is FragmentActivity)
        context.lifecycle.addObserver(object : LifecycleObserver {
            // Assigned in onCreate; if ON_DESTROY arrives without it, the uninitialized access
            // throws and the catch below absorbs it.
            lateinit var netBroadcastReceiver: BroadcastReceiver
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun onCreate() {

                val intentFilter = IntentFilter()
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
                // Each connectivity broadcast is forwarded to listener with the Boolean that
                // NetBroadcastReceiver reports.
                netBroadcastReceiver = NetBroadcastReceiver { listener.invoke(it) }
                context.registerReceiver(netBroadcastReceiver, intentFilter)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestory() {
                try {
                    context.unregisterReceiver(netBroadcastReceiver)//注销时可能抛出异常 所以  try

                } catch (e: Exception) {

                }
            }
        })
}

//查询当前网络状态信息

fun getNetWorkState(context: Context): Int {
    // Starts as NETWORK_NONE, so a missing service, no active network or a disconnected network
    // all return -1.
    var stateCode = NETWORK_NONE
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
    if (connectivityManager is ConnectivityManager) {
        val networkInfo = connectivityManager.activeNetworkInfo
        if (networkInfo?.isConnected == true) {
            // Only Wi-Fi and mobile are recognised; any other connected type is reported as
            // NETWORK_NONE.
            when {
                networkInfo?.type == ConnectivityManager.TYPE_WIFI -> stateCode = NETWORK_WIFI
                networkInfo?.type == ConnectivityManager.TYPE_MOBILE -> stateCode = NETWORK_MOBILE
                else -> stateCode = NETWORK_NONE
            }


        }
    }
    return stateCode
}

/***
 * 网络是否可用
 */
fun isNetConnect(type: Int): Boolean {
    // Any code other than the two connected ones, including unknown values, means no network.
    return when (type) {
        NETWORK_WIFI -> true
        NETWORK_MOBILE -> true
        NETWORK_NONE -> false
        else -> false
    }
}

/**
 * 用来缓存广告
 * 用法：new 一个对象就可以了
 * @param context Activity  context
 * @param cacheSize Int  缓存的个数，默认为1个
 */
class AdCache @JvmOverloads constructor(val context: Activity, val position: Int, private val enable: Boolean = true, private val cacheSize: Int = 1, val adStyle: Int, adCachedNotify: () -> Unit = {}) {


    // 已经使用的广告host view
    private val mHostAd = mutableMapOf<Int, MutableSet<FrameLayout>>()

    // Every bean this cache owns, whatever its status; a bean made by newAdCache joins this list
    // only when preloadAd first runs for it.
    private var mCacheAdViews = mutableListOf<CacheAdBean>()
    // Built from the position and this object's identity hash; used in logs and as every bean's
    // id.
    private val cacheTag = "广告位:${position} this:${System.identityHashCode(this)}"
    private val mDisposables = CompositeDisposable()
    // Counts failed loads in a row; reset on any success and whenever showAd finds nothing to
    // show, and checked in onAdLoadFailed to stop retrying.
    private var tryCacheCount = AtomicInteger(0)// 加载失败的次数
    // Read once at construction; checkAdValid treats loaded ads older than this many milliseconds
    // as expired.
    private val EXPIRED_TIME_DIFFERENCE = MMKVDefaultManager.getInstance().adExpireTime // ms
    var cacheEnable = enable
        set(e) {
            // Switching caching from off to on starts filling the pool at once; any other change
            // only stores the value.
            if (!field && e) {
                field = e
                checkCache()
            } else
                field = e
        }

    var adListener: BaseAdListener? = null

    // Copy-on-write lets notifyAdCached iterate while a listener adds or removes itself on the
    // same thread without a ConcurrentModificationException.
    private val listeners = CopyOnWriteArrayList<() -> Unit>()

    // Assumed true until checkCache finds no connection; only a false-to-true change from the
    // receiver triggers checkCache again.
    private var hasNet = true

    init {
        // The listener is registered before the first checkCache, so a load that reports success
        // right away can still notify it.
        addAdCachedListener(adCachedNotify)
        checkCache()
        register(context) {
            Log.i("网络状态改变：$it")
            if (!hasNet && it) {
                hasNet = it
                checkCache()
            } else hasNet = it
        }
    }

    // Always enables caching and passes adStyle 3.
    constructor(context: Activity, position: Int, cacheSize: Int = 1, adCachedNotify: () -> Unit = {}) : this(context, position, true, cacheSize, 3, adCachedNotify)

    val isOpen: Boolean
        get() = ADConfigs.showAD(position.toString()) != null

    @Synchronized
    fun addAdCachedListener(listener: () -> Unit) {
        // A second registration of the same lambda instance is ignored.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    @Synchronized
    fun removeAdCachedListener(listener: () -> Unit) {
        listeners.remove(listener)
    }

    @Synchronized
    private fun notifyAdCached() {
        for (l in listeners) l()
    }

    // =========  内部方法  ===========//

    // 申请一个新的广告缓存对象
    private fun newAdCache(): CacheAdBean {

        // Reuses the first idle bean; otherwise it builds a bean already marked as loading, which
        // is added to mCacheAdViews later in preloadAd.
        for (v in mCacheAdViews) {
            if (v.status == CacheAdBean.STATUS_IDLE) {
                return v
            }
        }

        val value = CacheAdBean()
        value.id = cacheTag
        value.adView = FrameLayout(context)
        value.status = CacheAdBean.STATUS_LOADING
        return value
    }


    private fun setLayoutParams(layout: FrameLayout) {
        // adStyle 6 gets a full-height container, and every other style wraps its content.
        val h = when (adStyle) {
            6 -> FrameLayout.LayoutParams.MATCH_PARENT
            else -> FrameLayout.LayoutParams.WRAP_CONTENT
        }
        val lp = layout.layoutParams

        // Existing FrameLayout params keep their width and margins and only get a new height;
        // width is MATCH_PARENT only when new params are created.
        val params = if (lp is FrameLayout.LayoutParams) {
            lp
        } else FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, h)

        params.height = h
        layout.layoutParams = params
    }

    /**
     * 获取广告
     */

    private fun preloadAd(bean: CacheAdBean) {
        Log.i("缓存广告 $cacheTag")
        // The add is skipped for a listed bean, so the watchdog or checkCache reloading the same
        // bean never lists it twice.
        if (!mCacheAdViews.contains(bean)) mCacheAdViews.add(bean)

        setLayoutParams(bean.adView)

        bean.status = CacheAdBean.STATUS_LOADING
        // Shared by the watchdog and the failure callback; getAndSet(false) lets only the first of
        // them act on this attempt.
        val loading = AtomicBoolean(true)
        // 加载超时后重新加载
        val watchDog = ThreadPool.submit(AndroidSchedulers.mainThread(), Runnable {
            // After 4000 ms, if loading is still set and the bean is still loading, the same bean
            // is fetched again with a new watchdog. Success and failure remove watchDog from
            // mDisposables, which disposes it.
            if (loading.getAndSet(false) && bean.status == CacheAdBean.STATUS_LOADING) {
                Log.i("广告加载超时,重新加载 $cacheTag")
                preloadAd(bean)
            }
        }, 4000)

        // Held in mDisposables so destroyAllAd can cancel a pending timeout.
        mDisposables.add(watchDog)


        // Loads straight into the bean's own FrameLayout; the callbacks below use bean.status to
        // decide whether the result is kept.
        AdUtils.fetchAdUtil(context, bean.adView, null, position, adStyle, 0, object : BaseAdListener {

            override fun onAdLoadSucceeded(host: View?) {
                // Load time, read by checkAdValid to decide expiry.
                bean.adView.setTag(R.id.ad_cache_time_stamp, System.currentTimeMillis())
                mDisposables.remove(watchDog)
                tryCacheCount.set(0)
                // Only a bean that is still loading is promoted; a bean recycled to idle in the
                // meantime has its late ad destroyed instead.
                if (bean.status == CacheAdBean.STATUS_LOADING) {
                    // 重新尝试申请一条
                    bean.status = CacheAdBean.STATUS_LOADED
                    Log.i("缓存广告成功 $cacheTag")
                    // Runs after the status change, so this bean counts as loaded and another load
                    // starts only while the pool is still below cacheSize.
                    checkCache()
                    loading.set(false)
                    notifyAdCached()
                    adListener?.onAdLoadSucceeded(host)
                } else if (bean.status == CacheAdBean.STATUS_IDLE) {
                    // 回收广告
                    if (host is ViewGroup) {
                        Log.i("销毁已回收的广告")
                        AdUtils.destroyAd(host)
                    }
                }
            }


            override fun onAdLoadFailed() {
                mDisposables.remove(watchDog)
                // getAndAdd returns the old count, so a retry is scheduled while it is 0 to 3:
                // four retries, and the fifth failure stops. If the watchdog already cleared
                // loading, the count is not touched at all.
                if (loading.getAndSet(false) && tryCacheCount.getAndAdd(1) <= 3 && bean.status == CacheAdBean.STATUS_LOADING) {
                    // 重新请求
                    val reCache = Runnable {
                        Log.i("缓存广告失败 $cacheTag")
                        // After one second the bean is set to idle, and checkCache reloads it as
                        // the first idle bean.
                        if (bean.status == CacheAdBean.STATUS_LOADING) {
                            bean.status = CacheAdBean.STATUS_IDLE
                            checkCache()
                        }
                    }
                    mDisposables.add(ThreadPool.submit(AndroidSchedulers.mainThread(), reCache, 1000))
                }

                // The outer listener hears of every failure, including ones that are not retried.
                adListener?.onAdLoadFailed()
            }

            override fun onAdClicked() {
                adListener?.onAdClicked()
                // Per-bean click hook, cleared when the bean is recycled.
                bean.adClickListener?.invoke()
            }


            override fun onADClosed() {
                adListener?.onADClosed()
            }

            override fun onBackAd(ad: Any) {
                adListener?.onBackAd(ad)
            }
        })
    }

    // 检查广告缓存是否足够，
    private fun checkCache() {
        if (!cacheEnable) {
            Log.i("缓存未开始")
            return
        }
        // Positions with no ad configuration are never cached.
        if (ADConfigs.showAD(position.toString()) == null) return
        // Both the receiver's flag and a live network query must report a connection.
        if (hasNet && isNetConnect(getNetWorkState(context))) {
            // 考虑到已经加载的广告和正在加载的广告
            val count = mCacheAdViews.count {
                it.status == CacheAdBean.STATUS_LOADED || it.status == CacheAdBean.STATUS_LOADING
            }

            if (count >= cacheSize) {
                Log.i("广告缓存数量足够 $cacheTag")
            } else {
                // 首先刷新第一个已经显示的广告
                var isFound = false
                // At most one load starts per call, and an idle bean is reused before a new view
                // is created; later successes call checkCache again to fill the rest.
                for (bean in mCacheAdViews) {
                    if (bean.status == CacheAdBean.STATUS_IDLE) {
                        Log.i("刷新已显示的广告 $cacheTag")
                        preloadAd(bean)
                        isFound = true
                        break
                    }
                }

                if (!isFound) {
                    Log.i("缓存的广告数量不足，增加缓存 $cacheTag")
                    val bean = newAdCache()
                    preloadAd(bean)
                }
            }
        } else {
            // Marks the cache offline so the receiver's next true restarts caching.
            hasNet = false
            Log.i("无网络取消加载广告")
        }
    }

    // 广告缓存是否有效，过期的
    private fun checkAdValid(bean: CacheAdBean): Boolean {
        if (bean.status != CacheAdBean.STATUS_LOADED) return false
        val lastShowTime = bean.adView.getTag(R.id.ad_cache_time_stamp)
        // abs treats a clock moved backwards the same as time passed forwards; a missing timestamp
        // counts as valid.
        return if (lastShowTime != null) abs(System.currentTimeMillis() - (lastShowTime as Long)) < EXPIRED_TIME_DIFFERENCE
        else true
    }


    // =========  调用的方法  ===========//

    // 真正填充UIView的操作，本地缓存查看，已加载的广告查看，新加载的广告申请
    // flAd 必须是广告的容器View
    // host 广告View容器的父布局
    fun showAd(host: Any, flAd: FrameLayout): Boolean {
        // When the position is switched off, anything already shown for this host and container is
        // released and nothing is shown.
        if (ADConfigs.showAD(position.toString()) == null) {
            recycleAdHostView(host)
            recycleAdView(flAd)
            return false
        }
        var result = false
        // Only the first loaded bean is tried; if it has expired, the method returns false at once
        // without looking at later loaded beans.
        for (bean in mCacheAdViews) {
            if (bean.status == CacheAdBean.STATUS_LOADED) {
                // 判断时间是否过期，过期了，重新加载
                if (!checkAdValid(bean)) {
                    bean.status = CacheAdBean.STATUS_IDLE
                    // 检查缓存未下，补足缓存池
                    checkCache()
                    LogUtil.logd("pVUV", "广告位置：" + position + " 重新获取广告")
                    return false
                }
                // A View can have only one parent, so the view is detached from the container it
                // was last shown in.
                if (bean.adView.parent != null) {
                    // 先进行回收
                    (bean.adView.parent as FrameLayout).removeView(bean.adView)
                }

                // 回收已经填充的广告
                flAd.getTag(R.id.ad_cache).let {
                    if (it is CacheAdBean) {
                        AdUtils.destroyAd(it.adView)
                        it.adView.removeAllViews()
                        it.status = CacheAdBean.STATUS_IDLE
                        Log.i("回收广告 $cacheTag")
                    }
                }

                Log.i("显示广告 $cacheTag")
                flAd.removeAllViews()
                flAd.addView(bean.adView)
                flAd.setTag(R.id.ad_cache, bean)
                // Used beans don't count towards the pool, so the checkCache below loads a
                // replacement.
                bean.status = CacheAdBean.STATUS_USED

                // Containers are grouped by the host's identity hash, not by equals.
                val key = System.identityHashCode(host)
                var set = mHostAd[key]
                if (set == null) {
                    set = mutableSetOf()
                    mHostAd[key] = set
                }

                set.add(flAd)
                result = true
                break
            }
        }

        // 没有申请到，重置失败次数，否则没法继续加载
        if (!result) {
            // Resetting the failure count lets checkCache retry after earlier loads gave up.
            tryCacheCount.set(0)
        }

        // 在次检查广告缓存，补足缓存
        checkCache()
        return result
    }

    // 注意回收广告是时候的问题
    fun recycleAdHostView(host: Any) {
        // The host's own set is removed first, so the scan below sees only other hosts' records.
        val set = mHostAd.remove(System.identityHashCode(host))
        if (set != null) {
            for (frame in set) {
                // isUsed stays true only when no other host lists this container; only then is its
                // ad recycled.
                var isUsed = true
                for (values in mHostAd.values)
                    for (f in values) {
                        if (f == frame) isUsed = false
                    }
                if (isUsed) recycleAdView(frame)
            }
            set.clear()
        }
    }

    // 注意回收广告是时候的问题
    fun recycleAdView(layout: FrameLayout?) {
        // A null layout is ignored.
        layout ?: return
        layout.getTag(R.id.ad_cache).let {
            // The tag is cleared first, so a second call on the same container leaves the bean
            // alone.
            layout.setTag(R.id.ad_cache, null)
            if (it is CacheAdBean) {
                AdUtils.destroyAd(it.adView)
                layout.removeView(it.adView)
                it.adView.setTag(R.id.ad_cache_time_stamp, 0)
                it.adView.removeAllViews()
                it.status = CacheAdBean.STATUS_IDLE
                it.adClickListener = null
                Log.i("回收 CacheAdBean 避免泄露 name:${layout::class.java.simpleName}")
            }
        }

        // Keys are collected and removed after the loop, because removing from the map while
        // iterating it would throw.
        val delete = mutableListOf<Int>()
        mHostAd.forEach { (key, set) ->
            if (set.remove(layout)) Log.i("移除广告记录")
            if (set.isEmpty()) {
                delete.add(key)
            }
        }

        if (delete.isNotEmpty()) Log.i("移除无广告记录列表")
        delete.forEach {
            mHostAd.remove(it)
        }
    }


    fun destroyAllAd() {
        Log.i("销毁所有的广告 $cacheTag")
        // clear cancels pending watchdogs and retry timers but keeps the composite usable, so
        // caching can start again later.
        mDisposables.clear()
        for (bean in mCacheAdViews) {
            bean.status = CacheAdBean.STATUS_IDLE
            bean.adView.parent.let {
                if (it is ViewGroup) {
                    // Clearing the parent's ad_cache tag stops a later recycleAdView on that
                    // container from touching the discarded bean.
                    it.setTag(R.id.ad_cache, null)
                    (it as FrameLayout).removeView(bean.adView)
                }
            }
            AdUtils.destroyAd(bean.adView)
            bean.adClickListener = null
        }
        mCacheAdViews.clear()
        mHostAd.clear()
    }

    fun refreshUi() {

        for (b in mCacheAdViews) {
            if (null == b.adView) {
                continue
            }
            // The night-mode callback is looked up on the bean's view first, then on its first
            // child.
            var callback = b.adView.getTag(R.id.ad_night_mode) as INightModeCallback?
            LogUtil.logd("wcy", "----" + callback + ",childCount:" + b.adView.childCount)
            if (null == callback && b.adView.childCount > 0) {
                callback = b.adView.getChildAt(0).getTag(R.id.ad_night_mode) as INightModeCallback?
            }
            callback?.refreshUi()

        }

    }

}

/**
 * 缓存的一条广告：广告视图及其状态
 */
class CacheAdBean {
    companion object {
        /**
         * Status cycle: idle, then loading, loaded and used, back to idle when recycled, expired,
         * due for a retry or destroyed.
         */
        const val STATUS_IDLE = 1
        const val STATUS_LOADING = 2
        const val STATUS_LOADED = 3
        const val STATUS_USED = 4
    }

    lateinit var id: String
    lateinit var adView: FrameLayout
    var status: Int = STATUS_IDLE
    var adClickListener: (() -> Unit)? = null
}
