/*
 * ImageView that, only below API level 18, raises its measured height to follow the drawable's
 * aspect ratio at the already measured width; on later levels the AppCompatImageView measurement
 * is kept as is.
 */
package com.torbedor.we.ad.ui;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 自适应高度ImageView
 */
public class WrapHeightImageView extends AppCompatImageView {


    public WrapHeightImageView(Context context) {
        super(context);
    }

    public WrapHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapHeightImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // API 18 以下 以图片比例为准测量高度
        if (Build.VERSION.SDK_INT < 18
                && getDrawable() != null
                && getDrawable().getIntrinsicWidth() > 0
                && getDrawable().getIntrinsicHeight() > 0) {
            int viewWidth = getMeasuredWidth();
            int imageWidth = getDrawable().getIntrinsicWidth();
            // For example, width 720 with a 1200x600 drawable gives 720 * 600 / 1200 + 1 = 361.
            // The +1 before truncation keeps the result from falling below the exact value, and
            // the height is only ever raised, never shrunk.
            int viewHeight = (int) (1.0f * viewWidth * getDrawable().getIntrinsicHeight() / imageWidth + 1.0f);
            if (viewHeight > getMeasuredHeight()) {
                setMeasuredDimension(viewWidth, viewHeight);
            }
        }
    }
}
