/*
 * Exercises the search screen, the settings screen and the upgrade flow under Robolectric. Search
 * results page through an endless list, and a tapped result opens the player by its vid. Settings
 * toggle a network preference, open the market or network settings, and move between the menu
 * screens. The version check ends in a toast or an upgrade dialog whose positive button starts
 * UpgradeService. That service is then walked through a download, its notification and install
 * intent, its progress text, a failed retry, a stop and a null-intent restart.
 */
package com.nortetro.musicvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetro.musicvideo.data.BaseDataParser;
import com.nortetro.musicvideo.helper.SettingPrefHelper;
import com.nortetro.musicvideo.player.VideoPlayerActivity;
import com.utils.model.upgrade.UpgradeHelper;
import com.utils.model.upgrade.UpgradeService;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInSite;

import android.widget.VideoView;

public class SearchSettingTest extends AppTestBase {
	/**
	 * Id of the upgrade dialog: the activity shows it under this id, and onCreateDialog builds it
	 * from the same id.
	 */
	private static final int UPGRADE_DIALOG = 110;

	private static void click(android.app.Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	@Test
	public void searchPagesResultsAndPlaysATappedOneByItsVid() throws Exception {
		SearchShowActivity search = start(SearchShowActivity.class, null);
		EditText input = (EditText) search.findViewById(R.id.search_input);
		// An empty box only toasts null_input and leaves the list without an adapter.
		search.onClickSearchBtn(null);
		assertEquals(str(R.string.null_input), ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) search.findViewById(R.id.s_listView);
		assertNull(list.getAdapter());

		input.setText("love");
		search.onClickSearchBtn(null);
		// 11 is the first page of 10 results plus the pending row of the endless list.
		waitFor(() -> list.getAdapter().getCount() == 11);
		// Fields arrive already formatted: labels before area and year, and seconds shown as
		// minutes and seconds.
		BaseDataParser.VideoItem first = (BaseDataParser.VideoItem) list.getAdapter().getItem(0);
		assertEquals("Love Song", first.title);
		assertEquals("m1001aa", first.vid);
		assertEquals("地区:内地", first.area);
		assertEquals("年份:2013", first.date);
		assertEquals("3'45\"", first.length);
		// the next page starts at the 10 rows loaded; an empty page ends the paging
		list.setSelection(9);
		// 13 is 12 results plus the pending row, so the second page held 2. Selecting row 11 then
		// loads an empty page, after which only the 12 remain.
		waitFor(() -> list.getAdapter().getCount() == 13);
		assertEquals("Love Me Now", ((BaseDataParser.VideoItem) list.getAdapter().getItem(10)).title);
		list.setSelection(11);
		waitFor(() -> list.getAdapter().getCount() == 12);

		// A search row opens the player with its VID extra rather than a page URL, and the player
		// still reaches the hd file for that vid.
		list.performItemClick(null, 2, 2);
		Intent intent = shadowOf(search).getNextStartedActivity();
		assertEquals("m1006af", intent.getStringExtra(VideoPlayerActivity.VID));
		VideoPlayerActivity player = start(VideoPlayerActivity.class, intent);
		VideoView video = (VideoView) player.findViewById(R.id.video01);
		waitFor(() -> "http://video.store.qq.com/m1006af.hd.1.mp4".equals(shadowOf(video).getVideoURIString()));
	}

	@Test
	public void searchMenuGoesHomeAndToSettings() {
		SearchShowActivity search = start(SearchShowActivity.class, null);
		// The search screen marks its own menu button. Both other buttons finish it, and the
		// setting button first starts SettingActivity.
		assertTrue(search.findViewById(R.id.btn_search).isSelected());
		click(search, R.id.btn_online);
		assertTrue(search.isFinishing());
		SearchShowActivity again = start(SearchShowActivity.class, null);
		click(again, R.id.btn_setting);
		assertEquals(SettingActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void settingsShowVersionStoreNetworkPreferenceAndMenus() {
		SettingActivity setting = start(SettingActivity.class, null);
		assertEquals("1.0", ((TextView) setting.findViewById(R.id.cur_version)).getText().toString());
		CheckBox pref = (CheckBox) setting.findViewById(R.id.network_pref_checkbox);
		// The box shows the inverse of isEnable2G3G. A click on the box's parent row unchecks it
		// and turns the preference on, and a second click restores both.
		assertTrue(pref.isChecked());
		((android.view.View) pref.getParent()).performClick();
		assertFalse(pref.isChecked());
		assertTrue(SettingPrefHelper.getInstance(app).isEnable2G3G());
		((android.view.View) pref.getParent()).performClick();
		assertTrue(pref.isChecked());
		assertFalse(SettingPrefHelper.getInstance(app).isEnable2G3G());

		// With nothing resolving the market component, onClickGoSupport toasts st_no_google_play
		// and starts nothing.
		setting.onClickGoSupport(null);
		assertEquals(str(R.string.st_no_google_play), latestToast());
		assertNull(shadowOf(setting).getNextStartedActivity());
		ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = store.getPackageName();
		info.activityInfo.name = store.getClassName();
		// Registering a ResolveInfo for that component makes it resolvable, and the same call then
		// opens a market details URI for this package.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent().setComponent(store), info);
		setting.onClickGoSupport(null);
		assertEquals("market://details?id=com.nortetro.musicvideo", shadowOf(setting).getNextStartedActivity().getDataString());

		// The network button opens Wi-Fi settings. The search button starts SearchShowActivity and
		// finishes the screen, and the online button finishes a fresh settings screen.
		setting.onClickOpenNetworkSetting(null);
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(setting).getNextStartedActivity().getAction());
		click(setting, R.id.btn_search);
		assertEquals(SearchShowActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		assertTrue(setting.isFinishing());
		SettingActivity again = start(SettingActivity.class, null);
		click(again, R.id.btn_online);
		assertTrue(again.isFinishing());
	}

	@Test
	public void versionCheckSaysNoNetworkLatestOrOffersTheNewVersion() throws Exception {
		SettingActivity setting = start(SettingActivity.class, null);
		setNetwork(-1);
		// With no network, the check stops at once with a no_network toast.
		setting.onClickGetNewVersion(null);
		assertEquals(str(R.string.no_network), ShadowToast.getTextOfLatestToast());
		setNetwork(android.net.ConnectivityManager.TYPE_WIFI);

		// The offered version code is the manifest's plus one, 2 here. An installed code of 99 is
		// already newer, so only latest_version is toasted and no dialog is shown.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 99;
		setting.onClickGetNewVersion(null);
		waitFor(() -> str(R.string.latest_version).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(setting).getLastShownDialogId());

		// With code 1 installed, the offered 2 is newer and the dialog id is shown. Its title
		// joins the manifest's version name, 1.0, and the new code, 2.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 1;
		SettingActivity fresh = start(SettingActivity.class, null);
		fresh.onClickGetNewVersion(null);
		waitFor(() -> Integer.valueOf(UPGRADE_DIALOG).equals(shadowOf(fresh).getLastShownDialogId()));
		// Robolectric's showDialog skips onCreateDialog(int, Bundle); build the dialog as Android does
		AlertDialog dialog = (AlertDialog) fresh.onCreateDialog(UPGRADE_DIALOG, null);
		dialog.show();
		assertEquals("发现新版本 1.0.2", shadowOf(dialog).getTitle().toString());
		assertEquals("更快的加载，修正了播放列表的问题", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void upgradeDownloadsWithNotificationThenInstallsOrStops() throws Exception {
		SettingActivity setting = start(SettingActivity.class, null);
		setting.onClickGetNewVersion(null);
		waitFor(() -> Integer.valueOf(UPGRADE_DIALOG).equals(shadowOf(setting).getLastShownDialogId()));
		AlertDialog dialog = (AlertDialog) setting.onCreateDialog(UPGRADE_DIALOG, null);
		dialog.show();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The main looper is idled so the work posted by the positive button runs before the
		// started service is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent serviceIntent = shadowOf(setting).getNextStartedService();
		assertEquals(UpgradeService.class.getName(), serviceIntent.getComponent().getClassName());

		// The service is built with that intent and given start id 1. The download runs off the
		// test thread, so the test waits for the install activity that the service starts at the
		// end.
		ServiceController<UpgradeService> service = Robolectric.buildService(UpgradeService.class, serviceIntent).create();
		service.startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(service.get()).peekNextStartedActivity() != null);
		Intent install = shadowOf(service.get()).getNextStartedActivity();
		// The install intent is ACTION_VIEW with the package archive type, and it points at a file
		// of the same length as the APK the site serves.
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(StandInSite.APK).length(), apk.length());

		// Notification 10001 opens UpgradeActivity. Given that intent after a finished download,
		// the activity starts the install for the same file and finishes at once.
		Notification n = shadowOf(nm).getNotification(10001);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(UpgradeActivity.class.getName(), open.getComponent().getClassName());
		UpgradeActivity finished = start(UpgradeActivity.class, open);
		assertTrue(finished.isFinishing());
		assertEquals(apk.getPath(), shadowOf(finished).getNextStartedActivity().getData().getPath());

		// a size past 21 MB shows its true share; a size left out shows 0% and offers no file
		service.get().onProgress(30 << 20, 40 << 20);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("75%", progressShown(nm));
		// lastUpdateNotifyTime is zeroed so that an update right after this one still reaches the
		// notification. The old PendingIntent is cancelled so that a matching one is not handed
		// back with that one's extras.
		ReflectionHelpers.setField(service.get(), "lastUpdateNotifyTime", 0L);
		shadowOf(nm).getNotification(10001).contentIntent.cancel();
		// A total of 0 gives 0%, and without a finished download the notification's intent has no
		// DOWNLOAD_FINISHED extra.
		service.get().onProgress(1 << 20, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0%", progressShown(nm));
		assertFalse(shadowOf(shadowOf(nm).getNotification(10001).contentIntent).getSavedIntent()
				.hasExtra(UpgradeHelper.DOWNLOAD_FINISHED));

		// a retry whose download fails installs nothing and shows no finished download
		nm.cancelAll();
		// Stopping the site makes the retry's download fail. The test waits for the mThread worker
		// to end, then idles the main looper before checking that nothing was installed or
		// notified.
		site.stop();
		service.startCommand(0, 2);
		waitFor(() -> !ReflectionHelpers.<Thread>getField(service.get(), "mThread").isAlive());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(service.get()).getNextStartedActivity());
		assertNull(shadowOf(nm).getNotification(10001));

		// opened while downloading: stop ends the download and removes the notification
		UpgradeActivity upgrade = start(UpgradeActivity.class, new Intent(app, UpgradeActivity.class));
		// A plain intent, with no finished extra, keeps UpgradeActivity open.
		assertFalse(upgrade.isFinishing());
		upgrade.onClickStop(null);
		// Stop sends the service an intent with STOP_DOWNLOAD set. Handling it removes the
		// notification and sets mStopDown on the helper's download object, which is read through
		// two reflected fields.
		Intent stop = shadowOf(upgrade).getNextStartedService();
		assertTrue(stop.getBooleanExtra(UpgradeService.STOP_DOWNLOAD, false));
		service.withIntent(stop).startCommand(0, 3);
		assertNull(shadowOf(nm).getNotification(10001));
		assertTrue(ReflectionHelpers.<Boolean>getField(ReflectionHelpers.getField(
				ReflectionHelpers.getField(service.get(), "mUpgradeHelper"), "mDownload"), "mStopDown"));
		UpgradeActivity cancel = start(UpgradeActivity.class, new Intent(app, UpgradeActivity.class));
		// Cancel only closes the activity.
		cancel.onClickCancel(null);
		assertTrue(cancel.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();

		// a sticky restart brings no intent: the service stops
		UpgradeService restarted = Robolectric.buildService(UpgradeService.class).create().get();
		restarted.onStartCommand(null, 0, 1);
		assertTrue(shadowOf(restarted).isStoppedBySelf());
	}

	private String progressShown(NotificationManager nm) {
		Notification n = shadowOf(nm).getNotification(10001);
		// The notification's RemoteViews are inflated with apply to read the progress text that
		// its layout shows.
		return ((TextView) n.contentView.apply(app, null).findViewById(R.id.tv_progress)).getText().toString();
	}
}
