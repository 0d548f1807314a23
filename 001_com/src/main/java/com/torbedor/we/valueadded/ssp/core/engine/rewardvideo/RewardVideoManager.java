package com.torbedor.we.valueadded.ssp.core.engine.rewardvideo;

import android.app.Activity;

import com.kwad.sdk.api.KsRewardVideoAd;
import com.torbedor.we.valueadded.ssp.core.engine.manager.AdManager;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosRuleData;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdSchedule;
import com.torbedor.we.valueadded.ssp.core.util.BiReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 激励视频：按广告位的策略拉取并播放，播完得到奖励时把领奖地址交给调用方
 */
public class RewardVideoManager {

    private static final RewardVideoManager instance = new RewardVideoManager();

    private final Map<String, AdPosRuleData> strategies = new HashMap<>();
    private final Map<String, KsRewardVideoAd> preloaded = new HashMap<>();

    public static RewardVideoManager instance() {
        return instance;
    }

    /**
     * A silent request only loads the video and keeps it for the next request of the position.
     */
    public RewardVideoRequest showAd(Activity activity, boolean silent, String position, String reviceType,
                                     IRewardVideoListener listener) {
        RewardVideoRequest request = new RewardVideoRequest(activity, silent, position, listener);
        request.start();
        return request;
    }

    /**
     * The strategy of the position's last request, else its first valid one; null when it has none.
     */
    synchronized AdPosRuleData getStrategy(String position) {
        AdPosRuleData strategy = strategies.get(position);
        if (strategy == null) {
            AdManager.getInstance().getSchedule(position);
            List<AdPosRuleData> valid = AdManager.getInstance().getTotalValidStrategies(position);
            strategy = valid.isEmpty() ? null : valid.get(0);
        }
        return strategy;
    }

    synchronized void setStrategy(String position, AdPosRuleData strategy) {
        strategies.put(position, strategy);
    }

    synchronized void putPreloaded(String position, KsRewardVideoAd ad) {
        preloaded.put(position, ad);
    }

    synchronized KsRewardVideoAd takePreloaded(String position) {
        return preloaded.remove(position);
    }

    public String getAdSource(String position) {
        AdPosRuleData strategy = getStrategy(position);
        return strategy == null ? "" : strategy.source;
    }

    public String getAdId(String position) {
        AdPosRuleData strategy = getStrategy(position);
        return strategy == null ? "" : strategy.pid;
    }

    public AdSchedule.ExitWindow getExitWindow() {
        return AdManager.getInstance().getExitWindow();
    }

    public AdSchedule.PopExitWindow getPopExitWindow() {
        return AdManager.getInstance().getPopExitWindow();
    }

    public void reportRewardVideoMonitor(String key, String position) {
        BiReporter.reportRewardEvent(getAdSource(position), getAdId(position), position, "", "", "monitor", key, "", "", "");
    }
}
