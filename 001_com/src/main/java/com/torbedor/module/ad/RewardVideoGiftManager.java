package com.torbedor.module.ad;

import com.torbedor.module.ad.rewardvideo.RewardVideoConfig;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdSchedule;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/**
 * Takes the reward-video settings of a loaded schedule into RewardVideoConfig, and remembers
 * which reading positions were opened.
 */
public class RewardVideoGiftManager {

    private static final RewardVideoGiftManager instance = new RewardVideoGiftManager();

    private final Set<String> openedPositions = new HashSet<>();

    public static RewardVideoGiftManager getInstance() {
        return instance;
    }

    public void setAdOpened(String position, boolean opened) {
        if (opened) {
            openedPositions.add(position);
        } else {
            openedPositions.remove(position);
        }
    }

    /**
     * Each ReadChapterBean field of the schedule's video bean holds the settings of the position
     * it is named after; the old settings are all replaced.
     */
    public void sspRewardVideoGiftCfg(AdSchedule.VideoAdBean adBean) {
        RewardVideoConfig config = RewardVideoConfig.getInstance();
        config.clearAllRewardVideoParams();
        if (adBean == null) {
            return;
        }
        for (Field field : adBean.getClass().getFields()) {
            if (field.getType() != AdSchedule.ReadChapterBean.class) {
                continue;
            }
            try {
                AdSchedule.ReadChapterBean bean = (AdSchedule.ReadChapterBean) field.get(adBean);
                if (bean != null) {
                    config.saveSSPRewardVideoParams(field.getName(), bean);
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        config.sspRewardVideoPreLoadPageEntrance(adBean);
    }
}
