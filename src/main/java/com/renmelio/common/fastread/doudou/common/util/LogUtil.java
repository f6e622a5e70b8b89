/*
 * Debug and info logs print only when isNeedPrintLog() is true. That is when
 * AppFlags.Switches.enabled is set, or otherwise when the boolean "log_switch" in preference
 * "domain_config" is true, defaulting to false. Error logs skip this check. The preference is read
 * again on every logd and logi call.
 */
package com.renmelio.common.fastread.doudou.common.util;

import android.content.Context;
import android.util.Log;

import com.renmelio.common.fastread.doudou.app.Xutils;
import com.renmelio.common.fastread.doudou.app.constants.AppFlags;

/**
 * 日志：调试开关（MyReceiver 写入的 domain_config/log_switch）打开时输出 d、i 级日志，错误总是输出
 */
public class LogUtil {

    public static boolean isNeedPrintLog() {
        if (AppFlags.Switches.enabled) {
            return true;
        }
        Context context = Xutils.getContext();
        // Without an app context, debug and info logging stay off.
        return context != null && StorageUtils.getPreference(context, "domain_config", "log_switch", false);
    }

    public static void logd(String tag, String msg) {
        if (isNeedPrintLog()) {
            // String.valueOf writes a null message as the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void logi(String tag, String msg) {
        if (isNeedPrintLog()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void loge(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
