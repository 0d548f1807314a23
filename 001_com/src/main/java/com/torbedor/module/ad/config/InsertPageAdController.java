/*
 * Decides, for each insert-page ad in the reader, whether ads show at all and which extras the ad
 * gets: button style, stay, animation, red bubble, click reward, CTR patch, reward-video entrance
 * binding and swipe click. refreshAdConfig merges the "PAGES" and "VIDEO_PAGES_ENTRANCE" slot
 * configs with the latest read-time data into one AdConfig. It runs at construction and on each
 * read-time update, and its result is published through the volatile config field.
 * applyConfigBeforeRender and applyConfigBeforeShow each read one snapshot of that config and
 * combine it with show and click counters, which the report methods increment and persist and the
 * constructor reloads. onDestroy undoes the observer registration made by the constructor.
 */
package com.torbedor.module.ad.config;

import android.text.TextUtils;

import com.torbedor.iReader.read.statistic.ReadTimeBean;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.AdPreferences;
import com.torbedor.module.ad.Utils.RandomUtils;
import com.torbedor.module.ad.Utils.Utils.IntPrefs;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.module.ad.Utils.AdUtils;
import com.torbedor.module.ad.Utils.readtime.ReadTimeManager;
import com.torbedor.module.ad.Utils.readtime.ReadTimeListener;
import com.torbedor.module.ad.ad_pos.page_patch.insert_page.InsertPageAdPolicy;
import com.torbedor.module.ad.ad_pos.read_bottom.ReadBottomManager;
import com.torbedor.module.ad.ad_pos.read_bottom.ReadBottomPresenter;
import com.torbedor.module.ad.ad_render.entity.BaseAdEntity;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosCfg;
import com.torbedor.we.valueadded.ssp.core.engine.model.ReadCfgBean;
import com.torbedor.we.valueadded.ssp.core.engine.model.SlotCfg;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

/**
 * 插页：控制策略，广告加入展示之前将策略配置作用于广告实体
 */
public class InsertPageAdController implements InsertPageAdPolicy {

    /**
     * 阅读时长刷新回调
     */
    private ReadTimeListener readTimeObserver = new ReadTimeListener() {
        // Runs on each read-time update from ReadTimeManager. It stores the new bean and fetches
        // both slot configs again, so a changed slot config is picked up at the next update. The
        // bean and configs must be assigned before refreshAdConfig, which derives total and today
        // read time from them.
        @Override
        public void onReadTimeUpdate(ReadTimeBean readTimeBean) {
            mReadTimeBean = readTimeBean;
            mPagesCfg = ZYSDKHolder.getAdPosCfg("PAGES");
            mEntranceCfg = ZYSDKHolder.getAdPosCfg("VIDEO_PAGES_ENTRANCE");
            refreshAdConfig();
        }
    };
    /**
     * Strategy snapshot read by every decision method. It starts as a default AdConfig (ads shown,
     * 4-page interval, swipe type 2) and is only ever replaced by a fully built object, so callers
     * copy the reference once and see one consistent set of values.
     */
    private volatile AdConfig config = new AdConfig();
    /**
     * 阅读时长数据
     */
    private ReadTimeBean mReadTimeBean;
    /**
     * Slot config for "PAGES"; while it is null, refreshAdConfig logs and leaves config as it was.
     */
    private AdPosCfg mPagesCfg;
    /**
     * Slot config for "VIDEO_PAGES_ENTRANCE", used only for the reward-video entrance text, click
     * threshold and button style; when null those fields keep their AdConfig defaults.
     */
    private AdPosCfg mEntranceCfg;
    /**
     * 未点击广告次数，控制微动效和点击有礼
     */
    private int mNoClickAdCount;
    /**
     * CTR patch show counters, one total plus one per ad source. They are loaded from IntPrefs in
     * the constructor and written back on each reportCtrShow, so they persist across controllers,
     * unlike mNoClickAdCount, which lives only in memory.
     */
    private int mCtrTotalShowTimes, mCtrCsjShowTimes, mCtrGdtShowTimes, mCtrBdShowTimes
            , mCtrSspShowTimes, mCtrOppoShowTimes, mCtrHwShowTimes, mCtrKsShowTimes;
    /**
     * 点击有礼广告平台次数相关
     */
    private int mIncentiveClickTotalShowTimes, mIncentiveClickCsjShowTimes, mIncentiveClickGdtShowTimes
            , mIncentiveClickBdShowTimes, mIncentiveClickSspShowTimes, mIncentiveClickOppoShowTimes
            , mIncentiveClickHwShowTimes, mIncentiveClickKsShowTimes;
    /**
     * 广告页滑动点击平台次数相关
     */
    private int mSwipeClickTotalTimes, mSwipeClickCsjTimes, mSwipeClickGdtTimes, mSwipeClickBdTimes
            , mSwipeClickSspTimes, mSwipeClickHwTimes, mSwipeClickKsTimes, mSwipeClickOppoTimes;
    /**
     * 激励视频点击次数
     */
    private int mRewardVideoClickTimes;
    /**
     * Wall-clock millis of the last CTR show plus a random offset. It is 0 on first use, which
     * makes the CTR interval check pass at once.
     */
    private long mCtrLastShowTime;
    /**
     * Same as mCtrLastShowTime but for swipe clicks; read by the swipe interval check in
     * applyConfigBeforeShow.
     */
    private long mSwipeClickLastShowTime;

    /**
     * Registers the read-time observer, loads the cached read time, both slot configs and every
     * persisted counter, then builds the first config. The cached bean may be null, which sends
     * refreshAdConfig down its fallback path.
     */
    public InsertPageAdController() {
        ReadTimeManager.getInstance().registerReadTimeObserver(readTimeObserver);
        mReadTimeBean = ReadTimeManager.getInstance().getCachedReadTimeData();
        // Logs the cached read time, or a marker when none is cached yet.
        LOG.I("插页", "初始化，阅读时长 = " + (mReadTimeBean == null ? "cachedReadTimeData为空！" : mReadTimeBean.toString()));
        mPagesCfg = ZYSDKHolder.getAdPosCfg("PAGES");
        mEntranceCfg = ZYSDKHolder.getAdPosCfg("VIDEO_PAGES_ENTRANCE");
        // Counters default to 0, so a fresh install starts with every limit unspent. Source "pps"
        // is stored under the hw keys and "kuaishou" under the ks keys, matching the switch cases
        // further down.
        mCtrTotalShowTimes = IntPrefs.getInstance().getInt("int_ctr_total_show_times", 0);
        mCtrCsjShowTimes = IntPrefs.getInstance().getInt("int_ctr_csj_show_times", 0);
        mCtrGdtShowTimes = IntPrefs.getInstance().getInt("int_ctr_gdt_show_times", 0);
        mCtrBdShowTimes = IntPrefs.getInstance().getInt("int_ctr_bd_show_times", 0);
        mCtrSspShowTimes = IntPrefs.getInstance().getInt("int_ctr_ssp_show_times", 0);
        mCtrOppoShowTimes = IntPrefs.getInstance().getInt("int_ctr_oppo_show_times", 0);
        mCtrHwShowTimes = IntPrefs.getInstance().getInt("int_ctr_hw_show_times", 0);
        mCtrKsShowTimes = IntPrefs.getInstance().getInt("int_ctr_ks_show_times", 0);
        mIncentiveClickTotalShowTimes = IntPrefs.getInstance().getInt("int_incentive_click_total_show_times", 0);
        mIncentiveClickCsjShowTimes = IntPrefs.getInstance().getInt("int_incentive_click_csj_show_times", 0);
        mIncentiveClickGdtShowTimes = IntPrefs.getInstance().getInt("int_incentive_click_gdt_show_times", 0);
        mIncentiveClickBdShowTimes = IntPrefs.getInstance().getInt("int_incentive_click_bd_show_times", 0);
        mIncentiveClickSspShowTimes = IntPrefs.getInstance().getInt("int_incentive_click_ssp_show_times", 0);
        mIncentiveClickOppoShowTimes = IntPrefs.getInstance().getInt("int_incentive_click_oppo_show_times", 0);
        mIncentiveClickHwShowTimes = IntPrefs.getInstance().getInt("int_incentive_click_hw_show_times", 0);
        mIncentiveClickKsShowTimes = IntPrefs.getInstance().getInt("int_incentive_click_ks_show_times", 0);
        mSwipeClickTotalTimes = IntPrefs.getInstance().getInt("int_swipe_click_total_times_pages", 0);
        mSwipeClickCsjTimes = IntPrefs.getInstance().getInt("int_swipe_click_csj_times_pages", 0);
        mSwipeClickGdtTimes = IntPrefs.getInstance().getInt("int_swipe_click_gdt_times_pages", 0);
        mSwipeClickBdTimes = IntPrefs.getInstance().getInt("int_swipe_click_bd_times_pages", 0);
        mSwipeClickSspTimes = IntPrefs.getInstance().getInt("int_swipe_click_ssp_times_pages", 0);
        mSwipeClickHwTimes = IntPrefs.getInstance().getInt("int_swipe_click_hw_times_pages", 0);
        mSwipeClickKsTimes = IntPrefs.getInstance().getInt("int_swipe_click_ks_times_pages", 0);
        mSwipeClickOppoTimes = IntPrefs.getInstance().getInt("int_swipe_click_oppo_times_pages", 0);
        mRewardVideoClickTimes = IntPrefs.getInstance().getInt("int_key_reward_video_click_times", 0);
        // Timestamps are longs read from AdPreferences; the default 0 lets the first CTR and swipe
        // interval checks pass.
        mCtrLastShowTime = AdPreferences.getInstance().getLong("long_key_ctr_last_show_time", 0L);
        mSwipeClickLastShowTime = AdPreferences.getInstance().getLong("long_key_swipe_click_last_show_time_pages", 0L);
        // Without this call, config would keep its defaults until the first read-time update
        // arrives.
        refreshAdConfig();
    }

