/*
 * Gives the shared BaseRetrofit setup the WeChat API base URL read from string resources, and
 * leaves the OkHttp builder unchanged; getInstance passes its class and constructor to
 * BaseRetrofit's getInstance.
 */
package com.renmelio.personal.fastread.doudou.module.login.thirdlogin;

import okhttp3.OkHttpClient;

import com.renmelio.common.fastread.doudou.app.Xutils;
import com.renmelio.common.fastread.doudou.common.net.retrofit.BaseRetrofit;
import com.renmelio.personal.fastread.doudou.R;

public class WxRetrofit extends BaseRetrofit {
    public static WxRetrofit getInstance() {
        return getInstance(WxRetrofit.class, WxRetrofit::new);
    }

    @Override
    protected String getBaseUrl() {
        return Xutils.getContext().getString(R.string.wx_api_url);
    }

    @Override
    protected OkHttpClient.Builder wrapOkHttpBuilder(OkHttpClient.Builder builder) {
        return builder;
    }
}
