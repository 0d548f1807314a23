/*
 * Decides, for the bottom-of-reading ("READ_END") ad slot, whether ads show, whether the next ad
 * may play its micro-animation, and whether a CTR insert ad may appear. The constructor loads
 * persisted per-source counters and the last CTR show time, reads the slot config and cached
 * reading time, and builds an AdConfig through updateConfig. The read-time observer rebuilds that
 * AdConfig on every update. applyConfig and canShowCtr combine it with the counters, while the
 * report and expose/click callbacks update them. onDestroy must be called to unregister the
 * observer.
 */
package com.torbedor.module.ad.ad_pos.read_bottom;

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

// 底通广告策略类
public class ReadBottomAdController implements ReadBottomStrategyManager {
    /**
     * Current effective strategy. updateConfig replaces it whole, so methods copy it into a local
     * and read a single instance throughout one call.
     */
    private AdConfig config;
    /**
     * Latest reading-time snapshot. When it is null, updateConfig treats reading time as invalid.
     */
    private ReadTimeBean readTimeBean;
    private AdPosCfg adPosCfg;
    // 底通贴片累计记录的总次数
    private int totalShowTimes;
    /**
     * Per-source CTR counters, persisted in IntPrefs. They are increased only in reportCtrClick,
     * so they count recorded clicks rather than displays.
     */
    private int csjShowTimes;
    private int gdtShowTimes;
    private int baiduShowTimes;
    private int sspShowTimes;
    private int oppoShowTimes;
    private int hwShowTimes;
    private int ksShowTimes;
    // 上次底通渠道广告插页的时刻
    private long lastCtrShowTime;
    /**
     * Kept in memory only, so it starts at 0 for every new controller. onAdExpose increments it
     * and onAdClick resets it.
     */
    private int unclickedExposeCount;

