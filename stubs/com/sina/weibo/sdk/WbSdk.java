// Stand-in for the Weibo SDK's entry, com.sina.weibo.sdk.WbSdk: keeps the app's registration for the sign-in.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    private static AuthInfo sAuthInfo;

    public static void install(Context context, AuthInfo authInfo) {
        sAuthInfo = authInfo;
    }

    /** The registration given to install, or null before it. */
    public static AuthInfo getAuthInfo() {
        return sAuthInfo;
    }
}
