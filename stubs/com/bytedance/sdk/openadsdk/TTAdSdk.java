// Stand-in for Pangle's SDK entry, com.bytedance.sdk.openadsdk.TTAdSdk: init hands back the one ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    public static TTAdManager init(Context context, TTAdConfig config) {
        return TTAdManager.INSTANCE;
    }
}
