package com.torbedor.module.ad.ad_pos.read_preface;

import android.app.Activity;
import android.widget.FrameLayout;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.ad_render.entity.BaseAdEntity;
import com.torbedor.module.ad.ad_render.entity.SelfRenderAdEntity;
import com.torbedor.we.valueadded.ssp.core.engine.IAdFetchListener;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;
import com.torbedor.we.valueadded.ssp.core.engine.render.SelfRenderAd;

import java.util.List;

/**
 * 阅读前言广告缓存：提前拉好一条广告，打开阅读页时直接取用
 */
public class AdCache {
    static final String AD_POSITION = "FIRSTSCREEN_PAGES";

    private static final AdCache instance = new AdCache();

    private volatile BaseAdEntity cachedAd;
    private volatile boolean loading;

    public static AdCache getInstance() {
        return instance;
    }

    /**
     * Loads one ad when none is cached or loading, the position has a strategy and an activity
     * is in front.
     */
    public synchronized void tryLoadAd() {
        Activity activity = PluginRely.getCurrActivity();
        if (cachedAd != null || loading || activity == null || !ZYSDKHolder.isHaveAdStrategy(AD_POSITION)) {
            return;
        }
        loading = true;
        ZYSDKHolder.loadADSelfRender(activity, new FrameLayout(activity), new IAdFetchListener() {
            @Override
            public void onAdFetched(List<SelfRenderAd> ads) {
                SelfRenderAd ad = ads.get(0);
                if (ad != null) {
                    cachedAd = new SelfRenderAdEntity(ad, "阅读前言");
                }
                loading = false;
            }

            @Override
            public void onFail(int errorCode, String message) {
                LOG.E("阅读前言", "onFail " + errorCode + ", " + message);
                loading = false;
            }
        }, AD_POSITION, "", null);
    }

    /**
     * Takes the cached ad out, or null, and starts loading the next one.
     */
    public synchronized BaseAdEntity popAd() {
        BaseAdEntity ad = cachedAd;
        cachedAd = null;
        tryLoadAd();
        return ad;
    }
}
