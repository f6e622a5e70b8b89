/*
 * Supplies the default BaseRetrofit setup. The base URL comes from the server config entry
 * MAIN_HOST, falling back to the host string resource when that entry is empty. The OkHttp builder
 * is restricted to a single TLS connection spec when that URL contains "https". wrapOkHttpBuilder
 * calls getBaseUrl again, so both hooks read the URL from the same source.
 */
package com.renmelio.common.fastread.doudou.common.net.retrofit;

import android.text.TextUtils;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import com.renmelio.common.fastread.doudou.R;
import com.renmelio.common.fastread.doudou.app.Xutils;

import java.util.Collections;

public class SimpleRetrofit extends BaseRetrofit {

    public static SimpleRetrofit getInstance() {
        // Delegates to BaseRetrofit's per-class getInstance, passing the constructor reference as
        // the factory.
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
    protected OkHttpClient.Builder wrapOkHttpBuilder(OkHttpClient.Builder builder) {
        String baseUrl = getBaseUrl();

        if (!TextUtils.isEmpty(baseUrl) && baseUrl.contains("https")) {
            handleSsl(builder);
        }

        return builder;
    }

    private void handleSsl(OkHttpClient.Builder builder) {
        ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).
                tlsVersions(new TlsVersion[]{TlsVersion.TLS_1_2}).
                cipherSuites(
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_256_GCM_SHA384,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,
                        CipherSuite.TLS_ECDH_anon_WITH_NULL_SHA,
                        CipherSuite.TLS_DHE_DSS_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384).
                build();
        // A single-element list replaces OkHttp's default specs, so connections are limited to TLS
        // 1.2 with the listed suites, and cleartext connections are not allowed through this
        // client.
        builder.connectionSpecs(Collections.singletonList(spec));
    }

}
