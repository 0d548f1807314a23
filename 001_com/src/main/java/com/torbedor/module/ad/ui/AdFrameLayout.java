/*
 * Base view for ad containers that take book details from the host and pass them to subclass
 * hooks. setExtras and transact both send their bundle through initBookParams, which fills bookId
 * and bookName only while each is still empty, so the first non-empty values stick. setExtras then
 * calls onExtrasReceived and onParamsReady in that order. loadAd repacks the stored book fields
 * into a fresh bundle for doLoadAd. The final methods fix the order in which hooks run, while the
 * overridable ones default to empty, null or false.
 */
package com.torbedor.module.ad.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.module.ad.loader.AdDataInfo;
import com.torbedor.we.valueadded.ssp.core.engine.render.SelfRenderContainer;

/**
 * @describe 广告加载基础类
 */
public class AdFrameLayout extends SelfRenderContainer implements IAdView {
    /**
     * Filled from incoming bundles by initBookParams; "" means the key was absent, and a later
     * bundle may still fill it.
     */
    private String bookId;
    private String bookName;
    protected String adPosition;
    protected Bundle extras;

    /**
     * Released through onDestroy when non-null.
     */
    protected AdDataInfo adLoader;

    public AdFrameLayout(@NonNull Context context) {
        super(context);
    }

    public AdFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Stores the bundle, then parses the book fields, calls the raw-bundle hook and finally the
     * ready hook, so onParamsReady can rely on getBookId and getBookName. Final so subclasses
     * cannot reorder these steps.
     */
    @Override
    public final void setExtras(Bundle extras) {
        this.extras = extras;
        if (AdDebugUtils.isDebug()) {
            LOG.E( "ssp_ZYSDKHolder", " setExtras-->> ");
        }
        initBookParams(this.extras);
        onExtrasReceived(extras);
        onParamsReady();
    }

    protected void onExtrasReceived(Bundle extras) {

    }

    @Override
    public Intent getIntent() {
        return null;
    }

    protected void onBookNameChanged(String bookName) {
    }

    protected void onBookIdChanged(String bookId) {
    }

    protected final String getBookId() {
        return bookId;
    }

    protected final String getBookName() {
        return bookName;
    }

    /**
     * A null bundle is ignored. Each field is read only while empty, and a missing key yields "".
     * For example, a first bundle without book_name leaves bookName as "", and a second with
     * book_name "X" sets it and fires onBookNameChanged. The change hooks also fire when the value
     * read is "".
     */
    protected void initBookParams(Bundle params) {
        if (null != params) {
            if (TextUtils.isEmpty(bookId)) {
                bookId = params.getString("book_id", "");
                onBookIdChanged(bookId);
            }
            if (TextUtils.isEmpty(bookName)) {
                bookName = params.getString("book_name", "");
                onBookNameChanged(bookName);
            }

            if (AdDebugUtils.isDebug()) {
                LOG.E( "ssp_ZYSDKHolder", " initBkParams-->>  ad position: " + adPosition + " bookId: " + bookId + " bookName: " + bookName);
            }
        }
    }


    @Override
    public void initAdManager() {

    }

    @Override
    public boolean isClickableAd() {
        return false;
    }

    protected void onParamsReady() {
    }

    /**
     * Does nothing when no loader is set.
     */
    public void onDestroy() {
        if (this.adLoader != null) {
            adLoader.onDestroy();
        }
    }

    /**
     * The loader gets the book under the same "book_id"/"book_name" keys that incoming bundles
     * use. Always returns true, whatever doLoadAd does.
     */
    @Override
    public final boolean loadAd() {
        Bundle params = new Bundle();
        params.putString("book_id", bookId);
        params.putString("book_name", bookName);
        if (AdDebugUtils.isDebug()) {
            LOG.E( "ssp_ZYSDKHolder", " loadAd-->>  ad position: " + adPosition + " bookId: " + bookId + " bookName: " + bookName);
        }
        // doLoadAd is empty here, so a subclass must override it for anything to load.
        doLoadAd(params);
        return true;
    }

    public void doLoadAd(Bundle extras) {

    }

    @Override
    public void startNightAnim() {
    }

    /**
     * Parses book fields from the argument before delegating to doTransact, which returns null
     * unless overridden.
     */
    @Override
    public final Bundle transact(Bundle argment, Callback callback) {
        initBookParams(argment);
        return doTransact(argment, callback);
    }

    protected Bundle doTransact(Bundle argment, Callback callback) {
        return null;
    }

    public boolean isEnterAd() {
        return false;
    }


    @Override
    public void cancelAdListener() {
    }
}
