/*
 * Decides, for each in-page ad about to be rendered or shown, which extras it gets: a stay delay,
 * a motion effect or eye-catching bubble, a click incentive, a patch overlay, and how the
 * reward-video button behaves. Configuration from ZYSDKHolder for the positions PAGES and
 * VIDEO_PAGES_ENTRANCE is merged with the user's cached read time into a fresh AdConfig object,
 * which is rebuilt in the constructor and on every read-time update. applyConfigBeforeRender and
 * applyConfigBeforeShow read that object and compare it with show counters. Those counters are
 * loaded once from preferences and then kept in memory. The report methods increment the counters
 * and write them straight back, so caps hold across restarts, and onDestroy must be called to
 * detach the read-time observer.
 */
package com.torbedor.module.ad.ad_pos.page_patch.insert_page;

import android.text.TextUtils;

import com.torbedor.iReader.read.statistic.ReadTimeBean;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.AdPreferences;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.module.ad.Utils.AdUtils;
import com.torbedor.module.ad.Utils.Utils.IntPrefs;
import com.torbedor.module.ad.Utils.readtime.ReadTimeListener;
import com.torbedor.module.ad.Utils.readtime.ReadTimeManager;
import com.torbedor.module.ad.ad_render.entity.BaseAdEntity;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosCfg;
import com.torbedor.we.valueadded.ssp.core.engine.model.ReadCfgBean;
import com.torbedor.we.valueadded.ssp.core.engine.model.SlotCfg;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Random;

public class InsertPageAdController implements InsertPageAdPolicy {

    /**
     * Replaced as a whole by refreshAdConfig rather than mutated, so callers copy it into a local
     * once and read a consistent set of values even if a refresh lands midway.
     */
    private volatile AdConfig adConfig; // 当前生效的广告配置
    /**
     * Mirrors adConfig.pageInterval after each successful refresh, and stays 4 until the first
     * one.
     */
    private volatile int interval; // 插页间隔
    private volatile int startChapter; // 起始章节

    /**
     * Shared across calls and uses the default locale and time zone; the 24-hour HH pattern keeps
     * afternoon times after morning ones, e.g. 14:05:00 rather than 02:05:00.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss"); // 格式化当前时间，用于与配置上的开始结束时间比较

    /**
     * Both are fetched again on each read-time update and either may be null, in which case
     * refreshAdConfig skips it.
     */
    private AdPosCfg pagesCfg; // 插页的配置
    private AdPosCfg videoPagesCfg; // 插页中，激励视频入口的配置

    /**
     * Kept only in memory, so it restarts at 0 for each new controller; it is compared with
     * unexposeClickLimit to gate the motion effect, the bubble and the incentive.
     */
    private int noClickAdCount; // 未点击的广告次数
    /**
     * A null value makes both derived read times -1 in refreshAdConfig, which selects the
     * normal-config-only path.
     */
    private ReadTimeBean cachedReadTime; // 缓存的阅读时间

    // 以下是用户行为数据
    // 插页补片的展示次数，用于控制展示上限
    private int ctrTotalShowTimes;
    /**
     * One counter for each recognised source key; a show from any other source is counted only in
     * the total.
     */
    private int ctrCsjShowTimes;
    private int ctrGdtShowTimes;
    private int ctrBdShowTimes;
    private int ctrSspShowTimes;
    private int ctrOppoShowTimes;
    // 插页中的潜在激励，用户点击过后，展示给用户的总次数，用于控制展示上限
    private int incentiveTotalShowTimes;
    /**
     * Advanced only by reportIncentiveClickReward, and checked against the per-source caps in
     * incentiveAdSourceLimits.
     */
    private int incentiveCsjShowTimes;
    private int incentiveGdtShowTimes;
    private int incentiveBdShowTimes;
    private int incentiveSspShowTimes;
    private int incentiveOppoShowTimes;
    // 插页中的激励视频入口，点击次数，用于控制已点击的展示策略
    private int rewardVideoClickTimes;
    // 插页补片的上次展示时间，用于控制展示间隔
    private long lastCtrShowTime;


