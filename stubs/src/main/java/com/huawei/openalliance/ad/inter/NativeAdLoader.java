// Stand-in for the Huawei ad SDK's native ad loader: the ads come from the ad service stand-in's
// inventory (section "sdk_huawei"), or no fill.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.inter.data.INativeAd;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import standin.adservice.SdkAds;

public class NativeAdLoader {

    public interface NativeAdListener {
        void onAdsLoaded(List<INativeAd> ads);

        void onAdFailed(int errorCode);
    }

    private final String adId;
    private NativeAdListener listener;

    public NativeAdLoader(Context context, String adId) {
        this.adId = adId;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        List<INativeAd> ads = new ArrayList<>();
        for (JSONObject entry : SdkAds.load("huawei", adId)) {
            ads.add(new INativeAd(entry));
        }
        if (ads.isEmpty()) {
            listener.onAdFailed(204);
        } else {
            listener.onAdsLoaded(ads);
        }
    }
}
