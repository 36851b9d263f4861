/*
 * Drives the video player through Robolectric. A row tapped on the loaded home list yields an
 * intent for VideoPlayerActivity, which is started and then watched through the shadow of its
 * VideoView until the URI it was given names the expected file. Tests then act on that player
 * through its playlist, its media controller (read by reflection from mMediaController), the
 * VideoView's completion and error listeners, screen broadcasts and the back key. events() swaps
 * System.err for a buffer, so the lines logged during a run can be searched afterwards. The
 * network type is set before a tap because the home list refuses to start playback on some types.
 */
package com.nortetro.musicvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.nortetro.musicvideo.player.VideoPlayerActivity;
import com.utils.model.upgrade.UpgradeHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import ru.denivip.android.video.MediaController;

public class PlayerTest extends AppTestBase {
	/**
	 * Prefix of every file URI the player is expected to get; waitForPlaying appends a file name
	 * such as "m1003ac.hd.1.mp4" to it.
	 */
	private static final String STORE = "http://video.store.qq.com/";

	/** Taps row position of the loaded home list and returns the intent that it starts. */
	private Intent tapHomeRow(HomeActivity home, int position) {
		ListView list = (ListView) home.findViewById(R.id.listView1);
		// getView with a null convertView builds a fresh row to pass as the clicked view, and
		// position also serves as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// getNextStartedActivity consumes each intent it returns. SplashActivity intents are
		// dropped, so the result is the intent of some other activity, or null when the tap
		// started nothing, as happens on a refused network.
		Intent next = shadowOf(home).getNextStartedActivity();
		while (next != null && next.getComponent().getClassName().equals(SplashActivity.class.getName())) {
			next = shadowOf(home).getNextStartedActivity();
		}
		return next;
	}

	private VideoPlayerActivity playFromHome(int position) throws Exception {
		VideoPlayerActivity player = start(VideoPlayerActivity.class, tapHomeRow(startHomeLoaded(), position));
		// Any URI at all ends this wait; callers that need a particular file follow with
		// waitForPlaying.
		waitFor(() -> shadowOf(video(player)).getVideoURIString() != null);
		return player;
	}

	private static VideoView video(VideoPlayerActivity player) {
		return (VideoView) player.findViewById(R.id.video01);
	}

	private static void waitForPlaying(VideoPlayerActivity player, String file) throws InterruptedException {
		// The whole URI is compared, so "m1014an.hd.1.mp4" matches only that row at that
		// definition and never an earlier file or another definition.
		waitFor(() -> (STORE + file).equals(shadowOf(video(player)).getVideoURIString()));
	}

	private static int titleColor(ListView list, int position) {
		// A fresh view from getView shows the adapter's current selected row, which is what the
		// colour checks compare.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.item_title)).getCurrentTextColor();
	}

	@Test
	public void homeRowPlaysOnlyOnASuitableNetwork() throws Exception {
		HomeActivity home = startHomeLoaded();
		// Type -1 stands for no active network: the tap starts nothing and toasts
		// no_network_cannt_play. A mobile connection is refused too, with
		// network_no_suit_cannt_play.
		setNetwork(-1);
		assertNull(tapHomeRow(home, 2));
		assertEquals(str(R.string.no_network_cannt_play), latestToast());
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		assertNull(tapHomeRow(home, 2));
		assertEquals(str(R.string.network_no_suit_cannt_play), latestToast());

		// Only Wi-Fi lets the tap through. The intent carries the row's page URL, not a file, and
		// the player resolves it to the hd file.
		setNetwork(ConnectivityManager.TYPE_WIFI);
		Intent intent = tapHomeRow(home, 2);
		assertEquals("http://v.qq.com/page/m1003ac.html", intent.getStringExtra(VideoPlayerActivity.PLAY_URL));
		VideoPlayerActivity player = start(VideoPlayerActivity.class, intent);
		waitForPlaying(player, "m1003ac.hd.1.mp4");
		ListView playlist = (ListView) player.findViewById(R.id.playlistView);
		// The playlist marks the row it was opened on: row 2 takes the selected title colour while
		// row 1 keeps the normal one.
		assertEquals(app.getResources().getColor(R.color.home_list_item_title_selected), titleColor(playlist, 2));
		assertEquals(app.getResources().getColor(R.color.home_list_item_title), titleColor(playlist, 1));
	}