    /**
     * The order matters: the observer is registered first, then the current read time, both
     * position configs and the stored counters are loaded, and only then does refreshAdConfig
     * build the first config. If that refresh returns early, the default AdConfig created here
     * stays in force.
     */
    public InsertPageAdController() {
        adConfig = new AdConfig();
        interval = 4;
        startChapter = 0;
        // readTimeObserver is a field initializer, so it is already assigned when the constructor
        // body runs; the registration keeps this controller reachable until onDestroy unregisters
        // it.
        ReadTimeManager.getInstance().registerReadTimeObserver(readTimeObserver); // 监听阅读时长更新
        cachedReadTime = ReadTimeManager.getInstance().getCachedReadTimeData(); // 缓存当前的阅读时间
        LOG.I("插页", "初始化，阅读时长 = " + (cachedReadTime != null ? cachedReadTime.toString() : "cachedReadTimeData为空！"));

        // 从sdk获取配置
        pagesCfg = ZYSDKHolder.getAdPosCfg("PAGES");
        videoPagesCfg = ZYSDKHolder.getAdPosCfg("VIDEO_PAGES_ENTRANCE");

        // 获取用户行为，用户行为获取一次以后，都会自行维护，不会再去新获取
        ctrTotalShowTimes = IntPrefs.getInstance().getInt("int_ctr_total_show_times", 0);
        ctrCsjShowTimes = IntPrefs.getInstance().getInt("int_ctr_csj_show_times", 0);
        ctrGdtShowTimes = IntPrefs.getInstance().getInt("int_ctr_gdt_show_times", 0);
        ctrBdShowTimes = IntPrefs.getInstance().getInt("int_ctr_bd_show_times", 0);
        ctrSspShowTimes = IntPrefs.getInstance().getInt("int_ctr_ssp_show_times", 0);
        ctrOppoShowTimes = IntPrefs.getInstance().getInt("int_ctr_oppo_show_times", 0);
        incentiveTotalShowTimes = IntPrefs.getInstance().getInt("int_incentive_click_total_show_times", 0);
        incentiveCsjShowTimes = IntPrefs.getInstance().getInt("int_incentive_click_csj_show_times", 0);
        incentiveGdtShowTimes = IntPrefs.getInstance().getInt("int_incentive_click_gdt_show_times", 0);
        incentiveBdShowTimes = IntPrefs.getInstance().getInt("int_incentive_click_bd_show_times", 0);
        incentiveSspShowTimes = IntPrefs.getInstance().getInt("int_incentive_click_ssp_show_times", 0);
        incentiveOppoShowTimes = IntPrefs.getInstance().getInt("int_incentive_click_oppo_show_times", 0);
        rewardVideoClickTimes = IntPrefs.getInstance().getInt("int_key_reward_video_click_times", 0);
        // Kept in a different preferences store from the int counters; a default of 0 makes the
        // first interval check pass.
        lastCtrShowTime = AdPreferences.getInstance().getLong("long_key_ctr_last_show_time", 0L);

        refreshAdConfig(); // 更新配置
    }

    @Override
    public void addNoClickAdCount() {
        // No upper bound and no persistence; clearNoClickAdCount sets it back to 0.
        noClickAdCount += 1;
    }

    @Override
    public void applyConfigBeforeRender(BaseAdEntity entity) {
        // Reads the volatile field once, so every value below comes from the same config.
        AdConfig curAdConfig = adConfig;
        if (entity != null && curAdConfig != null) {
            // 处理激励视频入口的样式
            entity.setRewardVideoBtnSecondText(curAdConfig.rewardVideoButtonText);
            entity.setRewardVideoBtnStyle(curAdConfig.rewardVideoButtonStyle);

            if (AdDebugUtils.isDebug()) {
                LOG.I("插页", "下一条广告：激励视频入口：" + "\r\n, 当激励视频点击次数到达后，展示的第二按钮文案 = " + curAdConfig.rewardVideoButtonText
                        + "\r\n, 按钮样式 = " + curAdConfig.rewardVideoButtonStyle);
            }

            // 处理驻停
            if (AdDebugUtils.isDebug()) {
                LOG.I("插页", "下一条广告：驻停：" + "\r\n驻停时长 = " + curAdConfig.stayDelayMs + "\r\n, 驻停起始章节 = " + curAdConfig.stayStartChapter + "\r\n,"
                        + " 驻停出现率 = " + (curAdConfig.slowMode ? curAdConfig.stayShowRate : 0));
            }
            // A rate of 0 is passed whenever slowMode is false, whatever stayShowRate holds.
            entity.setStayParam(curAdConfig.stayDelayMs, curAdConfig.stayStartChapter, curAdConfig.slowMode ? curAdConfig.stayShowRate : 0);
        }
    }

