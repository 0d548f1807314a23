// Stand-in for the GDT ad SDK's banner view: a plain view showing a banner taken from the ad
// service stand-in's inventory (section "sdk_gdt"), or no fill; reports the exposure once shown,
// and a click opens the landing page.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.comm.util.AdError;

import org.json.JSONObject;

import java.util.List;

import standin.adservice.SdkAds;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private final ImageView image;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(image, new LayoutParams(-1, -1));
    }

    public void loadAD() {
        List<JSONObject> ads = SdkAds.load("gdt", posId);
        if (ads.isEmpty()) {
            listener.onNoAD(new AdError(5004, "no ad"));
            return;
        }
        final JSONObject ad = ads.get(0);
        List<String> images = SdkAds.strings(ad.optJSONArray("images"));
        SdkAds.showImage(image, images.isEmpty() ? null : images.get(0));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
                SdkAds.act(v, ad, null);
            }
        });
        SdkAds.onShown(this, new Runnable() {
            @Override
            public void run() {
                listener.onADExposure();
            }
        });
        listener.onADReceive();
    }

    /** Seconds between banner rotations; this stand-in shows one banner, so it keeps none. */
    public void setRefresh(int seconds) {
    }

    public void destroy() {
        setOnClickListener(null);
        removeAllViews();
    }
}
