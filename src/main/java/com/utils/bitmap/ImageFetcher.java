package com.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.nortetro.musicvideo.util.download.DownloadManagerEx;
import com.nortetro.musicvideo.util.download.SimpleDownloadImpl;

import java.io.File;

/**
 * Loads images from their URLs into ImageViews in the background, scaled down to about
 * imageSize pixels, through the memory and disk caches of its ImageCache.
 */
public class ImageFetcher {
	private int mImageSize;
	private int mLoadingImage;
	private ImageCache mImageCache;

	public ImageFetcher(Context context, int imageSize) {
		mImageSize = imageSize;
	}

	public void setLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	public void addImageCache(ImageCache.ImageCacheParams cacheParams) {
		mImageCache = new ImageCache(cacheParams);
	}

	/**
	 * Shows the cached bitmap at once, or the loading image until the fetch ends. A reused view
	 * shows only the image of its latest request.
	 */
	public void loadImage(Object data, ImageView imageView) {
		// Drops the view's earlier request, whose result would otherwise still be shown.
		imageView.setTag(null);
		// The memory cache is keyed by String.valueOf(data), the same string later fetched as the
		// URL.
		Bitmap bitmap = data == null ? null : mImageCache.getBitmapFromMemCache(String.valueOf(data));
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(mLoadingImage);
		// With null data the view keeps the loading image and no fetch starts.
		if (data != null) {
			BitmapWorkerTask task = new BitmapWorkerTask(String.valueOf(data), imageView);
			imageView.setTag(task);
			// The pool executor lets posters download side by side rather than one after another.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	private Bitmap fetchBitmap(String url) {
		File file = mImageCache.getDiskCacheFile(url);
		if (!file.exists()) {
			DownloadManagerEx downloader = new SimpleDownloadImpl();
			if (!downloader.download(url, file.getPath())) {
				// A failed download may leave a partial file, which the next request would
				// otherwise take as cached.
				file.delete();
				return null;
			}
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		// Doubles while both sides stay at least mImageSize. With 1000×800 and size 200 it goes to
		// 2, then 4 (250×200); 8 would give 125 wide, so it stays at 4.
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= mImageSize && options.outHeight / (sampleSize * 2) >= mImageSize) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		// A file that does not decode gives null and is not cached.
		if (bitmap != null) {
			mImageCache.addBitmapToMemCache(url, bitmap);
		}
		return bitmap;
	}

	private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
		private String mUrl;
		private ImageView mImageView;

		BitmapWorkerTask(String url, ImageView imageView) {
			mUrl = url;
			mImageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			return fetchBitmap(mUrl);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Only the task still set as the view's tag may show its result; a later loadImage
			// replaced or cleared that tag.
			if (bitmap != null && mImageView.getTag() == this) {
				mImageView.setImageBitmap(bitmap);
			}
		}
	}
}
