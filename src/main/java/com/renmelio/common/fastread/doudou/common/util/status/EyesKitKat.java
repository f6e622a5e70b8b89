/*
 * Handles the KitKat status bar: the window is made translucent, and a plain view tagged
 * TAG_STATUS_BAR, as tall as the status bar, serves as the colored background.
 */
package com.renmelio.common.fastread.doudou.common.util.status;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Android 4.4 的状态栏：透明状态栏，着色时在顶部放一个状态栏高度的色块
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
class EyesKitKat {
    /**
     * Tag used to find the strip again, so repeated calls reuse one view instead of stacking new
     * ones.
     */
    private static final String TAG_STATUS_BAR = "eyes_kitkat_status_bar";

    static void setStatusBarColor(Activity activity, int statusColor) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View bar = decor.findViewWithTag(TAG_STATUS_BAR);
        if (bar == null) {
            bar = new View(activity);
            bar.setTag(TAG_STATUS_BAR);
            // Added once to the decor view at full width and status bar height.
            decor.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight(activity)));
        }
        bar.setVisibility(View.VISIBLE);
        bar.setBackgroundColor(statusColor);
    }

    static void translucentStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View bar = activity.getWindow().getDecorView().findViewWithTag(TAG_STATUS_BAR);
        // Hiding rather than removing lets a later setStatusBarColor show the same strip again.
        if (bar != null) {
            bar.setVisibility(View.GONE);
        }
    }

    private static int statusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        // Platform dimen lookup; a missing id gives 0, so the strip would have no height.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
