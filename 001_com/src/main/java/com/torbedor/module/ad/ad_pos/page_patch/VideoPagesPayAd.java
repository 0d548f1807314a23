package com.torbedor.module.ad.ad_pos.page_patch;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.RewardVideoReporter;
import com.torbedor.module.ad.ad_render.chapter_end.ChapterEndAd;
import com.torbedor.module.ad.ad_render.entity.CoinRewardAdEntity;
import com.torbedor.module.ad.loader.ReadingRewardManager;
import com.torbedor.module.ad.model.RewardBean;
import com.torbedor.module.ad.rewardvideo.RewardVideoConfig;
import com.torbedor.we.ad.ad_pos.PagePatchAdIdManager;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosCfg;
import com.torbedor.we.valueadded.ssp.core.engine.model.SlotCfg;

import java.util.HashSet;
import java.util.Set;

/**
 * 付费章节章末页：向后翻过付费区间内一章的最后一页时展示，配置了金币则领取读完本章的金币，另有激励视频入口
 */
public class VideoPagesPayAd extends RewardPagePosition<ChapterEndAd> {
    private final Set<Integer> shownChapters = new HashSet<>();

    public VideoPagesPayAd(AdSpecPositionCallback callback, Activity activity, String adPosition, Handler handler) {
        super(callback, activity, adPosition, handler);
    }

    @Override
    public PagePatchAdIdManager.AdType getAdSpecType() {
        return PagePatchAdIdManager.AdType.AD_TYPE_CHAP_END;
    }

    /**
     * Shows once per chapter on a forward flip off its last page when the chapter (1-based) lies in
     * the bean's pay range and videos remain.
     */
    @Override
    public synchronized int needShowAd(Bundle bundle) {
        int curChapter = bundle.getInt("chapter_index");
        if (!bundle.getBoolean("is_next_flip") || !bundle.getBoolean("is_chapter_last_page")) return 0;

        RewardVideoConfig.RewardVideoBean bean = RewardVideoConfig.getInstance().getRewardVideoBean(adPosition);
        if (!RewardVideoConfig.getInstance().isSupportVideoReward(adPosition) || bean == null || bean.watchVideoCount <= 0) {
            return 0;
        }
        if (curChapter + 1 < bean.payStartChapter || curChapter + 1 > bean.payEndChapter || shownChapters.contains(curChapter)) {
            return 0;
        }

        // 本章读完的金币数
        AdPosCfg adPosCfg = ZYSDKHolder.getAdPosCfg(adPosition);
        SlotCfg cfg = adPosCfg != null ? adPosCfg.getNormalCfg() : null;
        boolean hasCoin = cfg != null && cfg.amount > 0;
        ChapterEndAd ad = new ChapterEndAd();
        int adId = addAd(ad, new CoinRewardAdEntity(hasCoin ? cfg.amount : 0), curChapter);
        if (adId != 0) {
            ad.setHasCoin(hasCoin);
            shownChapters.add(curChapter);
        }
        return adId;
    }

    @Override
    protected void onRewardVideoFinish(ChapterEndAd ad) {
        ad.onRewardVideoFinish();
    }

    @Override
    protected void onPageEvent(String event) {
        if ("event_show_reward_video_btn".equals(event)) {
            RewardVideoReporter.reportRewardVideoMonitor("1", "", adPosition, String.valueOf(bookId));
        } else if ("event_click_ad_reward".equals(event)) {
            drawCoinReward();
        }
    }

    /**
     * 领取整章阅读的金币
     */
    private void drawCoinReward() {
        ReadingRewardManager.getInstance().drawReward(adPosition, bookId, new ReadingRewardManager.RewardCallback() {
            @Override
            public void onSuccess(RewardBean bean, boolean drawOrPass) {
                if (bean != null && bean.body != null && bean.body.giftAmount > 0) {
                    PluginRely.showToast("阅读奖励 +" + bean.body.giftAmount + "金币");
                }
            }

            @Override
            public void onFail(String msg) {
                LOG.E("章末", "领取金币失败：" + msg);
            }
        }, true);
    }
}
