package com.torbedor.we.valueadded.ssp.core.engine.model;

/**
 * 一个广告位的首条策略（旧接口 getStrategyInfo 使用）
 */
public class StrategyBean {
    public int castRate;          // 展示次数（次/天）
    public int castInterval;      // 时间间隔（分钟/次）
    public String startChapter;   // 起始章节
    public String showTime;       // 展示时长（秒）
    public int interval;
    public int startPage;
}
