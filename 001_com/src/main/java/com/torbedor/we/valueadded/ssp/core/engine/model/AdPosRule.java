/*
 * Plain data holder for one ad position's rule. Every field is public and set without checks. The
 * only logic, isValid, accepts the rule only when its strategies list is non-null and non-empty.
 */
package com.torbedor.we.valueadded.ssp.core.engine.model;

import com.torbedor.we.valueadded.ssp.core.engine.model.EventModel.GStatus;

import java.util.List;

public class AdPosRule {
    public String freq;
    public String bidType;
    /**
     * 优先级
     */
    public int priority;
    /**
     * 频控
     */
    public int frequencyControl;
    /**
     * 获取视频激励广告完成状态
     */
    public List<GStatus> bidStatus;
    /**
     * 获取视频激励广告完成上报
     */
    public List<String> rewardedUrl;
    public String gUrl;
    public String pvUrl;
    public List<AdPosRuleData> strategies;
    public int castInterval;
    public String directionChannel;

    public boolean isValid() {
        return strategies != null && strategies.size() > 0;
    }

}
