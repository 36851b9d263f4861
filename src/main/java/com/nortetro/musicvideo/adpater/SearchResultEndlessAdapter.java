/*
 * Loads keyword search results page by page for an endless list. The base adapter calls
 * cacheInBackground to fetch and parse the next batch into videoItems, then calls appendCachedData
 * to add that batch to the wrapped QmvListAdapter, so the two calls must run in that order. Paging
 * depends only on how many rows the wrapped adapter already holds.
 */
package com.nortetro.musicvideo.adpater;

import android.content.Context;

import com.nortetro.musicvideo.data.BaseDataParser.VideoItem;
import com.nortetro.musicvideo.data.QUtil;
import com.nortetro.musicvideo.data.SearchResultParser;
import com.utils.adapter.EndlessAdapter;

import java.util.List;

public class SearchResultEndlessAdapter extends EndlessAdapter {
	private QmvListAdapter mListAdapter;
	private boolean hasMoreData = true;
	private List<VideoItem> videoItems;
	private String mKeyWords = "love";
	
	public SearchResultEndlessAdapter(Context context, QmvListAdapter wrapped,
			int pendingResource, boolean keepOnAppending, SearchResultEndlessAdapter copy) {
		super(context, wrapped, pendingResource, keepOnAppending);
		mListAdapter = wrapped;
		mKeyWords = copy.mKeyWords;
	}
	
	public SearchResultEndlessAdapter(Context context, QmvListAdapter wrapped,
			int pendingResource, boolean keepOnAppending, String keyWords) {
		super(context, wrapped, pendingResource, keepOnAppending);
		mListAdapter = wrapped;
		mKeyWords = keyWords;
	}

	@Override
	public boolean cacheInBackground() throws Exception {
		// The wrapped adapter's row count is the offset, so once 20 rows are shown the next
		// request starts at 20.
		String url = QUtil.getSearchUrl(mListAdapter.getCount(), mKeyWords);
		SearchResultParser resultParser = new SearchResultParser();
		videoItems = resultParser.searchResultParse(url);
		if(videoItems == null || videoItems.size() == 0){
			hasMoreData = false;
		}
		return hasMoreData;
	}

	@Override
	public void appendCachedData() {
		if(videoItems != null){
			mListAdapter.addData(videoItems);
		}
	}

}
