package com.torbedor.we.valueadded.ssp.core.engine.schedule;

import android.text.TextUtils;

import com.torbedor.ireader.zyadsdk.ads.model.BaseScreen;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;
import com.torbedor.we.valueadded.ssp.core.engine.config.AdConfig;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosCfg;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosRule;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosRuleData;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdRule;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdSchedule;
import com.torbedor.we.valueadded.ssp.core.engine.model.EyeOpenParams;
import com.torbedor.we.valueadded.ssp.core.util.SharedPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 广告排期的存储：每个广告位的策略（按优先级排序）与配置、退出弹窗，以及策略是否可投放
 * （投放时间、广告源开关、宿主校验、每日次数 cast_rate、间隔 cast_interval 分钟）
 */
public class AdScheduleManager {

    private final Map<String, List<AdPosRule>> schedules = new HashMap<>();
    private final Map<String, AdPosCfg> posConfigs = new HashMap<>();
    private final Map<String, Boolean> eyeOpenShowFlags = new HashMap<>();
    private AdSchedule schedule;
    private BaseScreen eyeOpen;

    /**
     * Replaces everything with a schedule loaded from the ad service.
     */
    public synchronized void setSchedule(AdSchedule schedule) {
        this.schedule = schedule;
        schedules.clear();
        posConfigs.clear();
        if (schedule.slots != null) {
            for (AdRule slot : schedule.slots) {
                if (slot != null && !TextUtils.isEmpty(slot.slotId)) {
                    setSchedule(slot.slotId, slot.rule);
                    posConfigs.put(slot.slotId, new AdPosCfg(slot));
                }
            }
        }
    }

    /**
     * The rules of one position, kept in priority order (a lower number first).
     */
    public synchronized void setSchedule(String pos, List<AdPosRule> rules) {
        List<AdPosRule> sorted = rules == null ? new ArrayList<AdPosRule>() : new ArrayList<>(rules);
        Collections.sort(sorted, new Comparator<AdPosRule>() {
            @Override
            public int compare(AdPosRule a, AdPosRule b) {
                return a.priority - b.priority;
            }
        });
        schedules.put(pos, sorted);
    }

    /**
     * Null when nothing was loaded for the position.
     */
    public synchronized List<AdPosRule> getSchedule(String pos) {
        return schedules.get(pos);
    }

    public synchronized AdPosCfg getPosConfig(String pos) {
        return posConfigs.get(pos);
    }

    public boolean isRuleDataValid(AdPosRuleData strategy, String pos) {
        if (strategy == null || !strategy.isValid()) {
            return false;
        }
        AdConfig config = ZYSDKHolder.getAdConfig();
        if (!isSourceSupported(config, strategy.source) || !config.isValid(strategy, pos)) {
            return false;
        }
        long[] record = readRecord(strategy);
        if (strategy.cast_rate > 0 && record[0] >= strategy.cast_rate) {
            return false;
        }
        return strategy.cast_interval <= 0 || record[1] == 0
                || System.currentTimeMillis() - record[1] >= strategy.cast_interval * 60 * 1000L;
    }

    /**
     * The valid strategies of the position, in schedule order.
     */
    public List<AdPosRuleData> getTotalValidStrategies(String pos) {
        List<AdPosRuleData> result = new ArrayList<>();
        List<AdPosRule> rules = getSchedule(pos);
        if (rules != null) {
            for (AdPosRule rule : rules) {
                if (rule != null && rule.strategies != null) {
                    for (AdPosRuleData strategy : rule.strategies) {
                        if (isRuleDataValid(strategy, pos)) {
                            result.add(strategy);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Counts one show of the strategy today and notes its time, for cast_rate and cast_interval.
     */
    public synchronized void recordShow(AdPosRuleData strategy) {
        long[] record = readRecord(strategy);
        SharedPrefs.getInstance().setString(recordKey(strategy),
                today() + "," + (record[0] + 1) + "," + System.currentTimeMillis());
    }

    /**
     * {shows today, time of the last show}.
     */
    private long[] readRecord(AdPosRuleData strategy) {
        String[] parts = SharedPrefs.getInstance().getString(recordKey(strategy), "").split(",");
        if (parts.length != 3) {
            return new long[]{0, 0};
        }
        return new long[]{today().equals(parts[0]) ? Long.parseLong(parts[1]) : 0, Long.parseLong(parts[2])};
    }

    private static String recordKey(AdPosRuleData strategy) {
        return "ad_strategy_cast: " + strategy.ssp_hashCode();
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static boolean isSourceSupported(AdConfig config, String source) {
        if ("ssp".equals(source)) {
            return config.isSupportZyAd();
        } else if ("gdt".equals(source)) {
            return config.isSupportGDT();
        } else if ("csj".equals(source)) {
            return config.isSupportCSJ();
        } else if ("baidu".equals(source)) {
            return config.isSupportBaiduAd();
        } else if ("kuaishou".equals(source)) {
            return config.isSupportKuaiShouAd();
        } else if ("pps".equals(source)) {
            return config.isSupportHuaweiAd();
        } else if ("oppounion".equals(source)) {
            return config.isSupportOPPOUnionAd();
        } else if ("sogou".equals(source)) {
            return config.isSupportSGAd();
        }
        return true;
    }

    /**
     * 该广告位是否有可投放的策略
     */
    public boolean showAdForPos(String pos) {
        return !getTotalValidStrategies(pos).isEmpty();
    }

    public synchronized AdSchedule.ExitWindow getExitWindow() {
        return schedule == null ? null : schedule.exitWindow;
    }

    public synchronized AdSchedule.PopExitWindow getPopExitWindow() {
        return schedule == null ? null : schedule.popExitWindow;
    }

    public synchronized AdSchedule.VideoCacheParams getRewardVideoCacheCfg() {
        return schedule == null ? null : schedule.videoCacheParams;
    }

    public synchronized void setEyeOpen(BaseScreen baseScreen) {
        eyeOpen = baseScreen;
    }

    public synchronized BaseScreen getEyeOpenInner() {
        return eyeOpen;
    }

    public synchronized void changeEyeOpenShowFlag(String pos, boolean canShow) {
        eyeOpenShowFlags.put(pos, canShow);
    }

    /**
     * The stored eye-open screen's pictures and video; null when there is none.
     */
    public synchronized EyeOpenParams getEyeOpen() {
        if (eyeOpen == null) {
            return null;
        }
        EyeOpenParams params = new EyeOpenParams();
        params.picUrl = eyeOpen.getPicUrl();
        params.videoUrl = eyeOpen.getVideoUrl();
        params.secFloorPicUrl = eyeOpen.getSecFloorPicUrl();
        return params;
    }

    /**
     * The jump from the position's embedded eye-open ad uses it up.
     */
    public synchronized void handleEyeOpenJump(String pos) {
        if (Boolean.TRUE.equals(eyeOpenShowFlags.remove(pos))) {
            eyeOpen = null;
        }
    }
}
