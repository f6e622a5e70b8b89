/*
 * Turns the Uri of a picked image into a file path. A file Uri gives its path directly; any other
 * Uri is queried through the content resolver for the MediaStore data column.
 */
package com.renmelio.personal.fastread.doudou.module.personal.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 由选图返回的 Uri 得到图片文件的路径
 */
public class RealPathFromUriUtils {

    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            // Only the first row is read, and try-with-resources closes the cursor. Null comes
            // back for an empty or failed query, and also when the column is missing, because
            // getColumnIndexOrThrow then throws and the catch swallows it.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
