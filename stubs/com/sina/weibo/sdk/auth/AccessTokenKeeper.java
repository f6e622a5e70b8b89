// Stand-in for the Weibo SDK's token store, com.sina.weibo.sdk.auth.AccessTokenKeeper: keeps the token in the app's
// SharedPreferences.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AccessTokenKeeper {

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        context.getSharedPreferences("weibo_access_token", Context.MODE_PRIVATE).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putLong("expires_time", token.getExpiresTime())
                .apply();
    }
}
