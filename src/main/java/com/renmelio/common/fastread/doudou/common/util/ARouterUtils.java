/*
 * Opens pages by ARouter path. The page can get no extras, one string extra, or a whole map
 * converted to a Bundle, or it can be opened for a result from an activity.
 */
package com.renmelio.common.fastread.doudou.common.util;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

import java.io.Serializable;
import java.util.Map;

/**
 * 按 ARouter 路径打开页面，参数放入 extras
 */
public class ARouterUtils {

    public static void toActivity(String path) {
        ARouter.getInstance().build(path).navigation();
    }

    public static void toActivity(String path, String key, String value) {
        ARouter.getInstance().build(path).withString(key, value).navigation();
    }

    public static void toActivity(String path, Map<String, ?> extras) {
        ARouter.getInstance().build(path).with(toBundle(extras)).navigation();
    }

    public static void toActivityForResult(Activity activity, String path, int requestCode) {
        // ARouter starts the page from the given activity, so the result arrives in that activity
        // under requestCode.
        ARouter.getInstance().build(path).navigation(activity, requestCode);
    }

    /**
     * Converts the map entry by entry, and a null map gives an empty Bundle. Strings stay strings,
     * and other Serializable values keep their type, so an Integer stays an Integer. Anything else
     * is stored as its String.valueOf text.
     */
    private static Bundle toBundle(Map<String, ?> extras) {
        Bundle bundle = new Bundle();
        if (extras == null) {
            return bundle;
        }
        for (Map.Entry<String, ?> e : extras.entrySet()) {
            Object value = e.getValue();
            if (value == null || value instanceof String) {
                // A null value is cast to String, so the key is still put into the Bundle with a
                // null value.
                bundle.putString(e.getKey(), (String) value);
            } else if (value instanceof Serializable) {
                bundle.putSerializable(e.getKey(), (Serializable) value);
            } else {
                bundle.putString(e.getKey(), String.valueOf(value));
            }
        }
        return bundle;
    }
}
