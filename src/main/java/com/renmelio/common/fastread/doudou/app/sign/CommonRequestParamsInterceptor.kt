/*
 * Signs outgoing OkHttp requests by merging device, user and app parameters into each GET query or
 * POST form and adding an app_token digest computed from them. intercept picks the path by method.
 * signUrl and signBody each start from a fresh baseRequestParams map and let the caller's own
 * parameters override those defaults. Both then hash the merged map with encryptAppToken. The only
 * state shared across requests is the RequestTimeHolder counter, which each baseRequestParams call
 * advances.
 */
package com.renmelio.common.fastread.doudou.app.sign

import android.text.TextUtils
import android.util.Base64
import com.renmelio.common.fastread.doudou.R
import com.renmelio.common.fastread.doudou.app.Xutils
import com.renmelio.common.fastread.doudou.common.business.manager.MMKVDefaultManager
import com.renmelio.common.fastread.doudou.common.business.manager.MMKVUserManager
import com.renmelio.common.fastread.doudou.common.business.utils.UserUtils
import com.renmelio.common.fastread.doudou.common.util.LogUtil
import com.renmelio.common.fastread.doudou.common.util.MD5Util
import com.renmelio.common.fastread.doudou.common.util.Utils
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response
import java.net.URLDecoder
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.io.UnsupportedEncodingException
import java.io.IOException
import java.nio.charset.Charset
import java.lang.StringBuffer

class CommonRequestParamsInterceptor : Interceptor {

