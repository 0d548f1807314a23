package com.torbedor.module.ad.ad_pos.read_bottom;

import com.torbedor.module.ad.ad_render.entity.BaseAdEntity;

/**
 * Strategy of the read-bottom (READ_END) ad and of its CTR patch.
 */
public interface ReadBottomStrategyManager {

    boolean canShowAd();

    int getStartChapter();

    void applyConfig(BaseAdEntity entity);

    boolean canShowCtr(String source);

    void reportCtrShow();

    void reportCtrClick(String source);

    void reportCtrConflict();

    void onAdExpose();

    void onAdClick();

    void onDestroy();
}
