package com.torbedor.module.ad.widget.detailpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.torbedor.we.ad.ui.CoverView;

/**
 * 书封：宽高 3:4 的封面图，可圆角，可在指定边画阴影，可在右上角显示角标
 */
public class BookView extends CoverView {

    private final Path clipPath = new Path();
    private final Paint tagPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint();
    private final boolean[] shadows = new boolean[4];
    private float radius;
    private boolean showTag;
    private String tag;
    private Drawable tagBackground;

    public BookView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
        float density = getResources().getDisplayMetrics().density;
        tagPaint.setColor(Color.WHITE);
        tagPaint.setTextSize(10 * density);
        shadowPaint.setColor(0x1A000000);
        shadowPaint.setStrokeWidth(2 * density);
    }

    /**
     * 依次为左、上、右、下是否画阴影
     */
    public void needShadow(boolean left, boolean top, boolean right, boolean bottom) {
        shadows[0] = left;
        shadows[1] = top;
        shadows[2] = right;
        shadows[3] = bottom;
        invalidate();
    }

    public void setRadius(boolean round, int radius) {
        this.radius = round ? radius : 0;
        invalidate();
    }

    public void bindTag(boolean show, String tag, Drawable background) {
        showTag = show && !TextUtils.isEmpty(tag);
        this.tag = tag;
        tagBackground = background;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap, boolean recycle) {
        setImageDrawable(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap));
    }

    @Override
    public void resetCover() {
        setImageDrawable(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * 4 / 3, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.save();
        if (radius > 0) {
            clipPath.reset();
            clipPath.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
        if (showTag) {
            float pad = tagPaint.getTextSize() / 2;
            float tagWidth = tagPaint.measureText(tag) + 2 * pad;
            float tagHeight = tagPaint.getTextSize() + pad;
            if (tagBackground != null) {
                tagBackground.setBounds((int) (w - tagWidth), 0, w, (int) tagHeight);
                tagBackground.draw(canvas);
            }
            canvas.drawText(tag, w - tagWidth + pad, tagHeight - pad, tagPaint);
        }
        canvas.restore();
        float half = shadowPaint.getStrokeWidth() / 2;
        if (shadows[0]) canvas.drawLine(half, 0, half, h, shadowPaint);
        if (shadows[1]) canvas.drawLine(0, half, w, half, shadowPaint);
        if (shadows[2]) canvas.drawLine(w - half, 0, w - half, h, shadowPaint);
        if (shadows[3]) canvas.drawLine(0, h - half, w, h - half, shadowPaint);
    }
}
