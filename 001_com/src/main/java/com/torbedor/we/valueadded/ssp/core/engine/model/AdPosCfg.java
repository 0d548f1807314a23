package com.torbedor.we.valueadded.ssp.core.engine.model;

import java.util.List;

/**
 * 广告位的配置：常规配置 slotCfg，以及按总阅读时长分段的 readCfg / ctrCfg
 */
public class AdPosCfg {
    public SlotCfg slotCfg;
    public List<ReadCfgBean> readCfg;
    public List<ReadCfgBean> ctrCfg;

    public AdPosCfg(AdRule rule) {
        slotCfg = rule.slotCfg;
        readCfg = rule.readCfg;
        ctrCfg = rule.ctrCfg;
    }

    public SlotCfg getNormalCfg() {
        return slotCfg;
    }

    /**
     * The segment whose [minReadHours, maxReadHours) holds the total read time (minutes); null when
     * none does. Today's read time is checked by the callers against dailyReadMins.
     */
    public ReadCfgBean getReadCfgByReadTime(int totalReadMins, int todayReadMins) {
        return match(readCfg, totalReadMins);
    }

    public ReadCfgBean getCtrCfgByReadTime(int totalReadMins, int todayReadMins) {
        return match(ctrCfg, totalReadMins);
    }

    private static ReadCfgBean match(List<ReadCfgBean> segments, int totalReadMins) {
        if (segments != null) {
            for (ReadCfgBean cfg : segments) {
                if (cfg != null && totalReadMins >= cfg.minReadHours * 60 && totalReadMins < cfg.maxReadHours * 60) {
                    return cfg;
                }
            }
        }
        return null;
    }
}
