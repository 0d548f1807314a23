package com.torbedor.module.ad.loader;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.module.ad.Utils.AdImageLoader;

import java.util.HashMap;

/**
 * Base of the loaders of one ad position: holds the request (activity, container, parameters,
 * custom views) and reports to the view's listener.
 */
public class AdDataInfo {

    protected final String adPosition;
    protected Activity activity;
    protected AdEventListener listener;
    protected ViewGroup container;
    protected Bundle params;
    protected HashMap<String, View> customViews = new HashMap<>();
    protected String bookId = "";
    protected boolean destroyed;

    public AdDataInfo(String adPosition) {
        this.adPosition = adPosition;
    }

    /**
     * Request parameters; "book_id" names the book the ad is shown for.
     */
    public void setParam(Bundle params) {
        this.params = params;
        if (params != null) {
            bookId = params.getString("book_id", bookId);
        }
    }

    public void setCustomView(HashMap<String, View> customViews) {
        if (customViews != null) {
            this.customViews = customViews;
        }
    }

    /**
     * Takes the request; subclasses then load. A preload only prepares.
     */
    public void loadAd(Activity activity, AdEventListener listener, ViewGroup container, boolean preLoad) {
        this.activity = activity;
        this.listener = listener;
        this.container = container;
        destroyed = false;
        AdLoaderManager.add(this);
    }

    /**
     * The ad was seen by the user.
     */
    public void callOnExpose() {
        if (listener != null) {
            listener.onAdExpose(getAdSource());
        }
    }

    /**
     * A preloaded ad is now in front of the user: it counts as exposed.
     */
    public void registerViewForInteraction() {
        callOnExpose();
    }

    public void onDestroy() {
        destroyed = true;
        listener = null;
        AdLoaderManager.remove(this);
    }

    protected void notifyError(int errorCode, String errorMsg, String value) {
        if (listener != null) {
            listener.onAdFailEvent(errorCode, getAdSource(), errorMsg, adPosition);
            listener.onAdFailed(getAdSource(), errorCode, errorMsg, value);
        }
    }

    /**
     * The source of the ads: the SSP engine.
     */
    public String getAdSource() {
        return "SSP";
    }

    protected void loadImage(String url, ImageView imageView, ZyImageLoaderListener imageListener) {
        AdImageLoader.loadImage(imageView, url, imageListener);
    }

    protected void loadImage(String url, ImageView imageView) {
        AdImageLoader.loadImage(imageView, url, null);
    }
}
