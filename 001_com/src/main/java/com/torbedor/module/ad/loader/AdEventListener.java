package com.torbedor.module.ad.loader;

/**
 * What an ad loader tells its view about the ad it loads and shows.
 */
public interface AdEventListener {

    void onPreLoad(String sourceId);

    void onAdReceived(String sourceId);

    void onAdLoadHtml(String sourceId, String html, String bookId, AdDataInfo adDataInfo);

    void onAdShow(String sourceId, String ruleId, boolean isShowDownloadLabel, String downloadLabelStr,
                  boolean isFullScreen, AdDataInfo adDataInfo);

    void onAdExpose(String sourceId);

    void onAdClick(String sourceId, String ruleId, String appId);

    void onAdTick(String sourceId, long millisUntilFinished);

    void onAdSkip();

    void onAdDismissed(String sourceId);

    void onAdTimeout(String sourceId);

    void onAdFailed(String sourceId, int errorCode, String errorMsg, String value);

    /**
     * For the statistics of a failed load.
     */
    void onAdFailEvent(int errorCode, String sourceId, String errorMsg, String position);
}
