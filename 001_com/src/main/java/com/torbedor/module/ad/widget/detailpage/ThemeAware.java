package com.torbedor.module.ad.widget.detailpage;

/**
 * 书籍详情页中跟随日/夜间主题的部件
 */
public interface ThemeAware {

    void onThemeChanged(boolean isNight);

    void onDestroy();
}