    @Override
    public void applyConfigBeforeShow(BaseAdEntity entity) {
        // The same single read of the volatile config as in applyConfigBeforeRender, and every
        // decision below uses this local.
        AdConfig curAdConfig = adConfig;
        if (entity == null || curAdConfig == null) {
            return;
        }

        // 决策 微动效
        boolean timeRange = false;
        // A null or empty list means no time restriction; otherwise the current time must fall in
        // at least one period, and the first match ends the scan.
        List<SlotCfg.AnimationTimeBean> beans = curAdConfig.animationPeriods;
        if (beans != null && beans.size() > 0) {
            for (SlotCfg.AnimationTimeBean bean : curAdConfig.animationPeriods) {
                boolean inRange = isInDateRange(bean.startTime, bean.endTime);
                if (inRange) {
                    timeRange = true;
                    LOG.I("插页", "微动效：时间段符合");
                    break;
                }
            }
        } else {
            LOG.E("插页", "curAdConfig.animPeriod 为空，无策略，所有时段都符合");
            timeRange = true;
        }
        // animationDisabled is either the opposite of the motion flag or both are false, so
        // animAllow and bubbleAllow are never both true. For example, with unexposeClickLimit 3
        // neither is allowed until addNoClickAdCount has run three times since the last
        // clearNoClickAdCount.
        boolean animAllow = curAdConfig.animationEnabled && timeRange && noClickAdCount >= curAdConfig.unexposeClickLimit; // 微动效策略
        boolean bubbleAllow = curAdConfig.animationDisabled && timeRange && noClickAdCount >= curAdConfig.unexposeClickLimit; // 吸睛红点策略
        if (AdDebugUtils.isDebug()) {
            LOG.I("插页", "马上要显示的广告：微动效：" + animAllow + "\r\n" + ", 配置开关 = " + curAdConfig.animationEnabled + "\r\n"
                    + ", 时间段符合 = " + timeRange + "\r\n"
                    + ", 未点击广告次数到达" + curAdConfig.unexposeClickLimit + " = " + (noClickAdCount >= curAdConfig.unexposeClickLimit));
            LOG.I("插页", "马上要显示的广告：吸睛红点：" + bubbleAllow + "\r\n" + ", 配置开关 = " + curAdConfig.animationDisabled + "\r\n"
                    + ", 时间段符合 = " + timeRange + "\r\n"
                    + ", 未点击广告次数到达" + curAdConfig.unexposeClickLimit + " = " + (noClickAdCount >= curAdConfig.unexposeClickLimit));
        }
        entity.setAllowAnim(animAllow);
        entity.setAdAllowBubble(bubbleAllow);

        // 决策 点击激励
        boolean incentiveAllow; // 点击激励策略
        // 广告源次数的控制
        boolean incentiveSourceAllow; // 当前广告源是否在控制范围内
        // adSource must not be null, because a switch on a null String throws
        // NullPointerException; any key other than the five cases refuses the incentive.
        String adSource = entity.getAdSource();
        switch (adSource) {
            case "csj":
                // A source missing from the limits list gets limit 0, and since counters start at
                // 0 a check like 0 < 0 fails, so unlisted sources never pass. With limit 2 a
                // source passes for its first two rewards and fails from the third.
                int limit = getAdSourceLimit(curAdConfig.incentiveAdSourceLimits, adSource);
                incentiveSourceAllow = incentiveCsjShowTimes < limit;
                break;
            case "gdt":
                limit = getAdSourceLimit(curAdConfig.incentiveAdSourceLimits, adSource);
                incentiveSourceAllow = incentiveGdtShowTimes < limit;
                break;
            case "baidu":
                limit = getAdSourceLimit(curAdConfig.incentiveAdSourceLimits, adSource);
                incentiveSourceAllow = incentiveBdShowTimes < limit;
                break;
            case "ssp":
                limit = getAdSourceLimit(curAdConfig.incentiveAdSourceLimits, adSource);
                incentiveSourceAllow = incentiveSspShowTimes < limit;
                break;
            case "oppounion":
                limit = getAdSourceLimit(curAdConfig.incentiveAdSourceLimits, adSource);
                incentiveSourceAllow = incentiveOppoShowTimes < limit;
                break;
            default:
                incentiveSourceAllow = false;
                break;
        }
        // The flag is reused because the incentive has its own period list, which refreshAdConfig
        // fills from the matched read config when there is one.
        timeRange = false;
        beans = curAdConfig.incentiveAnimationPeriods;
        if (beans != null && beans.size() > 0) {
            for (SlotCfg.AnimationTimeBean bean : curAdConfig.incentiveAnimationPeriods) {
                boolean inRange = isInDateRange(bean.startTime, bean.endTime);
                if (inRange) {
                    timeRange = true;
                    LOG.I("插页", "点击激励：时间段符合");
                    break;
                }
            }
        } else {
            timeRange = true;
            LOG.E("插页", "curAdConfig.incentiveClickPeriod 为空，无策略！所有时段都符合");
        }
        // 按广告类型（下载类/非下载类），需要配置对应的奖励id
        boolean rewardIdExist = false;
        if (entity.isDownloadTypeAd()) {
            if (!TextUtils.isEmpty(curAdConfig.appRewardId) && !curAdConfig.appRewardId.equals("0")) {
                rewardIdExist = true;
            }
        } else {
            if (!TextUtils.isEmpty(curAdConfig.webRewardId) && !curAdConfig.webRewardId.equals("0")) {
                rewardIdExist = true;
            }
        }
        // All seven conditions must hold, and the total cap compares rewards so far with
        // incentiveTotalLimit, so a limit of 5 allows the incentive while incentiveTotalShowTimes
        // is 0 through 4.
        incentiveAllow = curAdConfig.incentiveClickEnabled && noClickAdCount >= curAdConfig.unexposeClickLimit && rewardIdExist && timeRange && incentiveTotalShowTimes < curAdConfig.incentiveTotalLimit && incentiveSourceAllow && !TextUtils.isEmpty(curAdConfig.incentiveClickText);
        // The reward ids and stay time are handed over even when the incentive is refused.
        entity.setIncentiveClick(incentiveAllow, curAdConfig.appRewardId, curAdConfig.webRewardId, curAdConfig.stayTimeSec);
        // Text priority is the incentive text first, then the bubble title, else an empty string,
        // so the bubble text is always overwritten by this call.
        if (incentiveAllow) {
            entity.setBubbleTxt(curAdConfig.incentiveClickText); // 同时激励和吸睛，激励展示文案，接替吸睛文案
        } else if (bubbleAllow) {
            entity.setBubbleTxt(curAdConfig.bubbleTitle);
        } else {
            entity.setBubbleTxt("");
        }
        if (AdDebugUtils.isDebug()) {
            LOG.I("插页", "马上要显示的广告：点击激励：" + incentiveAllow + "\r\n"
                    + ", 开关 = " + curAdConfig.incentiveClickEnabled + "\r\n"
                    + ", 未点击广告次数到达" + curAdConfig.unexposeClickLimit + " = " + (noClickAdCount >= curAdConfig.unexposeClickLimit) + "\r\n"
                    + ", 广告类型 = " + (entity.isDownloadTypeAd() ? "下载类" : "非下载类") + ", 是否配置了对应类型的奖励ID = " + rewardIdExist + "\r\n"
                    + ", 时间段符合 = " + timeRange + "\r\n"
                    + ", 总次数满足 = " + (incentiveTotalShowTimes < curAdConfig.incentiveTotalLimit) + "\r\n"
                    + ", 广告源 = " + adSource + "\r\n"
                    + ", 广告源次数满足 = " + incentiveSourceAllow + "\r\n"
                    + ", 最终吸睛红点文案 = " + (incentiveAllow ? curAdConfig.incentiveClickText : curAdConfig.bubbleTitle)
            );
        }

        // 决策 补片
        // 广告源次数的控制
        boolean ctrSourceAllow;
        // The same lookup as for the incentive, but against ctrAdSourceLimits and the patch
        // counters, which are kept apart from the incentive counters.
        switch (adSource) {
            case "csj":
                int limit = getAdSourceLimit(curAdConfig.ctrAdSourceLimits, adSource);
                ctrSourceAllow = ctrCsjShowTimes < limit;
                break;
            case "gdt":
                limit = getAdSourceLimit(curAdConfig.ctrAdSourceLimits, adSource);
                ctrSourceAllow = ctrGdtShowTimes < limit;
                break;
            case "baidu":
                limit = getAdSourceLimit(curAdConfig.ctrAdSourceLimits, adSource);
                ctrSourceAllow = ctrBdShowTimes < limit;
                break;
            case "ssp":
                limit = getAdSourceLimit(curAdConfig.ctrAdSourceLimits, adSource);
                ctrSourceAllow = ctrSspShowTimes < limit;
                break;
            case "oppounion":
                limit = getAdSourceLimit(curAdConfig.ctrAdSourceLimits, adSource);
                ctrSourceAllow = ctrOppoShowTimes < limit;
                break;
            default:
                ctrSourceAllow = false;
                break;
        }
        // 距上次补片展示的时间间隔
        boolean ctrIntervalAllow;
        // lastCtrShowTime may lie in the future because of the random shift in reportCtrShow, and
        // then the difference is negative and the check fails. With ctrIntervalMins 10 the
        // threshold is 600000 ms, and the elapsed time must be strictly greater.
        long curTime = System.currentTimeMillis() - lastCtrShowTime;
        int ctrIntervalMs = curAdConfig.ctrIntervalMins * 60 * 1000; // 触发间隔
        if (curTime > ctrIntervalMs) {
            ctrIntervalAllow = true;
        } else {
            ctrIntervalAllow = false;
        }
        // ctrEnabled is true only when a read-time CTR config matched, and ctrTotalClick is
        // compared with the show count; with ctrTotalClick 0 the patch is never shown.
        boolean showCTR = curAdConfig.ctrEnabled && ctrTotalShowTimes < curAdConfig.ctrTotalClick && ctrSourceAllow && ctrIntervalAllow;
        if (AdDebugUtils.isDebug()) {
            LOG.I("插页", "马上要显示的广告：贴片：" + showCTR + "\r\n"
                    + ", 是否有ctr用户策略 = " + curAdConfig.ctrEnabled + "\r\n"
                    + ", 总次数满足 = " + (ctrTotalShowTimes < curAdConfig.ctrTotalClick) + "\r\n"
                    + ", 广告源 = " + adSource + "\r\n"
                    + ", 广告源次数满足 = " + ctrSourceAllow + "\r\n"
                    + ", 时间间隔满足 = " + ctrIntervalAllow
            );
        }
        entity.setShowCTR(showCTR);

        // 处理激励视频入口的常显、点击绑定给广告
        entity.setRewardVideoBtnBind2Ad(rewardVideoClickTimes >= curAdConfig.rewardVideoMaxClick && !TextUtils.isEmpty(curAdConfig.rewardVideoButtonText));
        if (AdDebugUtils.isDebug()) {
            LOG.I("插页", "马上要显示的广告：激励视频入口：按钮点击绑定给广告 = "
                    + ((rewardVideoClickTimes >= curAdConfig.rewardVideoMaxClick && !TextUtils.isEmpty(curAdConfig.rewardVideoButtonText)))
                    + "\r\n, 点击次数满足 = " + (rewardVideoClickTimes >= curAdConfig.rewardVideoMaxClick)
                    + "\r\n, 有按钮文案 = " + !TextUtils.isEmpty(curAdConfig.rewardVideoButtonText));
        }
    }


