package com.torbedor.module.ad.ad_pos.read_bottom;

/**
 * The read-bottom ad as the insert page sees it, for the CTR patch the two share.
 */
public interface ReadBottomPresenter {

    boolean canShowCtr();

    void reportCtrShow();

    void reportCtrConflict();

    void clickAd();
}