	@Test
	public void playlistPlaysTappedRowThenNextOnCompletionOrErrorAndPagesOn() throws Exception {
		VideoPlayerActivity player = playFromHome(0);
		waitForPlaying(player, "m1001aa.hd.1.mp4");
		ListView playlist = (ListView) player.findViewById(R.id.playlistView);
		playlist.performItemClick(null, 3, 3);
		waitForPlaying(player, "m1014an.hd.1.mp4");
		assertEquals(app.getResources().getColor(R.color.home_list_item_title_selected), titleColor(playlist, 3));

		// Completion of row 3 moves on to row 4 (m1022av). An error there toasts play_error and
		// skips to row 5 (m1010aj), so each listener advances by one row.
		shadowOf(video(player)).getOnCompletionListener().onCompletion(null);
		waitForPlaying(player, "m1022av.hd.1.mp4");
		shadowOf(video(player)).getOnErrorListener().onError(null, 1, 0);
		assertEquals(str(R.string.play_error), ShadowToast.getTextOfLatestToast());
		waitForPlaying(player, "m1010aj.hd.1.mp4");

		// row 9 is the last loaded: its completion fetches the next page, which the list's rows
		// take only on the UI thread, and plays on
		ExecutorService background = Executors.newSingleThreadExecutor();
		// AsyncTasks now run on this single background thread, so the page load that a completion
		// starts can be awaited through the same executor.
		ShadowPausedAsyncTask.overrideExecutor(background);
		playlist.performItemClick(null, 9, 9);
		waitForPlaying(player, "m1006af.hd.1.mp4");
		shadowOf(video(player)).getOnCompletionListener().onCompletion(null);
		// Idling the main looper runs the completion handling, which hands the next-page load to
		// the executor.
		shadowOf(Looper.getMainLooper()).idle();
		// One thread runs tasks in submission order, so this no-op runs only after the load has
		// finished, and get() blocks until then.
		background.submit(() -> { }).get();
		// Still 11: the 10 loaded rows plus the pending loading row, since the fetched rows wait
		// for the main looper.
		assertEquals(11, playlist.getAdapter().getCount());
		// Row 10, the first of the new page, plays next (m1023aw), and by then the list holds at
		// least 20 entries.
		waitForPlaying(player, "m1023aw.hd.1.mp4");
		assertTrue(playlist.getAdapter().getCount() >= 20);
	}

	@Test
	public void definitionSwitchesOnThePlayingRowAndResumesAtItsTime() throws Exception {
		VideoPlayerActivity player = playFromHome(0);
		ListView playlist = (ListView) player.findViewById(R.id.playlistView);
		playlist.performItemClick(null, 3, 3);
		waitForPlaying(player, "m1014an.hd.1.mp4");
		// The controller whose buttons the test clicks is read by reflection from the activity's
		// mMediaController field.
		MediaController controller = ReflectionHelpers.getField(player, "mMediaController");
		TextView definition = (TextView) controller.findViewById(R.id.chg_definition);
		// A row opened at hd shows def_hd on the definition label.
		assertEquals(str(R.string.def_hd), definition.getText().toString());

		// Each tap on the label cycles hd, shd, sd and back to hd, reloading the same row at its
		// current position, so the seek to 42000 ms survives the switch to shd.
		video(player).seekTo(42000);
		definition.performClick();
		waitForPlaying(player, "m1014an.shd.1.mp4");
		assertEquals(42000, video(player).getCurrentPosition());
		assertEquals(str(R.string.def_shd), definition.getText().toString());
		definition.performClick();
		waitForPlaying(player, "m1014an.sd.1.mp4");
		assertEquals(str(R.string.def_sd), definition.getText().toString());
		definition.performClick();
		waitForPlaying(player, "m1014an.hd.1.mp4");
		// the next row starts from its beginning
		shadowOf(video(player)).getOnCompletionListener().onCompletion(null);
		waitForPlaying(player, "m1022av.hd.1.mp4");
		assertEquals(0, video(player).getCurrentPosition());

		// a row tapped while a switch is loading plays alone, from its beginning
		video(player).seekTo(42000);
		// The switch to shd is started, and row 5 is tapped before it loads. The new row takes the
		// switched definition, no line logged during these steps names row 4's shd file, and
		// playback starts at 0 rather than 42000.
		String events = events(() -> {
			definition.performClick();
			playlist.performItemClick(null, 5, 5);
			waitForPlaying(player, "m1010aj.shd.1.mp4");
		});
		assertFalse(events.contains("m1022av.shd"));
		assertEquals(0, video(player).getCurrentPosition());
	}

