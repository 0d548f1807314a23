package com.torbedor.iReader.idea;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * Stand-in for the host app's action broadcasts (the host is not in this repository): receivers
 * registered in the app's local broadcasts. The host sends "startActivity" when an activity of the
 * app is created.
 */
public class ActionManager {

    public static void registerBroadcastReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(PluginRely.getAppContext()).registerReceiver(receiver, filter);
    }

    public static void sendBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(PluginRely.getAppContext()).sendBroadcast(intent);
    }
}
