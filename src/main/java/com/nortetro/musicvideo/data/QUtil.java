/*
 * Builds the search request URL and normalizes VideoItem fields for both parsers.
 */
package com.nortetro.musicvideo.data;

import java.net.URLEncoder;

public class QUtil {
	
	/**
	 * Public and non-final, so a change affects the num value of every later search URL.
	 */
	public static int PAGE_NUM =10;
	
	//cur --页码
	public static String getSearchUrl(int offPosition,String keyWords)
	{
		// The one-argument encode uses the platform default charset.
		String query = URLEncoder.encode(keyWords);
		String url = "http://ncgi.video.qq.com/tvideo/fcgi-bin/search?tabid=5&num=%s&cur=%s&otype=json&plat=2&sort=0&filter=20&stag=txt.index&query=%s";
		url = String.format(url, String.valueOf(PAGE_NUM),String.valueOf(offPosition),query);
		return url;
	}
	
	/**
	 * Changes full-width colons to ASCII ones, then replaces each null field with an empty string
	 * or a fixed label, mutating and returning the same item.
	 */
	public static BaseDataParser.VideoItem formatData(BaseDataParser.VideoItem v)
	{
		if(v.singer != null)
		{
			v.singer = v.singer.replace("：", ":");
		}
		
		if(v.category != null)
		{
			v.category = v.category.replace("：", ":");//风格
		}
		
		if(v.area != null)
		{
			v.area = v.area.replace("：", ":");//地区
		}
		
		if(v.date != null)
		{
			v.date = v.date.replace("：", ":");//发行
		}
		
		if(v.definition == null )
		{
			v.definition = "普通";
		}
		
		if(v.length == null)
		{
			v.length = "";
		}
		
		if (v.date == null) {
			v.date = "";
		}
		
		if(v.area == null)
		{
			v.area = "地区:其他";
		}
		
		if(v.category == null)
		{
			v.category = "流派:其他";
		}
		
		if(v.singer == null)
		{
			v.singer = "";
		}
		
		return v;
	}

}
