package com.renmelio.common.fastread.doudou.common.business.errorlog.utils;

import okhttp3.OkHttpClient;

import com.renmelio.common.fastread.doudou.common.net.retrofit.BaseRetrofit;

public class ErrorLogRetrofit extends BaseRetrofit {
    public static ErrorLogRetrofit getInstance() {
        return getInstance(ErrorLogRetrofit.class, ErrorLogRetrofit::new);
    }
    @Override
    protected String getBaseUrl() {
        return "https://reports.novel-app.example/";
    }

    @Override
    protected OkHttpClient.Builder wrapOkHttpBuilder(OkHttpClient.Builder builder) {
        return builder;
    }
}
