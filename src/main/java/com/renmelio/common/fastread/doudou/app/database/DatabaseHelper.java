/*
 * Opens the app's SQLite file doudou.db at schema version 1 through SQLiteOpenHelper. onCreate and
 * onUpgrade are empty, so the helper creates no tables, and raising DB_VERSION runs no migration
 * step.
 */
package com.renmelio.common.fastread.doudou.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用的 SQLite 数据库；各表（如消息表 notify_&lt;userId&gt;）由使用方按需创建
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "doudou.db";
    private static final int DB_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
