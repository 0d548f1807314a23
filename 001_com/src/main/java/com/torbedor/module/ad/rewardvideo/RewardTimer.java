package com.torbedor.module.ad.rewardvideo;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.plugin.PluginRely;

/**
 * End of the ad-free time won by reward videos, kept across starts. Each reward adds its time to
 * what is left, or to now when nothing is left.
 */
class RewardTimer {

    private static final String KEY_REWARD_END_TIME = "reward_video_no_ad_end_time";

    /**
     * @param seconds 免广告时长，单位：秒
     */
    void addRewardTime(int seconds) {
        if (seconds <= 0) {
            return;
        }
        long start = Math.max(PluginRely.getServerTimeOrPhoneTime(), getRewardTimestamp());
        SPHelperTemp.getInstance().setLong(KEY_REWARD_END_TIME, start + seconds * 1000L);
    }

    /**
     * 0 when no ad-free time was won.
     */
    long getRewardTimestamp() {
        return SPHelperTemp.getInstance().getLong(KEY_REWARD_END_TIME, 0);
    }

    void clearRewardTimestamp() {
        SPHelperTemp.getInstance().setLong(KEY_REWARD_END_TIME, 0);
    }
}
