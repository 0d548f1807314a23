/*
 * Declares the actions a video ad player exposes: pause and resume, full-screen changes, progress
 * reports, completion and replay, click-through, skip, close, sound toggling and an APK download.
 */
package com.torbedor.ireader.zyadsdk.ads.video.player;

import android.view.View;

public interface ITraceVideoPlay
{
    void onConfigurationChanged(boolean isLandSpace);

    void pause();

    void resume();

    void fullScreen();

    void exitFullScreen();

    void notifyPlayProgress(int progress);

    void complete();

    void replay();

    void jump2Page(View v, String url, String ad_params, String clk, String click_cover);

    void skip();

    void reportAdVideoStart();

    void close();

    void openSound(boolean isOpen);

    void downloadApk();

    void closeActivity();

}