    /**
     * Static formatter shared by all instances; isInDateRange uses it to turn the current time
     * into an "HH:mm:ss" string.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    public ReadBottomAdController() {
        // Field initializers, including readTimeObserver, run before this body, so the listener
        // registered below is already non-null.
        config = new AdConfig();
        // 开始监听阅读时长
        ReadTimeManager.getInstance().registerReadTimeObserver(readTimeObserver);
        // 获取缓存的阅读时长
        readTimeBean = ReadTimeManager.getInstance().getCachedReadTimeData();
        // 读取 READ_END 广告位配置
        adPosCfg = ZYSDKHolder.getAdPosCfg("READ_END");
        // 各广告源已记录的次数
        totalShowTimes = IntPrefs.getInstance().getInt("int_ctr_total_show_times_read_bottom", 0);
        // The "pps" source is stored under the hw key and "kuaishou" under the ks key;
        // reportCtrClick and canShowCtr use the same mapping.
        csjShowTimes = IntPrefs.getInstance().getInt("int_ctr_csj_show_times_read_bottom", 0);
        gdtShowTimes = IntPrefs.getInstance().getInt("int_ctr_gdt_show_times_read_bottom", 0);
        baiduShowTimes = IntPrefs.getInstance().getInt("int_ctr_bd_show_times_read_bottom", 0);
        sspShowTimes = IntPrefs.getInstance().getInt("int_ctr_ssp_show_times_read_bottom", 0);
        oppoShowTimes = IntPrefs.getInstance().getInt("int_ctr_oppo_show_times_read_bottom", 0);
        hwShowTimes = IntPrefs.getInstance().getInt("int_ctr_hw_show_times_read_bottom", 0);
        ksShowTimes = IntPrefs.getInstance().getInt("int_ctr_ks_show_times_read_bottom", 0);
        // Stored in AdPreferences rather than IntPrefs. A default of 0 lets the interval check
        // pass on the first CTR.
        lastCtrShowTime = AdPreferences.getInstance().getLong("long_key_ctr_last_show_time_read_bottom", 0L);
        // Must run after adPosCfg and readTimeBean are loaded, because it reads both.
        updateConfig();
    }

    @Override
    public void applyConfig(BaseAdEntity entity) {
        AdConfig config = this.config;
        boolean isInPeriod = false;
        // 微动效，时间段符合即可
        if (config.animPeriod != null && config.animPeriod.size() > 0) {
            for (SlotCfg.AnimationTimeBean bean : config.animPeriod) {
                if (isInDateRange(bean.startTime, bean.endTime)) {
                    isInPeriod = true;
                    LOG.I("底通", "微动效：时间段符合");
                    break;
                }
            }
        } else {
            LOG.E("底通", "curAdConfig.animPeriod 为空，无策略，所有时段都符合");
            isInPeriod = true;
        }
        // 开启微动效+符合时间段+曝光未点击次数达到限制
        boolean isAnim = config.isAdAnimation && isInPeriod && unclickedExposeCount >= config.unexposeClick;
        if (AdDebugUtils.isDebug()) {
            LOG.I("底通", "马上要显示的广告：微动效：" + isAnim
                    + "\r\n, 配置开关 = " + config.isAdAnimation
                    + "\r\n, 时间段符合 = " + isInPeriod
                    + "\r\n, 未点击广告次数到达" + config.unexposeClick + " = " + (unclickedExposeCount >= config.unexposeClick));
        }
        entity.setAllowAnim(isAnim);
    }

    @Override
    public boolean canShowAd() {
        return config == null ? true : config.isShowAd;
    }

    @Override
    public boolean canShowCtr(String source) {
        AdConfig config = this.config;
        boolean isSourceAmountOk = false;
        // An unrecognised source leaves isSourceAmountOk false, so no CTR is allowed for it. A
        // null source makes the String switch throw.
        switch (source) {
            case "baidu":
                // getAdSourceLimit returns 0 for a source missing from the limits list, and no
                // count is below 0, so such a source is always refused.
                isSourceAmountOk = baiduShowTimes < getAdSourceLimit(config.ctrAdSourceLimits, source);
                break;
            case "csj":
                isSourceAmountOk = csjShowTimes < getAdSourceLimit(config.ctrAdSourceLimits, source);
                break;
            case "gdt":
                isSourceAmountOk = gdtShowTimes < getAdSourceLimit(config.ctrAdSourceLimits, source);
                break;
            case "kuaishou":
                isSourceAmountOk = ksShowTimes < getAdSourceLimit(config.ctrAdSourceLimits, source);
                break;
            case "oppounion":
                isSourceAmountOk = oppoShowTimes < getAdSourceLimit(config.ctrAdSourceLimits, source);
                break;
            case "pps":
                isSourceAmountOk = hwShowTimes < getAdSourceLimit(config.ctrAdSourceLimits, source);
                break;
            case "ssp":
                isSourceAmountOk = sspShowTimes < getAdSourceLimit(config.ctrAdSourceLimits, source);
                break;
        }
        // 距离上次显示必须大于指定显示间隔
        boolean isTimeIntervalOk = System.currentTimeMillis() - lastCtrShowTime > config.showIntervalMins * 60 * 1000;
        // All four conditions must hold. allowCtr is true only when updateConfig found a CTR
        // read-time segment.
        boolean canShow = config.allowCtr && totalShowTimes < config.ctrTotalClick && isSourceAmountOk && isTimeIntervalOk;
        if (AdDebugUtils.isDebug()) {
            LOG.I("底通", "下一个插页广告是否可以显示底通贴片："
                    + canShow
                    + "\r\n, 是否有ctr用户策略 = " + config.allowCtr
                    + "\r\n, 总次数满足 = " + (totalShowTimes < config.ctrTotalClick)
                    + "\r\n, 广告源 = " + source
                    + "\r\n, 广告源次数满足 = " + isSourceAmountOk
                    + "\r\n, 时间间隔满足 = " + isTimeIntervalOk
            );
        }
        return canShow;
    }

    @Override
    public int getStartChapter() {
        AdConfig config = this.config;
        // Falls back to chapter 0 if no config exists.
        return config != null ? config.startChapter : 0;
    }

    @Override
    public void onAdClick() {
        this.unclickedExposeCount = 0;
    }

    @Override
    public void onAdExpose() {
        this.unclickedExposeCount++;
    }

    @Override
    public void onDestroy() {
        ReadTimeManager.getInstance().unregisterReadTimeObserver(readTimeObserver);
    }

    @Override
    public void reportCtrClick(String source) {
        if (AdDebugUtils.isDebug()) {
            LOG.I("底通", "记录底通贴片点击：" + source);
        }
        // The total grows for every source string, but per-source counters grow only for the
        // listed ones.
        totalShowTimes++;
        IntPrefs.getInstance().setInt("int_ctr_total_show_times_read_bottom", totalShowTimes);
        switch (source) {
            case "csj":
                csjShowTimes++;
                IntPrefs.getInstance().setInt("int_ctr_csj_show_times_read_bottom", csjShowTimes);
                break;
            case "gdt":
                gdtShowTimes++;
                IntPrefs.getInstance().setInt("int_ctr_gdt_show_times_read_bottom", gdtShowTimes);
                break;
            case "baidu":
                baiduShowTimes++;
                IntPrefs.getInstance().setInt("int_ctr_bd_show_times_read_bottom", baiduShowTimes);
                break;
            case "ssp":
                sspShowTimes++;
                IntPrefs.getInstance().setInt("int_ctr_ssp_show_times_read_bottom", sspShowTimes);
                break;
            case "oppounion":
                oppoShowTimes++;
                IntPrefs.getInstance().setInt("int_ctr_oppo_show_times_read_bottom", oppoShowTimes);
                break;
            case "pps":
                hwShowTimes++;
                IntPrefs.getInstance().setInt("int_ctr_hw_show_times_read_bottom", hwShowTimes);
                break;
            case "kuaishou":
                ksShowTimes++;
                IntPrefs.getInstance().setInt("int_ctr_ks_show_times_read_bottom", ksShowTimes);
                break;
        }
    }

    @Override
    public void reportCtrConflict() {
        AdConfig config = this.config;
        if (AdDebugUtils.isDebug()) {
            LOG.E("底通", "记录底通贴片显示冲突，优先显示了插页贴片");
            LOG.E("底通", "下一个底通贴片将在" + ((config.showIntervalMins * 60 * 1000)/2) + "ms 后");
        }
        // 由于冲突导致没有显示，则需要提早一定的时间间隔，便于下次贴片重试
        lastCtrShowTime = System.currentTimeMillis() - ((config.showIntervalMins * 60 * 1000)/2);
        AdPreferences.getInstance().setLong("long_key_ctr_last_show_time_read_bottom", lastCtrShowTime);
    }

    @Override
    public void reportCtrShow() {
        if (AdDebugUtils.isDebug()) {
            LOG.I("底通", "记录底通贴片曝光：");
        }
        // nextInt(13) yields 0..12, and subtracting 6 gives -6..6, so the offset ranges from
        // -60000 to +60000 ms in 10-second steps. A positive offset places the stored time in the
        // future and delays the next CTR.
        int random = (new Random().nextInt(13) - 6) * 10 * 1000;
        LOG.I("底通", "底通贴片展示时间随机修正 = " + random);
        lastCtrShowTime = System.currentTimeMillis() + random;
        AdPreferences.getInstance().setLong("long_key_ctr_last_show_time_read_bottom", lastCtrShowTime);
    }

    private ReadTimeListener readTimeObserver = new ReadTimeListener() {
        @Override
        public void onReadTimeUpdate(ReadTimeBean entity) {
            readTimeBean = entity;
            // Re-reads the slot config as well, so server-side config changes take effect at the
            // next read-time update.
            adPosCfg = ZYSDKHolder.getAdPosCfg("READ_END");
            updateConfig();
        }
    };

    /**
     * 更新策略，总的逻辑：
     * 1、先找当前阅读时长段，有就按照这个配置，采用与分段策略中相同的赋值逻辑
     * 2、如果没有，使用默认的配置，直接使用即可
     */
    private void updateConfig() {
        LOG.I("底通", "阅读时长更新，更新广告策略配置：" + readTimeBean);
        if (adPosCfg != null) {
            // The current session time is added to both history values. A null bean yields -1 and
            // sends control to the invalid branch.
            int totalReadTime = readTimeBean == null ? -1 : readTimeBean.getTotalReadTime() + readTimeBean.getCurReadTime();
            int dailyReadTime = readTimeBean == null ? -1 : readTimeBean.getTodayReadTime() + readTimeBean.getCurReadTime();
            if (totalReadTime >= 0 && dailyReadTime >= 0) { // 有效
                ReadCfgBean readCfg = adPosCfg.getReadCfgByReadTime(totalReadTime, dailyReadTime);
                SlotCfg normalCfg = adPosCfg.getNormalCfg();
                // A fresh instance is filled and published only at the end, so readers never see a
                // half-built config.
                AdConfig config = new AdConfig();
                // 通用配置
                if (normalCfg != null) {
                    config.dailyReadMins = normalCfg.dailyReadMins;
                    config.startChapter = normalCfg.startChapter;
                    config.unexposeClick = normalCfg.unexposeClick;
                    // Example: with dailyReadMins = 30 and a daily time of 20, the animation stays
                    // off even if the general switch is on.
                    config.isAdAnimation = normalCfg.isAdAnimation && dailyReadTime >= config.dailyReadMins;
                    config.animPeriod = normalCfg.animationTime;
                }
                // 各个配置段中存在，就按照配置段中的配置
                if (readCfg != null) {
                    config.isShowAd = readCfg.isShowAd;
                    config.isAdAnimation = readCfg.isAdAnimation;
                    config.unexposeClick = readCfg.unexposeClick;
                    config.animPeriod = readCfg.animationTime;
                }
                // ctr相关配置取自通用策略，分段中只覆盖展示间隔
                ReadCfgBean ctrCfg = adPosCfg.getCtrCfgByReadTime(totalReadTime, dailyReadTime);
                if (normalCfg != null) {
                    config.ctrTotalClick = normalCfg.ctrTotalClick;
                    config.ctrAdSourceLimits = normalCfg.ctrAdSourceLimits;
                    config.showIntervalMins = normalCfg.showIntervalMins;
                }
                if (ctrCfg != null) {
                    config.allowCtr = true;
                    config.showIntervalMins = ctrCfg.showIntervalMins;
                }
                if (AdDebugUtils.isDebug()) {
                    LOG.I("底通", "更新完成，应用的配置：" + config.toString());
                }
                // Published last, after every field is set.
                this.config = config;
            } else {
                LOG.E("底通", "更新失败，阅读时长信息无效：总阅读时长 = " + totalReadTime + " ，当日阅读时长 = " + dailyReadTime);
                // 阅读时长无效时，只使用通用策略中的起始章节
                SlotCfg normalCfg = adPosCfg.getNormalCfg();
                if (normalCfg != null) {
                    LOG.I("底通", "使用通用策略");
                    // The remaining fields keep their AdConfig defaults: ads shown, animation off,
                    // CTR disallowed. If normalCfg is null, the previous config stays in use.
                    AdConfig config = new AdConfig();
                    config.startChapter = normalCfg.startChapter;
                    if (AdDebugUtils.isDebug()) {
                        LOG.I("底通", "更新完成，应用的配置：" + config.toString());
                    }
                    this.config = config;
                    LOG.I("底通", "底通 设置起始章节： " + this.config.startChapter);
                }
            }
        } else {
            // Without slot config, the previous AdConfig stays in use unchanged.
            LOG.E("底通", "更新失败，数据缺失：mPagesCfg = null");
        }
    }

