/*
 * Stores book chapter text as files under a per-user folder in the app's cache root and finds
 * those files again for reading. getChapterFile first checks an in-memory map from a user, book
 * and chapter key to a path, then the plain chapter file, then the downloaded copy, and treats any
 * file of five bytes or fewer as absent. Every path comes from getPathData and getPathDataTxt, so
 * the user id at call time decides the folder. The size, count and clear methods catch and print
 * any exception instead of passing it on.
 */
package com.renmelio.common.fastread.doudou.common.business.manager;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;

import com.renmelio.common.fastread.doudou.app.Xutils;
import com.renmelio.common.fastread.doudou.common.business.utils.UserUtils;
import com.renmelio.common.fastread.doudou.common.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 文件缓存管理器
 * 
 */
public class CacheManager {

	private static CacheManager manager;

	/**
	 * Holds resolved chapter paths; only getChapterFile reads or writes it, and an entry stays
	 * until its file is found missing or too small.
	 */
	private Map<String, String> cacheFile = new HashMap<String, String>();
	private String pathData;
	private String pathDataTxt;
	//是否允许缓存
	private boolean canCache = true;

	public CacheManager() {

	}

	/**
	 * Lazily builds the shared instance; the null check is repeated inside the lock so two threads
	 * that both pass the first check still create one object.
	 */
	public static CacheManager getInstance() {
		if (manager == null) {
			synchronized (CacheManager.class) {
				if (manager == null) {
					manager = new CacheManager();
				}
			}
		}
		return manager;
	}

