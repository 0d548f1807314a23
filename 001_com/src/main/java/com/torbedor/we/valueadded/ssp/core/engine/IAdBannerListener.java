package com.torbedor.we.valueadded.ssp.core.engine;

/**
 * Banner 广告的回调：onAdFetched 交回的广告其视图已放进调用方的容器
 */
public interface IAdBannerListener extends IAdFetchListener {
}
