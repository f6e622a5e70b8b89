/*
 * Static helpers for analytics. Umeng events go to MobclickAgent with a key/value map built by
 * toMap; the login, touTiao and string-resource variants all end in mobclickEvent or
 * pvuvStaticsByString. Ad failures, pvuv statistics and third-party show and click URLs go through
 * an AdReportService from RetrofitHelper. send subscribes each request on the IO scheduler and
 * only logs failures.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.presenter

import android.net.Uri
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.renmelio.common.fastread.doudou.app.Xutils
import com.renmelio.common.fastread.doudou.common.net.bean.BaseResult
import com.renmelio.common.fastread.doudou.common.net.retrofit.RetrofitHelper
import com.renmelio.common.fastread.doudou.common.util.LogUtil
import com.umeng.analytics.MobclickAgent
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * 统计：友盟事件，以及广告的请求、展示、点击、失败上报到服务器
 */
class AdPresenter {

    companion object {

        /**
         * 广告失败上报
         */
        @JvmStatic
        fun pVUVAdErrorReport(event: String, adType: String, position: Int, err: String?) {
            LogUtil.logi("pVUVAd", "$event 失败 广告类型：$adType 广告位置：$position $err")
            // Fire-and-forget: the caller never sees the response or an error.
            send(service().errorReport(event, adType, position, err))
        }

        /**
         * 友盟事件，参数成对给出：key1, value1, key2, value2 …
         */
        @JvmStatic
        fun mobclickEvent(eventId: String, vararg keyValues: String?) {
            MobclickAgent.onEvent(Xutils.getContext(), eventId, toMap(keyValues))
        }

        @JvmStatic
        fun mobclickLoginEvent(eventId: String, key: String, value: String) {
            mobclickEvent(eventId, key, value)
        }

        /**
         * 头条统计事件，参数成对给出
         */
        @JvmStatic
        fun touTiaoEvent(eventName: String, vararg keyValues: String?) {
            // The event goes to Umeng under the given name, like any other mobclickEvent.
            mobclickEvent(eventName, *keyValues)
        }

        @JvmStatic
        fun pvuvStatics(strRes: Int) {
            pvuvStaticsByString(Xutils.getContext().getString(strRes))
        }

        @JvmStatic
        fun pvuvStaticsByString(event: String) {
            MobclickAgent.onEvent(Xutils.getContext(), event)
        }

        @JvmStatic
        fun pvuvStaticsByString(strRes: Int, key: String, value: String) {
            mobclickEvent(Xutils.getContext().getString(strRes), key, value)
        }

        /**
         * 点击上报地址：把地址中的 __TITLE__ 换成广告标题
         */
        @JvmStatic
        fun getActualClickUrl(ad: TTNativeAd, clickUrl: String): String {
            // Only the __TITLE__ placeholder is replaced, with the URI-encoded title; a null title
            // gives an empty replacement.
            return clickUrl.replace("__TITLE__", Uri.encode(ad.title ?: ""))
        }

        @JvmStatic
        fun adClickReport(url: String) {
            send(service().report(url))
        }

        @JvmStatic
        fun adShowReport(url: String, positionId: String?) {
            // A null position id is still appended, as an empty ad_position_id value, and existing
            // query parameters are kept.
            send(service().report(Uri.parse(url).buildUpon().appendQueryParameter("ad_position_id", positionId ?: "").build().toString()))
        }

        /**
         * 广告的请求、展示、点击统计（AdUtils.pVUVAd）
         */
        internal fun adStatisticsReport(event: String, adType: String?, position: String?, positionName: String?, positionId: String?) {
            send(service().pvuv(event, adType, position, positionName, positionId))
        }

        /**
         * Reads entries two at a time. An odd trailing key is dropped, and null keys or values
         * become empty strings; for example (a, 1, b) gives {a=1}. A repeated key takes the later
         * value but keeps its first position in the LinkedHashMap.
         */
        private fun toMap(keyValues: Array<out String?>): Map<String, String> {
            val map = LinkedHashMap<String, String>()
            var i = 0
            while (i + 1 < keyValues.size) {
                map[keyValues[i] ?: ""] = keyValues[i + 1] ?: ""
                i += 2
            }
            return map
        }

        /**
         * Each report asks RetrofitHelper for a service instance.
         */
        private fun service(): AdReportService =
                RetrofitHelper.getInstance().createService(AdReportService::class.java)

        /**
         * Subscribing is what sends the request. The success handler ignores the body and the
         * error handler only logs, so errors never reach callers or go unhandled in RxJava.
         */
        private fun <T> send(request: Observable<T>) {
            request.subscribeOn(Schedulers.io())
                    .subscribe({}, { LogUtil.logi("pVUVAd", "上报失败 $it") })
        }
    }

    interface AdReportService {

        @GET("app/chick/ad/pvuv")
        fun pvuv(@Query("event") event: String, @Query("ad_type") adType: String?, @Query("ad_position") position: String?,
                 @Query("ad_position_name") positionName: String?, @Query("ad_position_id") positionId: String?): Observable<BaseResult<Any>>

        @GET("app/chick/ad/error")
        fun errorReport(@Query("event") event: String, @Query("ad_type") adType: String, @Query("ad_position") position: Int,
                        @Query("error") error: String?): Observable<BaseResult<Any>>

        /**
         * Takes a full URL, so show and click URLs supplied by ad networks are requested exactly
         * as given.
         */
        @GET
        fun report(@Url url: String): Observable<ResponseBody>
    }
}
