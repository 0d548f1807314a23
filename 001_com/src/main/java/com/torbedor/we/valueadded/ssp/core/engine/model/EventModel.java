package com.torbedor.we.valueadded.ssp.core.engine.model;

/**
 * Event states that the schedule carries with a rule (bidStatus) and a strategy (mBidStatus).
 */
public class EventModel {

    /**
     * 获取视频激励广告完成状态
     */
    public static class GStatus {
    }
}
