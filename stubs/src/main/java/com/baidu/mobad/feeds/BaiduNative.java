// Stand-in for the Baidu ad SDK's native ad request: the ads come from the ad service stand-in's
// inventory (section "sdk_baidu"), or no fill.
package com.baidu.mobad.feeds;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import standin.adservice.SdkAds;

public class BaiduNative {

    public interface BaiduNativeNetworkListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNativeFail(int code);
    }

    private final String placeId;
    private final BaiduNativeNetworkListener listener;

    public BaiduNative(Context context, String placeId, BaiduNativeNetworkListener listener) {
        this.placeId = placeId;
        this.listener = listener;
    }

    public void makeRequest() {
        List<NativeResponse> ads = new ArrayList<>();
        for (JSONObject entry : SdkAds.load("baidu", placeId)) {
            ads.add(new NativeResponse(entry));
        }
        if (ads.isEmpty()) {
            listener.onNativeFail(1040001);
        } else {
            listener.onNativeLoad(ads);
        }
    }
}
