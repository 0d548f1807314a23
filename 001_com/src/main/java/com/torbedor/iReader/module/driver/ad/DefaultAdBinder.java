/*
 * Concrete binder that supplies AdConfigImpl as the channel config and stubs most query methods
 * with fixed null, false or true results. isSwitchOn also schedules a delayed strategy load when
 * the current activity is an ad-showing screen. getAdView and getAdPosManager map position strings
 * to view or manager objects, usually only when the SDK reports a strategy for that position.
 */
package com.torbedor.iReader.module.driver.ad;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.torbedor.iReader.business.rewardVideo.IVideoManager;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.AdHelper;
import com.torbedor.module.ad.RewardVideoGiftManager;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.module.ad.Utils.AdUtils;
import com.torbedor.module.ad.ad_pos.bookdetail.BookDetailAdManager;
import com.torbedor.module.ad.ad_pos.page_patch.PagePatchAdManager;
import com.torbedor.module.ad.ad_pos.read_bottom.ReadBottomView;
import com.torbedor.module.ad.ad_pos.read_preface.StayChecker;
import com.torbedor.module.ad.ui.InsertBookDetailView;
import com.torbedor.module.ad.config.AdConfig;
import com.torbedor.module.ad.ui.DelayedWebpView;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;

import java.util.List;

public class DefaultAdBinder extends BaseAdBinder {
    @Override
    @NonNull
    protected AdConfig createChannelConfig() {
        // Called from the base constructor before any field of this class is initialised, so it
        // must not depend on instance state.
        return new AdConfigImpl();
    }

    @Override
    public int[] circularIndexes(String pos) {
        return null;
    }

    @Override
    public boolean isCircular(String pos) {
        return false;
    }

    @Override
    public void loadAdSchedule() {

    }

    @Override
    public List<String> getAdSourceId(String pos, String flag) {
        return null;
    }

    /**
     * Single-argument overload that does nothing; the base class's two-argument loadAdStrategy is
     * unaffected.
     */
    public void loadAdStrategy(String pos) {

    }

    @Override
    public boolean showAd(String pos) {
        return true;
    }

    /**
     * True only when both the frequency switch and the "SCREEN" ad time are on; only then is a
     * load scheduled.
     */
    @Override
    public boolean isSwitchOn() {
        boolean isShow = AdHelper.isFrequencyOn() && AdHelper.isAdTimeOn("SCREEN");
        if (isShow) {
            scheduleLoadAd();
        }
        return isShow;
    }

    /**
     * Holds the last posted load so the next call can cancel it from mainHandler.
     */
    private Runnable loadScheduleRunnable;

    /**
     * Acts only when the current activity's class name contains "ShowAdActivity"; any exception is
     * logged in debug builds only.
     */
    private void scheduleLoadAd() {
        try {
            Activity act = PluginRely.getCurrActivity();
            if (act == null || act.getClass() == null || act.getClass().getName() == null) return;
            if (!act.getClass().getName().contains("ShowAdActivity")) return;
            // Clears the previously scheduled load from the shared handler, leaving other pending
            // runnables in place. Repeated calls restart the 10 000 ms delay, so only the last
            // one fires.
            if (loadScheduleRunnable != null) {
                super.mainHandler.removeCallbacks(loadScheduleRunnable);
            }
            loadScheduleRunnable = new Runnable() {
                @Override
                public void run() {
                    if (AdDebugUtils.isDebug()) {
                        LOG.E("ad_AdBinder", "Ad插件 initLoadSchedule loadSchedule pos");
                    }
                    // This path checks the "ssp" source and loads with false, unlike the base
                    // class, which checks "iReaderAD" and loads with true.
                    if (AdUtils.isSupportAdSource("ssp")) {
                        ZYSDKHolder.loadAdStrategy(false);
                    }
                }
            };
            super.mainHandler.postDelayed(loadScheduleRunnable, 10 * 1000);
        } catch (Exception e) {
            if (AdDebugUtils.isDebug()) {
                LOG.E("log", e.getMessage(), e.getCause());
            }
        }
    }

    public String adTypeSwitchOn() {
        return "";
    }

    /**
     * The opened flag is cleared first, so a position that finds no strategy stays marked closed.
     * Matching ignores case.
     */
    @Override
    public IAdView getAdView(String pos, Activity act, Handler handler) {

        RewardVideoGiftManager.getInstance().setAdOpened(pos, false);

        // The delayed-screen and book-detail/search views are created without a strategy check.
        if ("DELAYED_SCREEN".equalsIgnoreCase(pos)) {
            return new DelayedWebpView(act);
        } else if ("FREE_BOOKDETAIL_AD".equalsIgnoreCase(pos) || "SEARCH".equalsIgnoreCase(pos)) {
            return new InsertBookDetailView(pos, act, handler);
        } else if ("PAGES".equalsIgnoreCase(pos) || "READ_CPT_TEXT".equalsIgnoreCase(pos)
                || "INSERTCONTENT_TOP".equalsIgnoreCase(pos) || "INSERTCONTENT_BOTTOM".equalsIgnoreCase(pos)
                || "READ_CPT_END".equalsIgnoreCase(pos) || "READ_END".equalsIgnoreCase(pos) || "OPPO_SJ".equalsIgnoreCase(pos)) {
            // All seven reading positions are marked opened when a strategy exists, but only
            // READ_END returns a view; the others return null.
            if (ZYSDKHolder.isHaveAdStrategy(pos)) {
                RewardVideoGiftManager.getInstance().setAdOpened(pos, true);
                if ("READ_END".equalsIgnoreCase(pos)) {
                    return new ReadBottomView(pos, act);
                }
            }
        }
        return null;
    }

    @Override
    public IVideoManager getRewardVideoManager(String pos) {
        return null;
    }

    /**
     * Switching on a String throws NullPointerException for a null pos. Unknown positions, or
     * known ones without a strategy, return null.
     */
    @Override
    public IAdPosManager getAdPosManager(Activity act, String pos, Bundle bundle, Handler handler) {
        IAdPosManager posManager = null;
        switch (pos) {
            case "AD_POS_PAGE_PATCH":
                if (PagePatchAdManager.isHaveAdStrategy()) {
                    return new PagePatchAdManager(act, handler);
                }
                break;
            case "AD_POS_READ_PREFACE":
                if (StayChecker.isHaveAdStrategy()) {
                    return new StayChecker(act, handler);
                }
                break;
            case "AD_POS_BOOK_DETAIL_PREFACE":
                if (BookDetailAdManager.isHaveAdStrategy()) {
                    return new BookDetailAdManager(act, bundle, handler);
                }
                break;
        }
        return posManager;
    }
}
