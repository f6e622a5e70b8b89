/*
 * File helpers built around the app's cache directory. createRootPath picks the external cache
 * when storage is mounted, else the internal cache, and getUserIamgePath makes a subfolder under
 * it. The other methods create and write files, total folder sizes in bytes, format a byte count,
 * delete trees, and read a file as Base64. I/O errors are printed and swallowed, so callers get a
 * fallback value rather than an exception.
 */
package com.renmelio.common.fastread.doudou.common.util;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

/**
 * 文件读写与缓存大小的工具
 */
public class FileUtils {

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 缓存根目录：有 SD 卡时为外部缓存目录，否则为内部缓存目录 */
    public static String createRootPath(Context context) {
        // getExternalCacheDir can return null even while storage is mounted, so a null also falls
        // back to the internal cache.
        File dir = isSdCardAvailable() ? context.getExternalCacheDir() : null;
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }

    /** 用户头像图片目录，以分隔符结尾 */
    public static String getUserIamgePath(Context context) {
        File dir = new File(createRootPath(context), "user_image");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The path ends with a separator, so a file name can be appended directly, as in
        // "<cache>/user_image/a.png".
        return dir.getPath() + File.separator;
    }

    /**
     * Creates missing parent folders and an empty file if none exists. The same File is returned
     * whether or not creation worked, and an IOException is only printed.
     */
    public static File createFile(File file) {
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public static void writeFile(String path, String content, boolean append) {
        // With append true the text goes on the end; with false the file is overwritten. Null
        // content writes "", so with append false the file is left empty.
        try (FileWriter writer = new FileWriter(createFile(new File(path)), append)) {
            writer.write(content == null ? "" : content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static long getFolderSize(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return 0;
        }
        // listFiles gives null for a plain file or an unreadable entry, so that entry's own length
        // is counted instead. A null or missing file gives 0.
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /** 目录下已下载章节文件（*_download.txt）的大小 */
    public static long getDownloadSize(File file) {
        long size = 0;
        // Unlike getFolderSize, a plain file passed in gives 0, because only the entries inside a
        // folder are counted.
        File[] files = file == null ? null : file.listFiles();
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                size += getDownloadSize(f);
            } else if (f.getName().endsWith("_download.txt")) {
                size += f.length();
            }
        }
        return size;
    }

    /**
     * Each step divides by 1024, and anything under 1024 bytes is shown as plain bytes, such as
     * "512B". Example: 1536 gives 1.5 kb, shown as "1.50KB"; 5242880 gives 5 mb, shown as
     * "5.00MB".
     */
    public static String getFormatSize(long size) {
        double kb = size / 1024d;
        if (kb < 1) {
            return size + "B";
        }
        double mb = kb / 1024d;
        if (mb < 1) {
            // new BigDecimal(double) takes the exact binary value, which is then rounded half-up
            // to two decimal places.
            return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gb = mb / 1024d;
        if (gb < 1) {
            return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }

    /** 删除目录下的文件，deleteThisPath 时连同目录本身 */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (filePath == null || filePath.isEmpty()) {
            return;
        }
        File file = new File(filePath);
        // listFiles is null for a plain file or a missing path, which ends the recursion.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                // Children are always deleted along with their own folders, whatever
                // deleteThisPath says.
                deleteFolderFile(f.getAbsolutePath(), true);
            }
        }
        // The folder at filePath is kept unless deleteThisPath is true, but a plain file there is
        // always deleted. So deleteFolderFile(dir, false) empties dir and keeps it.
        if (deleteThisPath || !file.isDirectory()) {
            file.delete();
        }
    }

    /** 图片文件内容的 Base64 */
    public static String getImageStr(String imgFile) {
        try (InputStream in = new FileInputStream(imgFile)) {
            // available() sizes the buffer. The loop then reads until the buffer is full or the
            // stream ends, and only the bytes actually read are encoded, without line breaks. Any
            // IOException, such as a missing file, returns "".
            byte[] data = new byte[in.available()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return Base64.encodeToString(data, 0, read, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
