/*
 * Asks the user to stop or keep an update download, or installs the APK directly when opened after
 * the download finishes.
 */
package com.nortetro.musicvideo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nortetro.musicvideo.base.BaseActivity;
import com.utils.common.PackageUtil;
import com.utils.model.upgrade.UpgradeService;

public class UpgradeActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_upgrade);
		Intent intent = getIntent();
		// With download_finished true, the file at apk_path is installed and the screen closes
		// without waiting for input.
		if (intent != null && intent.getBooleanExtra("download_finished", false)) {
			PackageUtil.installApk(this, intent.getStringExtra("apk_path"));
			finish();
		}
	}
	
	public void onClickStop(View v){
		Intent service = new Intent(this,UpgradeService.class);
		// Sends the stop request as an extra to the running UpgradeService, then closes.
		service.putExtra("stop_download", true);
		startService(service);
		finish();
	}
	public void onClickCancel(View v){
		finish();
	}
}
