package com.torbedor.module.ad.widget.detailpage;

import android.content.Context;
import android.view.View;

/**
 * 分割线，颜色跟随主题
 */
public class LineView extends View implements ThemeAware {

    public LineView(Context context) {
        super(context);
        onThemeChanged(false);
    }

    @Override
    public void onThemeChanged(boolean isNight) {
        setBackgroundColor(isNight ? 0x1AFFFFFF : 0x1A222222);
    }

    @Override
    public void onDestroy() {
    }
}
