/*
 * Supplies the ad module's configuration for this host: per-package SDK app ids, the names of ad
 * positions, and the renderer and strategy objects that the reader's ad slots use. Each app-id
 * getter switches on PluginRely.getPackageName() and returns an empty string for any package it
 * does not list. The three position sets are built when the object is constructed: non-reward,
 * reward, and their union. The set getters hand back the live fields. Most render and holder
 * getters build a new object on every call, while getReadAdPosConfig delegates to
 * ReadAdPosConfigImpl.getInstance().
 */
package com.torbedor.iReader.module.driver.ad;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.module.ad.ad_pos.page_patch.insert_page.InsertPageAdPolicy;
import com.torbedor.module.ad.ad_pos.page_patch.red_envelope.RedEnvelopeDialogStrategyManager;
import com.torbedor.module.ad.ad_pos.read_bottom.ReadBottomStrategyManager;
import com.torbedor.module.ad.ad_render.base.AbstractAdRender;
import com.torbedor.module.ad.ad_render.chap_start.ChapterStartAdRender;
import com.torbedor.module.ad.ad_render.chapter_start.ChapterStartViewHolder;
import com.torbedor.module.ad.ad_render.first_page.ReadPrefaceViewHolder;
import com.torbedor.module.ad.ad_render.insert_page.InsertPageAd;
import com.torbedor.module.ad.ad_render.insert_page.SingleImgInsertRender2;
import com.torbedor.module.ad.ad_render.insert_page.InsertPageRenderer;
import com.torbedor.module.ad.ad_render.read_bottom.AnimatedReadBottomAd;
import com.torbedor.module.ad.ad_render.read_preface.ReadPrefaceAdRender;
import com.torbedor.module.ad.config.AdConfig;
import com.torbedor.module.ad.config.InsertPageAdController;
import com.torbedor.module.ad.config.ReadAdPosConfig;
import com.torbedor.module.ad.config.ReadAdPosConfigImpl;

import java.util.Arrays;
import java.util.TreeSet;

public class AdConfigImpl implements AdConfig {

    /**
     * Ad positions that show ads without a reward. TreeSet keeps the names sorted, drops
     * duplicates and compares case-sensitively, so the lower-case "video_sign" only matches that
     * exact spelling.
     */
    public final TreeSet<String> noRewardAdPos = new TreeSet<>(Arrays.asList("SCREEN",
            "POPUP_BOOKSTORE",
            "POPUP_BOOKSHELF",
            "FREE_BOOKDETAIL_AD",
            "FIRSTSCREEN_PAGES",
            "READ_CPT_TOP",
            "PAGES",
            "READ_END",
            "video_sign"));

    /**
     * Reward-video positions. None of these 21 names also appears in the 9 non-reward names, so
     * the union built below holds 30 entries.
     */
    public final TreeSet<String> rewardAdPos = new TreeSet<>(Arrays.asList("VIDEO_CHAPTEREND",
            "FREE_SIGN_VIDEO",
            "VIDEO_PAGES_ENTRANCE",
            "VIDEO_WELFARE_ADFREE",
            "VIDEO_CHAPTEREND_PAY",
            "VIDEO_PAGES_PAY",
            "SIGN_WINDOW_VIDEO",
            "SIGN_MAKEUP_VIDEO",
            "WELFARE_VIDEOCOIN_VIDEO",
            "READREWARD_VIDEO",
            "CHAPTERREWARD_VIDEO",
            "WITHDRAW_VIDEO",
            "VIDEO_CHAPTEREND_FREE",
            "VIDEO_CHEST",
            "VIDEO_CLOSE",
            "VIDEO_MEMBER",
            "VIDEO_DOWNLOAD",
            "VIDEO_LISTEN",
            "VIDEO_FLIP",
            "VIDEO_FREEMEMBER",
            "READER_TIME_VIDEO"));

    /**
     * Union of both sets. Field initializers run before the constructor body, so both source sets
     * are already filled when the constructor copies them in.
     */
    public final TreeSet<String> supportAdPos = new TreeSet<>();

    /**
     * The union is copied once, here. Names added to either source set after construction do not
     * show up in supportAdPos.
     */
    public AdConfigImpl() {
        supportAdPos.addAll(noRewardAdPos);
        supportAdPos.addAll(rewardAdPos);
    }

