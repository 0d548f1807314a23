// Stand-in for the Kuaishou ad SDK's native ad: one inventory entry ("sdk_kuaishou"); registered
// views report the exposure once shown and the clicks, a click opens the landing page or
// downloads the app.
package com.kwad.sdk.api;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.kwad.sdk.internal.api.KSAdVideoPlayConfigImpl;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.adservice.SdkAds;

public class KsNativeAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);
    }

    private final JSONObject ad;
    private KsAppDownloadListener downloadListener;

    KsNativeAd(JSONObject ad) {
        this.ad = ad;
    }

    /** 1 video, 2 single image, 3 image group. */
    public int getMaterialType() {
        return ad.optInt("material_type");
    }

    /** 1 app download, 2 landing page. */
    public int getInteractionType() {
        return ad.optInt("interaction_type");
    }

    public String getProductName() {
        return ad.optString("title");
    }

    public String getAdDescription() {
        return ad.optString("desc");
    }

    public List<KsImage> getImageList() {
        List<KsImage> images = new ArrayList<>();
        for (String url : SdkAds.strings(ad.optJSONArray("images"))) {
            images.add(new KsImage(url, ad.optInt("width"), ad.optInt("height")));
        }
        return images;
    }

    public KsImage getVideoCoverImage() {
        String cover = ad.optString("video_cover");
        return TextUtils.isEmpty(cover) ? null : new KsImage(cover, ad.optInt("width"), ad.optInt("height"));
    }

    public View getVideoView(Context context, KSAdVideoPlayConfigImpl config) {
        if (TextUtils.isEmpty(ad.optString("video"))) {
            return null;
        }
        VideoView view = new VideoView(context);
        view.setVideoURI(Uri.parse(ad.optString("video")));
        view.start();
        return view;
    }

    public void setDownloadListener(KsAppDownloadListener listener) {
        downloadListener = listener;
        if (listener != null) {
            listener.onIdle();
        }
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, final AdInteractionListener listener) {
        SdkAds.onShown(container, new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(KsNativeAd.this);
            }
        });
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(v, KsNativeAd.this);
                    final KsAppDownloadListener l = downloadListener;
                    if (l != null && !TextUtils.isEmpty(ad.optString("apk"))) {
                        l.onDownloadStarted();
                    }
                    SdkAds.act(v, ad, l == null ? null : new SdkAds.Download() {
                        @Override
                        public void progress(int percent) {
                            l.onProgressUpdate(percent);
                        }

                        @Override
                        public void done(File file) {
                            if (file != null) {
                                l.onDownloadFinished();
                            } else {
                                l.onDownloadFailed();
                            }
                        }
                    });
                }
            });
        }
    }
}
