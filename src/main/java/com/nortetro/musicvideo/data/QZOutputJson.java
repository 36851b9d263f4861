/*
 * Holds the parsed search JSON and converts each entry into a VideoItem with display-ready
 * strings.
 */
package com.nortetro.musicvideo.data;

public class QZOutputJson {
	
	public Item[] list;
	
	// field names are the JSON keys of the search response
	public class Item
	{
		public String AC;//地区
		public String AL;//时长
		public String AQ;//清晰度
		public String AT;//发行日期
		public String AU;//内容海报
		public String AW;//url
		public String BM;//歌手
		public String ID;
		public String title;
	}
	
	public static BaseDataParser.VideoItem toVideoItem(Item item)
	{
		BaseDataParser.VideoItem v = new BaseDataParser.VideoItem();
		v.vid = item.ID;
		v.title = item.title;
		v.definition = item.AQ;
		v.posterUrl = item.AU;
		
		v.url = item.AW;
		v.singer = item.BM;
		
		if(item.AC != null)
		{
			v.area = "地区:"+item.AC;//地区
		}	
		v.length = getLength(item.AL);
		v.date = getYear(item.AT);//年份
		return QUtil.formatData(v);
	}
	
	
	/**
	 * Turns seconds into unpadded minutes and seconds, e.g. 185 gives 3'5"; 0 gives an empty
	 * string, and a non-numeric value throws NumberFormatException.
	 */
	public static String getLength(String length)
	{
		if(length != null)
		{
			int len = Integer.valueOf(length);
			int m = len/60;
			int s = len%60;
			if(m == 0 && s == 0)
			{
				length = "";
			}else
			{
				length = m+"\'"+s+"\"";
			}
		}	
		
		return length;
	}
	
	/**
	 * Keeps the text before the first dash behind a year label, e.g. 2012-05-01 yields the label
	 * plus 2012; text without a dash is returned unchanged.
	 */
	public static String getYear(String date)
	{
		if(date != null)
		{
			int index = date.indexOf("-");
			if(index !=-1)
			{
				date = "年份:"+date.substring(0,index);
			}
		}	
		
		return date;
		
	}
}
