/*
 * Plays a local webp file once when its path arrives through transact, and answers through the
 * given callback with "webp_play_finished" set to true when playback ends. Of the IAdView methods
 * only transact does anything. loadAd, isClickableAd and isEnterAd return false, getIntent returns
 * null, and the rest are empty.
 */
package com.torbedor.module.ad.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.ireader.zyadsdk.comm.util.AdLogger;
import com.zy.zywebp.view.ZyWebpView;

import java.io.File;

/**
 * 播放一次本地 webp 文件，播放完成后通过回调通知
 */
public class DelayedWebpView extends ZyWebpView implements IAdView {

    public DelayedWebpView(Context context) {
        super(context, null);
    }

    public DelayedWebpView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public DelayedWebpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setExtras(Bundle extras) {

    }

    /**
     * A missing or empty "webp_path" does nothing, and every call returns null; the only reply
     * comes later through callback.
     */
    @Override
    public Bundle transact(Bundle data, Callback callback) {
        if (data != null) {

            String webpPath = data.getString("webp_path", "");
            if (!TextUtils.isEmpty(webpPath)) {
                Uri uri = Uri.parse(webpPath);
                File file = new File(webpPath);
                AdLogger.e("level_【延时】DelayedWebpView\n"
                        + "========================= transact  =============================\n"
                        + "webp Path" + webpPath + "\n"
                        + "webp Uri" + uri.toString() + "\n"
                        + "========================= transact  =============================");
                // Any playback still running is stopped and its drawable released before the new
                // file is set, so a new call starts again from the new file.
                if (isRunning()) {
                    stopAnimation();
                    animatedDestroy();
                    setImageDrawable(null);
                }
                // Playback is limited to one finite loop, so it ends and the listener below can
                // report that it has finished.
                setLoopCount(1); // 循环 1 次
                setLoopFinite();
                setAutoPlay(true); // 立即开始播放
                setOnFinishedListener(new OnFinishedListener() { // 监听播放完成
                    @Override
                    public void onFinished() {
                        Bundle b = new Bundle();
                        b.putBoolean("webp_play_finished",true);
                        callback.onReply(b);

                        AdLogger.e("level_【延时】DelayedWebpView 播放完成");
                    }
                });
                setImageFile(file);

                if (!isAutoPlay()) {
                    AdLogger.e("level_【延时】DelayedWebpView 开始播放");
                    startAnimation();
                }
            }
        }
        return null;
    }

    @Override
    public boolean loadAd() {
        return false;
    }

    @Override
    public Intent getIntent() {
        return null;
    }

    @Override
    public boolean isClickableAd() {
        return false;
    }

    @Override
    public boolean isEnterAd() {
        return false;
    }

    @Override
    public void initAdManager() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void cancelAdListener() {

    }

    @Override
    public void startNightAnim() {

    }
}
