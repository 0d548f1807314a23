package com.torbedor.ireader.zyadsdk.ads.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The cover of a video: the picture (faded in when asked), optionally darkened by a shadow, or
 * nothing while the cover is not to be drawn.
 */
public class AnimImageView extends ImageView {

    private Bitmap bitmap;
    private boolean needDrawVideoCover = true;
    private boolean drawCoverShadow;

    public AnimImageView(Context context) {
        this(context, null);
    }

    public AnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setImageBitmap(Bitmap bm, boolean anim) {
        bitmap = bm;
        super.setImageBitmap(bm);
        if (anim) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(300).start();
        }
    }

    public void setNeedDrawVideoCover(boolean need) {
        needDrawVideoCover = need;
        invalidate();
    }

    public void setIsDrawCoverShadow(boolean draw) {
        drawCoverShadow = draw;
        invalidate();
    }

    public boolean isBmpRecycled() {
        return bitmap == null || bitmap.isRecycled();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDrawVideoCover && !isBmpRecycled()) {
            super.onDraw(canvas);
        }
        if (drawCoverShadow) {
            canvas.drawColor(0x66000000);
        }
    }
}
