/*
 * Stores strings and JSON-converted objects in one lazily opened Glide DiskLruCache kept in a
 * static field, and reads them back as strings, typed beans or lists. Every put and get first
 * calls getDiskLruCache, which opens the cache once in a directory chosen by getDiskCacheDir, then
 * looks entries up by the key passed through MD5Util.md5. getDiskCacheDir also records the chosen
 * path in sCacheDir, and clear deletes the files under that path.
 */
package com.renmelio.common.fastread.doudou.common.util;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.renmelio.common.fastread.doudou.app.Xutils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 磁盘缓存相关
 */
public class DiskLruCacheUtils {
    /** 缓存定义最大容量500MB */
    private final static int MAX_SIZE = 1024 * 1024 * 500;
    /** 缓存目录名 */
    private static final String DIR_NAME = "diskCache";
    /** 默认的缓存版本号 */
    private static final int DEFAULT_APP_VERSION = 1;
    /** 默认缓存文件数量 */
    private static final int DEFAULT_VALUE_COUNT = 1;
    /** 必须保留单利 */
    private static DiskLruCache sDiskLruCache;
    /** 缓存路径 */
    private static String sCacheDir;

    /**
     * Synchronized so concurrent first calls, such as async puts on pool threads, open the cache
     * only once and then share the instance.
     */
    private static synchronized DiskLruCache getDiskLruCache() {
        if (sDiskLruCache != null) {
            return sDiskLruCache;
        }
        try {
            // Version 1 with one value per entry, so put and get use only index 0; the limit is
            // 1024*1024*500 = 524,288,000 bytes.
            sDiskLruCache = DiskLruCache.open(getDiskCacheDir(Xutils.getContext(), DIR_NAME), DEFAULT_APP_VERSION, DEFAULT_VALUE_COUNT, MAX_SIZE);
        } catch (IOException e) {
            // On failure the field stays null, so every caller returns early and the next call
            // tries to open again.
            e.printStackTrace();
        }
        return sDiskLruCache;
    }

    /**
     * 获取硬盘缓存地址
     * @param context 输入context
     * @param dir 缓存路径下建立的文件夹名
     * @return 返回缓存地址
     */
    public static File getDiskCacheDir(Context context, String dir) {
        // A null context yields a null directory.
        if (null == context) return null;

        String cachePath = null;
        // Any failure while probing external storage falls back to the app's internal cache
        // directory.
        try {
            //有SD卡，或缓存不能移除
            if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                // External storage is used when media is mounted or the storage is not removable.
                File cacheDir = context.getExternalCacheDir();
                if (cacheDir != null) {
                    //获取到缓存的目录地址
                    cachePath = cacheDir.getPath();
                } else {
                    //获取外部存储目录即 SDCard,获取根目录
                    cachePath = Environment.getExternalStorageDirectory().getPath();
                }
            } else {
                //获取内部缓存路径
                cachePath = context.getCacheDir().getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            cachePath = context.getCacheDir().getPath();
        }
        // Side effect: clear deletes from this path, so clear does nothing until this method has
        // run once. For example, a cache path ending in cache with dir diskCache gives
        // cache/diskCache.
        sCacheDir = cachePath + File.separator + dir;
        return new File(sCacheDir);
    }

    /**
     * 存入硬盘缓存
     * @param key
     * @param value 可是对象，会被转换为json
     */
    public static void put(String key, Object value) {
        // The value becomes JSON text first, and that text is then written by put(key, value).
        put(key, JsonUtils.bean2JsonByFastJson(value));
    }

