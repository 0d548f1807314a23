// Stand-in for the OPPO union ad SDK's native ad data: one inventory entry ("sdk_oppo"); valid
// unless the entry says "valid": false; a click opens the landing page or downloads the app.
package com.heytap.msp.mobad.api.params;

import android.text.TextUtils;
import android.view.View;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import standin.adservice.SdkAds;

public class INativeAdData {
    private final JSONObject ad;

    public INativeAdData(JSONObject ad) {
        this.ad = ad;
    }

    public boolean isAdValid() {
        return ad.optBoolean("valid", true);
    }

    /** 1 landing page, 2 app download. */
    public int getInteractionType() {
        return ad.optInt("interaction_type");
    }

    public int getCreativeType() {
        return ad.optInt("creative_type");
    }

    public String getTitle() {
        return ad.optString("title");
    }

    public String getDesc() {
        return ad.optString("desc");
    }

    public String getClickBnText() {
        return ad.optString("button");
    }

    public INativeAdFile getLogoFile() {
        return TextUtils.isEmpty(ad.optString("logo")) ? null : new INativeAdFile(ad.optString("logo"));
    }

    public List<INativeAdFile> getImgFiles() {
        List<INativeAdFile> files = new ArrayList<>();
        for (String url : SdkAds.strings(ad.optJSONArray("images"))) {
            files.add(new INativeAdFile(url));
        }
        return files;
    }

    /** The SDK counts the exposure; nothing to do here. */
    public void onAdShow(View view) {
    }

    public void onAdClick(View view) {
        SdkAds.act(view, ad, null);
    }
}
