/*
 * Gives the shared BaseRetrofit setup the Weibo API base URL read from string resources, and
 * leaves the OkHttp builder unchanged; getInstance passes its class and constructor to
 * BaseRetrofit's getInstance.
 */
package com.renmelio.personal.fastread.doudou.module.login.thirdlogin;

import okhttp3.OkHttpClient;

import com.renmelio.common.fastread.doudou.app.Xutils;
import com.renmelio.common.fastread.doudou.common.net.retrofit.BaseRetrofit;
import com.renmelio.personal.fastread.doudou.R;

public class SinaRetorfit extends BaseRetrofit {

    public static SinaRetorfit getInstance() {
        return getInstance(SinaRetorfit.class, SinaRetorfit::new);
    }

    @Override
    protected String getBaseUrl() {
        return Xutils.getContext().getString(R.string.weibo_api_url);
    }

    @Override
    protected OkHttpClient.Builder wrapOkHttpBuilder(OkHttpClient.Builder builder) {
        return builder;
    }
}
