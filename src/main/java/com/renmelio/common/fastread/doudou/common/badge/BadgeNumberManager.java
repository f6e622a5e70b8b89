/*
 * Sets the launcher icon badge count. When Build.MANUFACTURER matches MobileBrand.XIAOMI, ignoring
 * case, the work is delegated to BadgeNumberManagerXiaoMi. Otherwise it broadcasts
 * BADGE_COUNT_UPDATE with the count plus the package and class of the app's launch activity. It
 * does nothing when the package has no launch intent or the intent has no component.
 */
package com.renmelio.common.fastread.doudou.common.badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 桌面图标角标：小米通过通知设置，其他机型发送角标广播
 */
public class BadgeNumberManager {

    private final Context mContext;

    private BadgeNumberManager(Context context) {
        // Keeps only the application context, so passing in an Activity does not keep that
        // Activity alive through this object.
        mContext = context.getApplicationContext();
    }

    public static BadgeNumberManager from(Context context) {
        // Each call builds a new instance; no state is cached between calls.
        return new BadgeNumberManager(context);
    }

    public void setBadgeNumber(int number) {
        if (MobileBrand.XIAOMI.equalsIgnoreCase(Build.MANUFACTURER)) {
            BadgeNumberManagerXiaoMi.setBadgeNumber(mContext, number);
            return;
        }
        Intent launcher = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        ComponentName component = launcher == null ? null : launcher.getComponent();
        if (component == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", number);
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        mContext.sendBroadcast(intent);
    }
}
