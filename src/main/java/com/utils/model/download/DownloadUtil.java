/*
 * Fetches a URL's whole body as a string, or streams it into a file while telling a listener about
 * start, progress and finish. setStopDown sets an instance flag that the copy loop reads, so
 * another thread can end a running download2File. Nothing resets the flag, so once it is set,
 * every later download on the same instance stops at once.
 */
package com.utils.model.download;

import com.utils.common.ErrorHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

public class DownloadUtil {
	/**
	 * Read buffer of 10 KiB for file downloads.
	 */
	private static final int MAX_CACHE = 1024 * 10;
	/**
	 * Volatile, so a write from another thread is seen by the copy loop without locking.
	 */
	private volatile boolean mStopDown = false;

	public interface OnDownloadProgress {
		public void onStart();
		public void onFinish(boolean bSuc, int errorCode);
		public void onProgress(int currentProgress, int size);
	}
	
	public void setStopDown() {
		mStopDown = true;
	}

	public static String getHttpData(String url) {
		URL aURL;
		InputStream is = null;
		ByteArrayBuffer baf = new ByteArrayBuffer(1000);
		// Stays empty if any IOException occurs, so callers get "" rather than a partial body.
		String result = "";

		try {
			aURL = new URL(url);
			URLConnection conn = aURL.openConnection();
			is = conn.getInputStream();
			int current = 0;
			byte[] data = new byte[1000];

			// Each pass appends the chunk from the previous read before reading again: the first
			// pass appends zero bytes, and the -1 from end of stream is never appended.
			do {
				baf.append(data, 0, current);
				current = is.read(data);
			} while (current != -1);

			// Decodes with the platform default charset.
			result = new String(baf.toByteArray());
		} catch (IOException e) {
			ErrorHelper.getInstance().getLog().error("DownloadUtil getHttpData:" + e.toString());
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public void download2File(String url, String path, int totalSize, OnDownloadProgress onDownloadProgress) {
		URL myURL = null;
		URLConnection conn = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		boolean bSuc = false;

		onDownloadProgress.onStart();
		try {
			myURL = new URL(url);
			conn = myURL.openConnection();
			bis = new BufferedInputStream(conn.getInputStream());
			File file = new File(path);
			// Deleting and recreating the file makes the output start empty rather than overwrite
			// older content in place.
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			fos = new FileOutputStream(file);
			int current = 0;
			int totalProgress = 0;
			int notifyInterval = 0;
			byte buffer[] = new byte[MAX_CACHE];
			while (!mStopDown) {
				current = bis.read(buffer);
				if (current == -1) {
					break;
				}

				fos.write(buffer, 0, current);
				totalProgress += current;
				
				// report progress only every few chunks
				notifyInterval++;
				// Progress goes out on every 11th read, e.g. after 11 full reads totalProgress is
				// 112640; bytes after the last report are never sent through onProgress.
				if(notifyInterval > 10){
					onDownloadProgress.onProgress(totalProgress, totalSize);
					notifyInterval = 0;
				}
			}
			fos.flush();
			// Also reached when the loop ended through the stop flag, not only at end of stream.
			bSuc = true;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			ErrorHelper.getInstance().getLog().error("DownloadUtil downloadAsync:" + e.toString());
		} catch (IOException e) {
			ErrorHelper.getInstance().getLog().error("DownloadUtil downloadAsync:" + e.toString());
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				
				if (bis != null) {
					bis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// A stopped download gets no onFinish call, only this log line.
			if(!mStopDown){
				onDownloadProgress.onFinish(bSuc, bSuc ? 0 : -1);
			}else{
				ErrorHelper.getInstance().getLog().error("DownloadUtil downloadAsync: stop work");
			}
		}
	}

}