    /**
     * Counts ads shown without a click since the last clearNoClickAdCount. applyConfigBeforeShow
     * compares this count with unexposeClickLimit to gate animation, bubble and click reward.
     */
    @Override
    public void addNoClickAdCount() {
        mNoClickAdCount++;
    }

    @Override
    public void applyConfigBeforeRender(BaseAdEntity ad) {
        // Reads the volatile field once, so every value applied in this call comes from the same
        // config even if the observer swaps it mid-call.
        AdConfig curAdConfig = this.config;

        // A null ad is ignored and nothing is applied.
        if (ad == null || curAdConfig == null) {
            return;
        }

        // 广告按钮样式
        ad.setAdBtnStyle(curAdConfig.adBtnStyle);
        // Debug logging is guarded, so the long strings are only built when AdDebugUtils.isDebug
        // is true.
        if (AdDebugUtils.isDebug()) {
            LOG.I("插页", "下一条广告：广告按钮样式：" + curAdConfig.adBtnStyle);
        }

        // 激励入口
        ad.setRewardVideoBtnStyle(curAdConfig.rewardEntranceBtnStyle);
        // Logs the reward-entrance second text and button style that were just applied.
        if (AdDebugUtils.isDebug()) {
            LOG.I("插页", "下一条广告：激励视频入口：\r\n, 当激励视频点击次数到达后，展示的第二按钮文案 = " + curAdConfig.rewardEntranceText +
                    "\r\n, 按钮样式 = " + curAdConfig.rewardEntranceBtnStyle);
        }

        // 驻停
        if (AdDebugUtils.isDebug()) {
            // Logs the stay values; the rate shown is the one actually passed, 0 when stay is off.
            LOG.I("插页", "下一条广告：驻停：" +
                    "\r\n驻停时长 = " + curAdConfig.stayDurationMs
                    + "\r\n, 驻停起始章节 = " + curAdConfig.stayStartChapter
                    + "\r\n, 驻停出现率 = " + (curAdConfig.stayEnabled ? curAdConfig.stayShowRate : 0)
                    + ", 是否显性广告驻停 = " + curAdConfig.dominantStayEnabled
                    + "\r\n, 两次显性驻停之间间隔的隐性驻停 = " + curAdConfig.dominantStayInterval
                    + "\r\n, 显性驻停时间 = " + curAdConfig.dominantStayDuration
                    + "\r\n, 隐性驻停发生的次数 = " + ad.getCurStayCounts()
                    + "\r\n, 当前章节的索引  = " + ad.getCurChapter()
                    + "\r\n");
        }
        // 驻停
        ad.setStayParam(curAdConfig.stayDurationMs, curAdConfig.stayStartChapter, curAdConfig.stayEnabled ? curAdConfig.stayShowRate : 0);
        // setStayParam just above passes a rate of 0 when stayEnabled is false, so a showRate of
        // 50 becomes 0. Dominant stay is only enabled for video ads. The ad's own chapter and stay
        // count are read from it and passed back together with the configured interval and
        // duration.
        ad.setDominantStay(curAdConfig.dominantStayEnabled && ad.isVideoAd(), curAdConfig.dominantStayInterval
                , curAdConfig.dominantStayDuration, ad.getCurChapter(), ad.getCurStayCounts());
    }

