/*
 * Runs the upgrade as a started service. An intent carrying the info URL starts one background
 * thread that checks for a newer version and downloads it. An intent flagged with STOP_DOWNLOAD,
 * or a null intent, stops the download, clears the notification and stops the service. The service
 * is itself the download listener: progress callbacks arrive on the worker thread, are throttled
 * to one per second, and are posted through a Handler created in onCreate, which rebuilds the
 * notification on the main thread. A successful finish shows 100% and starts the APK install.
 */
package com.utils.model.upgrade;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.app.TaskStackBuilder;
import android.widget.RemoteViews;

import com.nortetro.musicvideo.R;
import com.nortetro.musicvideo.UpgradeActivity;
import com.utils.common.PackageUtil;
import com.utils.model.download.DownloadUtil;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpgradeService extends Service implements DownloadUtil.OnDownloadProgress {
	public static final String UPGRADE_URL = "upgrade_url";
	public static final String STOP_DOWNLOAD = "stop_download";
	private static final int MSG_UPDATE_PROGRESS = 100;

	private UpgradeHelper mUpgradeHelper;
	private static final int NOTIFY_ID = 10001;
	private NotificationManager mNM;
	private Thread mThread;
	private String mDesDir;
	private long lastUpdateNotifyTime = 0;
	private Handler mHandler;
	private Logger logger = LoggerFactory.getLogger(getClass());

	@Override
	public void onCreate() {
		super.onCreate();
		logger.debug("onCreate");
		// The external cache dir is null when shared storage is unavailable, so the internal cache
		// is used instead.
		if(getExternalCacheDir() != null){
			mDesDir = getExternalCacheDir().getAbsolutePath();
		}else{
			mDesDir = getCacheDir().getAbsolutePath();
		}

		mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mHandler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				if(MSG_UPDATE_PROGRESS == msg.what){
					updateProgressNotify(msg.arg1, msg.arg2);
				}
				// Returning false also lets the Handler's own handleMessage run, which does
				// nothing here.
				return false;
			}
		});
	}

	@Override
	public void onDestroy() {
		logger.debug("onDestroy");
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		logger.debug("onStartCommand");
		// A sticky restart brings no intent, and so no URL to download from: it stops too.
		if(intent == null || intent.getBooleanExtra(STOP_DOWNLOAD, false)){
			logger.info("stop upgrade service");
			stopWork();
			stopSelf();
		}else{
			String infoUrl = intent.getStringExtra(UPGRADE_URL);
			logger.debug("upgrade url:" + infoUrl);
			// The helper is made only once, so a URL in a later intent is ignored while this
			// service instance lives.
			if (mUpgradeHelper == null) {
				mUpgradeHelper = new UpgradeHelper(getApplication(), infoUrl);
			}
			doWork();
			return super.onStartCommand(intent, flags, startId);
		}
		
		return START_STICKY_COMPATIBILITY;
	}

	private void doWork() {
		// Only one worker runs at a time; start intents that arrive during a download do not start
		// a second one.
		if (mThread != null && mThread.isAlive()) {
			logger.debug("thread is running");
			return;
		}
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (mUpgradeHelper.hasNewVersion()) {
					mUpgradeHelper.startDownloadNewVersion(mDesDir, UpgradeService.this);
				}
			}
		});
		mThread.start();
	}

	private void stopWork() {
		if (mThread != null && mThread.isAlive()) {
			// The copy loop itself ends through the flag that stopDownload sets, which is checked
			// before each read.
			mThread.interrupt();
		}
		if(mUpgradeHelper != null){
			mUpgradeHelper.stopDownload();
		}
		mNM.cancel(NOTIFY_ID);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	private void updateProgressNotify(int currentProgress, int size) {
		// A size the server left out (0) shows 0% until the download finishes.
		int progress = size > 0 ? (int) (currentProgress * 100L / size) : 0;

		RemoteViews remoteViews = new RemoteViews(getPackageName(),
				R.layout.notification);
		remoteViews.setTextViewText(
				R.id.title,
				getString(R.string.notification_msg,
						PackageUtil.getVersionName(this),
						mUpgradeHelper.getNewVersionName()));
		// The 100L keeps the product in long, e.g. 30,000,000 of 60,000,000 bytes gives 50 instead
		// of an overflowed int.
		remoteViews.setProgressBar(R.id.progressBar, 100, progress, false);
		remoteViews.setTextViewText(R.id.tv_progress, progress + "%");

		Intent resultIntent = new Intent(this, UpgradeActivity.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Only a completed download makes the tapped notification open UpgradeActivity with the
		// finished flag and APK path.
		if (size > 0 && currentProgress >= size) {
			resultIntent.putExtra(UpgradeHelper.DOWNLOAD_FINISHED, true);
			resultIntent.putExtra(UpgradeHelper.APK_PATH,
					mUpgradeHelper.mApkPath);
		}

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Uses the custom layout as its content; tapping it fires the pending intent built above.
		Notification n = new Notification(R.drawable.icon,
				getString(R.string.notification_ticket),
				System.currentTimeMillis());
		n.contentView = remoteViews;
		n.contentIntent = resultPendingIntent;

		// Reusing NOTIFY_ID replaces the previous progress notification instead of adding another.
		mNM.notify(NOTIFY_ID, n);
	}

	@Override
	public void onStart() {
		// Implements the listener's start callback; it does not override Service.onStart(Intent,
		// int).
		logger.debug("onStart");
	}

	@Override
	public void onFinish(boolean bSuc, int errorCode) {
		logger.debug("onFinish bSuc:" + bSuc + " errorCode:" + errorCode);
		logger.debug("apk path:" + mUpgradeHelper.mApkPath);
		if(bSuc){
			// Passing (100, 100) shows 100% and adds the finished extras to the notification
			// intent.
			updateProgressNotify(100, 100);
			File file = new File(mUpgradeHelper.mApkPath);
			// Installs only if the download left a regular file at the stored path.
			if(file != null && file.isFile() && file.exists()){
				PackageUtil.installApk(this, mUpgradeHelper.mApkPath);
			}
			logger.debug("apk path:" + file.exists() + file.isFile());
		}
	}

	@Override
	public void onProgress(int currentProgress, int size) {
		logger.debug("onProgress finished:" + currentProgress);

		// throttle notification updates to at most one per second
		long nowUpdateNotifyTime = System.currentTimeMillis();
		// lastUpdateNotifyTime is touched only on the download thread; updates inside one second
		// are dropped, not queued.
		if(nowUpdateNotifyTime - lastUpdateNotifyTime > 1000){
			lastUpdateNotifyTime = nowUpdateNotifyTime;
			
			Message msg = Message.obtain();
			msg.what = MSG_UPDATE_PROGRESS;
			msg.arg1 = currentProgress;
			msg.arg2 = size;
			// Hands the values to the main-thread Handler, which calls updateProgressNotify.
			mHandler.sendMessage(msg);
		}
	}

}
