// Stand-in for the Kuaishou ad SDK's load manager: native and reward video ads come from the ad
// service stand-in's inventory (section "sdk_kuaishou"), or no fill.
package com.kwad.sdk.api;

import android.support.annotation.Nullable;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import standin.adservice.SdkAds;

public class KsLoadManager {

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(@Nullable List<KsNativeAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> ads);
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        List<KsRewardVideoAd> ads = new ArrayList<>();
        for (JSONObject entry : SdkAds.load("kuaishou", String.valueOf(scene.getPosId()))) {
            ads.add(new KsRewardVideoAd(entry));
        }
        if (ads.isEmpty()) {
            listener.onError(40003, "no ad");
        } else {
            listener.onRewardVideoAdLoad(ads);
        }
    }

    public void loadNativeAd(KsScene scene, NativeAdListener listener) {
        List<JSONObject> entries = SdkAds.load("kuaishou", String.valueOf(scene.getPosId()));
        if (entries.isEmpty()) {
            listener.onError(40003, "no ad");
            return;
        }
        List<KsNativeAd> ads = new ArrayList<>();
        for (int i = 0; i < entries.size() && i < scene.getAdNum(); i++) {
            ads.add(new KsNativeAd(entries.get(i)));
        }
        listener.onNativeAdLoad(ads);
    }
}
