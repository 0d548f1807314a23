package com.torbedor.module.ad.widget.readpage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 广告按钮：设置文字区宽度 txtW 后，按钮宽为 txtW 加左右背景边距；设置高宽比后，高度由宽度算出
 * （布局给定确切高度时以布局为准）
 */
public class AdButtonTextView extends TextView {

    private float ratioHW;
    private int txtW;
    private int bgMarginLR;

    public AdButtonTextView(Context context) {
        super(context);
    }

    public AdButtonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatioHW(float ratioHW) {
        this.ratioHW = ratioHW;
        requestLayout();
    }

    public void setTxtW(int txtW) {
        this.txtW = txtW;
        requestLayout();
    }

    public void setBgMarginLR(int bgMarginLR) {
        this.bgMarginLR = bgMarginLR;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (txtW > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(txtW + 2 * bgMarginLR, MeasureSpec.EXACTLY);
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (ratioHW > 0 && width > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(width * ratioHW), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
