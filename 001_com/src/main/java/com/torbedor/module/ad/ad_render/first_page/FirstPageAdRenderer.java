/*
 * Renders first-page ads in book-detail style through a BookDetailViewHolder. The constructor
 * takes a weak Handler reference that is handed unchanged to the holder for its data binding.
 * renderContent builds a holder only for the BOOK_DETAIL style and returns its view; any other
 * style yields null. Filling the view is separate from building it: renderBindView and
 * onShowBindView pass detail and show data to the holder, and onAdShow registers the holder's
 * click and creative views with the entity before forwarding.
 */
package com.torbedor.module.ad.ad_render.first_page;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.module.ad.Utils.AdCommonUtils;
import com.torbedor.module.ad.ad_render.base.AbstractAdRender;
import com.torbedor.module.ad.ad_render.entity.BaseAdEntity;
import com.torbedor.module.ad.ad_render.entity.BookDetailAdEntity;
import com.torbedor.module.ad.ad_render.first_page.viewholder.BookDetailViewHolder;
import com.torbedor.we.ad.ui.AdContainer;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 首页广告渲染：书籍详情样式
 */
public class FirstPageAdRenderer extends AbstractAdRender {
    private BaseAdEntity adEntity;
    private WeakReference<Activity> activityRef;
    /**
     * Handed to the holder, which passes it on when binding data into the page view.
     */
    private WeakReference<Handler> handlerRef;
    private FirstPageView viewHolder;
    private BaseAdEntity.AdStyle adStyle;

    static {
        AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 9);
    }

    public FirstPageAdRenderer(WeakReference<Handler> handlerRef) {
        this.handlerRef = handlerRef;
    }

    @Override
    protected View renderContent(final Activity activity, BaseAdEntity entity, Bundle bundle) {
        this.activityRef = new WeakReference<>(activity);
        adEntity = entity;

        // As with the other first-page renderer, an entity-supplied container wins over a new
        // full-size AdContainer.
        ViewGroup specialAdContainer = adEntity.getSpecialAdContainer(activity);
        if (specialAdContainer == null) {
            specialAdContainer = new AdContainer(activity);
            ViewGroup.LayoutParams vgl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            specialAdContainer.setLayoutParams(vgl);
        }

        adStyle = adEntity.getAdStyle();
        // Only BOOK_DETAIL creates a holder; every other style falls through and leaves viewHolder
        // null.
        switch (adStyle) {
            case BOOK_DETAIL:
                viewHolder = new BookDetailViewHolder(activityRef, adEntity, handlerRef);
                break;
            default:
                break;
        }

        // The holder itself may also return null when its page view cannot be built.
        return viewHolder == null ? null : viewHolder.generateView(activity, specialAdContainer);
    }

    @Override
    public boolean isVideoAd() {
        return adEntity != null && adEntity.isVideoAd();
    }

    @Override
    public View getAdView() {
        return viewHolder != null ? viewHolder.getView() : null;
    }

    /**
     * This style captures no video frame, so there is never a cache to return.
     */
    @Override
    public VideoDrawingCacheEntity getVideoViewDrawingCache() {
        return null;
    }

    @Override
    public void onDestroy() {
        activityRef = null;
        // The entity is released before the holder.
        adEntity.onDestroy();
        if (viewHolder != null) {
            viewHolder.onDestroy();
        }
    }

    @Override
    public void onThemeChange(Context context) {
        if (viewHolder != null) {
            viewHolder.onThemeChange(context);
        }
    }

    @Override
    public void onAdShow(Activity activity) {
        // The entity registers the holder's root view together with its click and creative lists
        // before the holder reacts to the show.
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
     * Narrows the return type: an entity of any other class gives null, which getUserSSID treats
     * as having no ad.
     */
    @Override
    public BookDetailAdEntity getAdEntity() {
        return adEntity instanceof BookDetailAdEntity ? (BookDetailAdEntity) adEntity : null;
    }

    /**
     * Fills the generated view with detail data; does nothing when no holder was created for the
     * style.
     */
    public void renderBindView() {
        if (viewHolder != null) {
            viewHolder.bindView();
        }
    }

    /**
     * Second binding step that passes show data to the holder, again only when a holder exists.
     */
    public void onShowBindView(Activity activity) {
        if (viewHolder != null) {
            viewHolder.onShowBindView(activity);
        }
    }

    /**
     * Returns the ad's note field, or null when the entity is not a book-detail entity or carries
     * no ad.
     */
    public String getUserSSID() {
        if (getAdEntity() != null) {
            if (getAdEntity().getAd() != null) {
                return getAdEntity().getAd().note;
            }
        }
        return null;
    }

    /**
     * Contract for a style-specific holder: generateView builds the view, bindView and
     * onShowBindView fill it, and onAdShow runs once it is on screen.
     */
    public interface FirstPageView {
        @Nullable
        View generateView(final Activity activity, ViewGroup specialAdContainer);

        void onThemeChange(Context context);

        View getView();

        void onDestroy();

        void onAdShow(Activity activity);

        List<View> getClickViewList();

        List<View> getCreativeViewList();

        void bindView();

        void onShowBindView(Activity activity);
    }
}
