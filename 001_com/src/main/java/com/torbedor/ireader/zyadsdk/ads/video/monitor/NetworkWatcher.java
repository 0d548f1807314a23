package com.torbedor.ireader.zyadsdk.ads.video.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tells its listeners, each under a name, when the network changes.
 */
public class NetworkWatcher extends BroadcastReceiver {

    public interface OnNetworkChangeListener {
        void onNetWorkChanged();
    }

    private static NetworkWatcher instance;

    private final Context context;
    private final Map<String, OnNetworkChangeListener> listeners = new LinkedHashMap<>();
    private boolean watching;

    private NetworkWatcher(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NetworkWatcher instance(Context context) {
        if (instance == null) {
            instance = new NetworkWatcher(context);
        }
        return instance;
    }

    public static synchronized void clearInstance() {
        instance = null;
    }

    public synchronized void startWatch() {
        if (!watching) {
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            watching = true;
        }
    }

    public synchronized void stopWatch() {
        if (watching) {
            context.unregisterReceiver(this);
            watching = false;
        }
    }

    public synchronized void addListener(String name, OnNetworkChangeListener listener) {
        listeners.put(name, listener);
    }

    public synchronized void removeListener(String name) {
        listeners.remove(name);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sticky broadcast delivered on registering is no change.
        if (isInitialStickyBroadcast()) {
            return;
        }
        List<OnNetworkChangeListener> list;
        synchronized (this) {
            list = new ArrayList<>(listeners.values());
        }
        for (OnNetworkChangeListener listener : list) {
            listener.onNetWorkChanged();
        }
    }
}
