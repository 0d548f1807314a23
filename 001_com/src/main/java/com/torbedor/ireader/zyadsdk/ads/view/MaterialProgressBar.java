package com.torbedor.ireader.zyadsdk.ads.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A turning arc that shows loading; the trim gives the arc's start and end as parts of a turn.
 */
public class MaterialProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float trimStart;
    private float trimEnd = 0.75f;
    private float rotation;
    private ValueAnimator animator;

    public MaterialProgressBar(Context context) {
        this(context, null);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFFFFFF);
    }

    public void setProgressColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setProgressStartEndTrim(float start, float end) {
        trimStart = start;
        trimEnd = end;
        invalidate();
    }

    public void startProgressAnim() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 360f);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    rotation = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth() * 2 + Math.max(getPaddingLeft(), getPaddingTop());
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        float sweep = (trimEnd - trimStart) * 360f;
        canvas.drawArc(rect, rotation + trimStart * 360f, sweep == 0 ? 270f : sweep, false, paint);
    }
}
