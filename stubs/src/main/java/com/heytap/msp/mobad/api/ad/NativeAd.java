// Stand-in for the OPPO union ad SDK's native ad request: the ads come from the ad service
// stand-in's inventory (section "sdk_oppo"), or no fill.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.params.INativeAdData;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import standin.adservice.SdkAds;

public class NativeAd {

    public interface Listener {
        void onAdSuccess(List<INativeAdData> ads);

        void onAdFailed(int code, String msg);
    }

    private final String posId;
    private final Listener listener;

    public NativeAd(Context context, String posId, Listener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        List<INativeAdData> ads = new ArrayList<>();
        for (JSONObject entry : SdkAds.load("oppo", posId)) {
            ads.add(new INativeAdData(entry));
        }
        if (ads.isEmpty()) {
            listener.onAdFailed(10003, "no ad");
        } else {
            listener.onAdSuccess(ads);
        }
    }
}
