/*
 * Returns an ad manager from the imported openadsdk library and runs its one-time setup on the
 * first request. getInstance checks the static sInit flag twice, once outside and once inside a
 * lock on the class, so only one thread runs doInit(Context). The first call returns the manager
 * that TTAdSdk.init gives, and later calls return the one from TTAdManagerFactory.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.toutiao;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.renmelio.common.fastread.doudou.R;

public class TTAdManagerHolder {

  private static boolean sInit;

  public static TTAdManager getInstance(Context context) {
    TTAdManager ttAdManager = TTAdManagerFactory.getInstance(context);
    if (!sInit) {
      synchronized (TTAdManagerHolder.class){
        if (!sInit){
          ttAdManager = doInit(context);
        }
      }
    }
    return ttAdManager;
  }

  @Deprecated
  private static void doInit(TTAdManager ad, Context context) {
    ad.setAppId(context.getString(R.string.ad_toutiao_app_id))
            .setName(context.getResources().getString(R.string.app_name)) // 设置应用的名称
            .setTitleBarTheme(1)
            .setAllowShowNotifiFromSDK(true)
            .setAllowLandingPageShowWhenScreenLock(true)
            .setGlobalAppDownloadListener(new AppDownloadStatusListener(context))
            .setDirectDownloadNetworkType(4, 3);
  }

  private static TTAdManager doInit(Context context) {
    // Reads the app id and app name from string resources, so the given context must be able to
    // resolve them.
    TTAdConfig ttAdConfig = new TTAdConfig.Builder()
            .appId(context.getString(R.string.ad_toutiao_app_id))
            .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
            .appName(context.getResources().getString(R.string.app_name)) // 设置应用的名称
            .titleBarTheme(1)
            .allowShowNotify(true)
            .allowShowPageWhenScreenLock(true)
            .debug(false)
            .directDownloadNetworkType(4, 3)
            .supportMultiProcess(false) //是否支持多进程，true支持
            .build();
    sInit = true;
    return TTAdSdk.init(context,ttAdConfig);
  }

}
