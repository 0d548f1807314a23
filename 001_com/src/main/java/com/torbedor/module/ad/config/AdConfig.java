/*
 * Describes what a host app must supply to the ad module. This covers the app IDs of the ad SDKs
 * and the host version, the view holders and strategy managers for reading-page ad positions, and
 * the sets of ad positions that are supported and that do or do not use reward video.
 */
package com.torbedor.module.ad.config;

import android.support.annotation.DrawableRes;

import com.torbedor.module.ad.ad_pos.page_patch.insert_page.InsertPageAdPolicy;
import com.torbedor.module.ad.ad_pos.page_patch.red_envelope.RedEnvelopeDialogStrategyManager;
import com.torbedor.module.ad.ad_pos.read_bottom.ReadBottomStrategyManager;
import com.torbedor.module.ad.ad_render.base.AbstractAdRender;
import com.torbedor.module.ad.ad_render.chapter_start.ChapterStartViewHolder;
import com.torbedor.module.ad.ad_render.first_page.ReadPrefaceViewHolder;
import com.torbedor.module.ad.ad_render.insert_page.InsertPageAd;

import java.util.TreeSet;

public interface AdConfig {

    String getOppoAppId();

    String getKSAppId();

    String getCSJAppId();

    String getGDTAppId();

    String getHostVersion();

    ReadPrefaceViewHolder getReadPrefaceViewHolder();

    ChapterStartViewHolder getChapterStartViewHolder();

    InsertPageAdPolicy getInsertPageStrategyManager();

    ReadAdPosConfig getReadAdPosConfig();

    InsertPageAd.ViewHolder getInsertPageSingleImgViewHolder();

    InsertPageAd.ViewHolder getInsertPageVerticalImgViewHolder();

    ReadBottomStrategyManager getReadBottomStrategyManager();

    /**
     * Must return a drawable resource id, which the annotation checks through lint.
     */
    @DrawableRes
    int getReadBottomDefaultRes();

    AbstractAdRender getReadBottomRender();

    void openBook(String bookId, boolean isVipBook);

    RedEnvelopeDialogStrategyManager getRedEnvelopeDialogStrategyManager();

    /**
     * The position sets are TreeSets, so their iteration order is sorted and each position appears
     * once.
     */
    TreeSet<String> getRewardVideoAdPos();

    TreeSet<String> getNoRewardVideoAdPos();

    TreeSet<String> getSupportAdPos();

    String getZyMsAppId();

    //微信开放平台appId
    String getWxAppId();
}
