/*
 * Wraps a GdtBannerAd's own view for the reading page bottom. renderContent produces a view only
 * when the entity's ad is a GdtBannerAd. It puts the banner view, centered and filling, into a new
 * FrameLayout backed by a configured or default drawable, and registers a listener that reports
 * the first click and first show to renderCallback. For any other ad type it returns null.
 * onAdShow later binds the entity to the banner view with no view lists, and theme changes are
 * ignored.
 */
package com.torbedor.module.ad.ad_render.read_bottom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;
import com.torbedor.module.ad.ad_render.base.AbstractAdRender;
import com.torbedor.module.ad.ad_render.entity.BaseAdEntity;
import com.torbedor.module.ad.manager.AdConfigManager;
import com.torbedor.we.valueadded.ssp.core.engine.render.GdtBannerAd;
import com.torbedor.we.valueadded.ssp.core.engine.render.SelfRenderAd;

import plugin.torbedor.com.ad_sdk.R;

/**
 * 阅读页底部自渲染广告
 */
public class SelfRenderReadBottomAd extends AbstractAdRender {

    private BaseAdEntity adEntity;
    private View adView;

    /**
     * Both click callbacks share these flags, so a body click and a creative click together
     * produce a single click report.
     */
    private boolean clicked;
    private boolean exposed;

    @Override
    public BaseAdEntity getAdEntity() {
        return adEntity;
    }

    @Override
    public void onAdShow(Activity activity) {
        // Null is passed for both view lists, unlike the template renderers. This needs adEntity
        // and adView set by renderContent.
        adEntity.bindView(activity, adView, null, null);
        adEntity.registerViewForInteraction(activity, adView, null, null);
    }

    @Override
    public View getAdView() {
        return adView;
    }

    @Override
    public VideoDrawingCacheEntity getVideoViewDrawingCache() {
        return null;
    }

    @Override
    public void onDestroy() {
        adEntity.onDestroy();
    }

    @Override
    public void onThemeChange(Context ctx) {
    }

    @Override
    public void onPerformClick() {
        // The simulated tap goes to the banner's own view, not to the surrounding container.
        if (adView != null) {
            adView.performClick();
        }
    }

    @Override
    protected View renderContent(Activity activity, BaseAdEntity entity, Bundle config) {
        try {
            adEntity = entity;

            // A fresh container is created on every render. No entity-supplied container is used
            // here.
            ViewGroup container = new FrameLayout(activity);
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

            if (adEntity.getAd() instanceof GdtBannerAd) {
                // A configured resource id of 0 means none is set, so the bundled default picture
                // becomes the backdrop behind the banner.
                int adContainerBgRes = AdConfigManager.getInstance().getReadBottomDefaultRes();
                if (adContainerBgRes == 0) adContainerBgRes = R.drawable.pic_read_bottom_default;
                container.setBackgroundResource(adContainerBgRes);

                GdtBannerAd ad = (GdtBannerAd) adEntity.getAd();
                // adView holds the banner's view while the method returns the container, so
                // getAdView returns the inner view rather than the container.
                adView = ad.getAdView();
                // The listener is registered directly on the banner with null arguments. The click
                // and show reports carry only the ad source.
                ad.registerViewForInteraction(activity, null, null, null, new SelfRenderAd.AdEventListener() {
                    @Override
                    public void onAdClicked(View view, SelfRenderAd ad) {
                        if (clicked) return;
                        clicked = true;
                        if (renderCallback != null && renderCallback.get() != null && adEntity != null) {
                            Bundle args = new Bundle();
                            args.putString("param_ad_source", adEntity.getAdSource());
                            renderCallback.get().onAdClick("", "", args);
                        }
                    }

                    @Override
                    public void onAdCreativeClick(View view, SelfRenderAd ad) {
                        if (clicked) return;
                        clicked = true;
                        if (renderCallback != null && renderCallback.get() != null && adEntity != null) {
                            Bundle args = new Bundle();
                            args.putString("param_ad_source", adEntity.getAdSource());
                            renderCallback.get().onAdClick("", "", args);
                        }
                    }

                    @Override
                    public void onAdShow(SelfRenderAd ad) {
                        if (exposed) return;
                        exposed = true;
                        if (renderCallback != null && renderCallback.get() != null && adEntity != null) {
                            Bundle args = new Bundle();
                            args.putString("param_ad_source", adEntity.getAdSource());
                            renderCallback.get().onAdExpose("", "", args);
                        }
                    }

                    // Errors are ignored, and nothing is reported to renderCallback.
                    @Override
                    public void onADError(int i, String s) {
                    }
                });

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                container.addView(adView, layoutParams);

                return container;
            }
            // A non-banner ad gives no view.
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isVideoAd() {
        return false;
    }

    @Override
    public void onResume() {

    }

}
