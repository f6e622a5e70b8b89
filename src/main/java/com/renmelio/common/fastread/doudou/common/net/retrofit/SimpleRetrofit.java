package com.renmelio.common.fastread.doudou.common.net.retrofit;

import android.text.TextUtils;

import c.af;
import c.h;
import c.k;
import c.x;

import com.renmelio.common.fastread.doudou.R;
import com.renmelio.common.fastread.doudou.app.Xutils;

import java.util.Collections;

public class SimpleRetrofit extends BaseRetrofit {

    public static SimpleRetrofit getInstance() {
        return getInstance(SimpleRetrofit.class, SimpleRetrofit::new);
    }

    @Override
    protected String getBaseUrl() {
        String url = Xutils.getServerConfig("MAIN_HOST");
        if (TextUtils.isEmpty(url)) {
            url = Xutils.getContext().getString(R.string.host);
        }
        return url;
    }

    @Override
    protected x.a_2 wrapOkHttpBuilder(x.a_2 builder) {
        String baseUrl = getBaseUrl();

        if (!TextUtils.isEmpty(baseUrl) && baseUrl.contains("https")) {
            handleSsl(builder);
        }

        return builder;
    }

    private void handleSsl(x.a_2 builder) {
        k spec = new k.a_2(k.b).
                a(new af[]{af.TLS_1_2}).
                a(
                        h.aX,
                        h.bb,
                        h.ai,
                        h.aI,
                        h.aJ,
                        h.E,
                        h.bb).
                a();
        builder.b(Collections.singletonList(spec));
    }

}
