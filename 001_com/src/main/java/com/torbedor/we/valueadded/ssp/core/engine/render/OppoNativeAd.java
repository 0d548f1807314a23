/*
 * Adapts an INativeAdData from the ad SDK to the SelfRenderAd contract, so the host can render the
 * title, description, images and creative button itself. bindView must run before
 * registerViewForInteraction, because only bindView stores the event listener that the show and
 * click callbacks later use. registerViewForInteraction then marks the ad shown, reports the
 * exposure and attaches one shared click listener to every click view. Each getter first checks
 * hasValidAd and falls back to an empty, null or default value when the ad is missing or not
 * valid.
 */
package com.torbedor.we.valueadded.ssp.core.engine.render;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.torbedor.ireader.zyadsdk.comm.util.AdUrlReporter;
import com.torbedor.we.valueadded.ssp.core.util.EventReporter;

import java.util.ArrayList;
import java.util.List;

import plugin.torbedor.com.sk.R;

public class OppoNativeAd extends SelfRenderAd {
    private INativeAdData nativeAdData;
    /**
     * Set only by bindView; registerViewForInteraction and the click listener read this field, not
     * their own listener parameter.
     */
    private AdEventListener adEventListener;
    /**
     * Created lazily on first use and then shared by all click views.
     */
    private View.OnClickListener clickListener;
    private boolean downloadTypeAd;

    public OppoNativeAd(INativeAdData nativeAdData) {
        this.nativeAdData = nativeAdData;
        // Fixed at construction: interaction type 2 marks a download ad, and an ad that is invalid
        // at this moment is never treated as one, because the value is not recomputed later.
        this.downloadTypeAd = hasValidAd() && nativeAdData.getInteractionType() == 2;
    }

    private boolean hasValidAd() {
        return nativeAdData != null && nativeAdData.isAdValid();
    }

    @Override
    public void bindView(Activity activity,
                         @NonNull CreativeButtonHost creativeButtonHost,
                         @NonNull List<View> clickViewList,
                         @Nullable List<View> creativeViewList,
                         AdEventListener adEventListener,
                         VideoAdListener videoAdListener) {
        super.bindView(activity, creativeButtonHost, clickViewList, creativeViewList, adEventListener, videoAdListener);
        this.adEventListener = adEventListener;

        // Shows the button with the SDK's button text; when the ad is invalid the button is left
        // exactly as it was.
        updateCreativeButton(creativeButtonHost.getCreativeButton());

        // Merges creative views into the caller's click list and skips any already present, so
        // when the same list reaches registerViewForInteraction the creative views also get the
        // click listener.
        if (creativeViewList != null) {
            for (View view : creativeViewList) {
                if (!clickViewList.contains(view)) {
                    clickViewList.add(view);
                }
            }
        }
    }

    private void updateCreativeButton(TextView creativeButton) {
        if (creativeButton != null && hasValidAd()) {
            creativeButton.setVisibility(View.VISIBLE);
            creativeButton.setText(nativeAdData.getClickBnText());
        }
    }

    @Override
    public void registerViewForInteraction(Activity activity,
                                           @NonNull CreativeButtonHost creativeButtonHost,
                                           @NonNull List<View> clickViewList,
                                           @Nullable List<View> creativeViewList,
                                           AdEventListener adEventListener) {
        // An invalid ad is neither marked shown nor reported, and its views get no click listener.
        if (!hasValidAd()) {
            return;
        }
        // The SDK is told first, then the exposure is reported, then the host listener is called;
        // each call of this method repeats all three.
        nativeAdData.onAdShow(creativeButtonHost.getContainer());
        reportExpose();
        if (this.adEventListener != null) {
            this.adEventListener.onAdShow(this);
        }
        if (clickViewList != null) {
            for (View clickView : clickViewList) {
                // Every view receives the same listener instance.
                clickView.setOnClickListener(createClickListener());
            }
        }
    }

    private void reportExpose() {
        // reqId, impUrls, adPos, pidId and scheduleId are not declared here and come from
        // SelfRenderAd.
        AdUrlReporter.report3SdkImpUrl(reqId, impUrls, getAdFrom(), getPrice());
        EventReporter.reportEvent(getAdFrom(), "", adPos, "expose", pidId, "", scheduleId, "", "", "");
    }

    private View.OnClickListener createClickListener() {
        if (clickListener == null) {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order on each click: the SDK records the click, then the host listener is
                    // told, then the click URLs and event are reported.
                    nativeAdData.onAdClick(v);
                    if (adEventListener != null) {
                        adEventListener.onAdClicked(v, OppoNativeAd.this);
                    }
                    reportClick();
                }
            };
        }
        return clickListener;
    }

    private boolean isNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }

    private void reportClick() {
        AdUrlReporter.report3SdkClickUrl(reqId, clickUrls, getAdFrom());
        EventReporter.reportEvent(getAdFrom(), "", adPos, "click", pidId, "", scheduleId, "", "", "");
    }

    @Override
    public String getAdFrom() {
        return "oppounion";
    }

    @Override
    public String getAdFromLogo() {
        // Returns null, not an empty string, when there is no logo file or its URL is empty.
        if (hasValidAd()
                && nativeAdData.getLogoFile() != null
                && !TextUtils.isEmpty(nativeAdData.getLogoFile().getUrl())) {
            return nativeAdData.getLogoFile().getUrl();
        }
        return null;
    }

    @Override
    public int getAdLogo() {
        return R.drawable.zy_union_ic_union_logo_small_oppo;
    }

    @Override
    public String getDesc() {
        // An invalid ad yields empty text, not a null reference, the same as getTitle.
        return hasValidAd() ? nativeAdData.getDesc() : "";
    }

    @Override
    public boolean isDownloadTypeAd() {
        return downloadTypeAd;
    }

    @Override
    public List<String> getImageList() {
        // This is always a new list, empty rather than null when the ad is invalid or has no
        // images; entries with an empty URL are skipped.
        List<String> imageList = new ArrayList<>();
        if (hasValidAd()) {
            List<INativeAdFile> imgFiles = nativeAdData.getImgFiles();
            if (imgFiles != null) {
                for (INativeAdFile imgFile : imgFiles) {
                    if (!TextUtils.isEmpty(imgFile.getUrl())) {
                        imageList.add(imgFile.getUrl());
                    }
                }
            }
        }
        return imageList;
    }

    @Override
    public int getImageMode() {
        if (hasValidAd()) {
            // Maps the OPPO creative type to the image mode used for rendering
            switch (nativeAdData.getCreativeType()) {
                // Example: creative type 13 maps to 104 like type 4, while an unlisted type such
                // as 9 falls back to 107, the same value an invalid ad gets.
                case 4:
                case 13:
                    return 104;
                case 5:
                    return 106;
                case 6:
                    return 105;
                case 8:
                    return 101;
                case 11:
                    return 103;
                case 3:
                case 7:
                default:
                    return 107;
            }
        }
        return 107;
    }

    @Override
    public String getImageUrl() {
        // Only the first image is considered: for files with URLs "" and "a.jpg", this returns
        // null while getImageList returns ["a.jpg"].
        if (hasValidAd() && isNotEmpty(nativeAdData.getImgFiles())) {
            INativeAdFile adFile = nativeAdData.getImgFiles().get(0);
            if (adFile != null && !TextUtils.isEmpty(adFile.getUrl())) {
                return adFile.getUrl();
            }
        }
        return null;
    }

    @Override
    public String getTitle() {
        return hasValidAd() ? nativeAdData.getTitle() : "";
    }

    @Override
    public View getVideoView(Activity activity) {
        // No video view is supplied for this ad source.
        return null;
    }
}
