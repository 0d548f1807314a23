/*
 * Bundles a SplashAdM, the ad info and its image bytes so SplashAdM.showImageAd can post them to
 * the container's queue. When run, it sets the bottom bar's top margin, using the larger margin on
 * a diff screen. Eyes-open ads are then handed to the two-level view together with a
 * LogoUpdateTask. Other ads show the image directly and start the countdown.
 */
package com.torbedor.ireader.zyadsdk.comm.managers;

import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;

import com.torbedor.ireader.zyadsdk.ads.model.AdInfo;
import com.torbedor.ireader.zyadsdk.ads.splash.TwoLevelPasteRl;

class ShowAdTask implements Runnable {
    final SplashAdM splashAd;
    final AdInfo info;
    final byte[] bytes;

    ShowAdTask(SplashAdM splashAdM, AdInfo adInfo, byte[] imageBytes) {
        splashAd = splashAdM;
        info = adInfo;
        bytes = imageBytes;
    }

    @Override
    public void run() {
        // SplashAdM.clearViews sets bottomBar to null on destroy, so a task still queued
        // afterwards does nothing.
        if (splashAd.bottomBar != null) {
            ((LayoutParams) splashAd.bottomBar.getLayoutParams()).topMargin = splashAd.isDiffScreen() ? splashAd.diffScreenTopMargin : splashAd.topMargin;
            if (info != null) {
                ImageView imageView = splashAd.adLogoView;
                if (info.isEyesOpen()) {
                    //强效开屏流程
                    TwoLevelPasteRl twoLevelView = splashAd.twoLevelView;
                    if (twoLevelView != null) {
                        ImageView logo = twoLevelView.getIvLogo();
                        twoLevelView.updateView(info, new LogoUpdateTask(this, logo));
                    }
                } else {
                    splashAd.showImageAdView(imageView, bytes, info);
                    splashAd.startCountDown(splashAd.getShowTime(false));
                }
            }
        }
    }
}
