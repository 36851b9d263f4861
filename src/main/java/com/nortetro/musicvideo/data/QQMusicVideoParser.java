/*
 * Scrapes saved video listing and video pages and resolves a video id into a playable file URL.
 * parser cleans the listing with HtmlCleaner, finds the div with id content, and turns each item
 * div into a VideoItem through parserItem and QUtil.formatData. parserVideoPlayUrl takes the vid
 * from a meta refresh, the file name or the caller, then queries getinfo at the chosen definition.
 * It joins the returned file name and index onto the store base. getNextPager derives the next
 * listing URL.
 */
package com.nortetro.musicvideo.data;

import com.nortetro.musicvideo.util.ParseDataException;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.htmlcleaner.XPatherException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QQMusicVideoParser extends BaseDataParser {

	public static Logger logger = LoggerFactory
			.getLogger(QQMusicVideoParser.class);

	/**
	 * Sent as the defaultfmt query value; the no-arg constructor leaves it at DEF_HD, and the
	 * one-arg constructor stores whatever string it is given.
	 */
	private String mDifinition = DEF_HD;

	public static final String DEF_SD = "sd";
	public static final String DEF_HD = "hd";
	public static final String DEF_SHD = "shd";

	public QQMusicVideoParser() {
		super();
	}

	public QQMusicVideoParser(String difinition) {
		super();
		this.mDifinition = difinition;
	}

	private static final String ITEM_CLASS = "mod_item pic_160";
	private static final String CLASS = "class";
	private static final String HREF = "href";

	/**
	 * Filled by String.format with the definition first and the vid second.
	 */
	private static final String MV_INFO_URL = "http://vv.video.qq.com/getinfo?defaultfmt=%s&otype=xml&vids=%s&platform=1";
	private static final String MV_SORE = "http://video.store.qq.com/";

	/**
	 * Any parse or I/O failure is printed and yields null, so callers get null both on error and
	 * when the page has no items.
	 */
	@Override
	public List<VideoItem> parser(File file) {

		List<VideoItem> items = null;
		try {
			items = parserImpl(file);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XPatherException e) {
			e.printStackTrace();
		}
		return items;

	}

	private List<VideoItem> parserImpl(File file) throws IOException,
			XPatherException {
		HtmlCleaner cleaner = new HtmlCleaner();
		TagNode root = cleaner.clean(file);
		// Each div nested in a div is checked, and the first with id content becomes the root for
		// item lookup; if none matches, the method returns null.
		Object[] objects = root.evaluateXPath("//div//div");

		TagNode content = null;
		for (Object o : objects) {
			TagNode node = (TagNode) o;
			String id = node.getAttributeByName("id");
			if ("content".equals(id)) {
				content = node;
				break;
			}
		}

		List<VideoItem> videItems = null;
		if (content != null) {
			// HtmlCleaner evaluates a "//" XPath from the node it is called on, so this searches
			// only the content subtree.
			objects = content.evaluateXPath("//div");
			videItems = new ArrayList<BaseDataParser.VideoItem>(10);
			for (Object o : objects) {
				TagNode node = (TagNode) o;
				String id = node.getAttributeByName(CLASS);
				if (ITEM_CLASS.equals(id)) {
					VideoItem vi = null;
					try {
						vi = parserItem(node);
					} catch (Exception e) {
						logger.error("parser xml", e);
					}

					if (vi != null) {
						videItems.add(vi);
					}
				}
			}

			if (videItems.size() == 0) {
				return null;
			}

			VideoItem.printItems(videItems);
		}

		return videItems;
	}

	/**
	 * Takes the poster from the first img src, the link from the first a href and the title from
	 * the first a under h6; definition, length and info fields come by class name, and any not
	 * found stay null until formatData fills them.
	 */
	private VideoItem parserItem(TagNode tagNode) throws XPatherException {
		VideoItem item = new VideoItem();

		// These "//" paths are evaluated from tagNode, so each lookup takes the first match inside
		// this item.
		Object[] targets = tagNode.evaluateXPath("//div//img");
		if (targets != null && targets.length > 0) {
			TagNode node = (TagNode) targets[0];
			item.posterUrl = node.getAttributeByName("src");
		}

		targets = tagNode.evaluateXPath("//div//a");
		if (targets != null && targets.length > 0) {
			TagNode node = (TagNode) targets[0];
			item.url = node.getAttributeByName(HREF);
		}

		targets = tagNode.evaluateXPath("//div//h6//a");
		if (targets != null && targets.length > 0) {
			TagNode node = (TagNode) targets[0];
			item.title = node.getText().toString();
		}

		targets = tagNode.evaluateXPath("//div//span");
		if (targets != null && targets.length > 0) {
			for (Object o : targets) {
				TagNode node = (TagNode) o;
				String val = node.getAttributeByName(CLASS);
				if (val != null && !val.isEmpty()) {
					if ("mod_HD".equalsIgnoreCase(val)) {
						item.definition = node.getText().toString();
					}
					if ("mod_version".equalsIgnoreCase(val)) {
						item.length = replaceTime(node.getText().toString());
					}
				}
			}
		}

		targets = tagNode.evaluateXPath("//ul/li");
		if (targets != null && targets.length > 0) {
			for (Object o : targets) {
				TagNode node = (TagNode) o;
				String val = node.getAttributeByName(CLASS);
				if (val != null && !val.isEmpty()) {
					if ("date".equalsIgnoreCase(val)) {
						item.date = node.getText().toString();
					}
					if ("area".equalsIgnoreCase(val)) {
						item.area = node.getText().toString();
					}
					if ("category".equalsIgnoreCase(val)) {
						item.category = node.getText().toString();
					}
					if ("singer".equalsIgnoreCase(val)) {
						item.singer = node.getText().toString();
					}
				}
			}
		}
		return QUtil.formatData(item);
	}

	/**
	 * Converts the HTML entities for ' and " back to characters, e.g. "3&#039;45&#034;" becomes
	 * 3'45".
	 */
	private String replaceTime(String time) {
		String tmp = time.replace("&#039;", "'");
		return tmp.replace("&#034;", "\"");
	}

	private String trimArea(String area) {
		int first = area.indexOf("<");
		int last = area.lastIndexOf(">");

		if (first != -1 && last != -1 && first < last) {
			area = area.substring(0, first) + area.substring(last + 1);
		}
		return area;
	}

	@Override
	public String parserVideoPlayUrl(File file) {
		String tmp = null;
		try {
			tmp = parserVideoPlayUrlImpl(file);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (XPatherException e) {
			e.printStackTrace();
		}

		return tmp;
	}

	@Override
	public String parserVideoPlayUrl(String vid) {
		String url = null;
		try {
			url = getRealPlayUrl(vid);
		} catch (MalformedURLException e) {
			logger.error("", e);
		} catch (XPatherException e) {
			logger.error("", e);
		} catch (IOException e) {
			logger.error("", e);
		}
		return url;
	}

	private String parserVideoPlayUrlImpl(File file) throws IOException,
			XPatherException {
		HtmlCleaner cleaner = new HtmlCleaner();
		TagNode root = cleaner.clean(file);
		Object[] obj = root.evaluateXPath("//head//meta");
		String vid = null;
		if (obj != null) {
			for (Object ob : obj) {
				TagNode tagNode = (TagNode) ob;
				String http = tagNode.getAttributeByName("http-equiv");
				if ("refresh".equals(http)) {
					String url = tagNode.getAttributeByName("content");
					logger.debug("vid content:" + url);

					// Takes everything after the last equals sign, e.g. a content of 0;
					// url=page?vid=abc123 gives abc123; the last refresh meta containing an equals
					// sign wins.
					int index = url.lastIndexOf("=");
					if (index != -1) {
						vid = url.substring(index + 1);
					}
				}
			}
		}
		logger.debug("get vid--" + vid + " file name:" + file.getAbsolutePath());
		// fall back to the file name without its extension
		if (vid == null) {
			// For example, a saved file abc123.html gives abc123; a name without a dot is used
			// whole.
			vid = file.getName();
			int pos = vid.lastIndexOf(".");
			if (pos != -1) {
				vid = vid.substring(0, pos);
			}
		}
		logger.debug("get vid--" + vid);
		return getRealPlayUrl(vid);
	}

	private String getRealPlayUrl(String vid) throws XPatherException,
			MalformedURLException, IOException {

		String xml = String.format(MV_INFO_URL, mDifinition, vid);
		logger.debug("vid url " + xml);
		HtmlCleaner cleaner = new HtmlCleaner();
		TagNode root = cleaner.clean(new URL(xml));
		// The loop keeps the text of the last idx element; with none, idx stays empty and the file
		// name is used unchanged.
		Object[] obj = root.evaluateXPath("//idx");
		String idx = "";
		if (obj != null) {
			for (Object o : obj) {
				TagNode node = (TagNode) o;
				idx = node.getText().toString();
			}
		}
		String fn = "";
		obj = root.evaluateXPath("//vi//fn");
		if (obj != null) {
			for (Object o : obj) {
				TagNode node = (TagNode) o;

				fn = node.getText().toString();
				// Stops at the first fn whose text has a dot; if none has one, fn ends as the last
				// text read, or empty when no fn exists.
				if (fn != null && fn.lastIndexOf(".") != -1) {
					break;
				}
			}
		}

		String url = MV_SORE + formateFileName(fn, idx);

		logger.debug("play url: " + url);
		return url;
	}

	// inserts ".idx" before the file extension
	private String formateFileName(String fn, String idx) {
		// For example, fn abc.mp4 with idx 1 becomes abc.1.mp4; a non-empty idx needs fn to
		// contain a dot, since lastIndexOf returning -1 makes substring throw.
		if (idx != null && !idx.isEmpty()) {
			int pos = fn.lastIndexOf(".");
			String last = fn.substring(pos);
			fn = fn.substring(0, pos) + "." + idx + last;
		}
		return fn;
	}

	/**
	 * 下一页格式：
	 * http://v.qq.com/list/0_-1_1_-1_1_0_-1_0/2_0_0_2_-1_0_-1.html
	 * 1_-1_2_1_1_0_-1_0/2_0_0_2_-1_1_-1.html
	 */
	public static String getNextPager(String url) throws ParseDataException {
		// For example .../list/3/2_0_0_2_3_0_-1.html gives .../list/4/2_0_0_2_4_0_-1.html; with
		// fewer than two slashes the result is null.
		int len = url.lastIndexOf("/");
		String next = null;
		if (len != -1) {
			int index = url.substring(0, len).lastIndexOf("/");
			if (index != -1) {
				String pageNum = url.substring(index + 1, len);
				// The segment between the last two slashes must be a decimal integer, otherwise
				// Integer.valueOf throws NumberFormatException.
				int pageNumNext = Integer.valueOf(pageNum) + 1;
				String s = url.substring(0, index + 1) + pageNumNext
						+ url.substring(len);

				// Counts underscores from the end of s, the URL with its directory already
				// incremented; the token between the third-last and second-last underscore gets
				// the new number.
				int last_Underline = s.substring(0, s.lastIndexOf("_"))
						.lastIndexOf("_");
				int last_Underline_2 = s.substring(0, last_Underline)
						.lastIndexOf("_");
				next = s.substring(0, last_Underline_2 + 1) + pageNumNext
						+ s.substring(last_Underline);
				String pageNum2 = s.substring( last_Underline_2 + 1, last_Underline);
				
				// The replaced token must equal the old directory number, so a URL where the two
				// disagree is rejected instead of half-advanced.
				if(!pageNum.equals(pageNum2))
				{
					throw new ParseDataException("page num don't match");
				}
			}
		}
		return next;
	}
}
