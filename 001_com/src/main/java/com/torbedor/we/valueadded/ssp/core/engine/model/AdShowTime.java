package com.torbedor.we.valueadded.ssp.core.engine.model;

/**
 * 按价格区间配置的展示时长：价格落在 [minPrice, maxPrice) 内时展示 showTime 秒
 */
public class AdShowTime {
    public double minPrice;
    public double maxPrice;
    public int showTime;
}
