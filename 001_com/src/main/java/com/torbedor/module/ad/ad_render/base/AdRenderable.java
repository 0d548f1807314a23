package com.torbedor.module.ad.ad_render.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;
import com.torbedor.module.ad.ad_render.entity.BaseAdEntity;

/**
 * A rendered ad as its position sees it: render once, then show, pause, resume and destroy.
 */
public interface AdRenderable {

    View render(Activity activity, BaseAdEntity baseAdEntity, AdEventListener adEventListener, Bundle bundle);

    BaseAdEntity getAdEntity();

    View getAdView();

    VideoDrawingCacheEntity getVideoViewDrawingCache();

    boolean isVideoAd();

    boolean isShowed();

    void onAdShow(Activity activity);

    void onPause();

    void onResume();

    void onThemeChange(Context context);

    void onDestroy();
}
