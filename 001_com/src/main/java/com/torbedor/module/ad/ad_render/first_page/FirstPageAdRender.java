/*
 * Renders first-page ads in single-image or group-image style, and any SspRenderAd whatever its
 * style, through a SingleImgAdViewHolder. renderContent keeps the activity weakly along with the
 * entity, picks a container, creates the holder, wires video-start and click events back to it,
 * and asks it to build the view. A global layout listener then tells the holder once that the view
 * has reached the view tree. The later lifecycle calls forward to the entity and holder that
 * renderContent stored, so renderContent has to run first.
 */
package com.torbedor.module.ad.ad_render.first_page;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdCommonUtils;
import com.torbedor.module.ad.ad_render.base.AbstractAdRender;
import com.torbedor.module.ad.ad_render.base.HolderAdRender;
import com.torbedor.module.ad.ad_render.entity.BaseAdEntity;
import com.torbedor.we.ad.ui.AdContainer;
import com.torbedor.we.valueadded.ssp.core.engine.render.SspRenderAd;

import java.lang.ref.WeakReference;

/**
 * 首页广告渲染：单图/组图样式
 */
public class FirstPageAdRender extends AbstractAdRender {
    private BaseAdEntity adEntity;
    private WeakReference<Activity> activityRef;
    private HolderAdRender viewHolder;
    /**
     * The 9dp radius is converted to pixels once, at class load, from the app context; it rounds
     * only the two top corners of the video frame cache.
     */
    private static final int CORNER_RADIUS = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 9);
    private BaseAdEntity.AdStyle adStyle;

    @Override
    protected View renderContent(final Activity activity, BaseAdEntity entity, Bundle bundle) {
        this.activityRef = new WeakReference<>(activity);
        adEntity = entity;

        // A container supplied by the entity is used as is; otherwise a new AdContainer is made to
        // fill its parent.
        ViewGroup specialAdContainer = adEntity.getSpecialAdContainer(activity);
        if (specialAdContainer == null) {
            specialAdContainer = new AdContainer(activity);
            ViewGroup.LayoutParams vgl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            specialAdContainer.setLayoutParams(vgl);
        }

        adStyle = adEntity.getAdStyle();
        // SspRenderAd ads take this holder even when their declared style is neither single nor
        // group image.
        if (adStyle == BaseAdEntity.AdStyle.SINGLE_IMG || adStyle == BaseAdEntity.AdStyle.GROUP_IMG
                || adEntity.getAd() instanceof SspRenderAd) {
            viewHolder = new SingleImgAdViewHolder(activity);
        }
        // Any other style leaves viewHolder null, so nothing is rendered and the caller receives
        // null.
        if (viewHolder == null) {
            LOG.E("阅读前言", "广告样式不匹配：mAdEntity.getAdStyle() = " + adStyle);
            return null;
        }

        // Start of video playback is passed to the holder so it can update its own UI.
        adEntity.setVideoAdListener(new BaseAdEntity.VideoAdListener() {
            @Override
            public void onVideoAdStartPlay() {
                if (viewHolder != null) {
                    viewHolder.onVideoAdStartPlay();
                }
            }
        });
        // Exposure needs no work here, while every click is handed to the holder before the swipe
        // check below.
        adEntity.setAdEventListener(new BaseAdEntity.AdEventListener() {
            @Override
            public void onAdExpose() {

            }

            @Override
            public void onAdClick() {
                if (viewHolder != null) {
                    viewHolder.onAdClick(adEntity);
                }
                // 滑动点击类型只上报一次
                if (getAdEntity().getTouchClickType() == 1
                        && getAdEntity().isAllowSwipeClick()) {
                    // For a swipe click (touch type 1) that is still allowed, the ad source is
                    // sent to the render callback as an "event_swipe_click" custom event, but only
                    // while that callback is still reachable.
                    if (renderCallback != null && renderCallback.get() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("param_ad_source", adEntity.getAdSource());
                        renderCallback.get().onCustomEvent("event_swipe_click", bundle);
                    }
                    // Clearing the flag makes the condition false for every later click on this
                    // entity.
                    getAdEntity().setAllowSwipeClick(false);
                }
            }
        });

        View view = viewHolder.generateView(activity, specialAdContainer, adEntity, renderCallback, this);
        // The listener is attached only when a view was produced, so onAddToViewTree never runs
        // after a failed render.
        if (view != null) {
            viewHolder.getView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
        return view;
    }

    /**
     * Runs on the first layout after the view is built and then unregisters itself, so the holder
     * is notified only once; removeOnGlobalLayoutListener exists from API 16, hence the guard.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (Build.VERSION.SDK_INT >= 16) {
                viewHolder.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            viewHolder.onAddToViewTree(activityRef, adEntity, FirstPageAdRender.this, renderCallback);
        }
    };

    @Override
    public boolean isVideoAd() {
        return adEntity != null && adEntity.isVideoAd();
    }

    @Override
    public View getAdView() {
        return viewHolder != null ? viewHolder.getView() : null;
    }

    /**
     * Returns the entity's cached frame of the holder's image view with rounded top corners, or
     * null when the entity, holder or cache is missing.
     */
    @Override
    public VideoDrawingCacheEntity getVideoViewDrawingCache() {
        if (adEntity == null) {
            return null;
        }
        if (viewHolder == null) {
            return null;
        }
        VideoDrawingCacheEntity videoEntity = adEntity.getVideoViewDrawingCache(viewHolder.getImgView());
        if (videoEntity == null) {
            return null;
        }
        videoEntity.setLeftTopCorner(CORNER_RADIUS);
        videoEntity.setRightTopCorner(CORNER_RADIUS);
        return videoEntity;
    }

    @Override
    public void onDestroy() {
        // The weak activity reference is dropped before the entity and holder release their own
        // resources.
        activityRef = null;
        adEntity.onDestroy();
        if (viewHolder != null) {
            viewHolder.onDestroy();
        }
    }

    @Override
    public void onThemeChange(Context context) {
        if (viewHolder != null) {
            viewHolder.onThemeChange();
        }
    }

    /**
     * The holder's root view and its click and creative view lists are passed to both bindView and
     * registerViewForInteraction, then the holder gets its own show call.
     */
    @Override
    public void onAdShow(Activity activity) {
        adEntity.bindView(activity, viewHolder.getView(),
                viewHolder.getClickViewList(), viewHolder.getCreativeViewList());
        adEntity.registerViewForInteraction(activity, viewHolder.getView(),
                viewHolder.getClickViewList(), viewHolder.getCreativeViewList());
        if (viewHolder != null) {
            viewHolder.onAdShow(activity);
        }
    }

    @Override
    public void onResume() {
        if (adEntity != null) {
            adEntity.onResume();
        }
    }

    /**
     * The click listener reads the swipe type and flag through this getter.
     */
    @Override
    public BaseAdEntity getAdEntity() {
        return adEntity;
    }
}
