package com.torbedor.module.ad.ad_pos.page_patch.rest;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.torbedor.iReader.read.statistic.ReadTimeBean;
import com.torbedor.module.ad.Utils.readtime.ReadTimeListener;
import com.torbedor.module.ad.Utils.readtime.ReadTimeManager;
import com.torbedor.module.ad.ad_pos.page_patch.AdSpecPositionCallback;
import com.torbedor.module.ad.ad_pos.page_patch.RewardPagePosition;
import com.torbedor.module.ad.ad_render.entity.RestPageAdEntity;
import com.torbedor.module.ad.ad_render.rest_page.RestPageAd;
import com.torbedor.module.ad.rewardvideo.RewardVideoConfig;
import com.torbedor.we.ad.ad_pos.PagePatchAdIdManager;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosCfg;
import com.torbedor.we.valueadded.ssp.core.engine.model.ReadCfgBean;
import com.torbedor.we.valueadded.ssp.core.engine.model.SlotCfg;

/**
 * 阅读时长激励视频页：当日阅读时长首次达到 firstAppearReadMins 分钟、之后每隔
 * followUpIntervalReadMins 分钟，在下一次向后翻页时插入休息页，提供激励视频
 */
public class ReadTimeVideoAd extends RewardPagePosition<RestPageAd> {
    private volatile ReadTimeBean readTime;
    // 下一次展示所需的当日阅读分钟数，-1 为尚未按配置初始化
    private int nextShowMins = -1;

    private final ReadTimeListener readTimeListener = new ReadTimeListener() {
        @Override
        public void onReadTimeUpdate(ReadTimeBean readTimeBean) {
            readTime = readTimeBean;
        }
    };

    public ReadTimeVideoAd(AdSpecPositionCallback callback, Activity activity, String adPosition, Handler handler) {
        super(callback, activity, adPosition, handler);
        ReadTimeManager.getInstance().registerReadTimeObserver(readTimeListener);
        readTime = ReadTimeManager.getInstance().getCachedReadTimeData();
    }

    @Override
    public PagePatchAdIdManager.AdType getAdSpecType() {
        return PagePatchAdIdManager.AdType.AD_TYPE_REST_PAGE;
    }

    /**
     * The reading-time segment of the config, when one matches, decides the show switch, start
     * chapter, thresholds and auto-play; the copy, picture and reward come from the slot config.
     */
    @Override
    public synchronized int needShowAd(Bundle bundle) {
        int curChapter = bundle.getInt("chapter_index");
        AdPosCfg adPosCfg = ZYSDKHolder.getAdPosCfg(adPosition);
        SlotCfg cfg = adPosCfg != null ? adPosCfg.getNormalCfg() : null;
        ReadTimeBean time = readTime;
        if (cfg == null || time == null || !bundle.getBoolean("is_next_flip")
                || RewardVideoConfig.getInstance().getLimitCounts(adPosition) <= 0) {
            return 0;
        }
        int todayMins = time.getTodayReadTime() + time.getCurReadTime();
        ReadCfgBean readCfg = adPosCfg.getReadCfgByReadTime(time.getTotalReadTime() + time.getCurReadTime(), todayMins);
        if (readCfg != null && !readCfg.isShowAd) return 0;
        int startChapter = readCfg != null ? readCfg.startChapter : cfg.startChapter;
        int followUpMins = readCfg != null ? readCfg.followUpIntervalReadMins : cfg.followUpIntervalReadMins;
        if (nextShowMins < 0) nextShowMins = readCfg != null ? readCfg.firstAppearReadMins : cfg.firstAppearReadMins;
        if (curChapter + 1 < startChapter || todayMins < nextShowMins) return 0;

        boolean autoPlay = readCfg != null && "YES".equalsIgnoreCase(readCfg.autoPlay);
        RestPageAdEntity entity = new RestPageAdEntity(cfg.copyWriting, cfg.buttonText, cfg.imgUrl,
                String.valueOf(cfg.rewardId), autoPlay, readCfg != null ? readCfg.countDownTime : 0);
        int adId = addAd(new RestPageAd(), entity, curChapter);
        if (adId != 0) nextShowMins = todayMins + Math.max(followUpMins, 1);
        return adId;
    }

    @Override
    public void onDestroy() {
        ReadTimeManager.getInstance().unregisterReadTimeObserver(readTimeListener);
        super.onDestroy();
    }

    @Override
    protected void onRewardVideoFinish(RestPageAd ad) {
        ad.onRewardVideoFinish(true);
    }
}