    /**
     * Recomputes every show-time flag from the config snapshot, the in-memory no-click count and
     * the persisted counters, and writes each result onto the ad. Flags left from an earlier
     * display of the same ad are overwritten, including the bubble text.
     */
    @Override
    public void applyConfigBeforeShow(BaseAdEntity ad) {
        AdConfig curAdConfig = this.config;
        if (ad == null || curAdConfig == null) {
            return;
        }

        // 微动效
        boolean isInAnimPeriod = false;
        // A missing or empty period list means no time restriction. Otherwise the first slot that
        // contains the current time of day turns the time gate on, and the loop stops there.
        List<SlotCfg.AnimationTimeBean> animationTimes = curAdConfig.adAnimationPeriods;
        if (animationTimes != null && animationTimes.size() > 0) {
            for (SlotCfg.AnimationTimeBean slotCfgBean : animationTimes) {
                boolean inRange = isInTimeRange(slotCfgBean.startTime, slotCfgBean.endTime);
                if (inRange) {
                    isInAnimPeriod = true;
                    LOG.I("插页", "微动效：时间段符合");
                    break;
                }
            }
        } else {
            // 不配置也算时间符合
            isInAnimPeriod = true;
            LOG.E("插页", "curAdConfig.animPeriod 为空，无策略，所有时段都符合");
        }
        // Animation and bubble share the time gate and the no-click gate. With unexposeClickLimit
        // 3 they turn on only after three or more unclicked ads, and a limit of 0 makes that gate
        // always true. The two config switches decide which of them can be on.
        boolean isShowAnim = curAdConfig.allowAnim && isInAnimPeriod
                && mNoClickAdCount >= curAdConfig.unexposeClickLimit;
        boolean isShowBubble = curAdConfig.allowBubble && isInAnimPeriod
                && mNoClickAdCount >= curAdConfig.unexposeClickLimit;
        // Debug log of each gate that fed the animation and bubble decisions.
        if (AdDebugUtils.isDebug()) {
            LOG.I("插页", "马上要显示的广告：微动效：" + isShowAnim
                    + "\r\n, 配置开关 = " + curAdConfig.allowAnim
                    + "\r\n, 时间段符合 = " + isInAnimPeriod
                    + "\r\n, 未点击广告次数到达" + curAdConfig.unexposeClickLimit
                    + " = " + (mNoClickAdCount >= curAdConfig.unexposeClickLimit));
            LOG.I("插页", "马上要显示的广告：吸睛红点：" + isShowBubble
                    + "\r\n, 配置开关 = " + curAdConfig.allowBubble
                    + "\r\n, 时间段符合 = " + isInAnimPeriod
                    + "\r\n, 未点击广告次数到达" + curAdConfig.unexposeClickLimit
                    + " = " + (mNoClickAdCount >= curAdConfig.unexposeClickLimit));
        }
        // Both flags are written even when false, which clears values set at an earlier display.
        ad.setAllowAnim(isShowAnim);
        ad.setAdAllowBubble(isShowBubble);

        // --------------------------------------- 点击有礼 ---------------------------------------
        String adSource = ad.getAdSource();
        // Stays false for any source outside the seven cases, which blocks the click reward for
        // that source.
        boolean isClickAdSourceLimitEnable = false;
        // The source's cap comes from incentiveClickSourceLimits. A source missing from that list
        // gets limit 0, and 0 < 0 is false, so the click reward is off for it. A null adSource
        // makes this String switch throw NullPointerException.
        switch (adSource) {
            case "csj":
                int incentiveClickCsjLimit = getAdSourceLimit(curAdConfig.incentiveClickSourceLimits, adSource);
                isClickAdSourceLimitEnable = mIncentiveClickCsjShowTimes < incentiveClickCsjLimit;
                break;
            case "gdt":
                int incentiveClickGdtLimit = getAdSourceLimit(curAdConfig.incentiveClickSourceLimits, adSource);
                isClickAdSourceLimitEnable = mIncentiveClickGdtShowTimes < incentiveClickGdtLimit;
                break;
            case "baidu":
                int incentiveClickBdLimit = getAdSourceLimit(curAdConfig.incentiveClickSourceLimits, adSource);
                isClickAdSourceLimitEnable = mIncentiveClickBdShowTimes < incentiveClickBdLimit;
                break;
            case "ssp":
                int incentiveClickSspLimit = getAdSourceLimit(curAdConfig.incentiveClickSourceLimits, adSource);
                isClickAdSourceLimitEnable = mIncentiveClickSspShowTimes < incentiveClickSspLimit;
                break;
            case "oppounion":
                int incentiveClickOppoLimit = getAdSourceLimit(curAdConfig.incentiveClickSourceLimits, adSource);
                isClickAdSourceLimitEnable = mIncentiveClickOppoShowTimes < incentiveClickOppoLimit;
                break;
            case "pps":
                int incentiveClickHwLimit = getAdSourceLimit(curAdConfig.incentiveClickSourceLimits, adSource);
                isClickAdSourceLimitEnable = mIncentiveClickHwShowTimes < incentiveClickHwLimit;
                break;
            case "kuaishou":
                int incentiveClickKsLimit = getAdSourceLimit(curAdConfig.incentiveClickSourceLimits, adSource);
                isClickAdSourceLimitEnable = mIncentiveClickKsShowTimes < incentiveClickKsLimit;
                break;
            default:
                break;
        }

        // Same period rule as the animation check, but it uses incentiveClickPeriods, which
        // refreshAdConfig takes from the user strategy when one matched.
        boolean isInAnimPeriodClick = false;
        List<SlotCfg.AnimationTimeBean> incentiveClickPeriods = curAdConfig.incentiveClickPeriods;
        if (incentiveClickPeriods != null && incentiveClickPeriods.size() > 0) {
            for (SlotCfg.AnimationTimeBean slotCfgBean : incentiveClickPeriods) {
                boolean inRange = isInTimeRange(slotCfgBean.startTime, slotCfgBean.endTime);
                if (inRange) {
                    isInAnimPeriodClick = true;
                    LOG.I("插页", "点击激励：时间段符合");
                    break;
                }
            }
        } else {
            // 不配置也算时间符合
            isInAnimPeriodClick = true;
            LOG.E("插页", "curAdConfig.incentiveClickPeriod 为空，无策略！所有时段都符合");
        }
        boolean isHasRewardId = false;
        // Download-type ads need the app reward ID and all others need the web reward ID. An empty
        // ID or the text "0" counts as not configured.
        if (ad.isDownloadTypeAd()) {
            isHasRewardId = !TextUtils.isEmpty(curAdConfig.incentiveAppRewardId)
                    && !curAdConfig.incentiveAppRewardId.equals("0");
        } else {
            isHasRewardId = !TextUtils.isEmpty(curAdConfig.incentiveWebRewardId)
                    && !curAdConfig.incentiveWebRewardId.equals("0");
        }
        // Without reward text there is nothing to put in the bubble, so the reward is off.
        boolean hasClickRewardText = !TextUtils.isEmpty(curAdConfig.incentiveClickText);
        // The click reward needs all seven conditions. For example, with incentiveClickTotalLimit
        // 5 and five rewards already reported, the total check fails whatever the per-source count
        // is.
        boolean isShowIncentiveClick = curAdConfig.showIncentiveClick
                && mNoClickAdCount >= curAdConfig.unexposeClickLimit
                && isHasRewardId
                && isInAnimPeriodClick
                && mIncentiveClickTotalShowTimes < curAdConfig.incentiveClickTotalLimit
                && isClickAdSourceLimitEnable
                && hasClickRewardText;
        // The flag is passed with both reward IDs and stayTimeSec from the snapshot.
        ad.setIncentiveClick(isShowIncentiveClick, curAdConfig.incentiveAppRewardId, curAdConfig.incentiveWebRewardId, curAdConfig.stayTimeSec);
        // 点击有礼：如果配置了策略，显示吸睛红点的文案（内容可能是点击有礼，可能是微动效）
        if (isShowIncentiveClick) {
            // Bubble text priority is click-reward text first, then the bubble title, else an
            // empty string.
            ad.setBubbleTxt(curAdConfig.incentiveClickText);
        } else if (isShowBubble) {
            ad.setBubbleTxt(curAdConfig.bubbleTitle);
        } else {
            // 再次要显示广告，已经被删除的要置空，上面的优先级低
            ad.setBubbleTxt("");
        }
        // Debug log; the final bubble text it prints ignores the empty-string case.
        if (AdDebugUtils.isDebug()) {
            LOG.I("插页", "马上要显示的广告：点击激励：" + isShowIncentiveClick
                    + "\r\n, 开关 = " + curAdConfig.showIncentiveClick
                    + "\r\n, 未点击广告次数到达" + curAdConfig.unexposeClickLimit
                    + " = " + (mNoClickAdCount >= curAdConfig.unexposeClickLimit)
                    + "\r\n, 广告类型 = " + (ad.isDownloadTypeAd() ? "下载类" : "非下载类")
                    + ", 是否配置了对应类型的奖励ID = " + isHasRewardId
                    + "\r\n, 时间段符合 = " + isInAnimPeriodClick
                    + "\r\n, 总次数满足 = " + (mIncentiveClickTotalShowTimes < curAdConfig.incentiveClickTotalLimit)
                    + "\r\n, 广告源 = " + adSource
                    + "\r\n, 广告源次数满足 = " + isClickAdSourceLimitEnable
                    + "\r\n, 最终吸睛红点文案 = " + (isShowIncentiveClick ? curAdConfig.incentiveClickText : curAdConfig.bubbleTitle));
        }

        // --------------------------------------- 贴片 ---------------------------------------
        boolean isCtrAdSourceLimitEnable = false;
        // CTR per-source check with the same missing-source rule: a source absent from
        // ctrSourceLimits gets limit 0 and is blocked.
        switch (adSource) {
            case "csj":
                int ctrCsjLimit = getAdSourceLimit(curAdConfig.ctrSourceLimits, adSource);
                isCtrAdSourceLimitEnable = mCtrCsjShowTimes < ctrCsjLimit;
                break;
            case "gdt":
                int ctrGdtLimit = getAdSourceLimit(curAdConfig.ctrSourceLimits, adSource);
                isCtrAdSourceLimitEnable = mCtrGdtShowTimes < ctrGdtLimit;
                break;
            case "baidu":
                int ctrBdLimit = getAdSourceLimit(curAdConfig.ctrSourceLimits, adSource);
                isCtrAdSourceLimitEnable = mCtrBdShowTimes < ctrBdLimit;
                break;
            case "ssp":
                int ctrSspLimit = getAdSourceLimit(curAdConfig.ctrSourceLimits, adSource);
                isCtrAdSourceLimitEnable = mCtrSspShowTimes < ctrSspLimit;
                break;
            case "oppounion":
                int ctrOppoLimit = getAdSourceLimit(curAdConfig.ctrSourceLimits, adSource);
                isCtrAdSourceLimitEnable = mCtrOppoShowTimes < ctrOppoLimit;
                break;
            case "pps":
                int ctrHwLimit = getAdSourceLimit(curAdConfig.ctrSourceLimits, adSource);
                isCtrAdSourceLimitEnable = mCtrHwShowTimes < ctrHwLimit;
                break;
            case "kuaishou":
                int ctrKsLimit = getAdSourceLimit(curAdConfig.ctrSourceLimits, adSource);
                isCtrAdSourceLimitEnable = mCtrKsShowTimes < ctrKsLimit;
                break;
            default:
                break;
        }

        boolean isIntervalMeet = false;
        // Time since the last CTR show must exceed the configured minutes; with ctrIntervalMins 10
        // the threshold is 600000 ms. The product is computed in int, which stays in range up to
        // 35791 minutes. A last-show time of 0 always passes.
        isIntervalMeet = System.currentTimeMillis() - mCtrLastShowTime
                > curAdConfig.ctrIntervalMins * 60 * 1000;

        // A strategy CTR needs ctrUserStrategy, which is only set when getCtrCfgByReadTime
        // matched, plus spare total quota, spare source quota and the interval.
        boolean isShowCTR = curAdConfig.ctrUserStrategy
                && mCtrTotalShowTimes < curAdConfig.ctrTotalLimit
                && isCtrAdSourceLimitEnable
                && isIntervalMeet;

        if (AdDebugUtils.isDebug()) {
            LOG.I("插页", "马上要显示的广告：贴片：" + isShowCTR
                    + "\r\n, 是否有ctr用户策略 = " + curAdConfig.ctrUserStrategy
                    + "\r\n, 总次数满足 = " + (mCtrTotalShowTimes < curAdConfig.ctrTotalLimit)
                    + "\r\n, 广告源 = " + adSource
                    + "\r\n, 广告源次数满足 = " + isCtrAdSourceLimitEnable
                    + "\r\n, 时间间隔满足 = " + isIntervalMeet);
        }

        // This first value may be replaced just below when the bottom bar can take the patch.
        ad.setShowCTR(isShowCTR);

        // 底通贴片和插页贴片不能同屏
        ReadBottomPresenter presenter = ReadBottomManager.getReadBottomPresenter();
        // Coordinates with the bottom-bar presenter. When both this strategy and the presenter
        // allow a patch, the clash is reported to the presenter. When only the presenter allows
        // one, the ad is forced to show a patch bound to the bottom bar. When the presenter does
        // not allow one, isShowCTR stands as computed.
        if (presenter != null) {
            boolean canShow = presenter.canShowCtr();
            if (isShowCTR && canShow) {
                // 控制策略上可以显示，但是底通贴片显示了不能再展示
                presenter.reportCtrConflict();
                if (AdDebugUtils.isDebug()) {
                    LOG.E("插页", "底通贴片和插页贴片冲突，不显示");
                }
            } else if (!isShowCTR && canShow) {
                // 控制策略上不显示，但底通可以展示贴片，贴片绑定给底通
                ad.setShowCTR(true);
                // The forced CTR flag also feeds setAllowSwipeClick at the end, which reads
                // ad.isShowCTR().
                ad.setCTRBindToReadBottom(true);
                if (AdDebugUtils.isDebug()) {
                    LOG.E("插页", "显示底通贴片");
                }
            }
        } else {
            if (AdDebugUtils.isDebug()) {
                LOG.E("插页", "获取不到底通Presenter，不处理底通贴片");
            }
        }

        // --------------------------------------- 激励入口 ---------------------------------------
        ad.setRewardVideoBtnSecondText(curAdConfig.rewardEntranceText);
        // Binds the reward button to the ad once the entrance has been clicked at least
        // rewardEntranceMaxClicks times and a second text exists. With a maximum of 3, the third
        // reportRewardVideoClick flips it; a maximum of 0 binds from the start if text is set.
        boolean isRewardBtnBind2Ad = mRewardVideoClickTimes >= curAdConfig.rewardEntranceMaxClicks && !TextUtils.isEmpty(curAdConfig.rewardEntranceText);
        ad.setRewardVideoBtnBind2Ad(isRewardBtnBind2Ad);
        if (AdDebugUtils.isDebug()) {
            LOG.I("插页", "马上要显示的广告：激励视频入口：按钮点击绑定给广告 = " + isRewardBtnBind2Ad
                    + "\r\n, 点击次数满足 = " + (mRewardVideoClickTimes >= curAdConfig.rewardEntranceMaxClicks)
                    + "\r\n, 有按钮文案 = " + !TextUtils.isEmpty(curAdConfig.rewardEntranceText));
        }

        // --------------------------------------- 滑动点击 ---------------------------------------
        boolean isSwipeClickSourceLimitEnable = false;
        // Swipe-click per-source check; a source absent from swipeClickSourceLimits gets limit 0
        // and is blocked.
        switch (adSource) {
            case "csj":
                int csjLimit = getAdSourceLimit(curAdConfig.swipeClickSourceLimits, adSource);
                isSwipeClickSourceLimitEnable = mSwipeClickCsjTimes < csjLimit;
                break;
            case "gdt":
                int gdtLimit = getAdSourceLimit(curAdConfig.swipeClickSourceLimits, adSource);
                isSwipeClickSourceLimitEnable = mSwipeClickGdtTimes < gdtLimit;
                break;
            case "baidu":
                int bdLimit = getAdSourceLimit(curAdConfig.swipeClickSourceLimits, adSource);
                isSwipeClickSourceLimitEnable = mSwipeClickBdTimes < bdLimit;
                break;
            case "ssp":
                int sspLimit = getAdSourceLimit(curAdConfig.swipeClickSourceLimits, adSource);
                isSwipeClickSourceLimitEnable = mSwipeClickSspTimes < sspLimit;
                break;
            case "pps":
                int hwLimit = getAdSourceLimit(curAdConfig.swipeClickSourceLimits, adSource);
                isSwipeClickSourceLimitEnable = mSwipeClickHwTimes < hwLimit;
                break;
            case "kuaishou":
                int ksLimit = getAdSourceLimit(curAdConfig.swipeClickSourceLimits, adSource);
                isSwipeClickSourceLimitEnable = mSwipeClickKsTimes < ksLimit;
                break;
            case "oppounion":
                int oppoLimit = getAdSourceLimit(curAdConfig.swipeClickSourceLimits, adSource);
                isSwipeClickSourceLimitEnable = mSwipeClickOppoTimes < oppoLimit;
                break;
            default:
                break;
        }
        boolean isGeneralMeet = false;
        // A swipeClickIntervalMin of 0 or less never meets the interval. Only the user-strategy
        // branch of refreshAdConfig sets it, so with no user strategy only type 2 or a CTR patch
        // enables swipe clicks. For example, 5 minutes needs more than 300000 ms since the last
        // swipe click.
        if (curAdConfig.swipeClickIntervalMin > 0
                && System.currentTimeMillis() - mSwipeClickLastShowTime
                > curAdConfig.swipeClickIntervalMin * 60 * 1000) {
            isGeneralMeet = true;
        }
        // touchClickType 2 allows swipe clicks outright and 0 blocks them here. Any other value,
        // such as 1, needs the interval, the total limit and the per-source limit together.
        boolean isSwipeClickAllow2ShowSwipeClick = (2 == curAdConfig.touchClickType) ||
                (0 != curAdConfig.touchClickType
                        && isGeneralMeet
                        && mSwipeClickTotalTimes < curAdConfig.swipeClickTotalLimit
                        && isSwipeClickSourceLimitEnable);
        if (AdDebugUtils.isDebug()) {
            LOG.I("插页", "马上要显示的广告：滑动点击：" + isSwipeClickAllow2ShowSwipeClick
                    + "\r\n, 滑动点击开关Type(关闭:0，概率开启:1，全部开启:2) = " + curAdConfig.touchClickType
                    + "\r\n, 配置的时间间隔（分钟） = " + curAdConfig.swipeClickIntervalMin
                    + "\r\n, 时间间隔满足 = " + isGeneralMeet
                    + "\r\n, 总次数满足 = " + (mSwipeClickTotalTimes < curAdConfig.swipeClickTotalLimit)
                    + "\r\n, 广告源 = " + adSource
                    + "\r\n, 广告源次数满足 = " + isSwipeClickSourceLimitEnable);
        }
        // The raw type is handed to the ad as well as the computed permission.
        ad.setTouchClickType(curAdConfig.touchClickType);
        // Swipe click is also allowed whenever the ad shows a CTR patch, including one forced on
        // for the bottom bar above.
        ad.setAllowSwipeClick(isSwipeClickAllow2ShowSwipeClick || ad.isShowCTR());
    }

