package com.torbedor.we.ad.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FixRatioFrameLayout extends FrameLayout {

    private float ratio;
    /**
     * 固定比例：
     * <li/>1 = 横向计算；
     * <li/>2 = 纵向计算；
     * <li/>3 = 固定宽高；
     */
    private int fixMode;

    private int viewWidth;
    private int viewHeight;

    private boolean fixOrientation;
    private int fixWidth;
    private int fixHeight;

    public FixRatioFrameLayout(Context context) {
        super(context);
    }

    public FixRatioFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FixRatioFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fixMode == 1) {
            // 根据宽度、比例得出高度值
            int width = MeasureSpec.getSize(widthMeasureSpec);
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                int height = Math.round(width * 1.0f / ratio);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        } else if (fixMode == 2) {
            // 根据高度、比例得出宽度值
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (height > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                int width = Math.round(height * 1.0f * ratio);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
        } else if (fixMode == 3) {
            // 固定设定值
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(fixWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(fixHeight, MeasureSpec.EXACTLY);
        }

        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (ratio == 0.5625f || ratio == 0.6666667f) {
            viewHeight = measuredHeight;
            viewWidth = measuredWidth;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setFixOrientation(boolean fix) {
        fixOrientation = fix;
    }

    /**
     * 设置固定的宽高值
     */
    public void setFixSize(int width, int height) {
        fixMode = 3;
        fixWidth = width;
        fixHeight = height;
    }

    /**
     * 根据横竖屏动态设置比例缩放的方向
     */
    public void setRatio(float ratio) {
        // 判断方向，确定是根据宽度计算，还是高度计算
        if (fixOrientation && getResources() != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fixMode = 2;
        } else {
            fixMode = 1;
        }

        this.ratio = ratio;
    }
}
