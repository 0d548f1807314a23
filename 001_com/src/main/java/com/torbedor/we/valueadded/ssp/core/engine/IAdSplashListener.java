package com.torbedor.we.valueadded.ssp.core.engine;

/**
 * 开屏广告的回调；source 为展示中广告的广告源
 */
public interface IAdSplashListener {

    void onAdShow(String source);

    void onAdClick(String source);

    void onAdTick(String source, long millisUntilFinished);

    void onAdDismissed(String source);

    /**
     * @param adSourceId the id given to loadADSplash, handed back as it was
     */
    void onAdFailed(String source, int code, String msg, String adSourceId);
}
