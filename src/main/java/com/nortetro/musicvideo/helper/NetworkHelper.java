/*
 * Relays connectivity-change broadcasts to registered listeners, giving each the current network
 * type read from NetworkUtil. One instance per process is created lazily by getInstance and bound
 * to the application object. The first added listener registers a single broadcast receiver on the
 * application, and removing the last listener unregisters it, so the receiver exists only while
 * someone is listening. Adding and removing are synchronized on the instance.
 */
package com.nortetro.musicvideo.helper;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.nortetro.musicvideo.util.LogEx;
import com.nortetro.musicvideo.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听一系列网络相关的事件，如网络切换、断开等
 */
public class NetworkHelper {

    private static final String TAG = NetworkHelper.class.getSimpleName();
    private NetBroadcastReceiver mReceiver;
    private Application mApp;

    private List<NetworkChgListener> mListeners = new ArrayList<NetworkHelper.NetworkChgListener>(2);
    private static NetworkHelper sNetworkHelper;

    private NetworkHelper(Application app) {
        mApp = app;
    }

    /**
     * Double-checked creation that locks on the passed application object; once created, later
     * calls return the same instance whatever application they pass.
     */
    public static NetworkHelper getInstance(Application app) {
        if (sNetworkHelper == null) {
            synchronized (app) {
                if (sNetworkHelper == null) {
                    sNetworkHelper = new NetworkHelper(app);
                    sNetworkHelper.mApp = app;
                }
            }
        }
        return sNetworkHelper;
    }

    public synchronized void addNetworkChgListener(NetworkChgListener listener) {
        mListeners.add(listener);
        LogEx.d(TAG, "add network listener size:" + mListeners.size());
        // The receiver is registered only with the first listener; later adds just join the list,
        // so one broadcast reaches every listener through the same receiver.
        if (mReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mReceiver = new NetBroadcastReceiver();
            mApp.registerReceiver(mReceiver, filter);
        }
    }

    public synchronized void removeNetworkChgListener(NetworkChgListener listener) {
        mListeners.remove(listener);
        LogEx.d(TAG, "after remove network listener size:" + mListeners.size());
        // Unregisters only when the list becomes empty; removing a listener that was never added
        // changes nothing, and the receiver stays registered while others remain.
        if (mListeners.size() == 0 && mReceiver != null) {
            mApp.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    public interface NetworkChgListener {
        public void onNetworkChgListener(int networkType);
    }

    private class NetBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mListeners != null) {
                // The network type is read again for each listener in the loop, not once per
                // broadcast.
                for (NetworkChgListener l : mListeners) {
                    l.onNetworkChgListener(NetworkUtil.getCurNetworkType(context));
                }
            }
        }
    }
}
