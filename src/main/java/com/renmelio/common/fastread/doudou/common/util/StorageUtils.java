package com.renmelio.common.fastread.doudou.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.Set;

/**
 * @Description: 保存数据到SharedPreferences
 */
public class StorageUtils {
    /**
     * 从SharePreference中获取数据
     *
     * @param fileName     SharePreference文件名
     * @param itemName     key
     * @param defaultValue 默认值，取决于该key对应的值的类型
     * @param <T>          默认值，取决于该key对应的值的类型
     * @return
     */
    public static <T> T getPreference(Context context, String fileName, String itemName, T defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        T value = defaultValue;
        // An absent key returns the default untouched. A key stored under another type makes the
        // typed getter throw ClassCastException, for example an int read with a Long default.
        if (sharedPreferences.contains(itemName)) {
            // Supports String, Long, Integer, Float and Boolean; a null default or any other type
            // is returned as is, since instanceof is false.
            if (value instanceof String) {
                value = (T) sharedPreferences.getString(itemName, (String) value);
            } else if (value instanceof Long) {
                value = (T) Long.valueOf(sharedPreferences.getLong(itemName, (Long) value));
            } else if (value instanceof Integer) {
                value = (T) Integer.valueOf(sharedPreferences.getInt(itemName, ((Integer) value).intValue()));
            } else if (value instanceof Float) {
                value = (T) Float.valueOf(sharedPreferences.getFloat(itemName, ((Float) value).floatValue()));
            } else if (value instanceof Boolean) {
                value = (T) Boolean.valueOf(sharedPreferences.getBoolean(itemName, ((Boolean) value).booleanValue()));
            }
        }
        return value;
    }

    /**
     * 从SharePreference中获取数据
     *
     * @param context  上下文
     * @param fileName SharePreference文件名
     * @param itemName key
     * @param clazz    Value类型
     * @return
     */
    public static <T> T getPreference(Context context, String fileName, String itemName, Class<T> clazz) {
        // Maps the class to a zero default (String to "", Long to 0L, Integer to 0, Float to 0f,
        // Boolean to false), so a missing key yields that default rather than null; an unsupported
        // class yields null.
        T value = null;
        if (clazz.equals(String.class)) {
            value = (T) getPreference(context, fileName, itemName, "");
        } else if (clazz.equals(Long.class)) {
                value = (T) getPreference(context, fileName, itemName, 0l);
        } else if (clazz.equals(Integer.class)) {
            value = (T) getPreference(context, fileName, itemName, 0);
        } else if (clazz.equals(Float.class)) {
            value = (T) getPreference(context, fileName, itemName, 0f);
        } else if (clazz.equals(Boolean.class)) {
            value = (T) getPreference(context, fileName, itemName, false);
        }
        return value;
    }

    /**
     * 保存数据到SharePreference中
     *
     * @param context  上下文
     * @param fileName SharePreference文件名
     * @param itemName key
     * @param value    Value
     * @return
     */
    public static <T> boolean setPreference(Context context, String fileName, String itemName, T value) {
        // Delegates with asynchronous false, so the write is committed synchronously and the
        // commit result is returned.
        return setPreference(context, fileName, itemName, value, false);
    }

    /**
     * 保存数据到SharePreference中
     *
     * @param context  上下文
     * @param fileName SharePreference文件名
     * @param itemName key
     * @param value    Value
     * @return
     */
    public static <T> boolean setPreference(Context context, String fileName, String itemName, T value, boolean asynchronous) {
        // Stays true on the apply path, because apply reports no outcome; only commit reports
        // whether the write reached disk.
        boolean result = true;
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A value of an unsupported type, or null, puts nothing, but the empty edit is still
        // applied or committed.
        if (value instanceof Boolean) {//如果key对应的类型为Boolean类型
            editor.putBoolean(itemName, ((Boolean) value).booleanValue());
        } else if (value instanceof Integer) { //如果key对应的类型为Integer类型
            editor.putInt(itemName, ((Integer) value).intValue());
        } else if (value instanceof String) { //如果key对应的类型为String类型
            editor.putString(itemName, (String) value);
        } else if (value instanceof Long) { //如果key对应的类型为Long类型
            editor.putLong(itemName, ((Long) value).longValue());
        } else if (value instanceof Float) { //如果key对应的类型为Float类型
            editor.putFloat(itemName, ((Float) value).floatValue());
        }
        if (asynchronous) {
            editor.apply();
        } else {
            result = editor.commit();
        }
        return result;
    }

