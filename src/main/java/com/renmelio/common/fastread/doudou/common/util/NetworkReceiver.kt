/*
 * Reports network gains and losses to a NetworkCallback, registering itself as soon as it is
 * constructed. On Android N and later it registers a default-network callback with
 * ConnectivityManager. On older versions it registers this receiver for the connectivity broadcast
 * instead. Both paths end in the same onAvailable or onLost calls. unregisterNetworkReceiver uses
 * the same version check, so it undoes whichever registration the constructor made, and it should
 * be called before the activity goes away.
 */
package com.renmelio.common.fastread.doudou.common.util

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build

class NetworkReceiver(
  val activity: Activity?,
  val networkCallback: NetworkCallback?
) : BroadcastReceiver() {

  /**
   * Set only on Android N and later; the older path leaves it null and never reads it.
   */
  private var callback: ConnectivityManager.NetworkCallback? = null

  init {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      val mConnectivityManager =
        activity?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
      callback = object : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
          super.onAvailable(network)
          networkCallback?.onAvailable()
        }

        override fun onLost(network: Network) {
          super.onLost(network)
          networkCallback?.onLost()
        }
      }
      mConnectivityManager.registerDefaultNetworkCallback(callback!!)
    } else {
      val intentFilter = IntentFilter()
      intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
      activity?.registerReceiver(this, intentFilter)
    }
  }

  override fun onReceive(context: Context?, intent: Intent?) {
    if (intent!!.action == ConnectivityManager.CONNECTIVITY_ACTION) {
      if (NetUtils.isNetworkAvailable(context)) {
        networkCallback?.onAvailable()
      } else {
        networkCallback?.onLost()
      }
    }
  }

  fun unregisterNetworkReceiver() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      val cm = activity?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
      cm.unregisterNetworkCallback(callback!!)
    } else {
      activity?.unregisterReceiver(this)
    }
  }

  interface NetworkCallback {

    fun onAvailable()

    fun onLost()
  }
}
