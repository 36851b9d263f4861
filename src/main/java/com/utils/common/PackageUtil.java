/*
 * Reads this app's own package info to give its version name and version code, and hands an APK
 * file to the system installer. Both version getters go through getPackageInfo, which logs a
 * failed lookup through ErrorHelper and returns null, so callers get "" or 0 instead of an
 * exception.
 */
package com.utils.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public class PackageUtil {

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flags 0 asks for the plain PackageInfo. The lookup is for the app's own package
			// name, so NameNotFoundException is not expected in normal runs.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			ErrorHelper.getInstance().getLog().error("PackageUtil getPackageInfo:" + e.toString());
			return null;
		}
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * Hands the APK file to the system installer, in a task of its own.
	 */
	public static void installApk(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		// Starting an activity from a Context that is not an Activity, such as the application,
		// throws unless this flag is set.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
