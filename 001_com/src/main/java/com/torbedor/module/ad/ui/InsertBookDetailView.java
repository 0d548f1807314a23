/*
 * Shows a self-rendered ad for one ad position inside a frame layout, loading it through a
 * SelfRenderAdLoader and showing or hiding itself as the loader's callbacks arrive. Each instance
 * adds itself to a static map from ad position to weak references, so a close callback can hide
 * every live view stored under one key at once. Loads go through doLoadAd, and doTransact starts
 * the inherited loadAd on a "load_ad" command. The listener built during construction reports
 * clicks, load failures and exposures through RewardVideoReporter, together with the current
 * book's id and name.
 */
package com.torbedor.module.ad.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.module.ad.AdFreeMode;
import com.torbedor.module.ad.Utils.AdCloseManager;
import com.torbedor.module.ad.Utils.RewardVideoReporter;
import com.torbedor.module.ad.loader.AdDataInfo;
import com.torbedor.module.ad.loader.AdEventAdapter;
import com.torbedor.module.ad.loader.AdEventListener;
import com.torbedor.module.ad.loader.SelfRenderAdLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class InsertBookDetailView extends AdFrameLayout {
    /**
     * Static, so every instance shares it for the life of the process. Weak references let views
     * that are dropped elsewhere be collected without being taken out here. Cleared entries are
     * only pruned when a new view registers.
     */
    private static HashMap<String, ArrayList<WeakReference<View>>> viewCache = new HashMap<String, ArrayList<WeakReference<View>>>();
    private Activity activity;
    protected AdEventListener adEventListener;


    public InsertBookDetailView(String adPosition, Activity activity, Handler handler) {
        super(activity);
        // Gets or creates this position's list, prunes cleared references and then appends this
        // view. Walking backward keeps indices valid while removing. Example: [A, cleared, B]
        // loses index 1 and becomes [A, B], then [A, B, this].
        ArrayList<WeakReference<View>> views = viewCache.get(adPosition);
        if (views == null) {
            views = new ArrayList<WeakReference<View>>();
            viewCache.put(adPosition, views);
        }
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i) == null || views.get(i).get() == null) {
                views.remove(i);
            }
        }
        views.add(new WeakReference(this));

        // Stored in the inherited field that loadAdWithParams and the listener read at call time.
        this.adPosition = adPosition;
        this.activity = activity;
        // init() sets adEventListener, so any later load always has a listener attached.
        init();
    }


    /**
     * Returns without loading in three cases: outside ad-free mode, when the close switch for one
     * of the two named positions is on; or when PluginRely reports the ad-free state. Otherwise it
     * replaces the loader and starts a load, with adEventListener receiving callbacks and this
     * view passed as the container.
     */
    private void loadAdWithParams(Bundle bundle) {
        if (!AdFreeMode.isFreeMode()) {
            if ("FREE_BOOKDETAIL_AD".equals(adPosition) && AdCloseManager.isADCloseDetail()) {
                return;
            } else if ("SEARCH".equals(adPosition) && AdCloseManager.isADCloseSearch()) {
                return;
            }
        }
        if (PluginRely.isFreeAd()) {
            return;
        }
        // Any previous loader is destroyed before the reference is overwritten, so repeated loads
        // do not leave the old one undestroyed.
        if (adLoader != null) {
            adLoader.onDestroy();
        }
        adLoader = new SelfRenderAdLoader(adPosition);

        // The bundle is handed over before loadAd is called.
        adLoader.setParam(bundle);
        adLoader.loadAd(activity, adEventListener, this, false);
    }

    private void initAdLoader() {
        // This listener controls visibility: onAdShow makes the view VISIBLE, onAdFailed makes it
        // GONE, and onADClose hides every registered view under the given key. Overrides that only
        // call super keep the adapter's behaviour.
        adEventListener = new AdEventAdapter() {
            @Override
            public void onADClose(String adId) {
                hideViewsOf(adId);
            }

            @Override
            public void onAdClick(String adType, String clickUrl, String jsonStr) {
                super.onAdClick(adType, clickUrl, jsonStr);
                String bookId = getBookId();
                String bookName = getBookName();
                String adPosition = InsertBookDetailView.this.adPosition;
                // Click report for page "bookdetail", sending the position both raw and mapped
                // through AdFreeMode.switchADPosName.
                RewardVideoReporter.onAdClickEvent(adType, "bookdetail", bookId, bookName, "ad", "", "", adPosition, "ad", "", AdFreeMode.switchADPosName(adPosition), "", "online", jsonStr);
            }

            @Override
            public void onAdDismissed(String adId) {
                super.onAdDismissed(adId);
            }

            @Override
            public void onAdExpose(String adId) {
                super.onAdExpose(adId);
            }

            @Override
            public void onAdFailEvent(int responseCode, String adType, String title, String adId) {
                String bookId = getBookId();
                String bookName = getBookName();
                String adPosition = InsertBookDetailView.this.adPosition;
                // A load failure goes through the same click reporter with event "load_fail". The
                // title fills the slot that clicks fill with the ad type, and the ad id, response
                // code and ad type are appended.
                RewardVideoReporter.onAdClickEvent(title, "bookdetail", bookId, bookName, "load_fail", "", "", adPosition, "ad", "", AdFreeMode.switchADPosName(adPosition), "", "online", adId, String.valueOf(responseCode), adType);
            }

            @Override
            public void onAdFailed(String adId, int errorCode, String message, String bookId) {
                super.onAdFailed(adId, errorCode, message, bookId);
                // A failed load collapses the view so it takes no layout space.
                hide();
            }

            @Override
            public void onAdLoadHtml(String adId, String html, String bookId, AdDataInfo adLoader) {
                super.onAdLoadHtml(adId, html, bookId, adLoader);
            }

            @Override
            public void onAdReceived(String adId) {
                super.onAdReceived(adId);
            }

            @Override
            public void onAdShow(String adType, String title, boolean canLocalCache, String jsonStr, boolean loadType, AdDataInfo loader) {
                String bookId = getBookId();
                String bookName = getBookName();
                String adPos = AdFreeMode.switchADPosName(adPosition);

                RewardVideoReporter.onAdShowEvent(adType, "bookdetail", bookId, bookName, "expose", "ad", "", adPos, adPosition, "ad", "", "", adPosition, "online", title);
                // Exposure is reported before the view is made visible. In this class, show() is
                // called only from here.
                show();
            }

            @Override
            public void onAdSkip() {
                super.onAdSkip();
            }

            @Override
            public void onAdTick(String adId, long millisUntilFinished) {
                super.onAdTick(adId, millisUntilFinished);
            }

            @Override
            public void onAdTimeout(String adId) {
                super.onAdTimeout(adId);
            }

            @Override
            public void onPreLoad(String type) {
                super.onPreLoad(type);
            }
        };

    }


    private void hide() {
        setVisibility(GONE);
    }

    @Override
    public void doLoadAd(Bundle mBundle) {
        loadAdWithParams(mBundle);
    }

    @Override
    public Bundle doTransact(Bundle bundle, Callback callback) {
        if (bundle != null) {
            String action = bundle.getString("transact_command");
            // Case-insensitive match. For any command the superclass still handles the bundle, and
            // its result is returned.
            if ("load_ad".equalsIgnoreCase(action)) {
                loadAd();
            }
        }
        return super.doTransact(bundle, callback);
    }


    private void show() {
        setVisibility(VISIBLE);
    }

    private void init() {
        // Full width and wrapping height, so a hidden or empty view takes no vertical space.
        this.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        initAdLoader();
    }


    // Hides every live view registered for the given ad position.
    private void hideViewsOf(String adId) {
        // Does nothing when no list exists for the key. Cleared references are skipped, not
        // removed.
        if (viewCache != null && viewCache.get(adId) != null) {
            for (WeakReference<View> pview :
                    viewCache.get(adId)) {
                if (pview != null && pview.get() != null) {
                    pview.get().setVisibility(View.GONE);
                }
            }

        }
    }

}