    /**
     * 检查当前时间是否处于该时段
     *
     * @param beanStartTime 时段开始时间
     * @param beanEndTime   时段结束时间
     * @return 当前时间是否属于该时段
     */
    private boolean isInDateRange(String beanStartTime, String beanEndTime) {
        // A period missing either bound never matches.
        if (TextUtils.isEmpty(beanStartTime) || TextUtils.isEmpty(beanEndTime)) {
            return false;
        }
        // The current time is formatted as HH:mm:ss and parsed by the same AdUtils.parseDayTime as
        // the bounds, so all three values are on one scale. Both bounds are inclusive, and a
        // period whose start parses above its end matches no time.
        String today = timeFormat.format(System.currentTimeMillis());
        long start = AdUtils.parseDayTime(beanStartTime);
        long end = AdUtils.parseDayTime(beanEndTime);
        long now = AdUtils.parseDayTime(today);
        return start <= now && now <= end;
    }

    /**
     * 获取广告源对应的次数
     *
     * @param adSourceLimits 当前配置
     * @param adSource       广告源
     * @return 广告源次数
     */
    private int getAdSourceLimit(List<SlotCfg.AdSourceLimitsBean> adSourceLimits, String adSource) {
        // Returns 0 on any missing input, and callers treat that as a cap already reached.
        if (TextUtils.isEmpty(adSource) || adSourceLimits == null || adSourceLimits.size() == 0) {
            return 0;
        }

        for (SlotCfg.AdSourceLimitsBean bean : adSourceLimits) {
            // The comparison ignores case and the first match wins, so a later duplicate entry for
            // the same source has no effect.
            if (adSource.equalsIgnoreCase(bean.source)) {
                return bean.limit;
            }
        }
        return 0;
    }

