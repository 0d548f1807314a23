package com.torbedor.module.ad.widget.detailpage;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 详情页数值颗粒：上面数值，下面说明文字（可带箭头）
 */
public class NumTextLayout extends LinearLayout implements ThemeAware {

    public TextView numText;
    public TextView labelText;
    private TextView iconText;

    public NumTextLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        numText = new TextView(context);
        numText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        numText.getPaint().setFakeBoldText(true);
        numText.setSingleLine();
        addView(numText);
        LinearLayout labelRow = new LinearLayout(context);
        labelRow.setOrientation(HORIZONTAL);
        labelText = new TextView(context);
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        labelText.setSingleLine();
        labelRow.addView(labelText);
        iconText = new TextView(context);
        iconText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        iconText.setText(" >");
        iconText.setVisibility(GONE);
        labelRow.addView(iconText);
        addView(labelRow);
        onThemeChanged(false);
    }

    public void showIconVisible(boolean visible) {
        iconText.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onThemeChanged(boolean isNight) {
        numText.setTextColor(isNight ? 0x80FCFCFC : 0xFF3A342B);
        labelText.setTextColor(isNight ? 0x59FCFCFC : 0x803A342B);
        iconText.setTextColor(isNight ? 0x59FCFCFC : 0x803A342B);
    }

    @Override
    public void onDestroy() {
    }
}
