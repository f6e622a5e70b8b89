/*
 * Keeps the ad configuration list in a static field and answers per-position lookups from it.
 * updateAdConfig fetches the list through ADsService on an IO thread. Then, on the main thread, it
 * stores the list in memory, optionally posts an AdRefreshEvent, and writes the list to the disk
 * cache under the key "adConfig". When memory is empty, showAD first restores the list from that
 * cache, so a lookup can work before any fetch in this process has finished. A failed fetch is
 * retried once after one second.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.retrofit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.renmelio.common.fastread.doudou.common.business.event.AdRefreshEvent;
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult;
import com.renmelio.common.fastread.doudou.common.net.retrofit.DynamicSimpleRetrofit;
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper;
import com.renmelio.common.fastread.doudou.common.net.rx.BaseObserver;
import com.renmelio.common.fastread.doudou.common.util.DiskLruCacheUtils;
import com.renmelio.common.fastread.doudou.common.util.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class ADConfigs {

  /**
   * Null until a fetch succeeds or showAD restores it from disk; upAdConfig replaces the whole
   * list.
   */
  private static List<ADConfigBean> sConfigs;

  private static void upAdConfig(List<ADConfigBean> configs){
    sConfigs = configs;
  }

  public static List<ADConfigBean> getConfigs() {
    return sConfigs;
  }

  @Nullable
  public static ADConfigBean showAD(String key){
    // The disk read runs on the calling thread. If it throws, null is returned and the field stays
    // null, so the next call reads the disk again; the same happens when the cache yields null.
    if (sConfigs == null){
      try {
        Type listType = new TypeToken<ArrayList<ADConfigBean>>() {
        }.getType();
        sConfigs = DiskLruCacheUtils.get("adConfig",listType);
      } catch (Exception e){
        e.printStackTrace();
        return null;
      }
    }
    if (sConfigs != null){
      // Only the first config that matches the key and is not of type "1" or "2" decides the
      // result. If its is_close is "1", null is returned without looking at later configs for the
      // same position. For example, two matching configs with is_close "1" then "0" give null.
      for (ADConfigBean bean : sConfigs) {
        boolean match = TextUtils.equals(bean.ad_position, key) && !"1".equals(bean.ad_type) && !"2".equals(bean.ad_type);
        if (match){
          LogUtil.logd("evan"," ad_position: "+ bean.ad_position + "   is_close: "+ bean.is_close);
          if (!TextUtils.equals(bean.is_close,"1")){
            return bean;
          }
          return null;
        }
      }
    }
    return null;
  }

  public static void updateAdConfig(){
    updateAdConfig("",false);
  }

  public static void updateAdConfig(boolean sendEvent){
    updateAdConfig("",sendEvent);
  }
  public static void updateAdConfig(final String origin,final boolean sendEvent){
    RetrofitHelper.getInstance().createService(DynamicSimpleRetrofit.class, ADsService.class)
            .getNewAdsConfig(origin)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<List<ADConfigBean>>() {
              @Override
              public void onResponse(BaseResult<List<ADConfigBean>> result, List<ADConfigBean> data, Disposable d) {
                // Memory is updated before the event is posted so that listeners calling showAD
                // see the new list; the disk write comes last.
                upAdConfig(data);
                if(sendEvent)
                EventBus.getDefault().post(new AdRefreshEvent());
                DiskLruCacheUtils.put("adConfig",data,true);
              }

              /**
               * error 回调
               *
               * @param code 错误码
               * @param msg  错误信息
               */
              @Override
              public void onError(int code, String msg) {
                Log.i("AppAd","err"+msg);
                // The retry runs on the main thread one second later through retryUpdateAdConfig,
                // whose own error handler only logs, so one call makes at most two requests.
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                  @Override
                  public void run() {
                    retryUpdateAdConfig(origin,sendEvent);
                  }
                },1, TimeUnit.SECONDS);
              }
            });
  }

  /**
   * Makes the same request with the same success handling as updateAdConfig, but a failure here is
   * only logged and not retried.
   */
  public static void retryUpdateAdConfig(final String origin,final boolean sendEvent){
    RetrofitHelper.getInstance().createService(DynamicSimpleRetrofit.class, ADsService.class)
            .getNewAdsConfig(origin)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<List<ADConfigBean>>() {
              @Override
              public void onResponse(BaseResult<List<ADConfigBean>> result, List<ADConfigBean> data, Disposable d) {
                upAdConfig(data);
                if(sendEvent)
                EventBus.getDefault().post(new AdRefreshEvent());
                DiskLruCacheUtils.put("adConfig",data,true);
              }

              /**
               * error 回调
               *
               * @param code 错误码
               * @param msg  错误信息
               */
              @Override
              public void onError(int code, String msg) {
                Log.i("AppAd","err"+msg);
              }
            });
  }
}
