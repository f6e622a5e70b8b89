// Stand-in for QQ Connect (com.tencent.tauth.Tencent), which needs the QQ app: it acts as an installed QQ whose user
// agrees. login answers on the main looper with the open id (made from the app id and the QQ user, who is made once per
// install and kept in the app's SharedPreferences), an access token made from the open id, the scope and a counter, and
// its lifetime; the session keeps what the app sets. No Activity result is involved, so onActivityResultData has
// nothing to hand on.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class Tencent {

    private static final String EXPIRES_IN = "7776000";
    private static final AtomicInteger COUNTER = new AtomicInteger();

    private final Context context;
    private final QQToken token;

    private Tencent(String appId, Context context) {
        this.context = context.getApplicationContext();
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        String openId = hash(token.getAppId() + "/" + user());
        JSONObject answer = new JSONObject();
        try {
            answer.put("openid", openId);
            answer.put("access_token", hash(openId + "/" + scope + "/" + COUNTER.incrementAndGet()));
            answer.put("expires_in", EXPIRES_IN);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(answer));
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public QQToken getQQToken() {
        return token;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public String getAccessToken() {
        return token.getAccessToken();
    }

    /** The QQ user of this install. */
    private String user() {
        SharedPreferences prefs = context.getSharedPreferences("qq_stand_in", Context.MODE_PRIVATE);
        String user = prefs.getString("user", null);
        if (user == null) {
            user = UUID.randomUUID().toString();
            prefs.edit().putString("user", user).apply();
        }
        return user;
    }

    private static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
