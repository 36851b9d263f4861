/*
 * Chooses a directory for downloaded files and builds file paths inside it. getFileCacheDir first
 * tries a folder under StorageUtil's download cache path, creating it if needed; if creation fails
 * it falls back to the same folder name under the app's own cache directory, and that fallback
 * returns null when it also cannot be created.
 */
package com.nortetro.musicvideo.helper;

import android.content.Context;

import com.nortetro.musicvideo.util.FileUtil;
import com.nortetro.musicvideo.util.LogEx;
import com.nortetro.musicvideo.util.StorageUtil;

import java.io.File;

/**
 * 文件存储帮助类
 */
public class StorageHelper {

	private static String APP_PATH_NAME = "mv_band";
	private static final String TAG = StorageHelper.class.getSimpleName();

	/**
	 * 获取文件的缓存目录
	 */
	public static String getFileCacheDir(Context context) {
		String dir = StorageUtil.getDownloadCachePath() + File.separator
				+ APP_PATH_NAME;
		File file = new File(dir);
		// An existing directory is returned without further checks; only a failed mkdirs switches
		// to the app cache directory.
		if (!file.exists()) {
			// 创建目录
			boolean ret = file.mkdirs();
			if (!ret) {
				// 采用存放到程序cache目录
				LogEx.e(TAG, "mk file fail:" + dir);
				dir = getAppCacheDir(context);
			}
		}
		LogEx.d(TAG, "get file cache dir" + dir);
		return dir;
	}

	private static String getAppCacheDir(Context context) {
		String dir = context.getCacheDir() + File.separator + APP_PATH_NAME;
		File file = new File(dir);
		if (!file.exists()) {
			// 创建目录
			boolean ret = file.mkdirs();
			if (!ret) {
				LogEx.e(TAG, "getAppCacheDir mk file fail:" + dir);
				dir = null;
			}
		}
		return dir;
	}

	/**
	 * Joins the directory with the file name FileUtil takes from the URL; for example, dir
	 * "/a/mv_band" and a URL ending in "x.xml" give "/a/mv_band/x.xml".
	 */
	public static String makePath(String dir, String origPath) {
		String fileName = FileUtil.getUrlFileName(origPath);
		return dir + File.separator + fileName;
	}
}