    @Override
    public boolean canShowAd() {
        // Reflects showAd of the current config. It is true by default and false when a matched
        // user strategy has no time slot covering the current time.
        return config == null || config.showAd;
    }

    /**
     * Resets the no-click streak. Animation, bubble and click reward then stay off until the count
     * climbs back to unexposeClickLimit, unless that limit is 0.
     */
    @Override
    public void clearNoClickAdCount() {
        mNoClickAdCount = 0;
    }

    @Override
    public int getInterval() {
        // Page gap between ads; 4 matches the AdConfig default, and it is changed by the normal
        // config or by a matching user time slot.
        return config != null ? config.pageInterval : 4;

    }

    @Override
    public int getStartChapter() {
        // Chapter from which insert ads begin; 0 when no config set it.
        return config != null ? config.startChapter : 0;
    }

    @Override
    public int getTimeIntervalSecond() {
        // Seconds between ads. It stays 0 in the read-time fallback path, and also when a user
        // strategy matched but none of its slots covers the current time.
        return config != null ? config.timeIntervalSecond : 0;
    }

    @Override
    public void onDestroy() {
        // Removes the observer added in the constructor, so read-time updates stop rebuilding this
        // controller's config.
        ReadTimeManager.getInstance().unregisterReadTimeObserver(readTimeObserver);
    }

