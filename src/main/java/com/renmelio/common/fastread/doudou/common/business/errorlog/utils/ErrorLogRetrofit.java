/*
 * Supplies the base URL for error log calls from the error_log_host string resource and leaves the
 * OkHttp builder unchanged. getInstance passes this class and a constructor reference to
 * BaseRetrofit's getInstance.
 */
package com.renmelio.common.fastread.doudou.common.business.errorlog.utils;

import okhttp3.OkHttpClient;

import com.renmelio.common.fastread.doudou.R;
import com.renmelio.common.fastread.doudou.app.Xutils;

import com.renmelio.common.fastread.doudou.common.net.retrofit.BaseRetrofit;

public class ErrorLogRetrofit extends BaseRetrofit {
    public static ErrorLogRetrofit getInstance() {
        return getInstance(ErrorLogRetrofit.class, ErrorLogRetrofit::new);
    }
    @Override
    protected String getBaseUrl() {
        return Xutils.getContext().getString(R.string.error_log_host);
    }

    @Override
    protected OkHttpClient.Builder wrapOkHttpBuilder(OkHttpClient.Builder builder) {
        return builder;
    }
}
