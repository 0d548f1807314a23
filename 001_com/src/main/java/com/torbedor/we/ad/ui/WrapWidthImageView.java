/*
 * ImageView that, only below API level 18, widens its measured width to follow the drawable's
 * aspect ratio at the already measured height; on later levels the AppCompatImageView measurement
 * stands.
 */
package com.torbedor.we.ad.ui;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 自适应宽度
 */
public class WrapWidthImageView extends AppCompatImageView {
    public WrapWidthImageView(Context context) {
        super(context);
    }

    public WrapWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapWidthImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // API 18 以下 以图片比例为准测量宽度
        if (Build.VERSION.SDK_INT < 18
                && getDrawable() != null
                && getDrawable().getIntrinsicWidth() > 0
                && getDrawable().getIntrinsicHeight() > 0) {
            int viewHeight = getMeasuredHeight();
            // For example, height 300 with a 400x200 drawable gives 300 * 400 / 200 + 1 = 601. The
            // width is applied only when it exceeds the measured width.
            int viewWidth = (int) (1.0f * viewHeight * getDrawable().getIntrinsicWidth()/ getDrawable().getIntrinsicHeight() + 1.0f);
            if (viewWidth > getMeasuredWidth()) {
                setMeasuredDimension(viewWidth, viewHeight);
            }
        }
    }
}
