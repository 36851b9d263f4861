package com.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keeps decoded bitmaps in a memory cache and the fetched image files in a disk cache folder.
 */
public class ImageCache {
	private LruCache<String, Bitmap> mMemoryCache;
	private File mDiskCacheDir;

	public static class ImageCacheParams {
		private File diskCacheDir;
		/**
		 * Default memory cache size: 5 × 1024 = 5120 KB.
		 */
		private int memCacheSizeKb = 5 * 1024;

		public ImageCacheParams(Context context, String uniqueName) {
			diskCacheDir = new File(context.getCacheDir(), uniqueName);
		}

		/**
		 * Sizes the memory cache as that share of the app's memory.
		 */
		public void setMemCacheSizePercent(Context context, float percent) {
			// percent is a fraction: 0.25 with a 64 MB heap gives 0.25 × 67108864 / 1024 = 16384
			// KB.
			memCacheSizeKb = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}

	public ImageCache(ImageCacheParams params) {
		mDiskCacheDir = params.diskCacheDir;
		mDiskCacheDir.mkdirs();
		mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSizeKb) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Counted in KB to match the limit. A 100×100 ARGB_8888 bitmap is 40000 bytes, so
				// it counts as 39; any bitmap counts as at least 1.
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	public void addBitmapToMemCache(String key, Bitmap bitmap) {
		mMemoryCache.put(key, bitmap);
	}

	/**
	 * The disk cache file for a key, named by the key's MD5 hash.
	 */
	public File getDiskCacheFile(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes());
			// Signum 1 keeps the number positive, and %032x pads it to 32 hex digits, so every
			// name has the same length.
			return new File(mDiskCacheDir, String.format("%032x", new BigInteger(1, digest)));
		} catch (NoSuchAlgorithmException e) {
			return new File(mDiskCacheDir, String.valueOf(key.hashCode()));
		}
	}
}
