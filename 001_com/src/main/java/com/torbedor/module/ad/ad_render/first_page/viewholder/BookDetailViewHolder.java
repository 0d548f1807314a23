/*
 * Book-detail ad view: it creates a BookDetailPageView and fills it in two steps, bindView with
 * detail data and onShowBindView with show data plus the handler reference. onAdShow drives the
 * page view's show handling on every call and reports the element show event once per holder.
 * Theme changes are applied on the UI thread. The click and creative lists are created empty and
 * nothing here adds to them, so the entity is handed empty lists.
 */
package com.torbedor.module.ad.ad_render.first_page.viewholder;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.module.ad.Utils.RewardVideoReporter;
import com.torbedor.module.ad.ad_render.entity.BaseAdEntity;
import com.torbedor.module.ad.ad_render.entity.BookDetailAdEntity;
import com.torbedor.module.ad.ad_render.first_page.FirstPageAdRenderer;
import com.torbedor.module.ad.widget.detailpage.BookDetailPageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 作用：书籍详情页广告视图
 */
public class BookDetailViewHolder implements FirstPageAdRenderer.FirstPageView {
    private BaseAdEntity adEntity;
    private WeakReference<Handler> handlerRef;
    private List<View> clickViewList = new ArrayList<>();
    private List<View> creativeViewList = new ArrayList<>();
    private View bookDetailView;
    private boolean hasShownEvent;

    /**
     * Keeps the entity and handler reference that the binding and show calls use later.
     */
    public BookDetailViewHolder(WeakReference<Activity> activityRef, BaseAdEntity adEntity, WeakReference<Handler> handlerRef) {
        this.adEntity = adEntity;
        this.handlerRef = handlerRef;
    }

    @Override
    public View generateView(Activity activity, ViewGroup container) {
        // A failure while building the page view is printed and null is returned, so the renderer
        // ends up with no view.
        try {
            bookDetailView = new BookDetailPageView(activity);
            return bookDetailView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onThemeChange(Context context) {
        // updateTheme is posted through PluginRely.runOnUiThread so the page view is only touched
        // on the UI thread.
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateTheme();
            }
        });
    }

    @Override
    public View getView() {
        return bookDetailView;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onAdShow(Activity activity) {
        // Only book-detail entities are handled; the page view sees every show, while the flag
        // limits the report to the first one.
        if (adEntity instanceof BookDetailAdEntity) {
            ((BookDetailPageView) bookDetailView).showEvent(((BookDetailAdEntity) adEntity).getAd());
            if (!hasShownEvent) {
                RewardVideoReporter.showBookDetailElementEvent(((BookDetailAdEntity) adEntity).getAd(), "S161786822294748");
                hasShownEvent = true;
            }
        }
    }

    @Override
    public void onShowBindView(Activity activity) {
        // Show data goes to the page view together with the handler reference; other entity types
        // are ignored.
        if (adEntity instanceof BookDetailAdEntity) {
            ((BookDetailPageView) bookDetailView).bindShowData(((BookDetailAdEntity) adEntity).getAd(), (BookDetailAdEntity) adEntity, handlerRef);
        }
    }

    @Override
    public List<View> getClickViewList() {
        return clickViewList;
    }

    @Override
    public List<View> getCreativeViewList() {
        return creativeViewList;
    }

    /**
     * The instanceof check also skips a null view left by a failed generateView.
     */
    private void updateTheme() {
        if (bookDetailView instanceof BookDetailPageView) {
            ((BookDetailPageView) bookDetailView).onThemeChanged(true);
        }
    }

    /**
     * Binds the detail data into the page view, passing the same entity and handler reference as
     * onShowBindView.
     */
    @Override
    public void bindView() {
        if (adEntity instanceof BookDetailAdEntity) {
            ((BookDetailPageView) bookDetailView).bindDetailData(((BookDetailAdEntity) adEntity).getAd(), (BookDetailAdEntity) adEntity, handlerRef);
        }
    }
}
