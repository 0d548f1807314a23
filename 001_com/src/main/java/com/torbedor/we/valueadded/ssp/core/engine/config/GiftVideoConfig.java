package com.torbedor.we.valueadded.ssp.core.engine.config;

import com.torbedor.we.valueadded.ssp.core.engine.model.AdSchedule;

/**
 * 激励视频设置，由宿主提供
 */
public interface GiftVideoConfig {

    boolean isSupportPreload(String source, String pos);

    boolean isRewardVideoPos(String pos);

    String getRewardDefaultCodeId(String source, String pos);

    /**
     * Called with the schedule's reward video entries each time a schedule is loaded.
     */
    void rewardVideoGiftCfg(AdSchedule.VideoAdBean videoAdBean);
}
