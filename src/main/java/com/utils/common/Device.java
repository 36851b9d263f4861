/*
 * Builds a one-line text of the device's model, Android release and SDK level.
 */
package com.utils.common;

import android.content.Context;
import android.os.Build;

public class Device {

	public static String getDeviceInfo(Context context) {
		return "model:" + Build.MODEL + " android:" + Build.VERSION.RELEASE + " sdk:" + Build.VERSION.SDK_INT;
	}
}
