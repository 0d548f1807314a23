/*
 * A plain View that implements IAdView and shows no ad. loadAd, isClickableAd and isEnterAd return
 * false, getIntent and transact return null, and every other method is empty.
 */
package com.torbedor.module.ad.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.IAdView;

public class EmptyView extends View implements IAdView {

    public EmptyView(Context context) {
        super(context);
    }
    
    public EmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean loadAd() {
        return false;
    }

    @Override
    public Intent getIntent() {
        return null;
    }

    @Override
    public boolean isClickableAd() {
        return false;
    }

    @Override
    public boolean isEnterAd() {
        return false;
    }

    @Override
    public void setExtras(Bundle extras) {

    }

    @Override
    public void initAdManager() {

    }

    /**
     * Returns null for every command and never calls the callback, so callers get no reply at all.
     */
    @Override
    public Bundle transact(Bundle data, Callback callback) {
        return null;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void cancelAdListener() {

    }

    @Override
    public void startNightAnim() {

    }
}