    /**
     * These four names are skipped when the app_token digest is built.
     */
    private val appKeyParam = "app_key"
    private val appTokenParam = "app_token"
    private val flushCacheParam = "__flush_cache"
    private val postChangeGetParam = "post_change_get"

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        if (request.method() == "GET") {
            val url = request.url()
            val urlSign = signUrl(url)
            request = request.newBuilder().url(urlSign).build()
        } else if (request.method() == "POST") {
            val requestBody = request.body()
            // A POST is signed only when it has no body, a form body or an empty body. A non-form
            // body with content, or of unknown length (-1), is sent unchanged. An empty non-form
            // body becomes a form holding just the base parameters, because the cast yields null.
            if (requestBody == null || requestBody is FormBody || requestBody.contentLength() == 0L) {
                val formBody = signBody(requestBody as? FormBody)
                request = request.newBuilder().post(formBody).build()
            }
        }
        return chain.proceed(request)
    }

    /**
     * A new map is built on each call. Reading req_time moves the shared counter on by 1000: at
     * 100000, one request sends now+100000 and the next sends now+101000.
     */
    private fun baseRequestParams(): MutableMap<String, String> {
        return hashMapOf(
                "device_id" to UserUtils.getDeviceId(),
                "req_time" to (System.currentTimeMillis() + RequestTimeHolder.getRequestTime().getAndAdd(1000)).toString(),
                appKeyParam to "YOUR_APP_KEY",
                "user_id" to UserUtils.getUserId(),
                "app_id" to Xutils.getContext().getString(R.string.app_id),
                "version" to Xutils.getContext().getString(R.string.version),
                "site" to UserUtils.getLoginSex(),
                "channel_id" to UserUtils.getChannelId(),
                "is_free_version" to MMKVDefaultManager.getInstance().isFreeVersion().toString(),
                flushCacheParam to if (MMKVDefaultManager.getInstance().isClearCache()) "1" else "0",
                "version_name" to Utils.getVersionName(Xutils.getContext()),
                "islogin" to if (MMKVUserManager.getInstance().isUserLogin()) "1" else "0",
                "getui_giuid" to UserUtils.getGiuid(),
                "push_giuid" to UserUtils.getPushGuid(),
                "dd_au_token" to UserUtils.getDDAuToken()
        )
    }

    @Throws(UnsupportedEncodingException::class)
    fun signUrl(url: HttpUrl): HttpUrl {
        val paramsMap = baseRequestParams()
        val querySize = url.querySize()
        // Removing and then re-putting each name lets caller values replace the defaults. A name
        // repeated in the query keeps only its last value.
        for (i in 0 until querySize) {
            val key = url.queryParameterName(i)
            paramsMap.remove(key)
        }

        for (i in 0 until url.querySize()) {
            val key = url.queryParameterName(i)
            val value = url.queryParameterValue(i)
            paramsMap[key] = value
        }
        // A missing or blank user_id also drops dd_au_token, so it is neither hashed nor sent.
        if (paramsMap["user_id"].isNullOrBlank()) {
            paramsMap.remove("dd_au_token")
        }
        // Any app_token the caller passed is replaced. An app_secret query value is hashed and
        // then removed before sending.
        paramsMap[appTokenParam] = encryptAppToken(paramsMap)
        paramsMap.remove("app_secret")
        // query(null) clears the original query. The merged map is written back in HashMap order,
        // which need not match the sorted order used for the digest.
        val builder = url.newBuilder().query(null)
        for ((key, value) in paramsMap) {
            builder.addQueryParameter(key, value)
        }
        return builder.build()
    }

    @Throws(UnsupportedEncodingException::class)
    private fun signBody(body: FormBody?): FormBody {
        val paramsMap = baseRequestParams()
        val builder = FormBody.Builder()
        body?.run {
            for (i in 0 until size()) {
                val key = name(i)
                paramsMap.remove(key)
            }

            for (i in 0 until size()) {
                val key = name(i)
                val value = value(i)
                paramsMap[key] = value
            }
        }
        if (paramsMap["user_id"].isNullOrBlank()) {
            paramsMap.remove("dd_au_token")
        }
        // The token must be computed after every other field is final; a field added later would
        // be sent but left out of the digest.
        paramsMap[appTokenParam] = encryptAppToken(paramsMap)
        for ((key, value) in paramsMap) {
            builder.add(key, value)
        }
        return builder.build()
    }

    // Base64 of the sorted keys and values, plus the secret, reversed and hashed with MD5.
    @Throws(UnsupportedEncodingException::class)
    private fun encryptAppToken(params: @JvmSuppressWildcards Map<String, String>): String {
        var entryList: MutableList<Map.Entry<String, String>> = ArrayList<Map.Entry<String, String>>()
        for (entry in params.entries) {
            if (!TextUtils.equals(entry.key, appKeyParam)
                    && !TextUtils.equals(entry.key, appTokenParam)
                    && !TextUtils.equals(entry.key, flushCacheParam)
                    && !TextUtils.equals(entry.key, postChangeGetParam)) {
                entryList.add(entry)
            }
        }
        LogUtil.logd("wcy", "entrylist:$entryList")
        // The sort is descending by key, so the digest input does not depend on map iteration
        // order.
        Collections.sort(entryList, ParamsComparator())
        LogUtil.logd("wcy", "after entrylist:$entryList")

        val keyBuffer = StringBuffer()
        val valueBuffer = StringBuffer()
        // Each key and value is URL-decoded and Base64-encoded on its own, with all key encodings
        // first and then all value encodings. For {a=1, b=2}, sorted as b then a, this gives keys
        // Yg==YQ== and values Mg==MQ==.
        for (entry in entryList) {
            val key = URLDecoder.decode(entry.key, "UTF-8")
            val value = URLDecoder.decode(entry.value, "UTF-8")
            keyBuffer.append(Base64.encodeToString(key.toByteArray(Charset.forName("UTF-8")), Base64.DEFAULT))
            valueBuffer.append(Base64.encodeToString(value.toByteArray(Charset.forName("UTF-8")), Base64.DEFAULT))
        }

        var keys = keyBuffer.toString()
        var values = valueBuffer.toString()
        // Base64.DEFAULT ends each piece with a newline, so newlines are stripped before hashing.
        keys = keys.replace("\n", "")
        values = values.replace("\n", "")
        LogUtil.logd("wcy", "keys:$keys")
        LogUtil.logd("wcy", "values:$values")
        val newData = keys + values + "YOUR_APP_SECRET"
        var appToken = StringBuffer(newData).reverse().toString()

        LogUtil.logd("wcy", "reverse:$appToken")
        appToken = MD5Util.md5(appToken)
        LogUtil.logd("wcy", "md5:$appToken")
        return appToken
    }

    /**
     * Reverses String.compareTo on keys, so user_id sorts before app_id.
     */
    class ParamsComparator : Comparator<Map.Entry<String, String>> {

        override fun compare(entry1: Map.Entry<String, String>, entry2: Map.Entry<String, String>): Int {
            return entry2.key.compareTo(entry1.key)
        }
    }
}
