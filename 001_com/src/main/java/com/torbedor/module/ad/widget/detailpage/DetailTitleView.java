package com.torbedor.module.ad.widget.detailpage;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 详情页分区标题：左侧标题（及数量、副标题），右侧入口文字
 */
public class DetailTitleView extends LinearLayout implements ThemeAware {

    private TextView titleText;
    private TextView subText;
    private TextView rightText;
    private boolean night;

    public DetailTitleView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = Math.round(24 * getResources().getDisplayMetrics().density);
        setPadding(padding, Math.round(20 * getResources().getDisplayMetrics().density), padding, 0);
        titleText = newText(context, 16);
        titleText.getPaint().setFakeBoldText(true);
        addView(titleText);
        subText = newText(context, 12);
        subText.setPadding(Math.round(6 * getResources().getDisplayMetrics().density), 0, 0, 0);
        addView(subText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightText = newText(context, 12);
        addView(rightText);
        onThemeChanged(false);
    }

    static TextView newText(Context context, int sizeDp) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        textView.setSingleLine();
        return textView;
    }

    /**
     * count 大于 0 时接在标题后面
     */
    public void bindData(String title, String subTitle, String right, int count) {
        titleText.setText(count > 0 ? title + " " + count : title);
        subText.setText(TextUtils.isEmpty(subTitle) ? "" : subTitle);
        rightText.setText(TextUtils.isEmpty(right) ? "" : right + " >");
    }

    public void setRightVisibility(boolean visible) {
        rightText.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onThemeChanged(boolean isNight) {
        night = isNight;
        titleText.setTextColor(night ? 0x80FCFCFC : 0xFF3A342B);
        subText.setTextColor(night ? 0x59FCFCFC : 0x593A342B);
        rightText.setTextColor(night ? 0x59FCFCFC : 0x803A342B);
    }

    @Override
    public void onDestroy() {
    }
}
