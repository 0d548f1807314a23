package com.torbedor.module.ad.loader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.torbedor.iReader.plugin.PluginRely;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the loaders at work, and stops them all once the user gets ad-free time (a free-ad
 * purchase or a reward).
 */
public class AdLoaderManager {

    private static final List<AdDataInfo> loaders = new ArrayList<>();
    private static BroadcastReceiver freeAdReceiver;

    public static synchronized void init() {
        if (freeAdReceiver != null) {
            return;
        }
        freeAdReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                destroyAll();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torbedor.iReader.free.FreeAdBroadCast");
        filter.addAction("action_no_ad_gift");
        PluginRely.registerReceiverLocalBroadCast(freeAdReceiver, filter);
    }

    static synchronized void add(AdDataInfo loader) {
        if (!loaders.contains(loader)) {
            loaders.add(loader);
        }
    }

    static synchronized void remove(AdDataInfo loader) {
        loaders.remove(loader);
    }

    private static void destroyAll() {
        List<AdDataInfo> all;
        synchronized (AdLoaderManager.class) {
            all = new ArrayList<>(loaders);
        }
        for (AdDataInfo loader : all) {
            loader.onDestroy();
        }
    }
}
