package com.renmelio.personal.fastread.doudou.module.login.thirdlogin;

import okhttp3.OkHttpClient;

import com.renmelio.common.fastread.doudou.common.net.retrofit.BaseRetrofit;

public class SinaRetorfit extends BaseRetrofit {

    public static SinaRetorfit getInstance() {
        return getInstance(SinaRetorfit.class, SinaRetorfit::new);
    }

    @Override
    protected String getBaseUrl() {
        return "https://api.weibo.com/";
    }

    @Override
    protected OkHttpClient.Builder wrapOkHttpBuilder(OkHttpClient.Builder builder) {
        return builder;
    }
}
