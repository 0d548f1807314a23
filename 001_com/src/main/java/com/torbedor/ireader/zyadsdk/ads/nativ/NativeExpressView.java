package com.torbedor.ireader.zyadsdk.ads.nativ;

import android.view.View;

import com.torbedor.ireader.zyadsdk.ads.model.AdInfo;

/**
 * A template that builds an ad view and fills it with an ad.
 */
public interface NativeExpressView {

    View createAdView();

    void fillAdInfo(AdInfo adInfo);
}
