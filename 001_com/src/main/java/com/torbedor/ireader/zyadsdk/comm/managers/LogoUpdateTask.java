/*
 * Carries out the eyes-open display step that ShowAdTask hands to TwoLevelPasteRl.updateView. It
 * shows the image in the two-level view's logo slot, reveals the sound and wifi controls for valid
 * potent-screen ads, then starts the countdown.
 */
package com.torbedor.ireader.zyadsdk.comm.managers;

import android.widget.ImageView;

import com.torbedor.ireader.zyadsdk.comm.util.AdLogger;
import com.torbedor.we.valueadded.ssp.core.util.DebugConfig;

class LogoUpdateTask implements Runnable {
    final ShowAdTask showTask;
    final ImageView logoView;

    LogoUpdateTask(ShowAdTask task, ImageView imageView) {
        showTask = task;
        logoView = imageView;
    }

    @Override
    public void run() {
        SplashAdM ksAdM = showTask.splashAd;
        ksAdM.showImageAdView(logoView, showTask.bytes, showTask.info);
        if (showTask.info.isPotentScreen() && showTask.info.isPotentScreenValid()) {
            if (DebugConfig.isDebug()) {
                AdLogger.d("ssp_cache_material  强效开屏有视频 !!!! ");
            }
            ksAdM.updateIconsFor(showTask.info);
            ksAdM.setControlsAlpha(1.0f, true);
        }
        // startCountDown only checks this value for zero; the real length comes from the ad's
        // play_duration.
        ksAdM.startCountDown(ksAdM.getShowTime(false));
    }
}
