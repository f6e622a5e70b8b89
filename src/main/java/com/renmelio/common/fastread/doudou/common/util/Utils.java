/*
 * Collects static helpers used across the app: reading the installed package's version, appending
 * URL-encoded query parameters, showing and hiding the soft keyboard, disposing RxJava
 * subscriptions, recording the display cutout height, handling the finalizer watchdog timeout, and
 * small character and phone-string checks. getVersionName and getVersionCode both go through
 * getPackageInfo and fall back to empty or zero when the lookup fails. The two hideSoftKeyboard
 * overloads chain: the Activity one picks a view and hands it to the View one. chechNotch writes
 * the notch height to MMKVDefaultManager, and the two finalizer helpers change the runtime's
 * watchdog or the process-wide default uncaught exception handler.
 */
package com.renmelio.common.fastread.doudou.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;

import com.renmelio.common.fastread.doudou.common.business.manager.MMKVDefaultManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import io.reactivex.disposables.Disposable;

public class Utils {

    public static String getVersionName(Context context) {
        // The version name falls back to an empty string both when the package lookup fails and
        // when the manifest declares no name, so callers never get null.
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Zero doubles as the unknown code when the lookup fails.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for the basic PackageInfo of this app's own package;
            // NameNotFoundException maps to null, which both version getters check for.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 把参数编码后拼到 url 的查询串上 */
    public static String linkUrl(String url, Map<String, String> params) {
        // Null or empty params return url untouched; otherwise url must be non-null. The first
        // pair uses '?' unless url already contains one, then every later pair uses '&'. Example:
        // url "a?x=1" with {k: "v w"} gives "a?x=1&k=v+w", since URLEncoder turns the space into
        // '+'. Pairs follow the map's iteration order.
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.append(separator).append(encode(param.getKey())).append('=').append(encode(param.getValue()));
            separator = '&';
        }
        return builder.toString();
    }

    /**
     * Keys and values both pass through here; a null becomes an empty string, so a null value
     * yields "k=".
     */
    private static String encode(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    public static boolean isEmptyList(Collection<?> list) {
        // Treats null the same as an empty collection.
        return list == null || list.isEmpty();
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        // hideSoftInputFromWindow needs a window token, so with nothing focused the decor view
        // stands in, since it belongs to the same window.
        hideSoftKeyboard(view != null ? view : activity.getWindow().getDecorView());
    }

    public static void hideSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftKeyboard(View view, int delay) {
        if (view == null) {
            return;
        }
        // The work is posted with the given delay in milliseconds, giving the view time to be
        // attached and laid out; focus is requested first because the input method is shown for
        // the focused view.
        view.postDelayed(() -> {
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }, delay);
    }

    /** 当前页面是最后一个页面时打开首页 */
    public static void jumpToHomeIfNeed() {
        // ActivityMgr decides which activity is on top and whether it is the last one; with no
        // tracked activity at all, the home route is opened too.
        Activity top = ActivityMgr.getInstance().currentActivity();
        if (top == null || ActivityMgr.getInstance().isLast(top)) {
            ARouterUtils.toActivity("/home/page");
        }
    }

    /** 记录刘海高度（API 28 起的 DisplayCutout） */
    public static void chechNotch(Activity activity) {
        // Below API 28 nothing is written, so the stored height keeps whatever value it had.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Posted so it runs after the decor view is attached; getRootWindowInsets returns null
        // before that, which is recorded as height 0, the same as a screen without a cutout.
        decor.post(() -> {
            WindowInsets insets = decor.getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            MMKVDefaultManager.getInstance().setNotchHeight(cutout == null ? 0 : cutout.getSafeInsetTop());
        });
    }

    public static void dispose(List<Disposable> disposables) {
        if (disposables == null) {
            return;
        }
        // Null entries and already disposed ones are skipped; the list is then emptied so it can
        // collect new subscriptions, which means it must be mutable.
        for (Disposable disposable : disposables) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        disposables.clear();
    }

    /** 停掉 FinalizerWatchdogDaemon，避免 finalize 超时导致的 TimeoutException 崩溃 */
    public static void finalizeTimedOut() {
        // Looks up the runtime's internal watchdog class by name, reads its static INSTANCE and,
        // through reflection, calls the stop method declared on its superclass. Any failure along
        // the way, such as a class or field that is not there on a given Android version, is
        // caught and only logged, leaving the watchdog as it was.
        try {
            Class<?> clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Field instance = clazz.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            Object watchdog = instance.get(null);
            Method stop = clazz.getSuperclass().getDeclaredMethod("stop");
            stop.setAccessible(true);
            stop.invoke(watchdog);
        } catch (Throwable t) {
            LogUtil.logd("Utils", "finalizeTimedOut: " + t);
        }
    }

    /** vivo V3Max 上 FinalizerWatchdogDaemon 的 TimeoutException 不作为崩溃处理 */
    public static void initVivoV3MaxCrashHander() {
        // Goes on only when the brand equals "vivo" ignoring case and the model contains "V3Max".
        if (!"vivo".equalsIgnoreCase(Build.BRAND) || Build.MODEL == null || !Build.MODEL.contains("V3Max")) {
            return;
        }
        // The handler present at call time is captured and wrapped, so this should run after other
        // crash handlers are installed; a handler installed later replaces this wrapper.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            // The thread name and the exception type must both match before the exception is
            // dropped; everything else goes to the captured handler when there is one.
            if ("FinalizerWatchdogDaemon".equals(thread.getName()) && throwable instanceof TimeoutException) {
                return;
            }
            if (handler != null) {
                handler.uncaughtException(thread, throwable);
            }
        });
    }

    public static boolean isChinese(char c) {
        // Inclusive range check on a single UTF-16 char, so anything outside that range, including
        // characters stored as surrogate pairs, returns false.
        return c >= '\u4e00' && c <= '\u9fa5';
    }

    /** 字母或数字 */
    public static boolean regular(char c) {
        // Only ASCII letters and digits count; accented letters, full-width digits and underscores
        // return false.
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
    }

    /** 手机号中间四位显示为 * */
    public static String securityShowPhone(String phone) {
        // Null, empty and strings shorter than 11 come back unchanged. Otherwise the characters at
        // indexes 3 to 6 are replaced, so "01234567890" becomes "012****7890". A longer string
        // keeps everything from index 7 on.
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