    @Override
    public int getInterval() {
        return interval;
    }

    @Override
    public int getStartChapter() {
        return startChapter;
    }

    @Override
    public boolean canShowAd() {
        // adConfig is set in the constructor, so this normally returns showAd, and only a matched
        // read config can make that false.
        return adConfig == null ? true : adConfig.showAd;
    }

    @Override
    public void clearNoClickAdCount() {
        // After this, the motion effect, bubble and incentive are refused again until
        // addNoClickAdCount has reached unexposeClickLimit once more.
        noClickAdCount = 0;
    }

    @Override
    public void reportCtrShow(String source) {
        // 展示的总次数++
        ctrTotalShowTimes ++;
        IntPrefs.getInstance().setInt("int_ctr_total_show_times", ctrTotalShowTimes);

        // 展示的广告源次数++
        switch (source) {
            case "csj":
                ctrCsjShowTimes ++;
                IntPrefs.getInstance().setInt("int_ctr_csj_show_times", ctrCsjShowTimes);
                break;
            case "gdt":
                ctrGdtShowTimes ++;
                IntPrefs.getInstance().setInt("int_ctr_gdt_show_times", ctrGdtShowTimes);
                break;
            case "baidu":
                ctrBdShowTimes ++;
                IntPrefs.getInstance().setInt("int_ctr_bd_show_times", ctrBdShowTimes);
                break;
            case "ssp":
                ctrSspShowTimes ++;
                IntPrefs.getInstance().setInt("int_ctr_ssp_show_times", ctrSspShowTimes);
                break;
            case "oppounion":
                ctrOppoShowTimes ++;
                IntPrefs.getInstance().setInt("int_ctr_oppo_show_times", ctrOppoShowTimes);
                break;
            default:
                break;
        }

        // 触发时机，此处以10s为单位随机修正，前后最多60s
        int random = new Random().nextInt(13); // 0-12
        random = random - 6; // [-6, 6]
        int randomChangeMs = random * 10 * 1000;
        LOG.I("插页", "插页贴片展示时间随机修正 = " + randomChangeMs);
        // The stored time is the real show time plus the shift; with +60000 ms and a 10 minute
        // interval, the next patch needs just over 11 minutes.
        lastCtrShowTime = System.currentTimeMillis() + randomChangeMs;

        // 保存触发时机
        AdPreferences.getInstance().setLong("long_key_ctr_last_show_time", lastCtrShowTime);
     }

    @Override
    public void reportRewardVideoClick() {
        // Each call moves the count toward the rewardVideoMaxClick check in applyConfigBeforeShow,
        // and the new value is written back at once.
        rewardVideoClickTimes ++;
        IntPrefs.getInstance().setInt("int_key_reward_video_click_times", rewardVideoClickTimes);
    }

    @Override
    public void reportIncentiveClickReward(String adSource) {
        // 展示的总次数++
        incentiveTotalShowTimes ++;
        IntPrefs.getInstance().setInt("int_incentive_click_total_show_times", incentiveTotalShowTimes);

        // 展示的广告源次数++
        switch (adSource) {
            case "csj":
                incentiveCsjShowTimes ++;
                IntPrefs.getInstance().setInt("int_incentive_click_csj_show_times", incentiveCsjShowTimes);
                break;
            case "gdt":
                incentiveGdtShowTimes ++;
                IntPrefs.getInstance().setInt("int_incentive_click_gdt_show_times", incentiveGdtShowTimes);
                break;
            case "baidu":
                incentiveBdShowTimes ++;
                IntPrefs.getInstance().setInt("int_incentive_click_bd_show_times", incentiveBdShowTimes);
                break;
            case "ssp":
                incentiveSspShowTimes ++;
                IntPrefs.getInstance().setInt("int_incentive_click_ssp_show_times", incentiveSspShowTimes);
                break;
            case "oppounion":
                incentiveOppoShowTimes ++;
                IntPrefs.getInstance().setInt("int_incentive_click_oppo_show_times", incentiveOppoShowTimes);
                break;
            default:
                break;
        }
    }

    @Override
    public void reportSwipeClick(String source) {

    }