    @Override
    public void reportCtrShow(String adSource) {
        // The total grows and is persisted even for an unknown source, which only bumps the total.
        // A null source throws at the switch after the total is already saved.
        mCtrTotalShowTimes += 1;
        // 广告平台展示次数持久化
        IntPrefs.getInstance().setInt("int_ctr_total_show_times", mCtrTotalShowTimes);
        switch (adSource) {
            case "csj":
                mCtrCsjShowTimes += 1;
                IntPrefs.getInstance().setInt("int_ctr_csj_show_times", mCtrCsjShowTimes);
                break;
            case "gdt":
                mCtrGdtShowTimes += 1;
                IntPrefs.getInstance().setInt("int_ctr_gdt_show_times", mCtrGdtShowTimes);
                break;
            case "baidu":
                mCtrBdShowTimes += 1;
                IntPrefs.getInstance().setInt("int_ctr_bd_show_times", mCtrBdShowTimes);
                break;
            case "ssp":
                mCtrSspShowTimes += 1;
                IntPrefs.getInstance().setInt("int_ctr_ssp_show_times", mCtrSspShowTimes);
                break;
            case "oppounion":
                mCtrOppoShowTimes += 1;
                IntPrefs.getInstance().setInt("int_ctr_oppo_show_times", mCtrOppoShowTimes);
                break;
            case "pps":
                mCtrHwShowTimes += 1;
                IntPrefs.getInstance().setInt("int_ctr_hw_show_times", mCtrHwShowTimes);
                break;
            case "kuaishou":
                mCtrKsShowTimes += 1;
                IntPrefs.getInstance().setInt("int_ctr_ks_show_times", mCtrKsShowTimes);
                break;
            default:
                break;
        }

        // 记录上一次广告平台展示时间
        int randomTime = RandomUtils.positiveAndNegativeRandom(6) * 10 * 1000;
        LOG.I("插页", "插页贴片展示时间随机修正 = " + randomTime);
        mCtrLastShowTime = System.currentTimeMillis() + randomTime;
        // The shifted time is what gets persisted, so the offset is kept across controllers.
        AdPreferences.getInstance().setLong("long_key_ctr_last_show_time", mCtrLastShowTime);
    }

    @Override
    public void reportIncentiveClickReward(String adSource) {
        // Same counting pattern as reportCtrShow, but for click rewards and with no timestamp, so
        // click rewards have no interval gate.
        mIncentiveClickTotalShowTimes += 1;
        // 广告平台展示次数持久化
        IntPrefs.getInstance().setInt("int_incentive_click_total_show_times", mIncentiveClickTotalShowTimes);
        // As in the other report methods, a null source throws here after the total was saved.
        switch (adSource) {
            case "csj":
                mIncentiveClickCsjShowTimes += 1;
                IntPrefs.getInstance().setInt("int_incentive_click_csj_show_times", mIncentiveClickCsjShowTimes);
                break;
            case "gdt":
                mIncentiveClickGdtShowTimes += 1;
                IntPrefs.getInstance().setInt("int_incentive_click_gdt_show_times", mIncentiveClickGdtShowTimes);
                break;
            case "baidu":
                mIncentiveClickBdShowTimes += 1;
                IntPrefs.getInstance().setInt("int_incentive_click_bd_show_times", mIncentiveClickBdShowTimes);
                break;
            case "ssp":
                mIncentiveClickSspShowTimes += 1;
                IntPrefs.getInstance().setInt("int_incentive_click_ssp_show_times", mIncentiveClickSspShowTimes);
                break;
            case "oppounion":
                mIncentiveClickOppoShowTimes += 1;
                IntPrefs.getInstance().setInt("int_incentive_click_oppo_show_times", mIncentiveClickOppoShowTimes);
                break;
            case "pps":
                mIncentiveClickHwShowTimes += 1;
                IntPrefs.getInstance().setInt("int_incentive_click_hw_show_times", mIncentiveClickHwShowTimes);
                break;
            case "kuaishou":
                mIncentiveClickKsShowTimes += 1;
                IntPrefs.getInstance().setInt("int_incentive_click_ks_show_times", mIncentiveClickKsShowTimes);
                break;
            default:
                break;
        }
    }

    @Override
    public void reportRewardVideoClick() {
        // Feeds the threshold that applyConfigBeforeShow checks when binding the reward button to
        // the ad.
        mRewardVideoClickTimes += 1;
        IntPrefs.getInstance().setInt("int_key_reward_video_click_times", mRewardVideoClickTimes);
    }

    @Override
    public void reportSwipeClick(String adSource) {
        // Same counting pattern for swipe clicks, followed by a shifted last-click timestamp for
        // the swipe interval.
        mSwipeClickTotalTimes += 1;
        IntPrefs.getInstance().setInt("int_swipe_click_total_times_pages", mSwipeClickTotalTimes);
        switch (adSource) {
            case "csj":
                mSwipeClickCsjTimes += 1;
                IntPrefs.getInstance().setInt("int_swipe_click_csj_times_pages", mSwipeClickCsjTimes);
                break;
            case "gdt":
                mSwipeClickGdtTimes += 1;
                IntPrefs.getInstance().setInt("int_swipe_click_gdt_times_pages", mSwipeClickGdtTimes);
                break;
            case "baidu":
                mSwipeClickBdTimes += 1;
                IntPrefs.getInstance().setInt("int_swipe_click_bd_times_pages", mSwipeClickBdTimes);
                break;
            case "ssp":
                mSwipeClickSspTimes += 1;
                IntPrefs.getInstance().setInt("int_swipe_click_ssp_times_pages", mSwipeClickSspTimes);
                break;
            case "pps":
                mSwipeClickHwTimes += 1;
                IntPrefs.getInstance().setInt("int_swipe_click_hw_times_pages", mSwipeClickHwTimes);
                break;
            case "kuaishou":
                mSwipeClickKsTimes += 1;
                IntPrefs.getInstance().setInt("int_swipe_click_ks_times_pages", mSwipeClickKsTimes);
                break;
            case "oppounion":
                mSwipeClickOppoTimes += 1;
                IntPrefs.getInstance().setInt("int_swipe_click_oppo_times_pages", mSwipeClickOppoTimes);
                break;
            default:
                break;
        }

        // 记录上一次广告平台展示时间
        int randomTime = RandomUtils.positiveAndNegativeRandom(6) * 10 * 1000;
        LOG.I("插页", "插页滑动点击时间随机修正 = " + randomTime);
        // Each unit of the random value moves the stored swipe timestamp by 10 seconds, as in
        // reportCtrShow.
        mSwipeClickLastShowTime = System.currentTimeMillis() + randomTime;
        AdPreferences.getInstance().setLong("long_key_swipe_click_last_show_time_pages", mSwipeClickLastShowTime);
    }

