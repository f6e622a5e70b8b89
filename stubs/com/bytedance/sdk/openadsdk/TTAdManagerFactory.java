// Stand-in for Pangle's com.bytedance.sdk.openadsdk.TTAdManagerFactory: hands back the one ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManagerFactory {

    public static TTAdManager getInstance(Context context) {
        return TTAdManager.INSTANCE;
    }
}