    @Override
    public int getTimeIntervalSecond() {
        return 0;
    }

    @Override
    public void onDestroy() {
        // Releases the observer registered in the constructor, which otherwise keeps this
        // controller reachable.
        ReadTimeManager.getInstance().unregisterReadTimeObserver(readTimeObserver);
    }

    /**
     * Builds a new AdConfig from pagesCfg, videoPagesCfg and cachedReadTime, then publishes it
     * together with interval and startChapter. If pagesCfg is null, or the read times are invalid
     * and no normal config exists, it returns without changing anything, so the previous config
     * stays in force.
     */
    private void refreshAdConfig() {
        LOG.I("插页", "阅读时长更新，更新广告策略配置");

        if (pagesCfg == null) {
            LOG.E("插页", "更新失败，数据缺失：mPagesCfg = null");
            return;
        }

        // 参数获取
        int totalReadTime = cachedReadTime == null ? -1 : cachedReadTime.getTotalReadTime() + cachedReadTime.getCurReadTime(); // 总阅读时长
        int todayReadTime = cachedReadTime == null ? -1 : cachedReadTime.getTodayReadTime() + cachedReadTime.getCurReadTime(); // 当日阅读时长

        // 首先判断sdk阅读时间参数合法性
        if (totalReadTime < 0 || todayReadTime < 0) {
            LOG.E("插页", "更新失败，阅读时长信息无效：总阅读时长 = " + totalReadTime + " ，当日阅读时长 = " + todayReadTime);
            // 获取通用的策略
            SlotCfg normalCfg = pagesCfg.getNormalCfg();
            if (normalCfg != null) {
                LOG.I("插页", "使用通用策略");
                AdConfig newConfig = new AdConfig();
                newConfig.slowMode = normalCfg.isSlowMode;
                newConfig.stayDelayMs = normalCfg.adDelayTimeMs;
                newConfig.stayStartChapter = normalCfg.slowModeStartChapter;
                newConfig.stayShowRate = normalCfg.showRate;
                newConfig.dailyReadMins = normalCfg.dailyReadMins;
                newConfig.startChapter = normalCfg.startChapter;
                newConfig.pageInterval = normalCfg.pageInterval;
                newConfig.animationEnabled = normalCfg.isAdAnimation;
                // The two flags are exact opposites here, so either the motion effect or the
                // bubble is on.
                newConfig.animationDisabled = !normalCfg.isAdAnimation;
                newConfig.bubbleTitle = normalCfg.adAnimationTitle;
                newConfig.unexposeClickLimit = normalCfg.unexposeClick;
                newConfig.incentiveClickEnabled = normalCfg.isShowClickReward;
                newConfig.animationPeriods = normalCfg.animationTime;
                newConfig.ctrTotalClick = normalCfg.ctrTotalClick;
                newConfig.ctrAdSourceLimits = normalCfg.ctrAdSourceLimits;
                newConfig.ctrIntervalMins = normalCfg.showIntervalMins;
                newConfig.incentiveTotalLimit = normalCfg.totalReward;
                newConfig.incentiveAdSourceLimits = normalCfg.clkRewardAdSourceLimits;
                newConfig.incentiveClickText = normalCfg.clickRewardText;
                newConfig.appRewardId = String.valueOf(normalCfg.appRewardId);
                newConfig.webRewardId = String.valueOf(normalCfg.webRewardId);
                newConfig.stayTimeSec = normalCfg.stayTimeSec;
                // On this path the incentive periods reuse the same list as the motion periods.
                newConfig.incentiveAnimationPeriods = normalCfg.animationTime;
                // 激励视频入口策略
                if (videoPagesCfg != null) {
                    SlotCfg videoNormalCfg = videoPagesCfg.getNormalCfg();
                    if (videoNormalCfg != null) {
                        newConfig.rewardVideoButtonText = videoNormalCfg.buttonText;
                        newConfig.rewardVideoMaxClick = videoNormalCfg.totalClick;
                        newConfig.rewardVideoButtonStyle = videoNormalCfg.buttonType;
                    }
                }
                if (AdDebugUtils.isDebug()) {
                    LOG.I("插页", "更新完成，应用的配置：" +  newConfig.toString());
                }
                // adConfig is written first, then interval and startChapter, so a reader may
                // briefly see the new config with the old interval.
                adConfig = newConfig;
                interval = newConfig.pageInterval;
                startChapter = newConfig.startChapter;
            }
            return;
        }

        // 开始处理广告配置
        SlotCfg normalCfg = pagesCfg.getNormalCfg(); // 常规配置，可能会为空
        ReadCfgBean matchReadCfg = pagesCfg.getReadCfgByReadTime(totalReadTime, todayReadTime); // 适配该用户的配置，可能会为空
        AdConfig newConfig = new AdConfig(); // 新的广告策略配置
        if (normalCfg != null) {
            newConfig.slowMode = normalCfg.isSlowMode;
            newConfig.stayDelayMs = normalCfg.adDelayTimeMs;
            newConfig.stayStartChapter = normalCfg.slowModeStartChapter;
            newConfig.stayShowRate = normalCfg.showRate;
            newConfig.startChapter = normalCfg.startChapter;
            // A matched read config supplies showAd and the display flags without any daily
            // read-time check.
            if (matchReadCfg != null) {
                newConfig.showAd = matchReadCfg.isShowAd;
                newConfig.dailyReadMins = matchReadCfg.dailyReadMins;
                newConfig.pageInterval = matchReadCfg.pageInterval;
                newConfig.animationEnabled = matchReadCfg.isAdAnimation;
                newConfig.animationDisabled = !matchReadCfg.isAdAnimation;
                newConfig.bubbleTitle = matchReadCfg.adAnimationTitle;
                newConfig.unexposeClickLimit = matchReadCfg.unexposeClick;
                newConfig.incentiveClickEnabled = matchReadCfg.isShowClickReward;
                newConfig.animationPeriods = matchReadCfg.animationTime;
            } else {
                // Without a match, the motion effect, bubble and incentive all need todayReadTime
                // to reach dailyReadMins. With dailyReadMins 30 and todayReadTime 20 all three are
                // false, and at 30 they follow the normal config.
                newConfig.dailyReadMins = normalCfg.dailyReadMins;
                newConfig.pageInterval = normalCfg.pageInterval;
                newConfig.animationEnabled = normalCfg.isAdAnimation && todayReadTime >= newConfig.dailyReadMins;
                newConfig.animationDisabled = !normalCfg.isAdAnimation && todayReadTime >= newConfig.dailyReadMins;
                newConfig.bubbleTitle = normalCfg.adAnimationTitle;
                newConfig.unexposeClickLimit = normalCfg.unexposeClick;
                newConfig.incentiveClickEnabled = normalCfg.isShowClickReward && todayReadTime >= newConfig.dailyReadMins;
                newConfig.animationPeriods = normalCfg.animationTime;
            }
        }
        // Matched separately from matchReadCfg, so the patch can be enabled when no display config
        // matched, and the other way round.
        ReadCfgBean ctrReadCfg = pagesCfg.getCtrCfgByReadTime(totalReadTime, todayReadTime); // 补片单独匹配一次
        if (normalCfg != null) {
            newConfig.ctrTotalClick = normalCfg.ctrTotalClick;
            newConfig.ctrAdSourceLimits = normalCfg.ctrAdSourceLimits;
            newConfig.ctrIntervalMins = normalCfg.showIntervalMins;
        }
        // Only this branch turns the patch on; its interval replaces the normal one, while the
        // total and source limits still come from the normal config.
        if (ctrReadCfg != null) {
            newConfig.ctrEnabled = true; // 有CTR策略的适配，说明该用户可以使用
            newConfig.ctrIntervalMins = ctrReadCfg.showIntervalMins;
        }
        if (normalCfg != null) {
            newConfig.incentiveTotalLimit = normalCfg.totalReward;
            newConfig.incentiveAdSourceLimits = normalCfg.clkRewardAdSourceLimits;
            newConfig.incentiveClickText = normalCfg.clickRewardText;
            newConfig.appRewardId = String.valueOf(normalCfg.appRewardId);
            newConfig.webRewardId = String.valueOf(normalCfg.webRewardId);
            newConfig.stayTimeSec = normalCfg.stayTimeSec;
            newConfig.incentiveAnimationPeriods = normalCfg.animationTime;
        }
        // The matched config overrides only the incentive periods, and the other incentive values
        // always come from the normal config.
        if (matchReadCfg != null) {
            newConfig.incentiveAnimationPeriods = matchReadCfg.animationTime;
        }
        // 激励视频入口策略
        if (videoPagesCfg != null) {
            SlotCfg videoNormalCfg = videoPagesCfg.getNormalCfg();
            // A matched video config overrides the click limit and style but not the button text.
            ReadCfgBean videoMatchReadCfg = videoPagesCfg.getReadCfgByReadTime(totalReadTime, todayReadTime);
            if (videoNormalCfg != null) {
                newConfig.rewardVideoButtonText = videoNormalCfg.buttonText;
                newConfig.rewardVideoMaxClick = videoNormalCfg.totalClick;
                newConfig.rewardVideoButtonStyle = videoNormalCfg.buttonType;
            }
            if (videoMatchReadCfg != null) {
                newConfig.rewardVideoMaxClick = videoMatchReadCfg.totalClick;
                newConfig.rewardVideoButtonStyle = videoMatchReadCfg.buttonType;
            }
        }
        if (AdDebugUtils.isDebug()) {
                LOG.I("插页", "更新完成，应用的配置："  + newConfig.toString());
        }
        // Published in the same order as on the normal-config-only path.
        adConfig = newConfig;
        interval = newConfig.pageInterval;
        startChapter = newConfig.startChapter;
    }

