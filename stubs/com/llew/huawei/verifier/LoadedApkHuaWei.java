// Stand-in for the Huawei verifier hack (com.llew.huawei.verifier.LoadedApkHuaWei, not served): a device-specific
// work-around that has nothing to patch here.
package com.llew.huawei.verifier;

import android.app.Application;

public class LoadedApkHuaWei {

    public static void hookHuaWeiVerifier(Application application) {
    }
}
