/*
 * Launches whatever activity the manifest names as the launcher and then prints a text snapshot of
 * the home screen. The snapshot holds the title, the network tip, each category row with its
 * selected item in brackets, and each list row. The network is set to connected Wi-Fi before the
 * activity is built. The main looper is then pumped until the list has a real row and the selector
 * has rows, and everything after that is read from the views.
 */
package com.nortetro.musicvideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInSite;

/**
 * The app's start: runs it in Robolectric from its launcher intent, on Wi-Fi, against the
 * stand-in site, and prints what the home screen shows once the first page has loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		StandInSite site = StandInSite.start();
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Set before the activity is built, so any network check during its setup already sees
		// connected Wi-Fi.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Resolves the class from the launch intent's component name. asSubclass throws
		// ClassCastException if that class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
		ListView list = (ListView) home.findViewById(R.id.listView1);
		ViewGroup selector = (ViewGroup) home.findViewById(R.id.typeSelectorWidget);
		// Polls up to 1000 times 10 ms apart, about 10 s in all. A count of 1 or less means
		// nothing or only the loading row. Each pass idles the main looper so that posted results,
		// such as EndlessAdapter's onPostExecute, reach the views. Unlike AppTestBase.waitFor, it
		// does not fail on timeout but prints whatever is shown.
		for (int i = 0; i < 1000 && (list.getAdapter().getCount() <= 1 || selector.getChildCount() == 0); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}

		System.out.println("== " + ((TextView) home.findViewById(R.id.title_name)).getText() + " ==");
		View tips = home.findViewById(R.id.network_usage_tips);
		System.out.println("network tip: " + (tips.getVisibility() == View.VISIBLE
				? ((TextView) home.findViewById(R.id.network_tips_textview)).getText() : "(hidden)"));
		for (int r = 0; r < selector.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) selector.getChildAt(r).findViewById(R.id.row_content);
			StringBuilder sb = new StringBuilder("category row " + r + ":");
			for (int i = 0; i < row.getChildCount(); i++) {
				View item = row.getChildAt(i);
				boolean selected = item.findViewById(R.id.selected_indicator).getVisibility() == View.VISIBLE;
				// A selected item prints as "[name]" and others follow two spaces, so a row with
				// its second item chosen reads like "  A [B]  C".
				sb.append(selected ? " [" : "  ").append(((TextView) item.findViewById(R.id.item_name)).getText()).append(selected ? "]" : "");
			}
			System.out.println(sb);
		}
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// EndlessAdapter returns null for its loading row. Calling getView on that row would
			// start another AppendTask, so it is only labelled.
			if (list.getAdapter().getItem(i) == null) {
				System.out.println((i + 1) + ". (loading row: the next page loads when it is shown)");
				continue;
			}
			// Builds a fresh row with no convertView, so no other row's views are reused.
			View row = list.getAdapter().getView(i, null, list);
			TextView title = (TextView) row.findViewById(R.id.item_title);
			System.out.println((i + 1) + ". " + title.getText() + " / " + ((TextView) row.findViewById(R.id.item_singer)).getText()
					+ " / " + ((TextView) row.findViewById(R.id.item_inf)).getText()
					+ " / " + ((TextView) row.findViewById(R.id.item_definition)).getText());
		}
		site.stop();
	}
}
