package com.torbedor.module.ad.ad_pos.read_preface;

import com.torbedor.module.ad.ad_render.entity.BaseAdEntity;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosCfg;
import com.torbedor.we.valueadded.ssp.core.engine.model.SlotCfg;

/**
 * 阅读前言广告策略：从广告位通用配置取驻停、按钮样式、微动效和滑动点击次数
 */
public class PrefaceAdManager {
    private int swipeClickTimes;

    private SlotCfg getConfig() {
        AdPosCfg adPosCfg = ZYSDKHolder.getAdPosCfg(AdCache.AD_POSITION);
        return adPosCfg != null ? adPosCfg.getNormalCfg() : null;
    }

    /**
     * 渲染前：驻停参数与按钮样式。The preface has no chapter, so the stay start chapter is 0.
     */
    public void applyConfigBeforeRender(BaseAdEntity entity) {
        SlotCfg cfg = getConfig();
        if (entity == null || cfg == null) return;
        entity.setStayParam(cfg.adDelayTimeMs, 0, cfg.isSlowMode ? cfg.showRate : 0);
        entity.setAdBtnStyle(cfg.adBtnStyle);
    }

    /**
     * 展示前：微动效与滑动点击（滑动点击达到当日次数后关闭）
     */
    public void applyConfigBeforeShow(BaseAdEntity entity) {
        SlotCfg cfg = getConfig();
        if (entity == null || cfg == null) return;
        entity.setAllowAnim(cfg.isAdAnimation);
        entity.setTouchClickType(cfg.touchClickType);
        entity.setAllowSwipeClick(cfg.touchClickType != SlotCfg.TOUCH_CLICK_TYPE_OFF && swipeClickTimes < cfg.touchClickCount);
    }

    public void reportSwipeClick(String adSource) {
        swipeClickTimes++;
    }

    public void onDestroy() {
    }
}
