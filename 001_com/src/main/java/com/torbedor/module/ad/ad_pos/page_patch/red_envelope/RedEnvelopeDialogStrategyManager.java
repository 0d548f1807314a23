package com.torbedor.module.ad.ad_pos.page_patch.red_envelope;

/**
 * Strategy of the red-envelope dialog: on/off, start chapter, shows per day and interval (ms).
 */
public interface RedEnvelopeDialogStrategyManager {

    boolean canShow();

    int getShowNum();

    int getStartChapter();

    long getTimeInterval();

    void onDestroy();
}
