/*
 * Works out the red-envelope dialog's display strategy for the "VIDEO_WELFARE_ADFREE" ad position:
 * how many times it may show, the first chapter it may show on, the minimum gap in milliseconds,
 * and whether ads may show at all. The constructor registers a read-time observer, seeds itself
 * with the cached read time and the position config, then computes once. Each later read-time
 * update fetches the config again and recomputes. The getters only return the last computed
 * values, and onDestroy must be called to stop the updates.
 */
package com.torbedor.module.ad.ad_pos.page_patch.red_envelope;

import com.torbedor.iReader.read.statistic.ReadTimeBean;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.module.ad.Utils.readtime.ReadTimeListener;
import com.torbedor.module.ad.Utils.readtime.ReadTimeManager;
import com.torbedor.module.ad.rewardvideo.RewardVideoConfig;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosCfg;
import com.torbedor.we.valueadded.ssp.core.engine.model.ReadCfgBean;
import com.torbedor.we.valueadded.ssp.core.engine.model.SlotCfg;

public class RedEnvelopeConfig implements RedEnvelopeDialogStrategyManager {

    private AdPosCfg adPosCfg;

    private int startChapter = 0;
    private boolean canShowAd = true;
    private int showNum = 0;
    /**
     * Default gap of 10 minutes (600000 ms), kept whenever a config reports an interval of 0.
     */
    private long showInterval = 10 * 60 * 1000;

    /**
     * Replaces both the read time and the position config before recomputing, so each refresh
     * pairs fresh read time with a freshly fetched config.
     */
    private ReadTimeListener readTimeListener = new ReadTimeListener() {
        @Override
        public void onReadTimeUpdate(ReadTimeBean readTimeBean) {
            readTimeData = readTimeBean;
            adPosCfg = ZYSDKHolder.getAdPosCfg("VIDEO_WELFARE_ADFREE");
            refreshConfig();
        }
    };

    private ReadTimeBean readTimeData;

    public RedEnvelopeConfig() {
        ReadTimeManager.getInstance().registerReadTimeObserver(readTimeListener);
        this.readTimeData = ReadTimeManager.getInstance().getCachedReadTimeData();
        this.adPosCfg = ZYSDKHolder.getAdPosCfg("VIDEO_WELFARE_ADFREE");
        refreshConfig();
    }

    @Override
    public boolean canShow() {
        return canShowAd;
    }

    @Override
    public int getShowNum() {
        return this.showNum;
    }

    @Override
    public int getStartChapter() {
        return this.startChapter;
    }

    @Override
    public long getTimeInterval() {
        return this.showInterval;
    }

    @Override
    public void onDestroy() {
        ReadTimeManager.getInstance().unregisterReadTimeObserver(readTimeListener);
    }

    /**
     * Chooses a source in priority order: the read-time-matched config, then the normal config,
     * then the older RewardVideoConfig values. When read time is unusable, only the normal config
     * is tried. Any field a branch doesn't write keeps its previous value, and canShowAd changes
     * only in the read-time branch.
     */
    private void refreshConfig() {
        LOG.I("红包弹窗 : ", "阅读时长更新，更新广告策略配置" + readTimeData);
        if (adPosCfg != null) {
            // Both totals add the current session's time, e.g. total 3000 plus current 120 gives
            // 3120. Null data yields -1, which sends control to the invalid-time branch.
            int totalRT = readTimeData == null ? -1 : readTimeData.getTotalReadTime() + readTimeData.getCurReadTime();
            int todayRT = readTimeData == null ? -1 : readTimeData.getTodayReadTime() + readTimeData.getCurReadTime();
            if (totalRT >= 0 && todayRT >= 0) {
                ReadCfgBean readCfgBean = adPosCfg.getReadCfgByReadTime(totalRT, todayRT);
                SlotCfg normalConfig = adPosCfg.getNormalCfg();
                if (readCfgBean != null) {
                    this.showNum = readCfgBean.showNum;
                    this.startChapter = readCfgBean.startChapter;

                    int interval = readCfgBean.showIntervalMins;
                    // Minutes become milliseconds, e.g. 5 becomes 300000. A value of 0 leaves the
                    // previous gap in place.
                    if (interval != 0) {
                        showInterval = interval * 60 * 1000;
                    }

                    canShowAd = readCfgBean.isShowAd;
                } else if (normalConfig != null) {
                    this.startChapter = normalConfig.startChapter;
                    this.showNum = normalConfig.showNum;

                    int interval = normalConfig.showIntervalMins;
                    if (interval != 0) {
                        showInterval = interval * 60 * 1000;
                    }
                }  else {
                    // 读取旧配置
                    this.startChapter = RewardVideoConfig.getInstance().getStartChapter("VIDEO_WELFARE_ADFREE");
                    int newTimeInterval = RewardVideoConfig.getInstance().getTimeInterval("VIDEO_WELFARE_ADFREE");
                    // In the older config, the show count comes from the case-rate value.
                    this.showNum = RewardVideoConfig.getInstance().getTimeCaseRate("VIDEO_WELFARE_ADFREE");

                    if (newTimeInterval != 0) {
                        showInterval = newTimeInterval * 60 * 1000;
                    }
                }
            } else {
                // Without valid read time, canShowAd and any field the normal config lacks keep
                // their earlier values.
                LOG.E("红包弹窗 : ", "更新失败，阅读时长信息无效：总阅读时长 = " + totalRT + " ，当日阅读时长 = " + todayRT);
                SlotCfg normalConfig = adPosCfg.getNormalCfg();
                if (normalConfig != null) {
                    LOG.I("红包弹窗 : ", "使用通用策略");
                    this.startChapter = normalConfig.startChapter;
                    this.showNum = normalConfig.showNum;

                    int interval = normalConfig.showIntervalMins;
                    if (interval != 0) {
                        showInterval = interval * 60 * 1000;
                    }
                }
            }

            if (AdDebugUtils.isDebug()) {
                LOG.I("红包弹窗 : ", "设置新的配置：");
                LOG.I("红包弹窗 : ", "出现次数 = " + showNum);
                LOG.I("红包弹窗 : ", "起始章节 = " + startChapter);
                LOG.I("红包弹窗 : ", "展示间隔 = " + showInterval);
            }
        } else {
            LOG.E("红包弹窗 : ", "更新失败，数据缺失：mPagesCfg = null");
        }
    }
}
