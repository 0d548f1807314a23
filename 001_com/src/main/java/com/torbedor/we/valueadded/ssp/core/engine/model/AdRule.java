/*
 * Plain data holder for the rules returned for one slot: a request id, a list of per-position
 * AdPosRule entries, and slot-level reporting and config fields. The two-argument constructor
 * fills only slotId and rule and leaves every other field null.
 */
package com.torbedor.we.valueadded.ssp.core.engine.model;

import android.support.annotation.Nullable;

import java.util.List;

public class AdRule {
    public String reqId;
    public String slotId;
    public List<AdPosRule> rule;
    public String freq;
    public String gUrl;
    public String pvUrl;
    public String bidType;
    /**
     * 获取视频激励广告完成上报
     */
    public List<String> rewardedUrl;
    public @Nullable List<ReadCfgBean> readCfg;
    public @Nullable List<ReadCfgBean> ctrCfg;
    @Nullable
    public SlotCfg slotCfg;

    public AdRule() {}
    public AdRule(String slotId, List<AdPosRule> rule) {
        this.slotId = slotId;
        this.rule = rule;
    }
}