    private boolean isInDateRange(String startTime, String endTime) {
        // 判断当前时刻是否在指定的时间段内
        boolean isInTime = false;
        // An empty start or end bound makes the range never match.
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            long curTime = System.currentTimeMillis();
            String formatStr = timeFormat.format(curTime);
            long startTimeMillis = AdUtils.parseDayTime(startTime);
            long endTimeMillis = AdUtils.parseDayTime(endTime);
            long curTimeIn24H = AdUtils.parseDayTime(formatStr);

            // Both bounds are inclusive. A start later than the end, such as a range crossing
            // midnight, matches no time.
            if (curTimeIn24H >= startTimeMillis && curTimeIn24H <= endTimeMillis) {
                isInTime = true;
            }
        }
        return isInTime;
    }

    private int getAdSourceLimit(List<SlotCfg.AdSourceLimitsBean> limits, String source) {
        int limit = 0;
        // Matching is case-insensitive and the first matching entry wins. A null or empty list, or
        // an empty source, gives 0.
        if (!TextUtils.isEmpty(source) && limits != null && limits.size() != 0) {
            for (SlotCfg.AdSourceLimitsBean bean: limits) {
                if (source.equalsIgnoreCase(bean.source)) {
                    return bean.limit;
                }
            }
        }
        return limit;
    }

    /**
     * Value holder built by updateConfig. Its defaults (ads shown, CTR off, 10-minute interval)
     * apply wherever the config sources set nothing.
     */
    private static class AdConfig {
        // 开启微动效所需的当日阅读时长
        public int dailyReadMins = 0;
        // 开启广告章节
        public int startChapter = 0;
        // 是否显示广告
        public boolean isShowAd = true;
        // 是否开启微动效
        public boolean isAdAnimation;
        // 微动效生效时间范围
        public List<SlotCfg.AnimationTimeBean> animPeriod;
        // 曝光未点击次数达到多少需要播放动效
        public int unexposeClick;

        // 是否允许CTR策略的广告展示，总开关
        public boolean allowCtr = false;
        // CTR 移动广告点击数量限制
        public int ctrTotalClick;
        // CTR 移动广告源控制
        public List<SlotCfg.AdSourceLimitsBean> ctrAdSourceLimits;
        // 每次插页移动广告展示间隔（默认为10分钟）
        public int showIntervalMins = 10;

        @Override
        public String toString() {
            // Used only by the debug logs in updateConfig.
            return "AdConfig{" +
                    "dailyReadMins=" + dailyReadMins +
                    ", startChapter=" + startChapter +
                    ", unexposeClick=" + unexposeClick +
                    ", ctrTotalClick=" + ctrTotalClick +
                    ", ctrSourceLimits=" + ctrAdSourceLimits +
                    ", isShowAd=" + isShowAd +
                    ", allowCtr=" + allowCtr +
                    ", showIntervalMins=" + showIntervalMins +
                    ", isAdAnimation=" + isAdAnimation +
                    ", animPeriod=" + animPeriod +
                    '}';
        }
    }
}
