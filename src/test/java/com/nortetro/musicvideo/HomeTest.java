/*
 * Exercises the home screen through Robolectric against the site that AppTestBase starts. It
 * covers splash timing, the paged video list, the category selector with its downloaded board, the
 * remembered selector toggle, the network tip, the delayed upgrade check, and poster loading
 * through ImageFetcher's two caches. Each test builds HomeActivity fresh and pumps the main
 * looper, directly or through waitFor, so that background results reach the UI. It then checks
 * views, preferences and cache files. The helpers read the list, one item's title, and the item
 * names of one selector row.
 */
package com.nortetro.musicvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetro.musicvideo.adpater.QmvListAdapter;
import com.nortetro.musicvideo.data.BaseDataParser;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {
	/**
	 * Dialog id that the upgrade check is expected to pass to showDialog; it is compared with the
	 * shadow's last shown dialog id.
	 */
	static final int UPGRADE_DIALOG = 110;

	private static ListView list(HomeActivity home) {
		return (ListView) home.findViewById(R.id.listView1);
	}

	/**
	 * Must not be called on the loading row: getItem returns null there, and reading title throws
	 * NullPointerException.
	 */
	private static String title(ListView list, int position) {
		return ((BaseDataParser.VideoItem) list.getAdapter().getItem(position)).title;
	}

	/**
	 * row is the index of a selector child; in these tests 0 holds areas, 2 years and 3 orders.
	 * Each child's row_content has one view per choice.
	 */
	private static List<String> rowNames(HomeActivity home, int row) {
		ViewGroup selector = (ViewGroup) home.findViewById(R.id.typeSelectorWidget);
		ViewGroup content = (ViewGroup) selector.getChildAt(row).findViewById(R.id.row_content);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < content.getChildCount(); i++) {
			names.add(((TextView) content.getChildAt(i).findViewById(R.id.item_name)).getText().toString());
		}
		return names;
	}

	@Test
	public void launcherOpensSplashWhichClosesAfterTwoSeconds() {
		HomeActivity home = start(HomeActivity.class, null);
		// Robolectric records started activities without running them, so the splash is built by
		// hand from the recorded intent.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());

		SplashActivity splash = start(SplashActivity.class, next);
		TextView welcome = (TextView) splash.findViewById(R.id.tv_welcome);
		assertTrue(welcome.getText().toString().contains("欢迎"));
		// Looper time advances to 1.9 s and then 2.1 s, bracketing the two-second close.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertFalse(splash.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void homeListShowsFirstPageAndPagesOnUntilAPageIsEmpty() throws Exception {
		HomeActivity home = startHomeLoaded();
		ListView list = list(home);
		// 10 rows and the loading row, newest first
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("Love Song", title(list, 0));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("歌手:林夏", ((TextView) row.findViewById(R.id.item_singer)).getText().toString());
		assertEquals("地区:内地  流派:流行  发行:2013-11-02", ((TextView) row.findViewById(R.id.item_inf)).getText().toString());
		assertEquals("高清  3'45\"", ((TextView) row.findViewById(R.id.item_definition)).getText().toString());
		// The wrapped adapter holds 10 rows, so isPendingRow(10) is true and the loading row is
		// disabled.
		assertFalse(list.getAdapter().isEnabled(10));

		// the loading row itself can't be selected: scroll to the row above it
		list.setSelection(9);
		// Selecting row 9 brings the loading row on screen, and its getView starts an AppendTask.
		// After appendCachedData the count is 10 + 10 + 1 = 21.
		waitFor(() -> list.getAdapter().getCount() == 21);
		assertEquals("Paper Love", title(list, 10));
		list.setSelection(19);
		// the third page holds the last 4 rows; the fourth is empty and ends the paging
		waitFor(() -> list.getAdapter().getCount() == 25);
		// The third page brought 4 rows (20 + 4 + 1 = 25), so the loading row now sits at 24.
		list.setSelection(23);
		// Once paging ends, mKeepOnAppending turns false and getCount drops the loading row, so 25
		// becomes 24.
		waitFor(() -> list.getAdapter().getCount() == 24);
		// Position 23 is now a real item, the last of the 24.
		assertNotNull(list.getAdapter().getItem(23));
	}

	@Test
	public void categoriesShowDefaultBoardThenDownloadedOneAndReloadTheList() throws Exception {
		HomeActivity home = start(HomeActivity.class, null);
		ViewGroup selector = (ViewGroup) home.findViewById(R.id.typeSelectorWidget);
		// the shipped board first, then the downloaded one (which adds 日韩) replaces it
		waitFor(() -> selector.getChildCount() == 4);
		// A fifth area item shows that the downloaded board has replaced the shipped one.
		waitFor(() -> rowNames(home, 0).size() == 5);
		assertEquals(4, selector.getChildCount());
		assertEquals("日韩", rowNames(home, 0).get(4));
		// The downloaded board is kept as this file in the activity's cache dir.
		assertTrue(new File(home.getCacheDir(), "qq_board_list.xml").exists());
		waitFor(() -> list(home).getAdapter().getCount() > 1);

		// area 欧美 (item 3), year 2011 (item 3)
		ViewGroup areas = (ViewGroup) selector.getChildAt(0).findViewById(R.id.row_content);
		ViewGroup years = (ViewGroup) selector.getChildAt(2).findViewById(R.id.row_content);
		areas.getChildAt(3).performClick();
		years.getChildAt(3).performClick();
		// Choosing year item 3 clears the indicator of the default item 0, so each row keeps a
		// single selection.
		assertEquals(View.VISIBLE, years.getChildAt(3).findViewById(R.id.selected_indicator).getVisibility());
		assertEquals(View.INVISIBLE, years.getChildAt(0).findViewById(R.id.selected_indicator).getVisibility());
		ListView list = list(home);
		// getItem(2) != null rules out position 2 being the loading row while the new page is
		// still arriving.
		waitFor(() -> list.getAdapter().getCount() >= 3 && list.getAdapter().getItem(2) != null);
		assertEquals("Morning", title(list, 0));
		assertEquals("Love Me Now", title(list, 2));

		// order 歌名 (item 1) sorts the same choice by title
		((ViewGroup) selector.getChildAt(3).findViewById(R.id.row_content)).getChildAt(1).performClick();
		waitFor(() -> list.getAdapter().getCount() >= 3 && list.getAdapter().getItem(2) != null);
		// Sorting by title moves Love Me Now, third before, to the top.
		assertEquals("Love Me Now", title(list, 0));
	}

	@Test
	public void menuSelectorTogglesTheSelectorAndIsRemembered() throws Exception {
		HomeActivity home = start(HomeActivity.class, null);
		View selector = home.findViewById(R.id.typeSelectorWidget);
		View menu = home.findViewById(R.id.menu_selector);
		// Hidden on a fresh start.
		assertEquals(View.GONE, selector.getVisibility());
		assertFalse(menu.isSelected());

		menu.performClick();
		assertEquals(View.VISIBLE, selector.getVisibility());
		assertTrue(menu.isSelected());
		assertNotNull(selector.getAnimation());
		home.finish();

		// The new instance opens with the selector visible, so the toggle state outlives the
		// finished activity.
		HomeActivity again = start(HomeActivity.class, null);
		assertEquals(View.VISIBLE, again.findViewById(R.id.typeSelectorWidget).getVisibility());
		assertTrue(again.findViewById(R.id.menu_selector).isSelected());
		again.findViewById(R.id.menu_selector).performClick();
		// A second of looper time lets any delayed hide run before GONE is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, again.findViewById(R.id.typeSelectorWidget).getVisibility());
	}

	@Test
	public void networkTipFollowsTheNetwork() throws Exception {
		// -1 clears the active network, as setNetwork documents.
		setNetwork(-1);
		HomeActivity home = start(HomeActivity.class, null);
		View tips = home.findViewById(R.id.network_usage_tips);
		TextView text = (TextView) home.findViewById(R.id.network_tips_textview);
		assertEquals(View.VISIBLE, tips.getVisibility());
		assertEquals(str(R.string.no_network_connect), text.getText().toString());
		// no loading row: paging stops
		assertEquals(0, list(home).getAdapter().getCount());
		home.findViewById(R.id.network_tips_btn).performClick();
		// With no network the tip's button opens the Wi-Fi settings.
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

		setNetwork(ConnectivityManager.TYPE_MOBILE);
		// Changing the shadow's network info sends no broadcast, so the change is announced by
		// hand and the looper is idled to deliver it.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, tips.getVisibility());
		// On mobile data the tip changes, and its button opens SettingActivity instead.
		assertEquals(str(R.string.network_conflict), text.getText().toString());
		home.findViewById(R.id.network_tips_btn).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		setNetwork(ConnectivityManager.TYPE_WIFI);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, tips.getVisibility());
		// Back on Wi-Fi, paging resumes and the first page loads: 10 rows plus the loading row
		// makes 11.
		waitFor(() -> list(home).getAdapter().getCount() == 11);
	}

	@Test
	public void backgroundCheckRunsFiveSecondsAfterStartWhenTheLastIsOld() throws Exception {
		HomeActivity home = start(HomeActivity.class, null);
		// 4.9 s of looper time falls just before the five-second delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		// The real sleep lets any background work finish, and the idle delivers its result, so no
		// dialog yet means none is due.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(home).getLastShownDialogId());
		// 200 ms more passes the 5 s mark.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// Robolectric's showDialog records the id (it skips onCreateDialog(int, Bundle))
		waitFor(() -> Integer.valueOf(UPGRADE_DIALOG).equals(shadowOf(home).getLastShownDialogId()));
		// The check stores when it ran under upgrade_data/last_check_time.
		assertTrue(home.getSharedPreferences("upgrade_data", 0).getLong("last_check_time", 0) > 0);

		// checked just now: the next start does not check again
		HomeActivity again = start(HomeActivity.class, null);
		// Six seconds covers the delay; with last_check_time just written, this start makes no
		// check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(again).getLastShownDialogId());
	}

	@Test
	public void backgroundCheckIsSilentWhenNothingIsNewer() throws Exception {
		// The installed versionCode is set to 99 before start, and the check compares against that
		// value.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 99;
		HomeActivity home = start(HomeActivity.class, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// The check still runs and records its time, so the later silence does not come from
		// skipping it.
		waitFor(() -> app.getSharedPreferences("upgrade_data", 0).getLong("last_check_time", 0) > 0);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(home).getLastShownDialogId());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void postersLoadIntoTheirRowsThroughBothCaches() throws Exception {
		HomeActivity home = start(HomeActivity.class, null);
		ListView list = list(home);
		waitFor(() -> list.getAdapter().getCount() > 1);
		// A separate adapter fed the list's first two items lets getView be called directly with a
		// chosen convertView.
		QmvListAdapter adapter = new QmvListAdapter(home, new ArrayList<BaseDataParser.VideoItem>());
		List<BaseDataParser.VideoItem> items = adapter.getDatas();
		items.add((BaseDataParser.VideoItem) list.getAdapter().getItem(0));
		items.add((BaseDataParser.VideoItem) list.getAdapter().getItem(1));

		View row = adapter.getView(0, null, list);
		ImageView pic = (ImageView) row.findViewById(R.id.item_imageView);
		// Until a fetch ends, loadImage shows the loading image, which here is R.drawable.icon.
		assertEquals(R.drawable.icon, shadowOf(pic.getDrawable()).getCreatedFromResId());
		// the row is reused for item 1 before item 0's poster arrives: only item 1's poster shows
		adapter.getView(1, row, list);
		// Reusing the row set its tag to item 1's task, so item 0's BitmapWorkerTask fails the
		// getTag() == this check in onPostExecute.
		waitFor(() -> pic.getDrawable() instanceof BitmapDrawable);
		// This extra wait gives item 0's result time to arrive, so a late overwrite would show in
		// the path read below.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric records which file a bitmap was decoded from, here a file in the disk cache.
		String shown = shadowOf(((BitmapDrawable) pic.getDrawable()).getBitmap()).getCreatedFromPath();
		File thumbs = new File(home.getCacheDir(), "thumbs");
		// Each URL has its own MD5-named file in thumbs, so two posters make at least two files.
		assertTrue(thumbs.list().length >= 2);

		// from the memory cache: shown at once
		View other = adapter.getView(1, null, list);
		ImageView otherPic = (ImageView) other.findViewById(R.id.item_imageView);
		// Item 1 is now in the memory cache, so loadImage sets it at once without starting a task.
		assertTrue(otherPic.getDrawable() instanceof BitmapDrawable);
		assertEquals(shown, shadowOf(((BitmapDrawable) otherPic.getDrawable()).getBitmap()).getCreatedFromPath());
		// Item 0 was still fetched and cached after its view dropped it, and its bitmap comes from
		// a different file.
		View first = adapter.getView(0, null, list);
		assertNotEquals(shown, shadowOf(((BitmapDrawable) ((ImageView) first.findViewById(R.id.item_imageView))
				.getDrawable()).getBitmap()).getCreatedFromPath());
	}
}
