package com.torbedor.module.ad;

import android.app.Activity;

import com.torbedor.module.ad.Utils.ActivityLifecycleAdapter;
import com.torbedor.module.ad.Utils.readtime.ReadTimeManager;

/**
 * Refreshes the reading time each time the user leaves an activity, so the reading positions
 * decide with the time just read.
 */
public class ActivityLifecycleTracker extends ActivityLifecycleAdapter {

    @Override
    public void onActivityPaused(Activity activity) {
        ReadTimeManager.getInstance().getNewestReadTimeData();
    }
}