    // 阅读时长更新的观察者
    private ReadTimeListener readTimeObserver = new ReadTimeListener() {
        @Override
        public void onReadTimeUpdate(ReadTimeBean readTime) {
            // Each read-time update also fetches both position configs again, so the rebuild picks
            // up current SDK values as well as the new read time.
            cachedReadTime = readTime;
            pagesCfg = ZYSDKHolder.getAdPosCfg("PAGES");
            videoPagesCfg = ZYSDKHolder.getAdPosCfg("VIDEO_PAGES_ENTRANCE");
            refreshAdConfig(); // 阅读时长更新，更新广告策略配置
        }
    };

    /**
     * A value holder with public fields. refreshAdConfig fills a new instance each time and does
     * not change it after publishing, and the defaults here apply whenever no config supplies a
     * value.
     */
    private static class AdConfig {
        // region 起始章节 & 单日累计阅读时长
        public int startChapter = 0;
        public int dailyReadMins = 0;
        // endregion

        // region 驻停
        public boolean slowMode = false; // 驻停功能开关
        public int stayDelayMs; // 驻停时长
        public int stayStartChapter; // 驻停起始章节
        public int stayShowRate; // 驻停出现率
        // endregion

        // region 展示策略
        public boolean showAd = true; // 是否展示广告
        public boolean animationEnabled; // 是否开启微动效
        public boolean animationDisabled; // 是否禁用微动效
        public boolean incentiveClickEnabled = false; // 插页点击激励，使用最终渲染和显示给用户的广告的策略
        public int pageInterval = 4; // 插页间隔
        public List<SlotCfg.AnimationTimeBean> animationPeriods; // 微动效和吸睛红点，共用一个时间段配置
        // endregion

