package com.torbedor.ireader.zyadsdk.ads.nativ;

import android.view.View;

import com.torbedor.ireader.zyadsdk.ads.model.ZyNativeAd;

public interface AdInteractionListener {

    void onAdClicked(View view, ZyNativeAd ad);

    void onAdShow(ZyNativeAd ad);
}