    /**
     * 阅读时长发生变更单更新配置数据
     */
    private void refreshAdConfig() {
        // Builds a fresh AdConfig and assigns it to config only once complete. With no pages
        // config the old config is kept. With valid read time, the normal config is merged with
        // the user, CTR and entrance strategies matched by read time. Without a read-time bean
        // only the normal config is used, and the old config is kept if that is also missing.
        AdConfig newConfig;
        LOG.I("插页", "阅读时长更新，更新广告策略配置");
        if (mPagesCfg != null) {
            // Both totals add the current session's time; for example total 120, today 30 and
            // current 5 give 125 and 35. A missing bean gives -1 for both, which routes to the
            // fallback path.
            int totalReadTime = mReadTimeBean == null ? -1 : mReadTimeBean.getTotalReadTime() + mReadTimeBean.getCurReadTime();
            int todayReadTime = mReadTimeBean == null ? -1 : mReadTimeBean.getTodayReadTime() + mReadTimeBean.getCurReadTime();

            if (totalReadTime >= 0 && todayReadTime >= 0) {
                SlotCfg normalCfg = mPagesCfg.getNormalCfg();
                // The pages config picks the user strategy from the two totals; null means no user
                // strategy fits.
                ReadCfgBean matchConfig = mPagesCfg.getReadCfgByReadTime(totalReadTime, todayReadTime);
                // 元数据更新
                newConfig = new AdConfig();
                // If normalCfg is null, none of the stay, button, swipe or display fields are set,
                // not even from a matched user strategy, so they keep AdConfig defaults.
                if (normalCfg != null) {
                    // 驻停
                    newConfig.stayEnabled = normalCfg.isSlowMode;
                    newConfig.stayDurationMs = normalCfg.adDelayTimeMs;
                    newConfig.stayStartChapter = normalCfg.slowModeStartChapter;
                    newConfig.stayShowRate = normalCfg.showRate;
                    newConfig.startChapter = normalCfg.startChapter;
                    newConfig.dominantStayEnabled = normalCfg.isDominantSlowMode;
                    newConfig.dominantStayInterval = normalCfg.dominantInterval;
                    newConfig.dominantStayDuration = normalCfg.dominantDelayTimeMs;
                    // 插页按钮样式
                    newConfig.adBtnStyle = normalCfg.adBtnStyle;
                    // 滑动点击（不匹配用户策略也需要）
                    newConfig.swipeClickTotalLimit = normalCfg.touchClickCount;
                    newConfig.swipeClickSourceLimits = normalCfg.touchClickAdSourceLimits;

                    // 插页
                    if (matchConfig != null) {
                        newConfig.showAd = matchConfig.isShowAd;
                        newConfig.dailyReadMins = matchConfig.dailyReadMins;
                        newConfig.allowAnim = matchConfig.isAdAnimation;
                        // With a user strategy the bubble is the opposite of the animation flag,
                        // and no daily read threshold applies.
                        newConfig.allowBubble = !newConfig.allowAnim;
                        newConfig.bubbleTitle = matchConfig.adAnimationTitle;
                        newConfig.unexposeClickLimit = matchConfig.unexposeClick;
                        newConfig.showIncentiveClick = matchConfig.isShowClickReward;
                        newConfig.touchClickType = matchConfig.touchClickType;
                        // The only place swipeClickIntervalMin is set; the other paths leave it 0.
                        newConfig.swipeClickIntervalMin = matchConfig.touchClickIntervalMin;
                        newConfig.adAnimationPeriods = matchConfig.animationTime;

                        boolean useUserSstrategy = false;
                        // 判断时间段策略是否符合，未配置时段则不展示
                        List<ReadCfgBean.ShowCfgTimeBean> matchCfg = matchConfig.showCfg;
                        // The user strategy also needs a time slot covering the current time.
                        // showAd is cleared first and restored only by the first matching slot,
                        // which also supplies the page and time intervals. A strategy with no
                        // slots hides the insert page.
                        if (matchCfg != null && matchCfg.size() > 0) {
                            newConfig.showAd = false;

                            for (ReadCfgBean.ShowCfgTimeBean cfgTime : matchConfig.showCfg) {
                                boolean isTimeMatch = isInTimeRange(cfgTime.startTime, cfgTime.endTime);
                                if (isTimeMatch) {
                                    newConfig.pageInterval = cfgTime.pageInterval;
                                    newConfig.timeIntervalSecond = cfgTime.timeIntervalSecond;
                                    newConfig.showAd = matchConfig.isShowAd;
                                    useUserSstrategy = true;
                                    break;
                                }
                            }
                        } else {
                            // Same result as when no slot matches: insert ads are hidden under
                            // this user strategy.
                            newConfig.showAd = false;
                        }
                        if (AdDebugUtils.isDebug()) {
                            LOG.I("插页", "匹配插页展示策略，走用户策略：是否匹配到策略："
                                    + useUserSstrategy + "\r\n是否展示插页 = " + newConfig.showAd
                                    + "\r\n插页间隔 = " + newConfig.pageInterval
                                    + "\r\n时间间隔（秒） = " + newConfig.timeIntervalSecond + "\r\n");
                        }
                    } else {
                        // Without a user strategy, animation, bubble and click reward also need
                        // today's read time to reach dailyReadMins. For example, dailyReadMins 20
                        // with today 35 passes, while today 15 leaves all three off. showAd keeps
                        // its default true.
                        newConfig.dailyReadMins = normalCfg.dailyReadMins;
                        newConfig.allowAnim = normalCfg.isAdAnimation && newConfig.dailyReadMins <= todayReadTime;
                        // 微动效关闭，优先吸睛红点
                        newConfig.allowBubble = !normalCfg.isAdAnimation && newConfig.dailyReadMins <= todayReadTime;
                        newConfig.bubbleTitle = normalCfg.adAnimationTitle;
                        newConfig.unexposeClickLimit = normalCfg.unexposeClick;
                        // Swipe type comes from the normal config here, but the interval stays 0,
                        // so only type 2 allows swipe clicks outright.
                        newConfig.touchClickType = normalCfg.touchClickType;
                        newConfig.showIncentiveClick = normalCfg.isShowClickReward && newConfig.dailyReadMins <= todayReadTime;
                        newConfig.pageInterval = normalCfg.pageInterval;
                        newConfig.timeIntervalSecond = normalCfg.timeIntervalSecond;
                        newConfig.adAnimationPeriods = normalCfg.animationTime;
                        if (AdDebugUtils.isDebug()) {
                            LOG.I("插页", "匹配插页展示策略，没有用户策略，走通用策略：" +
                                    "\r\n是否展示插页 = " + newConfig.showAd
                                    + "\r\n插页间隔 = " + newConfig.pageInterval
                                    + "\r\n时间间隔（秒） = " + newConfig.timeIntervalSecond + "\r\n");
                        }
                    }
                }

                // ctr，和读者策略一样也要匹配一下阅读时长
                // 匹配用户策略
                ReadCfgBean matchCtrConfig = mPagesCfg.getCtrCfgByReadTime(totalReadTime, todayReadTime);
                // CTR limits and interval come from the normal config; a CTR match switches
                // ctrUserStrategy on and overrides only the interval. Without a match,
                // ctrUserStrategy stays false and applyConfigBeforeShow computes no CTR patch from
                // strategy.
                if (normalCfg != null) {
                    newConfig.ctrTotalLimit = normalCfg.ctrTotalClick;
                    newConfig.ctrSourceLimits = normalCfg.ctrAdSourceLimits;
                    newConfig.ctrIntervalMins = normalCfg.showIntervalMins;
                }
                if (matchCtrConfig != null) {
                    newConfig.ctrUserStrategy = true;
                    newConfig.ctrIntervalMins = matchCtrConfig.showIntervalMins;
                }
                // 点击有礼
                if (normalCfg != null) {
                    newConfig.incentiveClickTotalLimit = normalCfg.totalReward;
                    newConfig.incentiveClickSourceLimits = normalCfg.clkRewardAdSourceLimits;
                    newConfig.incentiveClickText = normalCfg.clickRewardText;
                    // Reward IDs are kept as strings via String.valueOf, and applyConfigBeforeShow
                    // treats "0" as unset.
                    newConfig.incentiveAppRewardId = String.valueOf(normalCfg.appRewardId);
                    newConfig.incentiveWebRewardId = String.valueOf(normalCfg.webRewardId);
                    newConfig.stayTimeSec = normalCfg.stayTimeSec;
                    // 时间段：无策略保持通用的
                    newConfig.incentiveClickPeriods = normalCfg.animationTime;
                }
                // Click-reward periods follow the user strategy whenever one matched, even if its
                // list is null, which the show check treats as all day.
                if (matchConfig != null) {
                    // 时间段使用用户的策略
                    newConfig.incentiveClickPeriods = matchConfig.animationTime;
                }

                // 激励视频入口，和读者策略一样也要匹配一下阅读时长
                if (mEntranceCfg != null) {
                    // The entrance match overrides the click threshold and style but not the text,
                    // which comes only from the entrance normal config.
                    SlotCfg entranceNormalCfg = mEntranceCfg.getNormalCfg();
                    ReadCfgBean entranceMatchConfig = mEntranceCfg.getReadCfgByReadTime(totalReadTime, todayReadTime);
                    if (entranceNormalCfg != null) {
                        newConfig.rewardEntranceText = entranceNormalCfg.buttonText;
                        newConfig.rewardEntranceMaxClicks = entranceNormalCfg.totalClick;
                        newConfig.rewardEntranceBtnStyle = entranceNormalCfg.buttonType;
                    }
                    if (entranceMatchConfig != null) {
                        newConfig.rewardEntranceMaxClicks = entranceMatchConfig.totalClick;
                        newConfig.rewardEntranceBtnStyle = entranceMatchConfig.buttonType;
                    }
                }
                if (AdDebugUtils.isDebug()) {
                    LOG.I("插页", "更新完成，应用的配置：" + newConfig.toString());
                }
                // The single assignment for this path; everything above wrote only to newConfig.
                config = newConfig;
            } else {
                // Reached when the read-time bean is missing. No strategy is matched by read time,
                // so only the normal config applies.
                LOG.E("插页", "更新失败，阅读时长信息无效：总阅读时长 = " + totalReadTime
                        + " ，当日阅读时长 = " + todayReadTime);
                SlotCfg normalCfg = mPagesCfg.getNormalCfg();
                // This path sets no timeIntervalSecond or swipeClickIntervalMin, so both stay 0,
                // and ctrUserStrategy stays false, so no strategy CTR patch is computed.
                if (normalCfg != null) {
                    LOG.I("插页", "使用通用策略");
                    newConfig = new AdConfig();
                    // 驻停
                    newConfig.stayEnabled = normalCfg.isSlowMode;
                    newConfig.stayDurationMs = normalCfg.adDelayTimeMs;
                    newConfig.stayStartChapter = normalCfg.slowModeStartChapter;
                    newConfig.stayShowRate = normalCfg.showRate;
                    newConfig.dominantStayEnabled = normalCfg.isDominantSlowMode;
                    newConfig.dominantStayInterval = normalCfg.dominantInterval;
                    newConfig.dominantStayDuration = normalCfg.dominantDelayTimeMs;
                    // 插页
                    newConfig.dailyReadMins = normalCfg.dailyReadMins;
                    newConfig.startChapter = normalCfg.startChapter;
                    newConfig.pageInterval = normalCfg.pageInterval;
                    newConfig.allowAnim = normalCfg.isAdAnimation;
                    // The bubble is the opposite of the animation flag here, with no daily read
                    // threshold.
                    newConfig.allowBubble = !newConfig.allowAnim;
                    newConfig.bubbleTitle = normalCfg.adAnimationTitle;
                    newConfig.unexposeClickLimit = normalCfg.unexposeClick;
                    newConfig.showIncentiveClick = normalCfg.isShowClickReward;
                    newConfig.adAnimationPeriods = normalCfg.animationTime;
                    newConfig.adBtnStyle = normalCfg.adBtnStyle;
                    // 滑动点击（不匹配用户策略也需要）
                    newConfig.touchClickType = normalCfg.touchClickType;
                    newConfig.swipeClickTotalLimit = normalCfg.touchClickCount;
                    newConfig.swipeClickSourceLimits = normalCfg.touchClickAdSourceLimits;
                    // ctr
                    newConfig.ctrTotalLimit = normalCfg.ctrTotalClick;
                    newConfig.ctrSourceLimits = normalCfg.ctrAdSourceLimits;
                    newConfig.ctrIntervalMins = normalCfg.showIntervalMins;
                    // 点击有礼
                    newConfig.incentiveClickTotalLimit = normalCfg.totalReward;
                    newConfig.incentiveClickSourceLimits = normalCfg.clkRewardAdSourceLimits;
                    newConfig.incentiveClickText = normalCfg.clickRewardText;
                    newConfig.incentiveAppRewardId = String.valueOf(normalCfg.appRewardId);
                    newConfig.incentiveWebRewardId = String.valueOf(normalCfg.webRewardId);
                    newConfig.stayTimeSec = normalCfg.stayTimeSec;
                    // Click-reward periods reuse the animation periods of the normal config.
                    newConfig.incentiveClickPeriods = normalCfg.animationTime;
                    // 激励视频入口
                    if (mEntranceCfg != null) {
                        // Entrance values come from its normal config only; there is no read-time
                        // match on this path.
                        SlotCfg entranceNormalCfg = mEntranceCfg.getNormalCfg();
                        if (entranceNormalCfg != null) {
                            newConfig.rewardEntranceText = entranceNormalCfg.buttonText;
                            newConfig.rewardEntranceMaxClicks = entranceNormalCfg.totalClick;
                            newConfig.rewardEntranceBtnStyle = entranceNormalCfg.buttonType;
                        }
                    }
                    if (AdDebugUtils.isDebug()) {
                        LOG.I("插页", "更新完成，应用的配置：" + newConfig.toString());
                    }
                    // When normalCfg is null this assignment is skipped and the previous config
                    // stays in use.
                    config = newConfig;
                }
            }
        } else {
            // config is left untouched, so the decision methods keep the previous or default
            // values.
            LOG.E("插页", "更新失败，数据缺失：mPagesCfg = null");
        }
    }

