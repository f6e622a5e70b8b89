package com.renmelio.common.fastread.doudou.common.business.ad.utils

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.support.v4.app.FragmentActivity

private const val NETWORK_WIFI = 1
private const val NETWORK_MOBILE = 0
private const val NETWORK_NONE = -1

/**
 * 在 FragmentActivity 的生命周期内注册网络变化监听
 */
private fun register(context: Context, listener: (Boolean) -> Unit) {
    if (context is FragmentActivity)
        context.lifecycle.addObserver(object : LifecycleObserver {
            lateinit var netBroadcastReceiver: BroadcastReceiver
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun onCreate() {

                val intentFilter = IntentFilter()
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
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
    var stateCode = NETWORK_NONE
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
    if (connectivityManager is ConnectivityManager) {
        val networkInfo = connectivityManager.activeNetworkInfo
        if (networkInfo?.isConnected == true) {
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
    return when (type) {
        NETWORK_WIFI -> true
        NETWORK_MOBILE -> true
        NETWORK_NONE -> false
        else -> false
    }
}
