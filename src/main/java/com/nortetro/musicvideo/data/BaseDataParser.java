/*
 * Base for the site parsers. Every parse method here returns null, so a subclass overrides only
 * the ones it supports, and callers must treat null as no data. VideoItem is the plain record that
 * the parsers fill and the list adapter displays, with helpers to print items to the debug log.
 */
package com.nortetro.musicvideo.data;

import com.nortetro.musicvideo.util.LogEx;

import java.io.File;
import java.util.List;

public abstract class BaseDataParser {
	public static class VideoItem{
		public String singer;
		public String title;
		public String url;
		public String posterUrl;
		public String area;
		public String category;
		public String date;
		public String definition;
		public String length;
		public String vid;
		
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("VideoItem [singer=");
			builder.append(singer);
			builder.append(", title=");
			builder.append(title);
			builder.append(", url=");
			builder.append(url);
			builder.append(", posterUrl=");
			builder.append(posterUrl);
			builder.append(", area=");
			builder.append(area);
			builder.append(", category=");
			builder.append(category);
			builder.append(", date=");
			builder.append(date);
			builder.append(", definition=");
			builder.append(definition);
			builder.append(", length=");
			builder.append(length);
			builder.append(", vid=");
			builder.append(vid);
			builder.append("]");
			return builder.toString();
		}

		/**
		 * Logs one line per item between begin and end markers, or a single notice when the list
		 * is null.
		 */
		public static void printItems(List<VideoItem> items){
			if(items != null){
				LogEx.d(TAG, "items begin");
				for (VideoItem videoItem : items) {
					LogEx.d(TAG, videoItem.toString());
				}
				LogEx.d(TAG, "items end");
			}else{
				LogEx.d(TAG, "sorry for your items is null, I can't print it");
			}
		}
		
	}
	
	private static final String TAG = BaseDataParser.class.getSimpleName();
	
	public List<VideoItem> parser(File file) {
		return null;
	}

	public List<VideoItem> searchResultParse(String url) {
		return null;
	}

	/**
	 * The two overloads read a play URL either from a downloaded file or from a video id.
	 */
	public String parserVideoPlayUrl(File file) {
		return null;
	}

	public String parserVideoPlayUrl(String vid) {
		return null;
	}
}
