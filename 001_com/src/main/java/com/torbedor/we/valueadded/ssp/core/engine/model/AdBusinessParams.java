package com.torbedor.we.valueadded.ssp.core.engine.model;

/**
 * 一个优先级的广告业务参数（频次、点击展示间隔）
 */
public class AdBusinessParams {
    public String freq;
    public int castInterval;
    public String directionChannel;
    public int frequencyControl;
    public boolean isStrategiesValid;
}
