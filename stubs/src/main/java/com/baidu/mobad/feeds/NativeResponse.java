// Stand-in for the Baidu ad SDK's native ad: one inventory entry ("sdk_baidu"); the registered
// view reports the exposure once shown, a click opens the landing page or downloads the app
// (download status 0-100 while loading, 101 done, 104 failed).
package com.baidu.mobad.feeds;

import android.text.TextUtils;
import android.view.View;

import org.json.JSONObject;

import java.io.File;
import java.util.List;

import standin.adservice.SdkAds;

public class NativeResponse {

    public enum MaterialType {
        NORMAL, VIDEO
    }

    public interface AdInteractionListener {
        void onADExposed();

        void onADStatusChanged();

        void onAdClick();

        void onAdUnionClick();
    }

    private final JSONObject ad;
    private AdInteractionListener listener;
    private int downloadStatus = -1;

    public NativeResponse(JSONObject ad) {
        this.ad = ad;
    }

    public String getTitle() {
        return ad.optString("title");
    }

    public String getDesc() {
        return ad.optString("desc");
    }

    public String getImageUrl() {
        List<String> images = getMultiPicUrls();
        return images.isEmpty() ? "" : images.get(0);
    }

    public List<String> getMultiPicUrls() {
        return SdkAds.strings(ad.optJSONArray("images"));
    }

    public int getMainPicWidth() {
        return ad.optInt("width");
    }

    public int getMainPicHeight() {
        return ad.optInt("height");
    }

    /** "video" or "normal". */
    public String getAdMaterialType() {
        return ad.optString("material_type", "normal");
    }

    public MaterialType getMaterialType() {
        return "video".equals(getAdMaterialType()) ? MaterialType.VIDEO : MaterialType.NORMAL;
    }

    public String getVideoUrl() {
        return ad.optString("video");
    }

    public boolean isDownloadApp() {
        return !TextUtils.isEmpty(ad.optString("apk"));
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public String getIconUrl() {
        return ad.optString("icon");
    }

    public String getBrandName() {
        return ad.optString("brand");
    }

    public String getAppVersion() {
        return ad.optString("app_version");
    }

    public String getPublisher() {
        return ad.optString("publisher");
    }

    public String getAppPermissionLink() {
        return ad.optString("permission_url");
    }

    public String getAppPrivacyLink() {
        return ad.optString("privacy_url");
    }

    public void registerViewForInteraction(View view, final AdInteractionListener listener) {
        this.listener = listener;
        SdkAds.onShown(view, new Runnable() {
            @Override
            public void run() {
                if (NativeResponse.this.listener == listener) {
                    listener.onADExposed();
                }
            }
        });
    }

    public void handleClick(View view) {
        if (listener != null) {
            listener.onAdClick();
        }
        SdkAds.act(view, ad, new SdkAds.Download() {
            @Override
            public void progress(int percent) {
                status(percent);
            }

            @Override
            public void done(File file) {
                status(file != null ? 101 : 104);
            }
        });
    }

    private void status(int status) {
        downloadStatus = status;
        if (listener != null) {
            listener.onADStatusChanged();
        }
    }
}
