/*
 * Builds the OkHttp client behind Retrofit calls to an ad API at a fixed plain-HTTP base URL.
 * Connect, read and write timeouts all use provideTimeout() in seconds, with the POOL connection
 * pool. Requests pass through a form-object converter interceptor, then a body-level logger that
 * writes to LogUtil under the "http" tag.
 */
package com.renmelio.common.fastread.doudou.common.business.ad.retrofit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import com.renmelio.common.fastread.doudou.common.net.retrofit.BaseRetrofit
import com.renmelio.common.fastread.doudou.common.net.retrofit.FormObjConverterFactory
import com.renmelio.common.fastread.doudou.common.util.LogUtil

import java.util.concurrent.TimeUnit

class BxmAdRetrofit : BaseRetrofit() {
    companion object {
        @JvmStatic
        fun getInstance(): BxmAdRetrofit {
            // Delegates to BaseRetrofit.getInstance, passing this class and a lambda that
            // constructs a BxmAdRetrofit.
            return BaseRetrofit.getInstance(BxmAdRetrofit::class.java) { BxmAdRetrofit() }
        }
    }

    override fun createOkHttpClient(): OkHttpClient {
        var builder = OkHttpClient.Builder()
            .connectTimeout(provideTimeout(), TimeUnit.SECONDS)
            .readTimeout(provideTimeout(), TimeUnit.SECONDS)
            .writeTimeout(provideTimeout(), TimeUnit.SECONDS)
            .connectionPool(POOL)

        builder.addInterceptor(FormObjConverterFactory.ObjConverterInterceptor())
        // OkHttp runs interceptors in the order they are added, so this logger sees requests after
        // the converter interceptor has handled them. Level.BODY logs headers and full bodies.
        builder.addInterceptor(HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message ->
            LogUtil.logd("http", message)
        }).setLevel(HttpLoggingInterceptor.Level.BODY))
        return wrapOkHttpBuilder(builder).build()
    }

    override fun getBaseUrl(): String {
        return "http://ad-api.example/"
    }

    /**
     * Returns the builder untouched, so the last step of createOkHttpClient adds nothing in this
     * class.
     */
    override fun wrapOkHttpBuilder(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        return builder
    }
}
