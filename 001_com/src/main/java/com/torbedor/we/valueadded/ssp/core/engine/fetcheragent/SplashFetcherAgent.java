package com.torbedor.we.valueadded.ssp.core.engine.fetcheragent;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.we.valueadded.ssp.core.engine.IAdSplashListener;
import com.torbedor.we.valueadded.ssp.core.engine.fetcher.BaseFetcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开屏广告的策略代理。串行时由 loadAd 逐个尝试，失败再试下一个；并行时由
 * ConcurrentSplashLoader 驱动
 */
public class SplashFetcherAgent extends FetcherAgent {

    private final Map<String, View> customViews = new HashMap<>();

    public SplashFetcherAgent(String pos, List<BaseFetcher> fetchers, boolean serial) {
        super(pos, fetchers, serial);
    }

    public void setCustomView(String key, View view) {
        customViews.put(key, view);
    }

    /**
     * Hands the fetcher the parameters and the custom skip view, then starts it with the listener.
     */
    public void start(BaseFetcher fetcher, Activity activity, IAdSplashListener listener, ViewGroup container) {
        fetcher.setParam(param);
        fetcher.setSkipView(customViews.get("custom_view_skip"));
        fetcher.loadAd(activity, listener, container);
    }

    public void loadAd(Activity activity, IAdSplashListener listener, ViewGroup container, boolean isAsLaunchScreen) {
        loadSerial(0, activity, listener, container);
    }

    private void loadSerial(final int index, final Activity activity, final IAdSplashListener listener, final ViewGroup container) {
        final BaseFetcher fetcher = fetchers.get(index);
        start(fetcher, activity, new IAdSplashListener() {
            @Override
            public void onAdShow(String source) {
                win(fetcher);
                listener.onAdShow(source);
            }

            @Override
            public void onAdClick(String source) {
                listener.onAdClick(source);
            }

            @Override
            public void onAdTick(String source, long millisUntilFinished) {
                listener.onAdTick(source, millisUntilFinished);
            }

            @Override
            public void onAdDismissed(String source) {
                listener.onAdDismissed(source);
            }

            @Override
            public void onAdFailed(String source, int code, String msg, String adSourceId) {
                if (index + 1 < fetchers.size()) {
                    loadSerial(index + 1, activity, listener, container);
                } else {
                    listener.onAdFailed(source, code, msg, adSourceId);
                }
            }
        }, container);
    }
}
