/*
 * Settings screen: toggles the mobile-data preference, opens the Play Store page or Wi-Fi
 * settings, shows the version, and starts the inherited update check.
 */
package com.nortetro.musicvideo;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nortetro.musicvideo.helper.SettingPrefHelper;
import com.nortetro.musicvideo.widget.DefaultToast;
import com.utils.common.PackageUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingActivity extends BaseActivityWithUpgrade {
	public static Logger logger = LoggerFactory.getLogger(SettingActivity.class);
	private CheckBox mNetworkPref;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		setTitleName(R.string.tilte_name_setting);
		initView();
	}
	private void initView() {
		View online = findViewById(R.id.btn_setting);
		online.setSelected(true);		
		mNetworkPref = (CheckBox) findViewById(R.id.network_pref_checkbox);
		// The checkbox shows the inverse of the stored flag: checked means 2G/3G playback is off.
		mNetworkPref.setChecked(!SettingPrefHelper.getInstance(getApplication()).isEnable2G3G());
		
		TextView curVersion = (TextView) findViewById(R.id.cur_version);
		curVersion.setText(PackageUtil.getVersionName(this));
	}

	public void onClickGoSupport(View v) {
		ComponentName cn = new ComponentName("com.android.vending",
				"com.android.vending.AssetBrowserActivity");
		PackageManager pm =getPackageManager();
		// Checks that the Play Store component is installed before launching it, since starting an
		// explicit component that does not resolve would fail.
		List<ResolveInfo> results = pm.queryIntentActivities(new Intent()
				.setComponent(cn), PackageManager.MATCH_DEFAULT_ONLY);
		Intent intent = new Intent();

		if (results != null && results.size() != 0) {
			intent.setComponent(cn);
			intent.setData(Uri.parse("market://details?id="+getApplicationInfo().packageName));
			startActivity(intent);
		}else{
			// Without the Play Store, only a toast is shown.
			DefaultToast.makeText(this,getString(R.string.st_no_google_play)).show();
		}
	}
	public void onClickNetworkPref(View v){
		// Reads the state before flipping it; storing the old value keeps checked equal to not
		// enabled. Example: checked true, so the box becomes unchecked and enable is stored as
		// true.
		boolean disable = mNetworkPref.isChecked();
		mNetworkPref.setChecked(!disable);
		SettingPrefHelper.getInstance(getApplication()).setEnable2G3G(disable);
	}
	public void onClickOpenNetworkSetting(View v){
		Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
	    intent.addCategory(Intent.CATEGORY_DEFAULT);
	    // Adds the new-task flag so the system settings screen opens in its own task.
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(intent);
	}
	public void onClickGetNewVersion(View v){
		super.checkNewVersion();
	}
	@Override
	public void onClickOnline(View v) {
		finish();
	}
	@Override
	public void onClickSearch(View v) {
		Intent intent = new Intent(this,SearchShowActivity.class);
		startActivity(intent);
		finish();
	}

}
