/*
 * Stores a preference value tagged with the day it was written, and returns it only for the same
 * calendar day in the default locale and time zone. setData writes "yyyy-MM-dd," followed by the
 * value. getData formats the requested date the same way and strips that prefix when it matches;
 * otherwise it returns the default.
 */
package com.renmelio.common.fastread.doudou.common.business.utils;

import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 将日期与数据保存在一起，跟日期匹配则读取，不匹配则不读取
 */
public final class DateDataUtils {
    private DateDataUtils() {
    }

    public static String getData(SharedPreferences sp, Date date, String key, String defaultValue) {
        String temp = sp.getString(key, null);
        if (temp == null) {
            return defaultValue;
        }

        // The trailing comma makes the prefix match exactly what setData writes. replaceFirst
        // reads it as a regex, which is harmless here because digits, '-' and ',' have no special
        // meaning.
        String dateStart = new SimpleDateFormat("yyyy-MM-dd,", Locale.getDefault()).format(date);
        if (temp.startsWith(dateStart)) {
            return temp.replaceFirst(dateStart, "");
        } else {
            return defaultValue;
        }
    }

    public static void setData(SharedPreferences sp, Date date, String key, String value) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        sp.edit().putString(key, dateFormat.format(date) + "," + value).apply();
    }
}
