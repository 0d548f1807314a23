/*
 * Single process-wide entry point to ad scheduling. It owns one AdScheduleManager that holds the
 * rules and one AdScheduleLoader that fills it, and most methods simply forward to the store.
 * Lookups of rules by position read the store first. If the store has nothing for that position,
 * they ask the loader to load the locally saved schedule and then read the store again. SDK app
 * ids come from SharedPrefs, falling back to the AdConfig held by ZYSDKHolder. Business parameters
 * for each priority can be read out as a map and written back, and the write also saves the rule
 * list as JSON.
 */
package com.torbedor.we.valueadded.ssp.core.engine.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.ireader.zyadsdk.ads.model.BaseScreen;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdBusinessParams;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosCfg;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosRule;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosRuleData;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdSchedule;
import com.torbedor.we.valueadded.ssp.core.engine.model.EyeOpenParams;
import com.torbedor.we.valueadded.ssp.core.engine.schedule.AdScheduleLoader;
import com.torbedor.we.valueadded.ssp.core.engine.schedule.AdScheduleManager;
import com.torbedor.we.valueadded.ssp.core.util.DebugConfig;
import com.torbedor.we.valueadded.ssp.core.util.SharedPrefs;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdManager {

    private AdScheduleManager scheduleStore;
    private AdScheduleLoader scheduleLoader;

    //AdManager外部管理类，实现单例
    private static class SingletonHolder {
        /**
         * Created on the first getInstance() call; class initialisation makes sure only one
         * instance exists even when several threads call at once.
         */
        private static final AdManager instance = new AdManager();
    }

    public static AdManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The loader gets this same store, so whatever it loads is seen by every lookup below.
     */
    private AdManager() {
        scheduleStore = new AdScheduleManager();
        scheduleLoader = new AdScheduleLoader(scheduleStore);
    }

    public void loadAdStrategy() {
        scheduleLoader.loadAdStrategy();
    }

    /**
     * 获取广告策略
     *
     * @param pos 广告位id
     * @return 广告策略列表
     */
    public List<AdPosRule> getSchedule(String pos) {
        // Null means nothing is loaded yet for this pos, and only then is the local copy read. An
        // empty list is returned as it is, and the second read can still give null.
        List<AdPosRule> adSrteategyPosBeans = scheduleStore.getSchedule(pos);
        if (adSrteategyPosBeans == null) {
            scheduleLoader.loadScheduleFromLocal(pos);
            adSrteategyPosBeans = scheduleStore.getSchedule(pos);
        }
        return adSrteategyPosBeans;
    }

    /**
     * 策略是否有效
     */
    public boolean isValid(AdPosRuleData strategy, String pos) {
        return scheduleStore.isRuleDataValid(strategy, pos);
    }

    /**
     * 记录策略的一次投放（每日次数与间隔）
     */
    public void recordShow(AdPosRuleData strategy) {
        scheduleStore.recordShow(strategy);
    }

    /**
     * 获取当前全部可用的策略
     *
     * @param pos 广告位id
     */
    public List<AdPosRuleData> getTotalValidStrategies(String pos) {
        return scheduleStore.getTotalValidStrategies(pos);
    }

    /**
     * 获取穿山甲SDK的上层开发者AppId
     */
    public String getCSJAppId() {
        // A stored id wins; an empty or missing one falls back to the host config's default, which
        // can be null.
        String csjAppId = SharedPrefs.getInstance().getString("ad_source_appid_csj", "");
        if (TextUtils.isEmpty(csjAppId)) {
            csjAppId = ZYSDKHolder.getAdConfig().getDefaultCSJAppId();
        }
        return csjAppId;
    }

    /**
     * 获取广点通SDK的上层开发者AppId
     */
    public String getGDTAppId() {
        String gdtAppId = SharedPrefs.getInstance().getString("ad_source_appid_gdt", "");
        if (TextUtils.isEmpty(gdtAppId)) {
            gdtAppId = ZYSDKHolder.getAdConfig().getDefaultGDTAppId();
        }
        return gdtAppId;
    }

    /**
     * 获取ZY广告SDK的开发者AppId
     */
    public String getZYADAppId() {
        // Read only from the host config; a null or empty value becomes "", so the result is never
        // null.
        String zyAppId = ZYSDKHolder.getAdConfig().getDefaultZYAppId();
        if (TextUtils.isEmpty(zyAppId)) {
            zyAppId = "";
        }
        return zyAppId;
    }

    /**
     * OPPO联盟id
     */
    public String getOPPOUnionAppId() {
        // Gives an empty string when nothing is stored; there is no fallback to the host config.
        return SharedPrefs.getInstance().getString("ad_source_appid_oppo_union", "");
    }


    public AdPosCfg getPosConfig(String pos) {
        return scheduleStore.getPosConfig(pos);
    }

    /**
     * 获取开屏内嵌的广告configBean
     */
    public BaseScreen getEyeOpenInner() {
        return scheduleStore.getEyeOpenInner();
    }

    /**
     * 设置是否在开屏内嵌展示广告
     */
    public void changeEyeOpenShowFlag(String pos, boolean isEyeOpenInnerShow) {
        scheduleStore.changeEyeOpenShowFlag(pos, isEyeOpenInnerShow);

    }

    /**
     * 保存开屏属性
     */
    public void setEyeOpen(BaseScreen baseScreen) {
        scheduleStore.setEyeOpen(baseScreen);

    }

    /**
     * 处理开屏内嵌广告跳转
     */
    public void handleEyeOpenJump(String pos) {
        scheduleStore.handleEyeOpenJump(pos);
    }

    /**
     * 获取退出弹窗配置
     */
    public AdSchedule.PopExitWindow getPopExitWindow() {
        return scheduleStore.getPopExitWindow();
    }


    /**
     * 获取开屏参数
     */
    public EyeOpenParams getEyeOpen() {
        return scheduleStore.getEyeOpen();
    }


    /**
     * 更新广告业务参数。按广告源优先级分
     *
     * @param adSourceBusinessMap 频次、点击展示间隔更新
     */
    public void changeAdBusinessParam(String pos, int priority, LinkedHashMap<Integer, AdBusinessParams> adSourceBusinessMap) {
        // Same lazy load as getSchedule, so parameters can be changed before the schedule was ever
        // requested.
        List<AdPosRule> rules = scheduleStore.getSchedule(pos);
        if (rules == null) {
            scheduleLoader.loadScheduleFromLocal(pos);
            rules = scheduleStore.getSchedule(pos);
        }
        if (!(rules == null || rules.isEmpty())) {
            if (DebugConfig.isDebug())
                LOG.E("ssp_pp", " changeAdBusinessParam before:  pos " + pos + "priority " + priority + " schedule " + JSON.toJSONString(rules));

            // For each non-null rule, the first map entry whose key equals the rule's priority
            // overwrites castInterval and frequencyControl; rules without a matching key keep
            // their values. Example: the map {2 -> p} changes only rules with priority 2.
            for (int i = 0; i < rules.size(); i++) {
                AdPosRule adPosRule = rules.get(i);
                if (adPosRule != null) {
                    for (Map.Entry<Integer, AdBusinessParams> entry : adSourceBusinessMap.entrySet()) {
                        if (adPosRule.priority == entry.getKey()) {
                            adPosRule.castInterval = entry.getValue().castInterval;//点击展示间隔
                            adPosRule.frequencyControl = entry.getValue().frequencyControl;
                            break;
                        }
                    }
                }
            }
        }
        // The rules are changed in place, so the store sees the change at once. The serialised
        // list is also saved under "ad_source_strategy_pos: " plus pos, even when no rules were
        // found.
        String rulesJson = JSON.toJSONString(rules);
        if (DebugConfig.isDebug()) LOG.E("ssp_pp", " changeAdBusinessParam after: " + rulesJson);
        SharedPrefs.getInstance().setString("ad_source_strategy_pos: " + pos, rulesJson);
    }


    /**
     * 获取广告业务参数。按广告源优先级分
     */
    public LinkedHashMap<Integer, AdBusinessParams> getAdBusinessParam(String pos) {
        List<AdPosRule> adSrteategyPosBeans = scheduleStore.getSchedule(pos);
        if (adSrteategyPosBeans == null) {
            scheduleLoader.loadScheduleFromLocal(pos);
            adSrteategyPosBeans = scheduleStore.getSchedule(pos);
        }
        // Stays null when no rules exist for pos, so callers get null, not an empty map.
        LinkedHashMap<Integer, AdBusinessParams> adSourceBusinessMap = null;
        if (!(adSrteategyPosBeans == null || adSrteategyPosBeans.isEmpty())) {
            adSourceBusinessMap = new LinkedHashMap<>();
            for (int i = 0; i < adSrteategyPosBeans.size(); i++) {
                AdPosRule adPosRule = adSrteategyPosBeans.get(i);
                if (adPosRule != null) {
                    AdBusinessParams adBusinessParams = new AdBusinessParams();
                    adBusinessParams.freq = adPosRule.freq;
                    adBusinessParams.castInterval = adPosRule.castInterval;
                    adBusinessParams.directionChannel = adPosRule.directionChannel;
                    adBusinessParams.frequencyControl = adPosRule.frequencyControl;
                    // A snapshot of the rule's validity when this method runs; it does not change
                    // later.
                    adBusinessParams.isStrategiesValid = adPosRule.isValid();
                    // Keyed by priority. When two rules share a priority, the later one replaces
                    // the earlier value, while the key keeps its first insertion position.
                    adSourceBusinessMap.put(adPosRule.priority, adBusinessParams);
                }
            }

        }
        return adSourceBusinessMap;
    }

    /**
     * 获取退出窗口配置
     */
    public AdSchedule.ExitWindow getExitWindow() {
        return scheduleStore.getExitWindow();
    }

    /**
     * 该广告位是否展示广告
     */
    public boolean showAdForPos(String pos) {
        // Whether ads are shown for this position is decided entirely by the store.
        return scheduleStore.showAdForPos(pos);
    }

    public AdSchedule.VideoCacheParams getRewardVideoCacheCfg() {
        return scheduleStore.getRewardVideoCacheCfg();
    }
}
