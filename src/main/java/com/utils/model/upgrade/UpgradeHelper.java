/*
 * Checks a JSON endpoint for a newer build and downloads its APK. hasNewVersion fetches and parses
 * the info once and caches it in mVersionInfo. startDownloadNewVersion reads that cache without a
 * null check, so it needs a prior hasNewVersion or getNewVersionInfo call. The check time is saved
 * to the "upgrade_data" preferences only when parsing yields an object.
 */
package com.utils.model.upgrade;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.utils.common.Device;
import com.utils.common.PackageUtil;
import com.utils.model.download.DownloadUtil;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpgradeHelper {
	private Logger logger = LoggerFactory.getLogger(getClass());
	private String mUrl;
	private Application mApp;
	private VersionInfo mVersionInfo;
	public String mApkPath;
	private DownloadUtil mDownload = new DownloadUtil();
	public static final String LAST_CHECK_TIME = "last_check_time";
	public static final String APK_PATH = "apk_path";
	public static final String DOWNLOAD_FINISHED = "download_finished";
	
	public UpgradeHelper(Application app, String url) {
		mApp = app;
		mUrl = url;
	}
	
	private VersionInfo getNewVersionInfoFromServer(String url){
		String infoJson;
		VersionInfo versionInfo = null;
		try {
			infoJson = DownloadUtil.getHttpData(url);
			logger.debug("get version json" + infoJson);
			GsonBuilder gb = new GsonBuilder();
			gb.serializeNulls();    //解决Null对象不显示
			Gson gson = gb.create();
			// An empty body, which getHttpData returns on failure, parses to null, so it ends up
			// as a blank info whose versionCode is 0.
			versionInfo = gson.fromJson(infoJson, VersionInfo.class);
			if(versionInfo == null){
				versionInfo = new VersionInfo();
			}else{
				saveLastCheckTime();
			}
			
		} catch (Exception e) {
			// Malformed JSON is reported to the statistics service together with device details,
			// then treated as a blank info.
			StatService.onEvent(mApp, "parse_json_fail", e.getMessage() + "\n" + Device.getDeviceInfo(mApp));
			
			versionInfo = new VersionInfo();
		}
		
		return versionInfo;
	}
	
	public boolean hasNewVersion(){
		int localVersion;
		// Fetched only on the first call; later calls compare against the cached info.
		if(mVersionInfo == null){
			mVersionInfo = getNewVersionInfoFromServer(mUrl);
		}
		localVersion = PackageUtil.getVersionCode(mApp);
		
		// A blank info has versionCode 0, so it reports an update only if the local code is below
		// 0.
		return (mVersionInfo.versionCode > localVersion);
	}
	
	public VersionInfo getNewVersionInfo(){
		if(mVersionInfo == null){
			// A blank info cached here also stops a later hasNewVersion from fetching.
			mVersionInfo = new VersionInfo();
		}
		
		return mVersionInfo;
	}
	
	public String getNewVersionName(){
		String versionName = "";
		if(mVersionInfo != null){
			versionName = mVersionInfo.versionName;
		}
		
		return versionName;
	}
	
	public void startDownloadNewVersion(String desDir, DownloadUtil.OnDownloadProgress listener) {
		// getName keeps only the last path segment, e.g. a versionName of "a/1.2" gives "1.2.apk".
		String apkName = new File(mVersionInfo.versionName + ".apk").getName();
		mApkPath = desDir + File.separator + apkName;
		logger.debug(mApkPath);
		// Blocks the calling thread until the copy ends; mApkPath is set before this call, so
		// listeners can read it.
		mDownload.download2File(mVersionInfo.apkUrl, mApkPath, mVersionInfo.versionSize, listener);
	}
	
	public void stopDownload() {
		mDownload.setStopDown();
	}
	
	public long getLastCheckTime() {
		SharedPreferences share = mApp.getSharedPreferences(
				"upgrade_data", Context.MODE_PRIVATE);
		return share.getLong(LAST_CHECK_TIME, 0);
	}
	
	private void saveLastCheckTime() {
		SharedPreferences share = mApp.getSharedPreferences(
				"upgrade_data", Context.MODE_PRIVATE);
		// apply writes in the background; the value is milliseconds since the epoch.
		share.edit().putLong(LAST_CHECK_TIME, System.currentTimeMillis()).apply();
	}
	
	/**
	 * Gson fills these fields from the JSON keys with the same names; missing keys leave nulls or
	 * 0.
	 */
	public static class VersionInfo{
		public String title;
		public String versionName;
		public int versionCode;
		public String apkUrl;
		public int versionSize;
		public String versionDescription;
	}
}