    /**
     * 保存数据到SharePreference中
     *
     * @param context  上下文
     * @param fileName SharePreference文件名
     * @param itemName key
     * @param value    Value
     * @return
     */
    public static <T> boolean setPreference(Context context, String fileName, String itemName, T value, int asynchronous) {
        // Same type dispatch as the boolean overload, but the write is committed synchronously and
        // commit's result is returned.
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(itemName, ((Boolean) value).booleanValue());
        } else if (value instanceof Integer) {
            editor.putInt(itemName, ((Integer) value).intValue());
        } else if (value instanceof String) {
            editor.putString(itemName, (String) value);
        } else if (value instanceof Long) {
            editor.putLong(itemName, ((Long) value).longValue());
        } else if (value instanceof Float) {
            editor.putFloat(itemName, ((Float) value).floatValue());
        }
        return editor.commit();
    }

    /**
     * 保存Set<String>对象到SharePreference中
     *
     * @param context  context
     * @param fileName SharePreference文件名
     * @param itemName key
     * @param value    Value
     * @return
     */
    public static boolean setPreferenceStringArray(Context context, String fileName, String itemName, Set<String> value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores the whole set under the key, replacing any previous set.
        editor.putStringSet(itemName, value);
        return editor.commit();
    }

    /**
     * 获取Set<String>对象值到SharePreference中
     *
     * @param context  上下文
     * @param fileName SharePreference文件名
     * @param itemName key
     * @param valueSet 默认值
     * @return
     */
    public static Set<String> getPreferenceStringArray(Context context, String fileName, String itemName, Set<String> valueSet) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        Set<String> value = valueSet;
        // An absent key returns the given default set.
        if (sharedPreferences.contains(itemName)) {
            value = sharedPreferences.getStringSet(itemName, valueSet);
        }
        return value;
    }

    public static boolean checkDbTableExist(SQLiteDatabase db,
                                            String tableName) {
        // A null database or an empty name returns false without running a query.
        if (db == null || TextUtils.isEmpty(tableName)) {
            return false;
        }
        boolean isTableExist = false;
        // The name is bound as a query argument; type='table' keeps indexes and views with the
        // same name from matching.
        Cursor checkDbTableExsitCursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{tableName});
        // count(*) always yields one row; the table exists only if the count is non-zero
        if (checkDbTableExsitCursor != null && checkDbTableExsitCursor.moveToFirst()) {
            isTableExist = checkDbTableExsitCursor.getInt(0) != 0;
        }
        // The cursor is closed once the count has been read.
        if (checkDbTableExsitCursor != null) {
            checkDbTableExsitCursor.close();
        }
        return isTableExist;
    }

    public static void deleteTableData(SQLiteDatabase db, String table) {
        if (db == null) {
            return;
        }
        // Existence is checked first so that a missing table is skipped instead of making execSQL
        // throw.
        if (checkDbTableExist(db, table)) {
            String sql = "delete from " + table;
            db.execSQL(sql);
        }
    }

    public static void dropTable(SQLiteDatabase db, String table) {
        if (db == null) {
            return;
        }
        // Same check as deleteTableData, so dropping a table that is already gone does nothing.
        if (checkDbTableExist(db, table)) {
            db.execSQL("drop table " + table);
        }
    }

    public boolean checkColumnExists(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            //查询一行
            cursor = db.rawQuery("select * from pragma_table_info(?) where name = ?", new String[]{tableName, columnName});
            // moveToFirst succeeds only if at least one matching row came back.
            result = null != cursor && cursor.moveToFirst();
        } catch (Exception e) {
        } finally {
            // Closed in finally so the cursor is released even when the query throws after opening
            // it.
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

}