	@Test
	public void fullScreenTurnsLandscapeAndBackReturnsThenLeaves() throws Exception {
		VideoPlayerActivity player = playFromHome(0);
		MediaController controller = ReflectionHelpers.getField(player, "mMediaController");
		View container = player.findViewById(R.id.video_contrainer);
		// btn_orientation requests landscape and stretches the video container to MATCH_PARENT
		// height.
		controller.findViewById(R.id.btn_orientation).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.getLayoutParams().height);

		// The first back press only undoes full screen: portrait again, the container back at the
		// video_landscape_height dimension, and the activity kept. Only a second press finishes
		// it.
		player.onBackPressed();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
		assertEquals(app.getResources().getDimensionPixelSize(R.dimen.video_landscape_height), container.getLayoutParams().height);
		assertFalse(player.isFinishing());
		player.onBackPressed();
		assertTrue(player.isFinishing());
	}

	@Test
	public void screenOffPausesAndScreenOnResumes() throws Exception {
		VideoPlayerActivity player = playFromHome(0);
		// The player follows the system screen broadcasts: off pauses the VideoView and on starts
		// it again, as read from the shadow's recorded state.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		waitFor(() -> shadowOf(video(player)).getCurrentVideoState() == ShadowVideoView.PAUSE);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		waitFor(() -> shadowOf(video(player)).getCurrentVideoState() == ShadowVideoView.START);
	}

	@Test
	public void unresolvablePlayUrlClosesThePlayer() throws Exception {
		((MusicApplication) app).setmVideoData(new ArrayList<>());
		Intent intent = new Intent(app, VideoPlayerActivity.class);
		intent.putExtra(VideoPlayerActivity.PLAY_URL, "http://v.qq.com/page/nothing.html");
		intent.putExtra(VideoPlayerActivity.PLAY_POSITION, 0);
		VideoPlayerActivity player = start(VideoPlayerActivity.class, intent);
		waitFor(player::isFinishing);
		assertEquals(str(R.string.parse_video_url_fail), latestToast());
		assertNull(shadowOf(video(player)).getVideoURIString());
	}

	/**
	 * Lets the steps throw checked exceptions, which Runnable would not allow.
	 */
	interface Steps {
		void run() throws Exception;
	}

	/** What the app logs, StatService's events among it, while the steps run. */
	private static String events(Steps steps) throws Exception {
		// The old stream is kept and restored in finally, so System.err comes back even when a
		// step throws. The buffer is written and read as UTF-8, and auto-flush sends each println
		// straight into it.
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true, "UTF-8"));
		try {
			steps.run();
		} finally {
			System.setErr(err);
		}
		return log.toString("UTF-8");
	}

	@Test
	public void usageEventsGoToStatService() throws Exception {
		String events = events(() -> {
			HomeActivity home = startHomeLoaded();
			// The controller is kept so that pause() and resume() reach the same activity, logging
			// onPause and onResume.
			ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, tapHomeRow(home, 0)).setup();
			waitFor(() -> shadowOf(video(controller.get())).getVideoURIString() != null);
			controller.pause().resume();
			// The error listener leads to play_fail, whose label is the page URL joined by "--" to
			// null.
			shadowOf(video(controller.get())).getOnErrorListener().onError(null, 1, 0);
			// The checker is pointed at the board XML, which is not JSON, so it logs
			// parse_json_fail.
			new UpgradeHelper(app, "http://category.example/board/qq_board_list.xml").hasNewVersion();
		});
		// StatService logs "onEvent " followed by the id and label, and "onPause " or "onResume "
		// followed by the simple class name; these substrings match those lines.
		assertTrue(events.contains("onEvent start_play " + STORE + "m1001aa.hd.1.mp4"));
		assertTrue(events.contains("onPause VideoPlayerActivity"));
		assertTrue(events.contains("onResume VideoPlayerActivity"));
		assertTrue(events.contains("onEvent play_fail http://v.qq.com/page/m1001aa.html--null"));
		assertTrue(events.contains("onEvent parse_json_fail"));
	}
}
