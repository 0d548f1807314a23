package com.torbedor.module.ad.ad_pos;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;
import com.torbedor.we.ad.ad_pos.PagePatchAdIdManager;

/**
 * One ad position of the reader. needShowAd answers 0 (no ad), -1 (no ad, restart the page count)
 * or an ad id made by PagePatchAdIdManager; the other calls take that id.
 */
public interface AdPosition {

    PagePatchAdIdManager.AdType getAdSpecType();

    int needShowAd(Bundle bundle);

    View getAdView(Activity activity, int adId, Bundle extras);

    boolean isVideoAd(Activity activity, int adId, Bundle extras);

    VideoDrawingCacheEntity getAdVideoDrawingCache(Activity activity, int adId, Bundle extras);

    void loadAd(int chapterIndex);

    void onAdShow(Activity activity, int adId);

    void onAdPause(int adId);

    void onAdResume(int adId);

    void onAdDismiss(int adId);

    void setExtras(Bundle extras);

    Bundle transact(Bundle bundle, Callback callback);

    void onDestroy();
}
