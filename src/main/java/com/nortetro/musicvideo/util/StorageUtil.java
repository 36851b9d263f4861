/*
 * Checks whether external storage is mounted and builds paths under its root, caching the root
 * path after the first lookup.
 */
package com.nortetro.musicvideo.util;

import android.os.Environment;

public class StorageUtil {
	
	/**
	 * Stays null until the first getStorageRootDir call fills it.
	 */
	private static String sRootDir = null;
	
	public static boolean isSDcardAvailable() {
		String sdcardStatus = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(sdcardStatus);
	}
	
	public static String getStorageRootDir() {
		if (sRootDir != null) {
			return sRootDir;
		} else {
			sRootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
			return sRootDir;
		}
	}
	
	public static String getDownloadCachePath() {
		// The download cache directory's absolute path is appended directly after the root path.
		return getStorageRootDir() + Environment.getDownloadCacheDirectory().getAbsolutePath();
	}
}
