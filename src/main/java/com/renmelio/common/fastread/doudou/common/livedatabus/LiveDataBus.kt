/*
 * Keeps one MutableLiveData per string key, created on first use. Posting a key sets that key
 * string as its own value, so observers learn only that the key fired.
 */
package com.renmelio.common.fastread.doudou.common.livedatabus

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.os.Looper

/**
 * 以字符串为 key 的 LiveData 消息总线：向 key 自身发送一次通知
 */
private val bus = HashMap<String, MutableLiveData<String?>>()

/**
 * Synchronized so that concurrent first uses of a key share one LiveData instead of creating two.
 */
@Synchronized
private fun liveData(key: String): MutableLiveData<String?> = bus.getOrPut(key) { MutableLiveData() }

fun getStringLiveDataBus(key: String): LiveData<String?> = liveData(key)

fun String.liveDataBusPostSelf() {
    // setValue is allowed only on the main thread, so other threads use postValue. Several posts
    // made before dispatch reach observers as one update.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        liveData(this).value = this
    } else {
        liveData(this).postValue(this)
    }
}
