/*
 * Parses the category XML into Sort groups of Item entries and builds category page URLs from
 * filter numbers. On each sort start tag, parser hands its XmlPullParser to parseItem, which
 * consumes events up to that sort's end tag. The outer loop then handles that end tag and adds the
 * finished Sort to the list.
 */
package com.nortetro.musicvideo.data;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.nortetro.musicvideo.data.Sort.Item;

public class CategoryParser {
	Logger logger = LoggerFactory.getLogger(CategoryParser.class);

	public List<Sort> parser(InputStream in)
			throws XmlPullParserException, IOException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xmlParse = factory.newPullParser();
		xmlParse.setInput(in, "utf-8");

		List<Sort> sorts = null;
		Sort sort = null;

		int type = xmlParse.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			// The current event must be read again here because the continue below skips the
			// next() call at the end of the loop.
			type = xmlParse.getEventType();
			switch (type) {
			case XmlPullParser.START_TAG:
				String name = xmlParse.getName();
				if ("sort".equals(name)) {
					sort = new Sort();
					// The group title comes from the first attribute of the sort tag, whatever
					// that attribute is named.
					sort.title = xmlParse.getAttributeValue(0);
					sort.items = parseItem(xmlParse);
					// parseItem stops on the sort end tag; handle it without advancing
					continue;
				}

				break;
			case XmlPullParser.START_DOCUMENT:
				// The list is created on START_DOCUMENT, which is the parser's first event, so a
				// stream with no sort tags still yields an empty list.
				sorts = new ArrayList<Sort>(10);
				break;
			case XmlPullParser.END_TAG:
				String endName = xmlParse.getName();
				if ("sort".equals(endName)) {
					if (sort != null) {
						sorts.add(sort);
						sort = null;
					}
				}
				break;
			}
			type = xmlParse.next();
		}
		if (sorts != null) {
			for (Sort sort2 : sorts) {
				logger.debug("parser get sort " + sort2.toString());
			}
		}
		return sorts;
	}

	private List<Item> parseItem(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		List<Item> items = new ArrayList<Item>(10);
		Item item = null;

		int type = parser.next();
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				if ("item".equals(name)) {
					item = new Item();
				} else if ("title".equals(name)) {
					item.name = parser.nextText();
				} else if ("url".equals(name)) {
					item.url = parser.nextText();
				}
				break;
			case XmlPullParser.END_TAG:
				String endName = parser.getName();
				if ("item".equals(endName)) {
					if (item != null) {
						items.add(item);
						item = null;
					}
				}
				if("sort".equals(endName)){
					return items;
				}
				break;
			}
			type = parser.next();
		}
		return items;
	}
	
	/**
	 * For area 1, genre 2, year 2012, order 0 and page 3, the indices become 0, 1 and 1, giving
	 * the path segment 22_1_1_0_-1_0_3_1_10. Year 0 maps to -1 instead of 2013.
	 */
	public static String makeCategoryUrl(int area, int genre, int year, int order, int page){
		int index_area = area - 1;
		int index_genre = genre - 1;
		int index_year = 2013 - year;
		if(year == 0){
			index_year = -1;
		}
		String base = "http://v.qq.com/mvlist/%d/22_%d_%d_%d_-1_%d_%d_1_10.html";
		String url = String.format(base, page, index_genre, index_year, index_area, order, page);
		return url;
	}
}
