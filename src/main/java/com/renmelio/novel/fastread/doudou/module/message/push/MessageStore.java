/*
 * Persists push messages per user in a SQLite table and prunes old ones. Each instance targets its
 * own user table, created if absent in the constructor. save inserts one row holding the bean as
 * JSON plus its createtime, then deletes rows older than a three-month window measured from that
 * message's time. loadMessages rebuilds beans from every row, newest insert first. Each method
 * that touches the database opens a fresh helper connection and closes it before returning.
 */
package com.renmelio.novel.fastread.doudou.module.message.push;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.renmelio.common.fastread.doudou.app.Xutils;
import com.renmelio.common.fastread.doudou.app.database.DatabaseHelper;
import com.renmelio.common.fastread.doudou.common.business.commonbean.MessageBean;
import com.renmelio.common.fastread.doudou.common.util.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageStore {
    private String tableName;

    public MessageStore(String userId) {
        // For example, user id "42" gives table "notify_42", so users with different ids never
        // share rows.
        tableName = "notify_" + userId;
        createTable();
        initialize();
    }

    /*
     * 创建表不存在这创建
     */
    private void createTable() {
        DatabaseHelper db = new DatabaseHelper(Xutils.getContext());
        final SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        String sql = getCreateTableSql();
        // Errors are logged, not rethrown, so construction never fails because of table creation.
        try {
            sqLiteDatabase.execSQL(sql);
        } catch (Throwable e) {
            Log.d("GTIntentService", "e:" + e.getMessage());
        }

        sqLiteDatabase.close();
    }

    @NonNull
    public String getCreateTableSql() {
        // _id INTEGER PRIMARY KEY aliases SQLite's rowid, so each insert without an _id gets one
        // above the current maximum. createtime is held as text of a seconds value.
        return "CREATE TABLE IF NOT EXISTS " + tableName + "(" +
                "_id INTEGER PRIMARY KEY," +
                "createtime TEXT," +
                "message_entity TEXT" +
                ")";
    }

    /**
     * The pruning window is measured from this message's createtime rather than from the device
     * clock.
     */
    public void save(MessageBean message) {
        DatabaseHelper db = new DatabaseHelper(Xutils.getContext());
        SQLiteDatabase writableDatabase = db.getWritableDatabase();
        writableDatabase.insert(tableName, null, toContentValues(message));
        writableDatabase.close();
        //判断时间，删除较早月份的消息
        deleteOldMessages(getMonth(message.createtime));
    }


    private ContentValues toContentValues(MessageBean message) {
        ContentValues values = new ContentValues();
        // The whole bean is serialized; createtime also gets its own column, whose value
        // readMessages uses on load.
        values.put("message_entity", JsonUtils.bean2Json(message));
        values.put("createtime", message.createtime + "");
        return values;
    }

    private void initialize() {
    }

    public synchronized List<MessageBean> loadMessages() {
        SQLiteDatabase readableDatabase = new DatabaseHelper(Xutils.getContext()).getReadableDatabase();
        // Ordering by _id descending returns rows newest insert first.
        Cursor cursor = readableDatabase.rawQuery("select * from " + tableName + " order by _id desc", null);
        List<MessageBean> messages = readMessages(cursor);
        if (cursor != null) {
            cursor.close();
        }
        readableDatabase.close();
        return messages;
    }

    private List<MessageBean> readMessages(Cursor cursor) {
        List<MessageBean> messages = new ArrayList<>();
        while (cursor != null && cursor.moveToNext()) {
            String entity_string = cursor.getString(cursor.getColumnIndex("message_entity"));
            String createtime = cursor.getString(cursor.getColumnIndex("createtime"));
            MessageBean cacheMessage = JsonUtils.json2Bean(entity_string, MessageBean.class);
            // The column value, always written as a decimal string by toContentValues, overrides
            // whatever createtime the JSON held.
            cacheMessage.createtime = Long.parseLong(createtime);
            // _id is only known from the row, so it is set here; deleteOldMessages deletes by it.
            cacheMessage._id = cursor.getInt(cursor.getColumnIndex("_id"));
            messages.add(cacheMessage);
        }
        return messages;
    }

    /**
     * Turns a seconds timestamp into a month index year*12+month in the device time zone. For
     * example, month 12 of year Y gives 12Y+12 and month 1 of year Y+1 gives 12Y+13, so the
     * indices stay consecutive across years.
     */
    private int getMonth(long millis) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-d");
        String format = formatter.format(new Date(millis * 1000));
        if (TextUtils.isEmpty(format)) {
            return 0;
        }
        //年份也计入月份序号，跨年时不会把往年同月的消息当作新消息
        String[] date = format.split("-");
        return Integer.parseInt(date[0]) * 12 + Integer.parseInt(date[1]);
    }

    /**
     * With month index 100, deleteMonth is 98. Rows in months 98, 99 and 100 are kept, and 97 and
     * earlier are removed, leaving the current month and the two before it.
     */
    private synchronized void deleteOldMessages(int month) {
        //month是当前月份序号，删除之前第三个月份及更早的
        int deleteMonth = month - 3 + 1;

        SQLiteDatabase readableDatabase = new DatabaseHelper(Xutils.getContext()).getReadableDatabase();
        // One transaction, so all the deletes commit together at the end.
        readableDatabase.beginTransaction();
        // Every row is loaded and its month computed in Java, because createtime is stored as text
        // and the window is by calendar month.
        Cursor cursor = readableDatabase.rawQuery("select * from " + tableName + " order by _id desc", null);
        List<MessageBean> messages = readMessages(cursor);
        if (cursor != null) {
            cursor.close();
        }
        List<Integer> ids = new ArrayList<>();
        for (MessageBean message : messages) {
            int messageDateMonth = getMonth(message.createtime);
            boolean isOld = messageDateMonth < deleteMonth;
            if (isOld) {
                ids.add(message._id);
            }
        }

        for (Integer id : ids) {
            if (id != null) {
                String whereClause = "_id=?";
                // Rows are deleted one id at a time, with the id passed as a bound argument.
                readableDatabase.delete(tableName, whereClause, new String[]{String.valueOf(id)});
            }
        }
        readableDatabase.setTransactionSuccessful();
        readableDatabase.endTransaction();
        readableDatabase.close();
    }

}
