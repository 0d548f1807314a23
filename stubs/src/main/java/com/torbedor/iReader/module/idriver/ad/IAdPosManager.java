package com.torbedor.iReader.module.idriver.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.module.idriver.Callback;

/**
 * Stand-in for the host app's ad-position manager interface (the host is not in this
 * repository): what the reader calls on a manager that IAdBinder.getAdPosManager hands out.
 */
public interface IAdPosManager {
    VideoDrawingCacheEntity getAdVideoDrawingCache(Activity activity, Bundle extras);

    View getAdView(Activity activity, Bundle extras);

    boolean isVideoAd(Activity activity, Bundle extras);

    Bundle needShowAd(Bundle extras);

    Bundle onAdDismiss(Activity activity, Bundle extras);

    Bundle onAdShow(Activity activity, Bundle extras);

    void onDestroy();

    void setExtras(Bundle extras);

    Bundle transact(Bundle bundle, Callback callback);

    Object transactObject(int cmd, Object obj, Callback callback);
}
