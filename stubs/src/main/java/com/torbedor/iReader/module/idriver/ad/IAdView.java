package com.torbedor.iReader.module.idriver.ad;

import android.content.Intent;
import android.os.Bundle;

import com.torbedor.iReader.module.idriver.Callback;

/**
 * Stand-in for the host app's ad view interface (the host is not in this repository): what the
 * host calls on a view that IAdBinder.getAdView hands out.
 */
public interface IAdView {
    boolean loadAd();

    Intent getIntent();

    boolean isClickableAd();

    boolean isEnterAd();

    void setExtras(Bundle extras);

    void initAdManager();

    Bundle transact(Bundle data, Callback callback);

    void onDestroy();

    void cancelAdListener();

    void startNightAnim();
}
