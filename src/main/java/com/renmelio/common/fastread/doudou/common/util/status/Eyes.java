/*
 * Colors the status bar, makes it translucent, or switches it to dark icons, choosing a path by
 * API level. Coloring and translucency go to EyesLollipop from API 21 and to EyesKitKat on API 19
 * and 20; below API 19 these calls do nothing. setStatusBarLightMode first tries two reflection
 * hooks into vendor window fields. If both throw, it falls back to the platform light-status-bar
 * flag on API 23 and later. The last two helpers pad the content frame and convert dp to px.
 */
package com.renmelio.common.fastread.doudou.common.util.status;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * @Description 沉浸式工具类
 *
 */
public class Eyes {
    /**
     * 给状态栏染色
     *
     * @param activity
     * @param statusColor
     */
    public static void setStatusBarColor(Activity activity, int statusColor) {
        // Lollipop is tested first, so the KitKat branch is reached only on API 19 and 20.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            EyesLollipop.setStatusBarColor(activity, statusColor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            EyesKitKat.setStatusBarColor(activity, statusColor);
        }
    }

    /**
     * 透明状态栏
     *
     * @param activity
     */
    public static void translucentStatusBar(Activity activity) {
        // Keeps the status bar background, since it passes false for hideStatusBarBackground.
        translucentStatusBar(activity, false);
    }

    /**
     * 透明状态栏(半透明)
     *
     * @param activity
     * @param hideStatusBarBackground
     */
    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            EyesLollipop.translucentStatusBar(activity, hideStatusBarBackground);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The KitKat path has no use for hideStatusBarBackground, so the flag is dropped here.
            EyesKitKat.translucentStatusBar(activity);
        }
    }


    public static void setStatusBarLightMode(Activity activity, int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Because of short-circuit evaluation, the second hook runs only when the first one
            // throws and returns false.
            if (MIUISetStatusBarLightMode(activity, true) || FlymeSetStatusBarLightMode(activity, true)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activity.getWindow().setStatusBarColor(statusColor);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    setStatusBarColor(activity, statusColor);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // LAYOUT_FULLSCREEN lets content draw under the status bar and LIGHT_STATUS_BAR
                // gives it dark icons. This call replaces every other visibility flag on the decor
                // view.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

                activity.getWindow().setStatusBarColor(statusColor);
                //兼容各个手机
                ViewGroup layout = activity.getWindow().findViewById(android.R.id.content);
                // This is the first child of the content frame, which is null if no content view
                // has been set yet. Giving it fitsSystemWindows and re-requesting insets pads it
                // below the bar, which LAYOUT_FULLSCREEN would otherwise cover.
                View childView = layout.getChildAt(0);
                if (childView != null) {
                    ViewCompat.setFitsSystemWindows(childView, true);
                    ViewCompat.requestApplyInsets(childView);
                }
            }
        }
    }


    /**
     * Returns true only if the class lookup, the field read and the method call all succeed; any
     * exception prints a trace and gives false. With darkmode it passes the flag as both
     * arguments, otherwise 0 and the flag.
     */
    public static boolean MIUISetStatusBarLightMode(Activity activity, boolean darkmode) {
        boolean result = true;
        Window window = activity.getWindow();
        Class clazz = window.getClass();
        try {
            int darkModeFlag = 0;
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is read as a static value, so the object argument plays no part.
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(window, darkmode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Reads a bit from a static field and sets or clears it in the meizuFlags field of the window
     * attributes. For example, with value 0b0100 and bit 0b0001, darkmode gives 0b0101 and
     * clearing gives 0b0100. Any missing field gives false.
     */
    public static boolean FlymeSetStatusBarLightMode(Activity activity, boolean darkmode) {
        boolean result = true;
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (darkmode) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // Changing lp alone does not affect the window; setAttributes applies it.
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();

            result = false;
        }

        return result;
    }


    /**
     * Sets the top padding of the content frame to statusHeight in px and resets the left, right
     * and bottom padding to 0.
     */
    static void setContentTopPadding(Activity activity, int statusHeight) {
        ViewGroup viewGroup = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        viewGroup.setPadding(0, statusHeight, 0, 0);
    }


    /**
     * Scales dp by display density and truncates toward zero; 25dp at density 2.75 gives 68.75,
     * returned as 68.
     */
    static int getPxFromDp(Context context, float dp) {
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }
}
