package com.torbedor.module.ad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图片视图：可只圆指定的角；设置宽高比（宽 / 高）后高度由宽度算出
 */
public class MultiShapeView extends ImageView {

    private final float[] radii = new float[8];
    private final Path clipPath = new Path();
    private float ratio;

    public MultiShapeView(Context context) {
        super(context);
    }

    public MultiShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(int radius, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        radii[0] = radii[1] = topLeft ? radius : 0;
        radii[2] = radii[3] = topRight ? radius : 0;
        radii[4] = radii[5] = bottomRight ? radius : 0;
        radii[6] = radii[7] = bottomLeft ? radius : 0;
        invalidate();
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (ratio > 0 && width > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(width / ratio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
