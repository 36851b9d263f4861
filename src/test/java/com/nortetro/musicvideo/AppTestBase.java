package com.nortetro.musicvideo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortetro.musicvideo.helper.NetworkHelper;
import com.nortetro.musicvideo.helper.SettingPrefHelper;
import com.nortetro.musicvideo.util.StorageUtil;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInSite;

/**
 * Runs each test against the stand-in site, on Wi-Fi unless the test says otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StandInSite site;
	protected Application app;

	@Before
	public void startSite() throws Exception {
		// The app's singletons would otherwise keep the previous test's application and folders.
		ReflectionHelpers.setStaticField(SettingPrefHelper.class, "sSettingPrefHelper", null);
		ReflectionHelpers.setStaticField(NetworkHelper.class, "sNetworkHelper", null);
		ReflectionHelpers.setStaticField(StorageUtil.class, "sRootDir", null);
		site = StandInSite.start();
		app = RuntimeEnvironment.getApplication();
		// Wi-Fi is the default; a test calls setNetwork again before starting an activity to
		// change it.
		setNetwork(ConnectivityManager.TYPE_WIFI);
	}

	@After
	public void stopSite() {
		// Runs after each test, whether it passed or failed.
		site.stop();
	}

	/** The active network: a ConnectivityManager type, or -1 for none. */
	protected void setNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Runs the main looper until the condition holds, failing after 10 s. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Each round sleeps 10 ms so pool threads progress, then runs the main looper's queued
		// work: about 10 s in all.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checked once more so that the last round's idle counts before failing.
		assertTrue("condition not met in time", condition.getAsBoolean());
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() creates, starts, resumes and shows the activity.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The home screen with its first page of rows loaded. */
	protected HomeActivity startHomeLoaded() throws InterruptedException {
		HomeActivity home = start(HomeActivity.class, null);
		ListView list = (ListView) home.findViewById(R.id.listView1);
		// The count must be more than 1, since a count of 1 is only the loading row.
		waitFor(() -> list.getAdapter().getCount() > 1);
		return home;
	}

	/** The text of the latest toast, plain or with the toast_default view. */
	protected static String latestToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		// A toast built on the toast_default view carries its text in toast_text; other toasts
		// give their plain text.
		TextView tv = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.toast_text);
		return tv != null ? tv.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	protected String str(int id) {
		return app.getString(id);
	}
}
