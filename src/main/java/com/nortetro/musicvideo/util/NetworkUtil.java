/*
 * Reports the device's current connection as one of the NET_TYPE constants by asking
 * ConnectivityManager for the active network.
 */
package com.nortetro.musicvideo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
	public static final int NET_TYPE_NONE = 1;  //无网络
	public static final int NET_TYPE_WIFI = 2;  //wifi
	public static final int NET_TYPE_2G = 3;  //2g, cmnet, cmwap, ...
	public static final int NET_TYPE_3G = 4;  //3g
	
	private static final String TAG = NetworkUtil.class.getSimpleName();
	
	/**
	 * 获取当前网络连接类型
	 * @param context
	 */
	public static int getCurNetworkType(Context context) {
		int networkType = NET_TYPE_NONE;
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        
        // A null NetworkInfo means no network is active, so the result stays NET_TYPE_NONE.
        if (info == null) {
        	networkType = NET_TYPE_NONE;
        } else {
        	int network_type = info.getType();
        	// The raw ConnectivityManager type is logged before it is mapped, so the original
        	// value can be checked in debug output.
        	LogEx.d(TAG, "raw network type:" + network_type);
            // Every connected type other than wifi, including 2G, is reported as NET_TYPE_3G.
            if(ConnectivityManager.TYPE_WIFI == network_type) {
            	networkType = NET_TYPE_WIFI;
            } else {
            	networkType = NET_TYPE_3G;
            }
        }
        
        return networkType;
	}
}
