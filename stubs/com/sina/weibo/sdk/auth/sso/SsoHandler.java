// Stand-in for the Weibo SDK's sign-in (com.sina.weibo.sdk.auth.sso.SsoHandler), which needs the Weibo app: it acts as an
// installed Weibo whose user agrees. authorize answers on the main looper with a token for the Weibo user (a numeric uid
// made once per install and kept in the app's SharedPreferences): "<uid>.<counter>.<hash of app key, uid and counter>".
// The server replacement's 2/users/show.json accepts a token only for the uid it names. No Activity result is involved,
// so authorizeCallBack has nothing to do.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class SsoHandler {

    private static final long EXPIRES_IN = 30L * 24 * 60 * 60;
    private static final AtomicInteger COUNTER = new AtomicInteger();

    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(WbAuthListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        AuthInfo info = WbSdk.getAuthInfo();
        if (info == null) {
            main.post(() -> listener.onFailure(new WbConnectErrorMessage("WbSdk.install was not called")));
            return;
        }
        String uid = uid();
        int count = COUNTER.incrementAndGet();
        String token = uid + "." + count + "." + Integer.toHexString((info.getAppKey() + "/" + uid + "/" + count).hashCode());
        Oauth2AccessToken answer = new Oauth2AccessToken(uid, token, EXPIRES_IN);
        main.post(() -> listener.onSuccess(answer));
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    /** The Weibo user of this install. */
    private String uid() {
        SharedPreferences prefs = activity.getSharedPreferences("weibo_stand_in", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = String.valueOf(1_000_000_000L + new Random().nextInt(900_000_000));
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }
}
