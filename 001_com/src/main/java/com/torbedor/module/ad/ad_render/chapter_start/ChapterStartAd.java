/*
 * Renders the chapter-start ad and hands view building to a ChapterStartRender. renderContent
 * picks the entity's own container or a full-size AdContainer, wires the entity's video-start and
 * click callbacks to the renderer, and waits for the first global layout before calling the
 * renderer's onAddToViewTree. Host lifecycle calls are forwarded to the entity and renderer.
 * onAdShow also registers the renderer's views with the entity for interaction handling.
 */
package com.torbedor.module.ad.ad_render.chapter_start;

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
import com.torbedor.module.ad.Utils.AdUtils;
import com.torbedor.module.ad.ad_render.base.AbstractAdRender;
import com.torbedor.module.ad.ad_render.base.AdRenderView;
import com.torbedor.module.ad.ad_render.entity.BaseAdEntity;
import com.torbedor.we.ad.ui.AdContainer;
import com.torbedor.we.valueadded.ssp.core.engine.render.SspRenderAd;

import java.lang.ref.WeakReference;

public class ChapterStartAd extends AbstractAdRender {
    /**
     * Top corner radius of 9 dp, converted to pixels once when the class loads, using the
     * application context.
     */
    private static final int cornerRadius = AdUtils.dipToPixel(PluginRely.getAppContext(), 9);
    private AdRenderView                         renderer;
    private BaseAdEntity.AdStyle                    adStyle;
    private BaseAdEntity                            adEntity;
    /**
     * Held weakly so this render does not keep the activity alive; handed to the renderer on first
     * layout and cleared in onDestroy.
     */
    private WeakReference<Activity>                 activityRef;
    /**
     * Registered only when generateView returned a view; on API 16 and later it removes itself, so
     * onAddToViewTree runs once per rendered view.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                renderer.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            renderer.onAddToViewTree(activityRef, adEntity, ChapterStartAd.this, renderCallback);
        }
    };

    @Override
    public BaseAdEntity getAdEntity() {
        return adEntity;
    }

    @Override
    public View getAdView() {
        if (renderer != null) {
            return renderer.getView();
        }
        return null;
    }

    /**
     * Returns null when the entity, the renderer or the entity's cache for the renderer's image
     * view is missing.
     */
    @Override
    public VideoDrawingCacheEntity getVideoViewDrawingCache() {
        if (adEntity == null) return null;

        if (renderer == null) return null;

        VideoDrawingCacheEntity entity = adEntity.getVideoViewDrawingCache(renderer.getImgView());

        if (entity == null) return null;

        // 仅上方两角为圆角
        entity.setLeftTopCorner(cornerRadius);
        entity.setRightTopCorner(cornerRadius);
        entity.setLeftBottomCorner(0);
        entity.setRightBottomCorner(0);
        return entity;
    }

    @Override
    public boolean isVideoAd() {
        if (adEntity != null)
            return adEntity.isVideoAd();
        return false;
    }

    @Override
    public void onAdShow(Activity activity) {
        if (renderer != null) {
            renderer.onAdShow(activity);
        }
        // Runs outside the null check, so it needs renderContent to have created a renderer; the
        // entity receives the root view plus the renderer's click and creative view lists.
        adEntity.registerViewForInteraction(activity, renderer.getView(), renderer.getClickViewList(), renderer.getCreativeViewList());
    }

    @Override
    public void onDestroy() {
        // Called without a null check, so it assumes renderContent stored an entity.
        adEntity.onDestroy();
        activityRef = null;
        if (renderer != null) {
            renderer.onDestroy();
        }
    }

    @Override
    public void onResume() {
        if (adEntity != null)
            adEntity.onResume();
    }

    @Override
    public void onThemeChange(Context context) {
        if (renderer != null) {
            renderer.onThemeChange();
        }
    }

    public void setChapterName(String chapterName) {
        if (renderer != null) {
            renderer.setChapterName(chapterName);
        }
    }

    @Override
    protected View renderContent(Activity activity, BaseAdEntity adEntity, Bundle renderParams) {
        activityRef = new WeakReference<>(activity);
        this.adEntity = adEntity;

        // The entity may supply its own container; otherwise a full-size AdContainer is created.
        ViewGroup adContainer = this.adEntity.getSpecialAdContainer(activity);
        if (adContainer == null) {
            adContainer = new AdContainer(activity);
            adContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        adStyle = this.adEntity.getAdStyle();

        // A renderer exists only for single-image or group-image styles, or for an SspRenderAd ad.
        // Any other style is logged and renders nothing.
        if (adStyle == BaseAdEntity.AdStyle.SINGLE_IMG
                || adStyle == BaseAdEntity.AdStyle.GROUP_IMG
                || this.adEntity.getAd() instanceof SspRenderAd) {
            renderer = new ChapterStartRender(activity);
        }

        if (renderer == null) {
            LOG.E("章首", "广告样式不匹配：mAdEntity.getAdStyle() = " + adStyle);
            return null;
        }

        // Forwards the entity's video-start and click notifications to the renderer, which is read
        // from the field at call time.
        adEntity.setVideoAdListener(new BaseAdEntity.VideoAdListener() {
            @Override
            public void onVideoAdStartPlay() {
                if (ChapterStartAd.this.renderer != null) {
                    ChapterStartAd.this.renderer.onVideoAdStartPlay();
                }
            }
        });
        adEntity.setAdEventListener(new BaseAdEntity.AdEventListener() {
            @Override
            public void onAdClick() {
                if (ChapterStartAd.this.renderer != null) {
                    ChapterStartAd.this.renderer.onAdClick(ChapterStartAd.this.adEntity);
                }
            }

            @Override
            public void onAdExpose() {

            }
        });

        // The layout listener is attached only when a view comes back, so onAddToViewTree never
        // runs for a failed build.
        View view = this.renderer.generateView(activity, adContainer, this.adEntity, renderCallback, this);
        if (view != null) {
            this.renderer.getView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }

        return view;
    }
}
