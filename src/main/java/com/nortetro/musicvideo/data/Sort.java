/*
 * Holds a titled list of name and URL pairs, with toString output for logging.
 */
package com.nortetro.musicvideo.data;

import java.util.List;

public class Sort {
	
	public String title;
	public List<Item> items;
	public static class Item
	{
		public String name;
		public String url;
		
		@Override
		public String toString() {
			return "Item [name=" + name + ", url=" + url + "]";
		}
		
	}

	@Override
	public String toString() {
		return "Sort [title=" + title + ", items=" + items + "]";
	}
	
	

}
