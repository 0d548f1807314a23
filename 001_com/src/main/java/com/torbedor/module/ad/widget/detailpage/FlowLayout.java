package com.torbedor.module.ad.widget.detailpage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子视图从左到右排列，放不下时换行，最多 maxLine 行，超出的子视图不显示
 */
public class FlowLayout extends ViewGroup {

    private int horizontalSpacing;
    private int verticalSpacing;
    private int maxLine = Integer.MAX_VALUE;

    public FlowLayout(Context context) {
        super(context);
    }

    public void setHorizontalSpacing(int spacing) {
        horizontalSpacing = spacing;
        requestLayout();
    }

    public void setVerticalSpacing(int spacing) {
        verticalSpacing = spacing;
        requestLayout();
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int right = width - getPaddingRight();
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), heightMeasureSpec);
        int height = layoutOrMeasure(right, false);
        setMeasuredDimension(width, resolveSize(height + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutOrMeasure(r - l - getPaddingRight(), true);
    }

    /**
     * 计算（layout 为 true 时同时摆放）各子视图的位置，返回内容底部的 y 值
     */
    private int layoutOrMeasure(int right, boolean layout) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int line = 1;
        int bottom = y;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > right) {
                line++;
                x = getPaddingLeft();
                y += lineHeight + verticalSpacing;
                lineHeight = 0;
            }
            if (line > maxLine) {
                if (layout) {
                    child.layout(0, 0, 0, 0);
                }
                continue;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            x += w + horizontalSpacing;
            lineHeight = Math.max(lineHeight, h);
            bottom = Math.max(bottom, y + h);
        }
        return bottom;
    }
}
