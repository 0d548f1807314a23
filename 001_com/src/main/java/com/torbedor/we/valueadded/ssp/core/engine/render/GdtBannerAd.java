/*
 * Wraps a UnifiedBannerView banner so it can be used through the SelfRenderAd contract. The
 * constructor builds the view with an inner listener and starts loading straight away. Load
 * results go to the GdtBannerLoadListener passed in. Display events go to eventListener, which
 * exists only after registerViewForInteraction wraps the caller's AdEventListener. Exposure and
 * click callbacks also report impression and click URLs and an event, whether or not a listener is
 * set. The banner draws its own content, so getAdView returns the banner itself and the text,
 * image and video accessors return empty values.
 */
package com.torbedor.we.valueadded.ssp.core.engine.render;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.torbedor.ireader.zyadsdk.comm.util.AdUrlReporter;
import com.torbedor.we.valueadded.ssp.core.util.EventReporter;

import java.util.List;

import plugin.torbedor.com.sk.R;

/**
 * 广点通 banner
 */
public class GdtBannerAd extends SelfRenderAd {
    /**
     * Created once in the constructor and never replaced; it is both the view handed to callers
     * and the object released in destroy.
     */
    private UnifiedBannerView bannerView;
    private GdtBannerLoadListener loadListener;
    /**
     * Null until registerViewForInteraction runs, so display callbacks that arrive earlier are
     * reported but not forwarded.
     */
    private GdtBannerEventListener eventListener;

    public GdtBannerAd(Activity activity, String appId, String posId, GdtBannerLoadListener loadListener) {
        this.loadListener = loadListener;

        bannerView = new UnifiedBannerView(activity, appId, posId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                // With a null load listener the load result is dropped and the caller never
                // receives the ad.
                if (loadListener != null) {
                    loadListener.onNoAD(adError);
                }
            }

            @Override
            public void onADReceive() {
                if (loadListener != null) {
                    loadListener.onADReceive(GdtBannerAd.this);
                }
            }

            @Override
            public void onADExposure() {
                if (eventListener != null) {
                    eventListener.onADExposure();
                }
                // Reporting runs after forwarding and does not depend on eventListener, so an
                // exposure is counted even before registration.
                AdUrlReporter.report3SdkImpUrl(reqId, impUrls, getAdFrom(), getPrice());
                EventReporter.reportEvent(getAdFrom(), "", adPos, "expose", pidId, "", scheduleId, "", "", "");
            }

            @Override
            public void onADClosed() {
                if (eventListener != null) {
                    eventListener.onADClosed();
                }
            }

            @Override
            public void onADClicked() {
                if (eventListener != null) {
                    eventListener.onADClicked();
                }
                // Click reporting takes no price, unlike the impression report above.
                AdUrlReporter.report3SdkClickUrl(reqId, clickUrls, getAdFrom());
                EventReporter.reportEvent(getAdFrom(), "", adPos, "click", pidId, "", scheduleId, "", "", "");
            }

            @Override
            public void onADLeftApplication() {
                if (eventListener != null) {
                    eventListener.onADLeftApplication();
                }
            }

            @Override
            public void onADOpenOverlay() {
                if (eventListener != null) {
                    eventListener.onADOpenOverlay();
                }
            }

            @Override
            public void onADCloseOverlay() {
                if (eventListener != null) {
                    eventListener.onADCloseOverlay();
                }
            }
        });
        // Loading starts inside the constructor, so onNoAD or onADReceive may fire at any later
        // point; the caller gets the ready ad through onADReceive(self) rather than from the
        // constructor alone.
        bannerView.loadAD();
        bannerView.setRefresh(0);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Base cleanup runs first, then the banner view is released; getAdView still returns this
        // destroyed view afterwards.
        bannerView.destroy();
    }

    /**
     * The banner is already the complete creative, so no self-render container is needed around
     * it.
     */
    public View getAdView() {
        return bannerView;
    }

    @Override
    public int getAdLogo() {
        return R.drawable.zy_union_ad_logo_gdt;
    }

    @Override
    public boolean isDownloadTypeAd() {
        // Banners never report as download type, so callers show no download status text for them.
        return false;
    }

    @Override
    public void registerViewForInteraction(Activity activity, @NonNull CreativeButtonHost creativeButtonHost, @NonNull List<View> clickViews, @Nullable List<View> creativeViews, AdEventListener listener) {
        // Each call replaces the previous wrapper. Only clicks and exposures are forwarded, and
        // bannerView is passed as the clicked view because the banner callback names no child
        // view.
        eventListener = new GdtBannerEventListener() {

            @Override
            public void onADClicked() {
                if (listener != null) {
                    listener.onAdClicked(bannerView, GdtBannerAd.this);
                }
            }

            @Override
            public void onADExposure() {
                if (listener != null) {
                    listener.onAdShow(GdtBannerAd.this);
                }
            }

            // Close and overlay events are received here but not passed to the caller's listener.
            @Override
            public void onADClosed() {

            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpenOverlay() {

            }

            @Override
            public void onADCloseOverlay() {

            }
        };
    }

    @Override
    public String getTitle() {
        // The banner renders its own text and images, so these accessors return an empty string, 0
        // or null; callers must handle null from getVideoView and getImageList.
        return "";
    }

    @Override
    public String getDesc() {
        return "";
    }

    @Override
    public View getVideoView(Activity activity) {
        return null;
    }

    @Override
    public int getImageMode() {
        return 0;
    }

    @Override
    public String getImageUrl() {
        return "";
    }

    @Override
    public List<String> getImageList() {
        return null;
    }

    /**
     * Receives the load outcome; onADReceive hands back this ad once the banner is ready.
     */
    public interface GdtBannerLoadListener {
        void onNoAD(AdError adError);
        void onADReceive(GdtBannerAd self);
    }

    /**
     * Carries the display callbacks of UnifiedBannerADListener without the two load callbacks.
     */
    public interface GdtBannerEventListener {
        void onADClicked();
        void onADExposure();
        void onADClosed();
        void onADLeftApplication();
        void onADOpenOverlay();
        void onADCloseOverlay();
    }
}
