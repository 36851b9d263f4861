/*
 * Keeps two boolean user settings, whether playback is allowed on 2G/3G and whether a menu is
 * shown, in a private SharedPreferences file reached through one lazily created instance. Both
 * read as false until set. Writes use apply, so they are stored in the background while later
 * reads see the new value at once.
 */
package com.nortetro.musicvideo.helper;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 帮助处理设置相关的事情
 * 
 */
public class SettingPrefHelper {
	private SharedPreferences mSharedPreferences;

	private static final String PREF_KEY_NETWORK_ENABLE_2G3G = "network_enable_2g3g";
	private static final String PREF_KEY_SHOW_MENU = "show_menu";
	private static final String PREF_NAME = "setting_pref_name";

	private static SettingPrefHelper sSettingPrefHelper;

	/**
	 * Created on first call without locking; later calls return that instance even when given a
	 * different application.
	 */
	public static SettingPrefHelper getInstance(Application context) {
		if (sSettingPrefHelper == null) {
			sSettingPrefHelper = new SettingPrefHelper(context);
		}
		return sSettingPrefHelper;
	}

	private SettingPrefHelper(Context context) {
		init(context);
	}

	private void init(Context context) {
		mSharedPreferences = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
	}

	public boolean isEnable2G3G() {
		return mSharedPreferences.getBoolean(PREF_KEY_NETWORK_ENABLE_2G3G, false);
	}

	public void setEnable2G3G(boolean enable) {
		mSharedPreferences.edit().putBoolean(PREF_KEY_NETWORK_ENABLE_2G3G, enable).apply();
	}

	public boolean isShowMenu() {
		return mSharedPreferences.getBoolean(PREF_KEY_SHOW_MENU, false);
	}

	public void setShowMenu(boolean show) {
		mSharedPreferences.edit().putBoolean(PREF_KEY_SHOW_MENU, show).apply();
	}

}
