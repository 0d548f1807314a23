// Stand-in for the Huawei ad SDK's native ad: one inventory entry ("sdk_huawei").
package com.huawei.openalliance.ad.inter.data;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import standin.adservice.SdkAds;

public class INativeAd {
    private final JSONObject ad;

    public INativeAd(JSONObject ad) {
        this.ad = ad;
    }

    /** The ad's inventory entry (landing page "url", app "apk", "video"). */
    public JSONObject getEntry() {
        return ad;
    }

    public int getCreativeType() {
        return ad.optInt("creative_type");
    }

    public String getTitle() {
        return ad.optString("title");
    }

    public String getLabel() {
        return ad.optString("desc");
    }

    public List<ImageInfo> getImageInfos() {
        List<ImageInfo> images = new ArrayList<>();
        for (String url : SdkAds.strings(ad.optJSONArray("images"))) {
            images.add(new ImageInfo(url));
        }
        return images;
    }
}
