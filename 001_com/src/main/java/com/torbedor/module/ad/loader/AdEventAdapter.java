package com.torbedor.module.ad.loader;

/**
 * An AdEventListener and AdCloseListener that does nothing; views override what they need.
 */
public class AdEventAdapter implements AdEventListener, AdCloseListener {

    @Override
    public void onPreLoad(String sourceId) {
    }

    @Override
    public void onAdReceived(String sourceId) {
    }

    @Override
    public void onAdLoadHtml(String sourceId, String html, String bookId, AdDataInfo adDataInfo) {
    }

    @Override
    public void onAdShow(String sourceId, String ruleId, boolean isShowDownloadLabel, String downloadLabelStr,
                         boolean isFullScreen, AdDataInfo adDataInfo) {
    }

    @Override
    public void onAdExpose(String sourceId) {
    }

    @Override
    public void onAdClick(String sourceId, String ruleId, String appId) {
    }

    @Override
    public void onAdTick(String sourceId, long millisUntilFinished) {
    }

    @Override
    public void onAdSkip() {
    }

    @Override
    public void onAdDismissed(String sourceId) {
    }

    @Override
    public void onAdTimeout(String sourceId) {
    }

    @Override
    public void onAdFailed(String sourceId, int errorCode, String errorMsg, String value) {
    }

    @Override
    public void onAdFailEvent(int errorCode, String sourceId, String errorMsg, String position) {
    }

    @Override
    public void onADClose(String position) {
    }
}