	/**
	 * 读取章节缓存文件
	 * @param bookId
	 * @param chapterId
	 * @return
	 */
	public File getChapterFile(String bookId, int chapterId) {
		// The key includes the current user id, e.g. user u, book 12, chapter 3 gives "u
		// book_id_12 chapter_3", so entries for different users are kept apart.
		String key = UserUtils.getUserId() + " book_id_" + bookId + " chapter_" + chapterId;
		String path = cacheFile.get(key);
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.exists() && file.length() > 5) {
				return file;
			} else {
				// Drops the stale entry and falls through to the disk checks instead of returning
				// null.
				cacheFile.remove(key);
			}
		}
		// getCurChapterFile returns a File even when nothing was saved, so the size test alone
		// decides whether it holds content.
		File file = getCurChapterFile(bookId, chapterId);
		if (file != null && file.length() > 5) {
			cacheFile.put(key, file.getAbsolutePath());
			return file;
		}
		//再读取下载的章节缓存，大于5个字节才视为有效
		file = getCurDownloadChapterFile(bookId, chapterId);

		if (file != null && file.length() > 5) {
			cacheFile.put(key, file.getAbsolutePath());
			return file;
		}

		return null;
	}

	/**
	 * 读取章节下载后缓存文件
	 * @param bookId
	 * @param chapterId
	 * @return
	 */
	public File getDownloadChapterFile(String bookId, int chapterId) {
		File file = getCurDownloadChapterFile(bookId, chapterId);
		if (file != null && file.length() > 5) {
			return file;
		}
		return null;
	}

	public static String getChapterPath(String bookId, int chapterId) {
		// For user u, book 12, chapter 3 this gives <root>/cache/book/u/12/3.txt; with no user id
		// the u/ segment is left out.
		return getInstance().getPathDataTxt() + bookId + File.separator + chapterId + ".txt";
	}

	public static String getDownloadChapterPath(String bookId, int chapterId) {
		// Same folder as getChapterPath with a _download suffix, which lets getBookDownloadNum
		// tell the downloaded copies apart by name.
		return getInstance().getPathDataTxt() + bookId + File.separator + chapterId + "_download.txt";
	}

	/**
	 * Calls FileUtils.createFile when nothing exists at the path, so a plain lookup can leave an
	 * empty file behind.
	 */
	public static File getCurChapterFile(String bookId, int chapterId) {
		File file = new File(getChapterPath(bookId, chapterId));
		if (!file.exists()) {
			FileUtils.createFile(file);
		}
		return file;
	}

	public static File getCurDownloadChapterFile(String bookId, int chapterId) {
		File file = new File(getDownloadChapterPath(bookId, chapterId));
		if (!file.exists()) {
			FileUtils.createFile(file);
		}
		return file;
	}

	public void setCanCache(boolean canCache) {
		this.canCache = canCache;
	}

	public boolean isCanCache() {
		return canCache;
	}

	/**
	 * 缓存章节
	 * @param bookId
	 * @param chapterId
	 * @param content
	 */
	public void saveChapterFile(String bookId, int chapterId, String content) {
		// Writes the plain copy, which getChapterFile prefers over the downloaded one.
		FileUtils.writeFile(getCurChapterFile(bookId, chapterId).getAbsolutePath(), content, false);
	}

	/**
	 * 缓存下载的章节
	 * @param bookId
	 * @param chapterId
	 * @param content
	 */
	public void saveDownloadChapterFile(String bookId, int chapterId, String content) {
		FileUtils.writeFile(getCurDownloadChapterFile(bookId, chapterId).getAbsolutePath(), content, false);
	}

	/**
	 * 获取全部缓存大小
	 * @return
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	public synchronized String getCacheSize() {
		// Adds the internal cache folder and, when external storage is available, the external
		// cache folder; if an exception is thrown, the sum gathered so far is still formatted.
		long cache = 0;
		try {
			// 先获得内部缓存
			cache += FileUtils.getFolderSize(Xutils.getContext().getCacheDir());
			// 获得外部缓存
			if (FileUtils.isSdCardAvailable()) {
				cache += FileUtils.getFolderSize(Xutils.getContext().getExternalCacheDir());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return FileUtils.getFormatSize(cache);
	}

	/**
	 * 获取书籍下载缓存大小
	 * @param bookId
	 * @return
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	public synchronized long getBookDownloadSize(String bookId) {
		long cache = 0;
		try {
			cache += FileUtils.getDownloadSize(new File(getPathDataTxt() + bookId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cache;
	}

	/**
	 * 获取书籍已下载章节数量
	 * @param bookId
	 * @return
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	public synchronized int getBookDownloadNum(String bookId) {
		int num = 0;
		try {
			File file = new File(getPathDataTxt() + bookId);
			file.listFiles();
			File[] files = file.listFiles();
			// listFiles gives null when the book folder does not exist, so a book with nothing
			// saved counts as zero.
			if (files == null) {
				return 0;
			}
			for (File f : files) {
				// Counts only downloaded copies with real content, using the same five-byte floor
				// as getChapterFile.
				if (f.length() > 5 && f.getPath().endsWith("download.txt")) {
					num = num + 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}

	public synchronized void clearCache(boolean same, boolean clearPost) {
		try {
			// Deletes the internal cache folder first, then the pathData root only when external
			// storage is available.
			FileUtils.deleteFolderFile(Xutils.getContext().getCacheDir().getPath(), true);
			if (FileUtils.isSdCardAvailable()) {
				FileUtils.deleteFolderFile(CacheManager.getInstance().getPathData(), true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String getPathData() {
		// Computed once from FileUtils.createRootPath and kept, so later calls reuse the same
		// root.
		if (TextUtils.isEmpty(pathData)) {
			pathData = FileUtils.createRootPath(Xutils.getContext()) + "/cache";
		}
		return pathData;
	}

	public String getPathDataTxt() {
		String userId = "";
		// A user folder is added only when the id is non-empty; otherwise files go straight under
		// /book/.
		if (!TextUtils.isEmpty(UserUtils.getUserId())) {
			userId = UserUtils.getUserId() + "/";
		}
		File file = new File(getPathData() + "/book" + "/" + userId);
		if (!file.exists()) {
			// Creates the folder whenever it is missing, so callers can write into the returned
			// path directly.
			file.mkdirs();
		}
		return getPathData() + "/book" + "/" + userId;
	}

}
