package com.torbedor.we.ad.loader;

import android.app.Activity;
import android.view.ViewGroup;

import com.torbedor.module.ad.loader.AdEventListener;
import com.torbedor.module.ad.loader.SelfRenderAdLoader;

/**
 * 章首预加载广告：把自渲染广告加载进容器，并把加载器、失败结果交给 AdLoadListenerAdapter
 */
public class PreloadAdLoader extends SelfRenderAdLoader {

    public PreloadAdLoader(String adPosition) {
        super(adPosition);
    }

    @Override
    public void loadAd(Activity act, AdEventListener listener, ViewGroup trackContainer, boolean preLoad) {
        if (listener instanceof AdLoadListenerAdapter) {
            ((AdLoadListenerAdapter) listener).loader = this;
        }
        super.loadAd(act, listener, trackContainer, preLoad);
    }

    @Override
    protected void notifyError(int errorCode, String errorMsg, String value) {
        AdEventListener current = listener;
        super.notifyError(errorCode, errorMsg, value);
        if (current instanceof AdLoadListenerAdapter) {
            ((AdLoadListenerAdapter) current).onAdResult(false);
        }
    }
}
