/*
 * Checks the app's rules one unit at a time, mostly without screens. It covers URL building and
 * paging for category lists, the formatting of search fields, and the parsing of the category
 * board, list pages and video pages. It also covers network type detection, EndlessAdapter's
 * loading row and the update check after a failed fetch. List pages are downloaded over HTTP
 * before parsing, so the parsed values follow what the site serves.
 */
package com.nortetro.musicvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.net.ConnectivityManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.nortetro.musicvideo.data.BaseDataParser.VideoItem;
import com.nortetro.musicvideo.data.CategoryParser;
import com.nortetro.musicvideo.data.QQMusicVideoParser;
import com.nortetro.musicvideo.data.QUtil;
import com.nortetro.musicvideo.data.QZOutputJson;
import com.nortetro.musicvideo.data.Sort;
import com.nortetro.musicvideo.util.NetworkUtil;
import com.nortetro.musicvideo.util.ParseDataException;
import com.nortetro.musicvideo.util.download.SimpleDownloadImpl;
import com.utils.adapter.EndlessAdapter;
import com.utils.model.upgrade.UpgradeHelper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RulesTest extends AppTestBase {

	@Test
	public void categoryUrlAndItsNextPage() throws Exception {
		// The last argument is the page. It appears both as the folder number and as the field
		// before "_1_10" (3 in the first URL), and getNextPager raises both by one, from 0 to 1 in
		// the third check.
		assertEquals("http://v.qq.com/mvlist/3/22_1_0_0_-1_0_3_1_10.html", CategoryParser.makeCategoryUrl(1, 2, 2013, 0, 3));
		assertEquals("http://v.qq.com/mvlist/0/22_-1_-1_-1_-1_2_0_1_10.html", CategoryParser.makeCategoryUrl(0, 0, 0, 2, 0));
		assertEquals(CategoryParser.makeCategoryUrl(4, 1, 2011, 1, 1),
				QQMusicVideoParser.getNextPager(CategoryParser.makeCategoryUrl(4, 1, 2011, 1, 0)));
		try {
			// Folder 2 with a page field of 5 is refused, because getNextPager requires the two
			// numbers to agree.
			QQMusicVideoParser.getNextPager("http://v.qq.com/mvlist/2/22_1_0_0_-1_0_5_1_10.html");
			fail("page numbers that differ are not a list URL");
		} catch (ParseDataException expected) {
			assertEquals("page num don't match", expected.getMessage());
		}
	}

	@Test
	public void searchFieldsAndDefaults() {
		// Lengths are seconds: 225 is 3 minutes 45, written 3'45". Zero gives an empty string and
		// null stays null.
		assertEquals("3'45\"", QZOutputJson.getLength("225"));
		assertEquals("", QZOutputJson.getLength("0"));
		assertNull(QZOutputJson.getLength(null));
		// A full date keeps only its year behind the 年份: label, while a bare year comes back
		// unchanged.
		assertEquals("年份:2010", QZOutputJson.getYear("2010-05-01"));
		assertEquals("2010", QZOutputJson.getYear("2010"));

		// formatData fills an empty item with these defaults. A singer written with the full-width
		// colon comes back with an ASCII one.
		VideoItem empty = QUtil.formatData(new VideoItem());
		assertEquals("普通", empty.definition);
		assertEquals("", empty.length);
		assertEquals("", empty.date);
		assertEquals("地区:其他", empty.area);
		assertEquals("流派:其他", empty.category);
		assertEquals("", empty.singer);
		VideoItem named = new VideoItem();
		named.singer = "歌手：林夏";
		assertEquals("歌手:林夏", QUtil.formatData(named).singer);
		// cur is the result offset, 20 here, and the query is form-encoded, so the space becomes
		// +.
		assertEquals("http://ncgi.video.qq.com/tvideo/fcgi-bin/search?tabid=5&num=10&cur=20&otype=json&plat=2&sort=0&filter=20"
				+ "&stag=txt.index&query=a+b", QUtil.getSearchUrl(20, "a b"));
	}

	@Test
	public void categoryParserReadsTheShippedBoard() throws Exception {
		// The shipped asset has four sorts. Each of the first three begins with a 全部 item, and the
		// second item of the last sort points at order 1 of the unfiltered list.
		List<Sort> sorts = new CategoryParser().parser(app.getAssets().open("qq_board_list.xml"));
		assertEquals(4, sorts.size());
		assertEquals("地区", sorts.get(0).title);
		assertEquals("排序", sorts.get(3).title);
		for (int i = 0; i < 3; i++) {
			assertEquals("全部", sorts.get(i).items.get(0).name);
		}
		assertEquals("歌名", sorts.get(3).items.get(1).name);
		assertEquals("http://v.qq.com/mvlist/0/22_-1_-1_-1_-1_1_0_1_10.html", sorts.get(3).items.get(1).url);
	}

	@Test
	public void listPageParserReadsEachItemsOwnFieldsAndNullWhenEmpty() throws Exception {
		File page = new File(app.getCacheDir(), "page.html");
		// The page is downloaded into the cache dir first, so the parser reads a file rather than
		// the network.
		new SimpleDownloadImpl().download(CategoryParser.makeCategoryUrl(2, 0, 0, 0, 0), page.getPath());
		List<VideoItem> items = new QQMusicVideoParser().parser(page);
		assertEquals(5, items.size());
		// The second item is checked so that fields taken from the first would be caught. Its 242
		// seconds appear as 4'2", with the seconds not padded.
		VideoItem second = items.get(1);
		assertEquals("Love Letter", second.title);
		assertEquals("歌手:陈航", second.singer);
		assertEquals("http://v.qq.com/page/m1006af.html", second.url);
		assertEquals("http://v.qq.com/poster/m1006af.png", second.posterUrl);
		assertEquals("超清", second.definition);
		assertEquals("4'2\"", second.length);
		assertEquals("流派:流行", second.category);
		assertEquals("发行:2012-07-07", second.date);

		// Page 1 of the same filter holds no items, and the parser returns null for it rather than
		// an empty list.
		new SimpleDownloadImpl().download(CategoryParser.makeCategoryUrl(2, 0, 0, 0, 1), page.getPath());
		assertNull(new QQMusicVideoParser().parser(page));
	}

	@Test
	public void videoPageWithoutRefreshFallsBackToItsFileName() throws Exception {
		// With no refresh meta, the vid comes from the file name, m1005ae. With one, the vid comes
		// from the vid parameter of its URL. The definition passed to the constructor fills the
		// middle of the file name.
		File page = new File(app.getCacheDir(), "m1005ae.html");
		Files.write(page.toPath(), "<html><head><title>x</title></head><body></body></html>".getBytes(StandardCharsets.UTF_8));
		assertEquals("http://video.store.qq.com/m1005ae.sd.1.mp4", new QQMusicVideoParser("sd").parserVideoPlayUrl(page));
		Files.write(page.toPath(), ("<html><head><meta http-equiv=\"refresh\" content=\"0;url=http://v.qq.com/play.html?vid=m1009ai\"/>"
				+ "</head></html>").getBytes(StandardCharsets.UTF_8));
		assertEquals("http://video.store.qq.com/m1009ai.shd.1.mp4", new QQMusicVideoParser("shd").parserVideoPlayUrl(page));
	}

	@Test
	public void networkTypes() {
		// Type -1 means no active network, and a mobile connection reports as NET_TYPE_3G.
		setNetwork(-1);
		assertEquals(NetworkUtil.NET_TYPE_NONE, NetworkUtil.getCurNetworkType(app));
		setNetwork(ConnectivityManager.TYPE_WIFI);
		assertEquals(NetworkUtil.NET_TYPE_WIFI, NetworkUtil.getCurNetworkType(app));
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		assertEquals(NetworkUtil.NET_TYPE_3G, NetworkUtil.getCurNetworkType(app));
	}

	/** An adapter over one row whose single load returns or throws as told. */
	private static class OneLoad extends EndlessAdapter {
		/**
		 * Number of appendCachedData calls, read once the load has ended.
		 */
		final AtomicInteger appended = new AtomicInteger();
		final Exception failure;

		OneLoad(Exception failure) {
			// One row is wrapped, with qmv_list_item_loading as the layout of the pending row.
			super(RuntimeEnvironment.getApplication(), new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0,
					new ArrayList<String>(List.of("row"))),
					R.layout.qmv_list_item_loading, true);
			this.failure = failure;
		}

		@Override
		public boolean cacheInBackground() throws Exception {
			if (failure != null) {
				throw failure;
			}
			// false tells the adapter there is nothing more, so the pending row goes after this
			// load.
			return false;
		}

		@Override
		public void appendCachedData() {
			appended.incrementAndGet();
		}
	}

	@Test
	public void endlessAdapterStopsOnFalseAndOnAnException() throws Exception {
		for (Exception failure : new Exception[] { null, new IOException("no page") }) {
			OneLoad adapter = new OneLoad(failure);
			// Count 2 is the row plus the pending row, which is not enabled, and getView on it
			// starts the load. Either way the pending row goes, leaving 1, but only a normal
			// return appends: 1 call with no failure, 0 after the IOException.
			assertEquals(2, adapter.getCount());
			assertFalse(adapter.isEnabled(1));
			adapter.getView(1, null, new FrameLayout(app));
			waitFor(() -> adapter.getCount() == 1);
			assertEquals(failure == null ? 1 : 0, adapter.appended.get());
		}
	}

	@Test
	public void failedVersionFetchCountsAsNoUpdate() {
		// On that host the site serves only android_version_info.json and the APK, so missing.json
		// fails. The helper answers false and leaves the last check time at 0.
		UpgradeHelper helper = new UpgradeHelper(app, "http://203.0.113.10/missing.json");
		assertFalse(helper.hasNewVersion());
		assertEquals(0, helper.getLastCheckTime());
	}
}
