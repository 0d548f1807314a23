package com.torbedor.ireader.zyadsdk.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The video head of the landing page, 16:9 of its width.
 */
public class VideoPlayFrameLayout extends FrameLayout {

    public VideoPlayFrameLayout(Context context) {
        this(context, null);
    }

    public VideoPlayFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width * 9 / 16, MeasureSpec.EXACTLY));
    }
}
