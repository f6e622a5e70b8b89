/*
 * Static helpers for dp and px conversion, screen metrics, and setting visibility or click
 * listeners on many views at once. The conversions round to the nearest whole number by adding 0.5
 * before truncating. dpToPx and getScreenWidth() read the system resources, and the other methods
 * read the given context's resources. Null views, and ids that findViewById does not find, are
 * skipped.
 */
package com.renmelio.common.fastread.doudou.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 尺寸换算、屏幕尺寸和 View 显隐、点击的工具
 */
public class DisplayUtils {

    public static int dip2px(Context context, float dpValue) {
        // Example: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, int pxValue) {
        // Example: 28 px at density 2.75 gives about 10.18 + 0.5, which truncates to 10 dp.
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(int dp) {
        // Reads the density from Resources.getSystem(), so no Context is needed.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        // Uses the system display metrics rather than any activity's window.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform dimen by name at run time. An id of 0 means it was not found, and
        // then 0 is returned.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static void gone(View... views) {
        setVisibility(View.GONE, views);
    }

    public static void visible(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    public static void invisible(View... views) {
        setVisibility(View.INVISIBLE, views);
    }

    private static void setVisibility(int visibility, View... views) {
        // A null array is ignored, and null elements are skipped one by one below.
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public static void setOnClickListener(View.OnClickListener listener, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            setClick(listener, view);
        }
    }

    public static void setOnClickListener(View.OnClickListener listener, Activity root, int... ids) {
        // Here the ids array and root must not be null. Ids that are not found give null views,
        // which setClick skips.
        for (int id : ids) {
            setClick(listener, root.findViewById(id));
        }
    }

    public static void setOnClickListener(View.OnClickListener listener, View root, int... ids) {
        for (int id : ids) {
            setClick(listener, root.findViewById(id));
        }
    }

    public static void setOnClickListener(View.OnClickListener listener, Dialog root, int... ids) {
        for (int id : ids) {
            setClick(listener, root.findViewById(id));
        }
    }

    private static void setClick(View.OnClickListener listener, View view) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
