/*
 * Two device checks. One reads the system property ro.miui.ui.version.name through reflection on
 * the hidden SystemProperties class. The other checks whether this app's app-op for reading phone
 * state is MODE_ALLOWED.
 */
package com.renmelio.common.fastread.doudou.common.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class OSUtils {

    /** MIUI 系统（有 ro.miui.ui.version.name） */
    public static boolean isMIUI() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            // A missing property reads as an empty string, which gives false. Any failure of the
            // reflection also gives false.
            return !TextUtils.isEmpty((String) get.invoke(null, "ro.miui.ui.version.name"));
        } catch (Exception e) {
            return false;
        }
    }

    /** MIUI 的“读取手机状态”权限是否被允许（API 23 起的 AppOps） */
    public static boolean isMIUReadPhoneStateAuthorized(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 this returns true without checking, and it also returns true when the
            // AppOpsManager service is missing.
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return true;
        }
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_READ_PHONE_STATE, Process.myUid(), context.getPackageName());
        // checkOpNoThrow returns a mode instead of throwing. Every mode other than MODE_ALLOWED,
        // such as MODE_IGNORED or MODE_DEFAULT, counts as not allowed.
        return mode == AppOpsManager.MODE_ALLOWED;
    }
}
