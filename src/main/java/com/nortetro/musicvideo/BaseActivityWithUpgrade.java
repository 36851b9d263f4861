/*
 * Adds an app-upgrade check to activities. Every entry point first creates an UpgradeHelper if
 * none exists, then runs VersionAsync, which calls hasNewVersion() off the main thread. When a
 * newer version is found, the activity shows a managed dialog built in onCreateDialog, and its
 * confirm button starts UpgradeService with the same url. When no newer version is found, a
 * "latest version" toast appears unless setmIsBackground(true) was called.
 */
package com.nortetro.musicvideo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.nortetro.musicvideo.base.BaseActivity;
import com.utils.model.upgrade.UpgradeHelper;
import com.utils.model.upgrade.UpgradeService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseActivityWithUpgrade extends BaseActivity {

	/**
	 * Dialog id shared by showDialog in VersionAsync and the branch in onCreateDialog; the two
	 * must match.
	 */
	private static final int ID_UPGRADE_DIALOG = 110;
	private Logger logger = LoggerFactory.getLogger(BaseActivityWithUpgrade.class);
	private String url = "http://203.0.113.10/android_version_info.json";
	private UpgradeHelper mUpgradeHelper;
	private Handler mHandler;
    /**
     * When true, the "already latest" toast is skipped. HomeActivity sets it so its automatic
     * check stays silent.
     */
    private boolean mIsBackground=false;

    public void setmIsBackground(boolean mIsBackground) {
        this.mIsBackground = mIsBackground;
    }

    public void checkNewVersion(){
		// The check runs only when checkNetwork() reports true; otherwise nothing happens and no
		// toast appears.
		if(checkNetwork()){
			if(mUpgradeHelper==null){
				mUpgradeHelper = new UpgradeHelper(this.getApplication(),url);
			}
			VersionAsync task = new VersionAsync();
			task.execute("");
		}
	}
	public void checkNewVersionAfterHours(int hours,long delayMillis){
		if(mUpgradeHelper==null){
			mUpgradeHelper = new UpgradeHelper(this.getApplication(),url);
		}
		// Milliseconds since the helper's stored last-check time. For example, hours=4 gives a
		// threshold of 4*60*60*1000 = 14,400,000 ms, so a check 3 hours ago is skipped.
		long inter = System.currentTimeMillis()-mUpgradeHelper.getLastCheckTime();
		logger.debug("checkNewVersionAfterHours "+inter/1000/60 +"min");
		if(inter>hours*60*60*1000){
            checkNewVersion(delayMillis);
		}
	}
	public void checkNewVersion(long delayMillis){
		if(mUpgradeHelper==null){
			mUpgradeHelper = new UpgradeHelper(this.getApplication(),url);
		}
		if(mHandler==null){
			// The Handler binds to the calling thread's looper, so the posted Runnable runs there
			// and starts the AsyncTask on that same thread.
			mHandler = new Handler();
		}
		mHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				VersionAsync task = new VersionAsync();
				task.execute("");
			}
		}, delayMillis);
	}
	private class VersionAsync extends AsyncTask<String, Integer,Boolean>{

		@Override
		protected void onPreExecute() {
			
		}
		@Override
		protected Boolean doInBackground(String... params) {
			return mUpgradeHelper.hasNewVersion();
		}

		@Override
		protected void onPostExecute(Boolean hasNew) {
			if(hasNew){
				// Skips showing a dialog on an activity that is already finishing.
				if(!isFinishing()){
					showDialog(ID_UPGRADE_DIALOG,null);
				}
			}else{
                if(!mIsBackground)
				    Toast.makeText(BaseActivityWithUpgrade.this, R.string.latest_version, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		if(id==ID_UPGRADE_DIALOG){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			// Title and description are read when the dialog is first created; Android calls
			// onCreateDialog once per id and later showDialog calls reuse that dialog.
			builder.setTitle(mUpgradeHelper.getNewVersionInfo().title);
			builder.setMessage(mUpgradeHelper.getNewVersionInfo().versionDescription);
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent service = new Intent(BaseActivityWithUpgrade.this, UpgradeService.class);
					// The service gets the same version-info url under the "upgrade_url" extra.
					service.putExtra("upgrade_url",url);
					startService(service);
					dialog.dismiss();
				}
			});
			dialog = builder.create();
		}else{
			dialog = super.onCreateDialog(id, args);
		}
		return dialog;
	}
}