        // region 吸睛红点的配置
        public String bubbleTitle; // 吸睛红点的标题
        public int unexposeClickLimit; // 未点击广告次数达到该值后，才允许微动效、吸睛红点和点击激励
        // endregion

        // region CTR（插页贴片）的配置
        public boolean ctrEnabled = false; // 是否允许启用CTR
        public int ctrTotalClick; // 插页贴片总点击次数
        public List<SlotCfg.AdSourceLimitsBean> ctrAdSourceLimits; // CTR广告源次数
        /**
         * This default of 10 minutes applies when neither the normal nor a matched CTR config
         * provides an interval.
         */
        public int ctrIntervalMins = 10; // CTR的触发间隔
        // endregion

        // region 激励的配置
        public String appRewardId; // 下载类广告，对应广告的奖励id
        public String webRewardId; // 非下载类广告，对应广告的奖励id
        public int stayTimeSec; // 非下载类广告，广告页面内停留时间
        public int incentiveTotalLimit; // 点击激励总展示次数
        public String incentiveClickText; // 点击激励提示文案
        public List<SlotCfg.AdSourceLimitsBean> incentiveAdSourceLimits; // 激励广告源次数
        public List<SlotCfg.AnimationTimeBean> incentiveAnimationPeriods; // 点击激励展示时段
        // endregion

        // region 激励视频入口按钮的配置
        public int rewardVideoMaxClick; // 激励视频入口按钮，最高允许点击次数，点击到达后，按钮点击绑定给广告
        public String rewardVideoButtonStyle; // 激励视频入口按钮的样式，可以根据该配置设置不同的视觉配置
        public String rewardVideoButtonText; // 激励视频入口按钮的文字，当点击按钮的次数到达上限，展示的第二按钮文案
        // endregion

        @Override
        public String toString() {
            // Used for debug logging in refreshAdConfig; animationDisabled is not included in the
            // output.
            return "AdConfig{" +
                    "\r\n是否展示广告 = " + showAd +
                    "\r\n, 单日累计阅读时长 = " + dailyReadMins +
                    "\r\n, 起始章节 = " + startChapter +
                    "\r\n, 插页间隔 = " + pageInterval +
                    "\r\n, 是否开微动效 = " + animationEnabled +
                    "\r\n, 吸睛红点标题 = " + bubbleTitle +
                    "\r\n, 曝光未点击次数 = " + unexposeClickLimit +
                    "\r\n, 微动效显示时段 = " + animationPeriods +
                    "\r\n" +
                    "\r\n, 插页贴片总点击次数 = " + ctrTotalClick +
                    "\r\n, 插页贴片广告源次数 = " + ctrAdSourceLimits +
                    "\r\n, 当前阅读时长是否满足展示贴片 = " + ctrEnabled +
                    "\r\n, 贴片触发间隔间隔 = " + ctrIntervalMins +
                    "\r\n" +
                    "\r\n, 是否驻停 = " + slowMode +
                    "\r\n, 驻停时长 = " + stayDelayMs +
                    "\r\n, 驻停起始章节 = " + stayStartChapter +
                    "\r\n, 驻停出现率 = " + stayShowRate + "" +
                    "\r\n" +
                    "\r\n, 是否展示点击激励 = " + incentiveClickEnabled +
                    "\r\n, 插页点击激励总展示次数 = " + incentiveTotalLimit +
                    "\r\n, 插页点击激励广告源次数 = " + incentiveAdSourceLimits +
                    "\r\n, 插页点击激励文案 = " + incentiveClickText +
                    "\r\n, 插页点击激励下载类广告奖励id = " + appRewardId +
                    "\r\n, 插页点击激励非下载类广告奖励id = " + webRewardId +
                    "\r\n, 插页点击激励非下载广告页内停留时间 = " + stayTimeSec +
                    "\r\n, 插页点击激励显示时段 = " + incentiveAnimationPeriods +
                    "\r\n" +
                    "\r\n, 激励视频入口最大点击次数 = " + rewardVideoMaxClick +
                    "\r\n, 激励视频入口点击次数达到后的文案 = " + rewardVideoButtonText +
                    "\r\n, 激励视频入口按钮样式 = " + rewardVideoButtonStyle +
                    "\r\n" + "}";
        }
    }
}