    /**
     * 存入缓存
     * @param key
     * @param object
     * @param isExcuteAsyn 是否异步执行
     */
    public static void put(final String key, final Object object, boolean isExcuteAsyn) {
        if (isExcuteAsyn) {
            ThreadPoolUtil.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    // The declared type Object picks the Object overload here, so the value is
                    // still converted to JSON on the worker thread.
                    put(key, object);
                }
            });
        } else {
            put(key, object);
        }
    }

    /**
     * 保存String
     * @param key
     * @param value 请传入键值都正常的对像，否则很容易出错
     */
    public static void put(String key, String value) {
        // Callers read the static field after this call, not its return value, so a failed open
        // ends here with nothing written.
        getDiskLruCache();
        if (null == sDiskLruCache) return;
        DiskLruCache.Editor editor = null;
        BufferedWriter bufferedWriter = null;
        try {
            String cacheKey = MD5Util.md5(key);
            editor = sDiskLruCache.edit(cacheKey);
            // DiskLruCache returns a null editor while another edit of the same entry is still
            // open, so the write is skipped.
            if (editor == null) return;
            FileOutputStream outputStream = new FileOutputStream(editor.getFile(0));
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(
                    outputStream));
            bufferedWriter.write(value);
            // 提交前把缓冲区写入文件
            bufferedWriter.flush();
            // Flushing first puts every buffered byte in the file before commit publishes it;
            // committing without it could store a truncated value.
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
            if (editor != null) {
                try {
                    // Abort discards the partly written file so the previous value, if any, stays
                    // readable.
                    editor.abort();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } finally {
            try {
                // Closing the writer also closes the underlying FileOutputStream; it runs on
                // success and failure alike.
                if (bufferedWriter != null) bufferedWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 存入缓存
     * @param key
     * @param value
     * @param isExcuteAsyn 是否异步执行
     */
    public static void put(final String key, final String value, boolean isExcuteAsyn) {
        if (isExcuteAsyn) {
            ThreadPoolUtil.getInstance().addTask(() -> {
                put(key, value);
            });
        } else {
            put(key, value);
        }
    }

    /**
     * 读取String
     * @param key
     * @return
     */
    public static String get(String key) {
        // Results: a hit returns the stored text, a miss or read error returns an empty string,
        // and an unopened cache returns null.
        getDiskLruCache();
        if (null == sDiskLruCache) return null;
        try {
            DiskLruCache.Value value = sDiskLruCache.get(MD5Util.md5(key));
            if (value != null) {
                return value.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 读取缓存，固定类型
     * @param key
     * @return
     */
    public static <T> T get(String key, Class<T> cls) {
        getDiskLruCache();
        if (null == sDiskLruCache) return null;
        T t = null;
        try {
            // Only IOException is caught, so an unchecked exception thrown while parsing the JSON
            // reaches the caller.
            DiskLruCache.Value value = sDiskLruCache.get(MD5Util.md5(key));
            if (value != null) {
                t = JsonUtils.json2BeanByFastJson(value.getString(0), cls);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 读取缓存，不固定类型
     * @param key
     * @return
     */
    public static <T> T get(String key, Type type) {
        getDiskLruCache();
        if (null == sDiskLruCache) return null;
        T t = null;
        try {
            DiskLruCache.Value value = sDiskLruCache.get(MD5Util.md5(key));
            if (value != null) {
                // A Type, unlike a Class, can carry generic arguments such as a parameterized
                // list.
                t = JsonUtils.json2Bean(value.getString(0), type);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 读取缓存
     * @param key
     * @return
     */
    public static <T> List<T> getArray(String key, Class<T> cls) {
        getDiskLruCache();
        if (null == sDiskLruCache) return null;
        try {
            DiskLruCache.Value value = sDiskLruCache.get(MD5Util.md5(key));
            if (value != null) {
                // A miss, read error or unopened cache all give null rather than an empty list.
                return JsonUtils.json2ArrayByFastJson(value.getString(0), cls);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 清除硬盘缓存
     */
    public static void clear() {
        // The path is known only after getDiskCacheDir has run.
        if (null == sCacheDir) return;
        File fileDir = new File(sCacheDir);
        if (!fileDir.exists() || !fileDir.isDirectory()) return;
        File[] files = fileDir.listFiles();
        if (null == files) return;
        // Only direct children are deleted, and the open cache instance in sDiskLruCache is left
        // as it is.
        for (File file : files) {
            file.delete();
        }
    }
}
