// Stand-in for the Aliyun OSS Android SDK: gets an STS token from the app's auth server URL, whose answer is
// {"StatusCode":200, "AccessKeyId", "AccessKeySecret", "SecurityToken", "Expiration"}. The app calls it with a
// Context as well (a build of the SDK whose constructor differs from the published one).
package com.alibaba.sdk.android.oss.common.auth;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OSSAuthCredentialsProvider implements OSSCredentialProvider {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String authServerUrl;

    public OSSAuthCredentialsProvider(Context context, String authServerUrl) {
        this.authServerUrl = authServerUrl;
    }

    @Override
    public OSSFederationToken getFederationToken() throws ClientException {
        try (Response response = CLIENT.newCall(new Request.Builder().url(authServerUrl).build()).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            JSONObject json = new JSONObject(body);
            if (json.optInt("StatusCode") != 200) {
                throw new ClientException("ErrorCode: " + json.optString("ErrorCode") + "| ErrorMessage: " + json.optString("ErrorMessage"), null, false);
            }
            return new OSSFederationToken(json.getString("AccessKeyId"), json.getString("SecurityToken"));
        } catch (IOException | org.json.JSONException e) {
            throw new ClientException("cannot get the STS token from " + authServerUrl, e, false);
        }
    }
}
