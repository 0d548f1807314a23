package com.torbedor.module.ad.ui;

import android.os.Bundle;

/**
 * 阅读器对插在页面中的广告视图的回调：翻页、主题与配置变化，以及是否加载/展示广告
 */
public interface AdViewCallbacks {

    boolean isLoadAd(Bundle bundle);

    boolean isShowAd(Bundle data);

    boolean showAd(Bundle bundle);

    Bundle closeAD();

    void onPageChange(Bundle bundle);

    void onPageReset();

    void onMoveToLeft();

    void onMoveToCenter();

    void onMoveToRight();

    void onCoverByOther();

    void onReadConfigChanged();

    void onThemeChange();
}
