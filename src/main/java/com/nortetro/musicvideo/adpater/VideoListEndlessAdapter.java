/*
 * Pages through video list HTML for an endless list. Each cacheInBackground call downloads one
 * page into the file cache, parses it into videoItems and reports whether more pages may follow;
 * appendCachedData then hands that batch to the wrapped QmvListAdapter. The url field holds the
 * page last fetched, which getCurUrl returns and the copy constructor continues from.
 */
package com.nortetro.musicvideo.adpater;

import android.content.Context;

import com.nortetro.musicvideo.data.BaseDataParser.VideoItem;
import com.nortetro.musicvideo.data.QQMusicVideoParser;
import com.nortetro.musicvideo.helper.StorageHelper;
import com.nortetro.musicvideo.util.download.DownloadManagerEx;
import com.nortetro.musicvideo.util.download.SimpleDownloadImpl;
import com.utils.adapter.EndlessAdapter;

import java.io.File;
import java.util.List;

public class VideoListEndlessAdapter extends EndlessAdapter {
	private QmvListAdapter adapter;
	private boolean hasMoreData = true;
	private String url;
	private boolean first = true;
	private List<VideoItem> videoItems;

	public VideoListEndlessAdapter(Context context, QmvListAdapter wrapped,
			int pendingResource, boolean keepOnAppending, VideoListEndlessAdapter copy) {
		super(context, wrapped, pendingResource, keepOnAppending);
		this.url = copy.url;
		this.adapter = wrapped;
		// The copy has already fetched copy.url, so its first call advances to the next page
		// instead of loading that page again.
		first = false;
	}

	public VideoListEndlessAdapter(Context context, QmvListAdapter wrapped,
			int pendingResource, boolean keepOnAppending, String baseUrl) {
		super(context, wrapped, pendingResource, keepOnAppending);
		url = baseUrl;
		this.adapter = wrapped;
	}

	@Override
	public boolean cacheInBackground() throws Exception {
		// Only the first call uses the base URL unchanged; each later call derives the next page
		// from the previous one.
		if (!first) {
			url = QQMusicVideoParser.getNextPager(url);
		}
		first = false;

		String desFile = StorageHelper.makePath(
				StorageHelper.getFileCacheDir(getContext()), url);
		DownloadManagerEx downloadMgr = new SimpleDownloadImpl();
		boolean ok = downloadMgr.download(url, desFile);
		if (ok) {
			QQMusicVideoParser parser = new QQMusicVideoParser();
			videoItems = parser.parser(new File(desFile));
			if(videoItems == null){
				hasMoreData = false;
			}
		} else {
			// Once false, hasMoreData is never reset, so loading stops for good.
			hasMoreData = false;
			videoItems = null;
		}
		return hasMoreData;
	}

	@Override
	public void appendCachedData() {
		// Appending is skipped after a failed download or a null parse result.
		if (videoItems != null) {
			adapter.addData(videoItems);
		}
	}

	public String getCurUrl() {
		return url;
	}
}
