/*
 * Holds state shared across activities: a copy of the video list and an endless adapter.
 * HomeActivity sets both when an item is clicked and clears the list in onDestroy.
 */
package com.nortetro.musicvideo;

import com.nortetro.musicvideo.base.BaseApplication;
import com.nortetro.musicvideo.data.BaseDataParser;
import com.utils.adapter.EndlessAdapter;

import java.util.ArrayList;
import java.util.List;

public class MusicApplication extends BaseApplication{
	
	private List<BaseDataParser.VideoItem> mVideoData = null;
	private EndlessAdapter mEndlessAdapter;

	@Override
	public void onCreate() {
		super.onCreate();
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	public List<BaseDataParser.VideoItem> getmVideoData() {
		return mVideoData;
	}
	public void setmVideoData(List<BaseDataParser.VideoItem> mVideoData) {
		// Null clears the field. Otherwise the items go into a new ArrayList, so later changes to
		// the caller's list do not show here, though the VideoItem objects are shared.
		if(mVideoData==null){
			this.mVideoData=null;
		}else{
			this.mVideoData = new ArrayList<BaseDataParser.VideoItem>(mVideoData.size());
			this.mVideoData.addAll(mVideoData);
		}
	}
	public EndlessAdapter getmEndlessAdapter() {
		return mEndlessAdapter;
	}
	/**
	 * Stored as passed, with no copy.
	 */
	public void setmEndlessAdapter(EndlessAdapter mEndlessAdapter) {
		this.mEndlessAdapter = mEndlessAdapter;
	}
	


}
