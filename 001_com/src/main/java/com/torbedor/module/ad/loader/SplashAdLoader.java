package com.torbedor.module.ad.loader;

import android.app.Activity;
import android.view.ViewGroup;

import com.torbedor.we.valueadded.ssp.core.engine.IAdSplashListener;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;

/**
 * Loads the splash ad of a position through the SSP engine into the container and passes its
 * events on to the splash view. "PARAM_SKIP_TIME" of the parameters is the fetch timeout and the
 * custom view "custom_view_skip" the skip button.
 */
public class SplashAdLoader extends AdDataInfo {

    private String adSource = "SSP";
    private boolean shown;

    public SplashAdLoader(String adPosition) {
        super(adPosition);
    }

    @Override
    public void loadAd(Activity activity, AdEventListener listener, ViewGroup container, boolean preLoad) {
        super.loadAd(activity, listener, container, preLoad);
        if (preLoad) {
            return;
        }
        long skipTime = params != null ? params.getLong("PARAM_SKIP_TIME", 5000L) : 5000L;
        ZYSDKHolder.loadADSplash(adPosition, adPosition, activity, container, true,
                customViews.get("custom_view_skip"), skipTime, new IAdSplashListener() {
                    @Override
                    public void onAdShow(String source) {
                        shown = true;
                        adSource = source;
                        if (SplashAdLoader.this.listener != null) {
                            SplashAdLoader.this.listener.onPreLoad(source);
                            SplashAdLoader.this.listener.onAdShow(source, "", false, null, false, SplashAdLoader.this);
                        }
                        callOnExpose();
                    }

                    @Override
                    public void onAdClick(String source) {
                        if (SplashAdLoader.this.listener != null) {
                            SplashAdLoader.this.listener.onAdClick(source, "", "");
                        }
                    }

                    @Override
                    public void onAdTick(String source, long millisUntilFinished) {
                        if (SplashAdLoader.this.listener != null) {
                            SplashAdLoader.this.listener.onAdTick(source, millisUntilFinished);
                        }
                    }

                    @Override
                    public void onAdDismissed(String source) {
                        if (SplashAdLoader.this.listener != null) {
                            SplashAdLoader.this.listener.onAdDismissed(source);
                        }
                    }

                    @Override
                    public void onAdFailed(String source, int code, String msg, String adSourceId) {
                        adSource = source;
                        notifyError(code, msg, adSourceId);
                    }
                });
    }

    /**
     * The splash view's own time is up: an ad not shown yet is reported as timed out.
     */
    public void onTimeout() {
        if (!shown && listener != null) {
            listener.onAdTimeout(getAdSource());
        }
    }

    @Override
    public String getAdSource() {
        return adSource;
    }
}
