package com.torbedor.we.ad.loader;

import com.torbedor.module.ad.loader.AdDataInfo;
import com.torbedor.module.ad.loader.AdEventAdapter;

/**
 * 预加载广告的监听：广告到达时依次给出 onLoadingHidden、onAdLoaded（带加载器）和 onAdResult，
 * 关闭时给出 onAdClose
 */
public class AdLoadListenerAdapter extends AdEventAdapter {

    /**
     * 由 PreloadAdLoader 在加载时设置
     */
    AdDataInfo loader;

    @Override
    public void onAdReceived(String sourceId) {
        onLoadingHidden();
        onAdLoaded(loader);
        onAdResult(true);
    }

    @Override
    public void onADClose(String position) {
        onAdClose(loader == null ? "" : loader.getAdSource(), position);
    }

    protected void onAdResult(boolean suc) {
    }

    protected void onAdClose(String source, String ad) {
    }

    protected void onLoadingHidden() {
    }

    protected void onAdLoaded(AdDataInfo loader) {
    }
}
