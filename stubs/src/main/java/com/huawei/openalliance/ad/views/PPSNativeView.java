// Stand-in for the Huawei ad SDK's native ad view: a plain RelativeLayout; a registered ad reports
// its status (shown) once on screen, a click on a registered view reports the click and opens the
// landing page or, with a registered download button, downloads the app.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.openalliance.ad.inter.data.INativeAd;

import java.util.List;

import standin.adservice.SdkAds;

public class PPSNativeView extends RelativeLayout {

    public interface OnNativeAdClickListener {
        void onClick(View view);
    }

    public interface OnNativeAdStatusChangedListener {
        void onStatusChanged();
    }

    private OnNativeAdClickListener clickListener;
    private OnNativeAdStatusChangedListener statusListener;
    private INativeAd ad;
    private List<View> clickViews;
    private AppDownloadButton downloadButton;

    public PPSNativeView(Context context) {
        super(context);
    }

    public PPSNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PPSNativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnNativeAdClickListener(OnNativeAdClickListener listener) {
        clickListener = listener;
    }

    public void setOnNativeAdStatusChangedListener(OnNativeAdStatusChangedListener listener) {
        statusListener = listener;
    }

    public void register(INativeAd ad, List<View> clickViews, NativeVideoView videoView) {
        register(ad, clickViews);
        String video = ad.getEntry().optString("video");
        if (videoView != null && !TextUtils.isEmpty(video)) {
            videoView.setVideoURI(Uri.parse(video));
            videoView.start();
        }
    }

    public void register(final INativeAd ad, List<View> clickViews) {
        this.ad = ad;
        this.clickViews = clickViews;
        for (View view : clickViews) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                    if (downloadButton != null) {
                        downloadButton.performClick();
                    } else {
                        SdkAds.act(v, ad.getEntry(), null);
                    }
                }
            });
        }
        SdkAds.onShown(this, new Runnable() {
            @Override
            public void run() {
                if (PPSNativeView.this.ad == ad && statusListener != null) {
                    statusListener.onStatusChanged();
                }
            }
        });
    }

    /** Takes the button for the registered ad's app download; false when the ad has no app. */
    public boolean register(AppDownloadButton button) {
        if (ad == null || TextUtils.isEmpty(ad.getEntry().optString("apk"))) {
            return false;
        }
        downloadButton = button;
        button.bind(ad.getEntry());
        return true;
    }

    public void unregister(AppDownloadButton button) {
        if (button != null && button == downloadButton) {
            button.setOnClickListener(null);
            downloadButton = null;
        }
    }

    public void unregister() {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(null);
            }
        }
        ad = null;
        clickViews = null;
    }
}