    @Override
    public String getCSJAppId() {
        // The package name picks the id. An unlisted package gets "" rather than null, so callers
        // should test for emptiness.
        switch (PluginRely.getPackageName()) {
            case "com.vellelor.xincao.jinyue":
                return "YOUR_CSJ_APP_ID_1";
            case "com.syhzx.qbFree":
                return "YOUR_CSJ_APP_ID_2";
            case "com.syhzx.shuangduFree":
                return "YOUR_CSJ_APP_ID_3";
            default:
                return "";
        }
    }

    @Override
    public String getGDTAppId() {
        switch (PluginRely.getPackageName()) {
            case "com.vellelor.xincao.jinyue":
                return "YOUR_GDT_APP_ID_1";
            case "com.syhzx.qbFree":
                return "YOUR_GDT_APP_ID_2";
            case "com.syhzx.shuangduFree":
                return "YOUR_GDT_APP_ID_3";
            default:
                return "";
        }
    }

    @Override
    public String getHostVersion() {
        // Returns the fixed text "225", independent of the package name.
        return String.valueOf(225);
    }

    @Override
    public String getKSAppId() {
        // Only two packages have an id here, so the third package handled by the other getters
        // falls through to "".
        switch (PluginRely.getPackageName()) {
            case "com.vellelor.xincao.jinyue":
                return "YOUR_KS_APP_ID_1";
            case "com.syhzx.qbFree":
                return "YOUR_KS_APP_ID_2";
            default:
                return "";
        }
    }

    @Override
    public String getOppoAppId() {
        // Only one package is mapped; every other package gets "".
        switch (PluginRely.getPackageName()) {
            case "com.vellelor.xincao.jinyue":
                return "YOUR_OPPO_APP_ID_1";
            default:
                return "";
        }
    }

    @Override
    public String getWxAppId() {
        // Two packages are mapped here; any other package, including the third one seen elsewhere,
        // gets "".
        switch (PluginRely.getPackageName()) {
            case "com.vellelor.xincao.jinyue":
                return "YOUR_WX_APP_ID_1";
            case "com.syhzx.qbFree":
                return "YOUR_WX_APP_ID_2";
            default:
                return "";
        }
    }

    @Override
    public String getZyMsAppId() {
        switch (PluginRely.getPackageName()) {
            case "com.vellelor.xincao.jinyue":
                return "YOUR_ZYMS_APP_ID_1";
            case "com.syhzx.qbFree":
                return "YOUR_ZYMS_APP_ID_2";
            case "com.syhzx.shuangduFree":
                return "YOUR_ZYMS_APP_ID_3";
            default:
                return "";
        }
    }

    @Override
    public TreeSet<String> getNoRewardVideoAdPos() {
        // Returns the field itself, not a copy. A caller that edits it changes what every later
        // caller sees, and the edit does not reach supportAdPos.
        return noRewardAdPos;
    }

    @Override
    public TreeSet<String> getRewardVideoAdPos() {
        return rewardAdPos;
    }

    @Override
    public TreeSet<String> getSupportAdPos() {
        // The same live set on every call, so membership checks see any changes callers made to
        // it.
        return supportAdPos;
    }

    @Override
    public void openBook(String bookId, boolean local) {

    }

    @Override
    public AbstractAdRender getReadBottomRender() {
        // A fresh renderer on each call, so two slots never share renderer state.
        return new AnimatedReadBottomAd();
    }

    @Override
    public ChapterStartViewHolder getChapterStartViewHolder() {
        return new ChapterStartAdRender();
    }

    @Override
    public ReadPrefaceViewHolder getReadPrefaceViewHolder() {
        return new ReadPrefaceAdRender();
    }

    @Override
    public InsertPageAd.ViewHolder getInsertPageVerticalImgViewHolder() {
        return new InsertPageRenderer();
    }

    @Override
    public InsertPageAd.ViewHolder getInsertPageSingleImgViewHolder() {
        return new SingleImgInsertRender2();
    }

    @Override
    public InsertPageAdPolicy getInsertPageStrategyManager() {
        // InsertPageAdController serves as the InsertPageAdPolicy, and a new controller is created
        // on each call.
        return new InsertPageAdController();
    }

    @Override
    public ReadAdPosConfig getReadAdPosConfig() {
        // Unlike the neighbouring getters, this one constructs nothing and goes through
        // getInstance.
        return ReadAdPosConfigImpl.getInstance();
    }

    @Override
    public int getReadBottomDefaultRes() {
        // resource id of the default read-bottom ad image
        return 1862598755;
    }

    @Override
    public ReadBottomStrategyManager getReadBottomStrategyManager() {
        return null;
    }

    @Override
    public RedEnvelopeDialogStrategyManager getRedEnvelopeDialogStrategyManager() {
        return null;
    }
}
