/*
 * Builds and caches a single OSS client for the whole process. The first call to initOSS fixes the
 * endpoint and the credentials URL, and later calls return the cached client and ignore their
 * arguments. Credentials come from a token URL built from a string resource plus signed
 * parameters, so those parameters are computed only once, when the client is first created.
 */
package com.renmelio.personal.fastread.doudou.module.personal.oss;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.renmelio.common.fastread.doudou.app.sign.SignedParams;
import com.renmelio.common.fastread.doudou.common.util.Utils;
import com.renmelio.personal.fastread.doudou.R;

import java.util.Map;

public class OSSClientImpl {
    private static OSS mOss = null;

    /**
     * Synchronized so that concurrent first calls create only one client, because mOss is checked
     * and assigned under the class lock.
     */
    public synchronized static OSS initOSS(Context context, String endpoint){
        if (mOss == null) {
            Map<String,String> params = new SignedParams().toMap();

            String ossUploadUrl = context.getResources().getString(R.string.ossupload_token_url);

            String upLoadTokenUrl = Utils.linkUrl(ossUploadUrl,params);

            OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(context, upLoadTokenUrl);

            Log.e("OSS",upLoadTokenUrl);

            ClientConfiguration conf = new ClientConfiguration();
            // Connection and socket timeouts are 15 seconds each, at most five requests run at
            // once, and a failed request is retried up to twice.
            conf.setConnectionTimeout(15 * 1000);
            conf.setSocketTimeout(15 * 1000);
            conf.setMaxConcurrentRequest(5);
            conf.setMaxErrorRetry(2);

            mOss = new OSSClient(context, endpoint, credentialProvider, conf);
        }
        OSSLog.enableLog();
        return mOss;
    }
}
