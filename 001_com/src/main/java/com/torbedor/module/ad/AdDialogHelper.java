package com.torbedor.module.ad;

import android.app.Activity;

import com.torbedor.module.ad.Utils.ActivityLifecycleAdapter;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity in front, so that a reward-video dialog shown as a floating (dialog
 * themed) activity can be closed once the video has played.
 */
public class AdDialogHelper extends ActivityLifecycleAdapter {

    private static WeakReference<Activity> topActivity;

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (topActivity != null && topActivity.get() == activity) {
            topActivity = null;
        }
    }

    public static void tryCloseRewardVideoDialog() {
        Activity activity = topActivity != null ? topActivity.get() : null;
        if (activity != null && !activity.isFinishing() && activity.getWindow() != null
                && activity.getWindow().isFloating()) {
            activity.finish();
        }
    }
}
