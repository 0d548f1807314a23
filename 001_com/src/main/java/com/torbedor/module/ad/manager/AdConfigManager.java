/*
 * Holds one process-wide ad configuration that forwards every AdConfig query to a channel-specific
 * config installed through setChannelConfig. Until that config is set, or when it returns nothing
 * for a strategy or position-config query, each getter falls back to its own default. Strings
 * become "", view holders, renders and position sets become null, the resource id becomes 0, and
 * strategy managers become a freshly built default object. So setChannelConfig must run before the
 * getters can return channel values, and callers must handle the null results for renders and
 * position sets.
 */
package com.torbedor.module.ad.manager;

import android.support.annotation.NonNull;

import com.torbedor.module.ad.ad_pos.page_patch.insert_page.InsertPageAdController;
import com.torbedor.module.ad.ad_pos.page_patch.insert_page.InsertPageAdPolicy;
import com.torbedor.module.ad.ad_pos.page_patch.red_envelope.RedEnvelopeConfig;
import com.torbedor.module.ad.ad_pos.page_patch.red_envelope.RedEnvelopeDialogStrategyManager;
import com.torbedor.module.ad.ad_pos.read_bottom.ReadBottomAdController;
import com.torbedor.module.ad.ad_pos.read_bottom.ReadBottomStrategyManager;
import com.torbedor.module.ad.ad_render.base.AbstractAdRender;
import com.torbedor.module.ad.ad_render.chapter_start.ChapterStartViewHolder;
import com.torbedor.module.ad.ad_render.first_page.ReadPrefaceViewHolder;
import com.torbedor.module.ad.ad_render.insert_page.InsertPageAd;
import com.torbedor.module.ad.config.AdConfig;
import com.torbedor.module.ad.config.DefaultReadAdPosConfig;
import com.torbedor.module.ad.config.ReadAdPosConfig;

import java.util.TreeSet;

public class AdConfigManager implements AdConfig {


    /**
     * The nested holder class is initialized only on the first getInstance call, and class
     * initialization runs once, so concurrent first callers all receive the same instance without
     * explicit locking.
     */
    private static class SingletonHolder {
        private static final AdConfigManager instance = new AdConfigManager();
    }

    /**
     * Null until setChannelConfig is called; every delegating method checks it before use.
     */
    private AdConfig channelConfig;

    private AdConfigManager() {
    }

    public static AdConfigManager getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public String getWxAppId() {
        // String getters yield an empty string rather than null when no channel config is set, so
        // callers can pass the result on without a null check.
        return channelConfig != null ? channelConfig.getWxAppId() : "";
    }

    @Override
    public String getGDTAppId() {
        return channelConfig != null ? channelConfig.getGDTAppId() : "";
    }

    @Override
    public String getCSJAppId() {
        return channelConfig != null ? channelConfig.getCSJAppId() : "";
    }

    @Override
    public String getKSAppId() {
        return channelConfig != null ? channelConfig.getKSAppId() : "";
    }

    @Override
    public String getOppoAppId() {
        return channelConfig != null ? channelConfig.getOppoAppId() : "";
    }

    @Override
    public String getZyMsAppId() {
        return channelConfig != null ? channelConfig.getZyMsAppId() : "";
    }

    @Override
    public String getHostVersion() {
        return channelConfig != null ? channelConfig.getHostVersion() : "";
    }

    /**
     * Render and view-holder getters return null when unset, so callers must be ready to render
     * nothing.
     */
    @Override
    public AbstractAdRender getReadBottomRender() {
        return channelConfig != null ? channelConfig.getReadBottomRender() : null;
    }

    @Override
    public ChapterStartViewHolder getChapterStartViewHolder() {
        return channelConfig != null ? channelConfig.getChapterStartViewHolder() : null;
    }

    @Override
    public ReadPrefaceViewHolder getReadPrefaceViewHolder() {
        return channelConfig != null ? channelConfig.getReadPrefaceViewHolder() : null;
    }

    @Override
    public ReadBottomStrategyManager getReadBottomStrategyManager() {
        // Falls back in two cases: no channel config at all, or a channel config that returns
        // null. The fallback is built anew on every call and is not cached, so two calls do not
        // share controller state.
        ReadBottomStrategyManager manager = channelConfig != null ? channelConfig.getReadBottomStrategyManager() : null;
        return manager != null ? manager : new ReadBottomAdController();
    }

    @Override
    public ReadAdPosConfig getReadAdPosConfig() {
        ReadAdPosConfig config = channelConfig != null ? channelConfig.getReadAdPosConfig() : null;
        // Unlike the read-bottom fallback, this default comes from
        // DefaultReadAdPosConfig.getInstance, so repeated calls share that object.
        return config != null ? config : DefaultReadAdPosConfig.getInstance();
    }

    @Override
    public TreeSet<String> getSupportAdPos() {
        // Yields null rather than an empty set when unset, so a membership check needs a null
        // guard first.
        return channelConfig != null ? channelConfig.getSupportAdPos() : null;
    }

    @Override
    public void openBook(String bookId, boolean freeAll) {
        // Without a channel config, opening a book is silently ignored.
        if (channelConfig != null) {
            channelConfig.openBook(bookId, freeAll);
        }
    }

    @Override
    public InsertPageAdPolicy getInsertPageStrategyManager() {
        InsertPageAdPolicy insertPageAdPolicy =
            channelConfig != null ? channelConfig.getInsertPageStrategyManager() : null;
        // Same two-case fallback as the read-bottom manager: a new InsertPageAdController is
        // created on each call when the channel supplies none.
        return insertPageAdPolicy == null ? new InsertPageAdController() : insertPageAdPolicy;
    }

    @Override
    public InsertPageAd.ViewHolder getInsertPageSingleImgViewHolder() {
        return channelConfig != null ? channelConfig.getInsertPageSingleImgViewHolder() : null;
    }

    @Override
    public InsertPageAd.ViewHolder getInsertPageVerticalImgViewHolder() {
        return channelConfig != null ? channelConfig.getInsertPageVerticalImgViewHolder() : null;
    }

    @Override
    public int getReadBottomDefaultRes() {
        // Zero stands for no resource when unset.
        return channelConfig != null ? channelConfig.getReadBottomDefaultRes() : 0;
    }

    @Override
    public RedEnvelopeDialogStrategyManager getRedEnvelopeDialogStrategyManager() {
        RedEnvelopeDialogStrategyManager red =
            channelConfig != null ? channelConfig.getRedEnvelopeDialogStrategyManager() : null;
        // A new RedEnvelopeConfig is created per call whenever the channel config is missing or
        // returns null.
        return red == null ? new RedEnvelopeConfig() : red;
    }

    @Override
    public TreeSet<String> getRewardVideoAdPos() {
        // Both reward-video position getters return null, not an empty set, when unset.
        return channelConfig != null ? channelConfig.getRewardVideoAdPos() : null;
    }

    @Override
    public TreeSet<String> getNoRewardVideoAdPos() {
        return channelConfig != null ? channelConfig.getNoRewardVideoAdPos() : null;
    }


    public void setChannelConfig(@NonNull AdConfig channelConfig) {
        this.channelConfig = channelConfig;
    }

    /**
     * Returns null if no config has been installed yet.
     */
    public AdConfig getChannelConfig() {
        return channelConfig;
    }
}