    /**
     * Returns the limit of the first entry whose source equals adSource ignoring case. It returns
     * 0 when the source is empty, the list is null or empty, or no entry matches. For example,
     * entries csj:3 and gdt:5 give 5 for "GDT" and 0 for "ssp".
     */
    private int getAdSourceLimit(List<SlotCfg.AdSourceLimitsBean> adSourceLimits, String adSource) {
        int incentiveCSJLimit = 0;
        if (!TextUtils.isEmpty(adSource) && adSourceLimits != null && adSourceLimits.size() != 0) {
            for (SlotCfg.AdSourceLimitsBean bean : adSourceLimits) {
                if (adSource.equalsIgnoreCase(bean.source)) {
                    incentiveCSJLimit = bean.limit;
                    break;
                }
            }
        }
        return incentiveCSJLimit;
    }

    /**
     * Shared formatter that turns the current time into the same HH:mm:ss form as the configured
     * slot bounds.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * 当前时间处于某时段之内
     *
     * @param startTime HH:mm:ss
     * @param endTime   HH:mm:ss
     * @return true-当前在时段内
     */
    private boolean isInTimeRange(String startTime, String endTime) {
        // A slot with a missing bound never matches.
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return false;
        }
        // The current time is formatted and parsed the same way as the bounds, so all three values
        // are compared through AdUtils.parseDayTime.
        String currentTime = timeFormat.format(System.currentTimeMillis());
        long start = AdUtils.parseDayTime(startTime);
        long end = AdUtils.parseDayTime(endTime);
        long cur = AdUtils.parseDayTime(currentTime);
        // Both bounds are inclusive, so a current time equal to the start or end matches.
        return start <= cur && cur <= end;
    }

    /**
     * 插页生效的配置汇总
     */
    private static class AdConfig {
        /**
         * 开始启动插页广告的章节
         */
        public int startChapter = 0;
        /**
         * 单日累计阅读时长
         */
        public int dailyReadMins = 0;
        /**
         * 广告间隔页数
         */
        public int pageInterval = 4;
        /**
         * 驻停时长
         */
        public int stayDurationMs;
        /**
         * 驻停起始章节
         */
        public int stayStartChapter;
        /**
         * 驻停出现率
         */
        public int stayShowRate;
        /**
         * Stay switch; when false, applyConfigBeforeRender passes a stay rate of 0 whatever
         * stayShowRate holds.
         */
        public boolean stayEnabled = false;
        /**
         * 是否显性广告驻停
         */
        public boolean dominantStayEnabled;
        /**
         * 两次显性驻停之间间隔的隐性驻停
         */
        public int dominantStayInterval;
        /**
         * 显性驻停时间
         */
        public int dominantStayDuration;
        /**
         * 两次广告间隔的秒数
         */
        public int timeIntervalSecond;
        /**
         * 是否允许展示广告
         */
        public boolean showAd = true;
        /**
         * 是否允许微动效
         */
        public boolean allowAnim;
        /**
         * 是否允许吸睛红点
         */
        public boolean allowBubble;
        /**
         * 微动效 | 吸睛红点 | 点击有礼的标题内容
         */
        public String bubbleTitle;
        /**
         * 记录未被点击广告最大次数（点击了重置，没点不重置去显示）
         */
        public int unexposeClickLimit;
        /**
         * 点击有礼开关
         */
        public boolean showIncentiveClick = false;
        /**
         * 控制贴片触发
         */
        public boolean ctrUserStrategy = false;
        /**
         * ctr触发时间间隔
         */
        public int ctrIntervalMins = 10;
        /**
         * ctr展示总次数
         */
        public int ctrTotalLimit;
        /**
         * ctr平台限制
         */
        public List<SlotCfg.AdSourceLimitsBean> ctrSourceLimits;
        /**
         * 微动效显示时间段
         */
        public List<SlotCfg.AnimationTimeBean> adAnimationPeriods;
        /**
         * Time-of-day slots for the click reward; null or empty means no time restriction.
         */
        public List<SlotCfg.AnimationTimeBean> incentiveClickPeriods;
        /**
         * 点击有礼总点击展示次数
         */
        public int incentiveClickTotalLimit;
        /**
         * 点击有礼分平台限制次数
         */
        public List<SlotCfg.AdSourceLimitsBean> incentiveClickSourceLimits;
        /**
         * 点击有礼文案
         */
        public String incentiveClickText;
        /**
         * 点击有礼下载类广告奖励id
         */
        public String incentiveAppRewardId;
        /**
         * 点击有礼非下载类广告奖励id
         */
        public String incentiveWebRewardId;
        /**
         * 点击有礼非下载广告页内停留时间
         */
        public int stayTimeSec;
        /**
         * 广告可点击按钮样式
         */
        public String adBtnStyle;
        /**
         * 滑动点击最大次数
         */
        public int swipeClickTotalLimit;
        /**
         * 滑动点击广告源次数限制
         */
        public List<SlotCfg.AdSourceLimitsBean> swipeClickSourceLimits;
        /**
         * 滑动点击间隔（mins）
         */
        public int swipeClickIntervalMin;
        /**
         * 激励视频入口最大点击次数，到达这个次数后按钮绑定给广告并显示第二文案
         */
        public int rewardEntranceMaxClicks;
        /**
         * 激励视频入口按钮文案
         */
        public String rewardEntranceText;
        /**
         * 激励视频入口按钮样式
         */
        public String rewardEntranceBtnStyle;

        /***
         * 是否滑动点击 0关闭
         * 1开启
         * 2 全部展示滑动点击
         ***/
        public int touchClickType = 2;

        public AdConfig() {
        }

        /**
         * Called from the debug logs in refreshAdConfig. It lists most fields, but not
         * timeIntervalSecond or allowBubble.
         */
        @Override
        public String toString() {
            return "AdConfig{" +
                    "\r\n是否展示广告 = " + showAd
                    + "\r\n, 单日累计阅读时长 = " + dailyReadMins
                    + "\r\n, 起始章节 = " + startChapter
                    + "\r\n, 插页间隔 = " + pageInterval
                    + "\r\n, 是否开微动效 = " + allowAnim
                    + "\r\n, 吸睛红点标题 = " + bubbleTitle
                    + "\r\n, 曝光未点击次数 = " + unexposeClickLimit
                    + "\r\n, 微动效显示时段 = " + adAnimationPeriods
                    + "\r\n, 广告按钮样式 = " + adBtnStyle
                    + "\r\n\r\n, 插页贴片总点击次数 = " + ctrTotalLimit
                    + "\r\n, 插页贴片广告源次数 = " + ctrSourceLimits
                    + "\r\n, 当前阅读时长是否满足展示贴片 = " + ctrUserStrategy
                    + "\r\n, 贴片触发间隔间隔 = " + ctrIntervalMins
                    + "\r\n\r\n, 是否驻停 = " + stayEnabled
                    + "\r\n, 驻停时长 = " + stayDurationMs
                    + "\r\n, 驻停起始章节 = " + stayStartChapter
                    + "\r\n, 驻停出现率 = " + stayShowRate
                    + "\r\n, 是否显性广告驻停 = " + dominantStayEnabled
                    + "\r\n, 两次显性驻停之间间隔的隐性驻停 = " + dominantStayInterval
                    + "\r\n, 显性驻停时间 = " + dominantStayDuration
                    + "\r\n\r\n, 是否展示点击激励 = " + showIncentiveClick
                    + "\r\n, 插页点击激励总展示次数 = " + incentiveClickTotalLimit
                    + "\r\n, 插页点击激励广告源次数 = " + incentiveClickSourceLimits
                    + "\r\n, 插页点击激励文案 = " + incentiveClickText
                    + "\r\n, 插页点击激励下载类广告奖励id = " + incentiveAppRewardId
                    + "\r\n, 插页点击激励非下载类广告奖励id = " + incentiveWebRewardId
                    + "\r\n, 插页点击激励非下载广告页内停留时间 = " + stayTimeSec
                    + "\r\n, 插页点击激励显示时段 = " + incentiveClickPeriods
                    + "\r\n\r\n, 激励视频入口最大点击次数 = " + rewardEntranceMaxClicks
                    + "\r\n, 激励视频入口点击次数达到后的文案 = " + rewardEntranceText
                    + "\r\n, 激励视频入口按钮样式 = " + rewardEntranceBtnStyle
                    + "\r\n\r\n, 是否广告页滑动点击 = " + touchClickType
                    + "\r\n, 滑动点击间隔 = " + swipeClickIntervalMin
                    + "\r\n, 广告页滑动点击总点击次数 = " + swipeClickTotalLimit
                    + "\r\n, 广告页滑动点击广告源次数 = " + swipeClickSourceLimits
                    + "\r\n}";
        }
    }
}
