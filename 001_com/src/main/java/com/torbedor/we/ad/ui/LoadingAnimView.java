package com.torbedor.we.ad.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 播放资源正在加载三个点动画视图
 */
public class LoadingAnimView extends View
{

    private int animState = 0;

    private Paint activePaint;
    private Paint inactivePaint;

    private RectF leftDot;
    private RectF centerDot;
    private RectF rightDot;

    private LoopAnimation animation;

    public LoadingAnimView(Context context)
    {
        this(context, null);
    }

    public LoadingAnimView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public LoadingAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context)
    {
        activePaint = new Paint();
        activePaint.setAntiAlias(true);
        // 默认颜色为 90% 不透明度的 fff fff
        activePaint.setColor(0xe6ffffff);
        inactivePaint = new Paint(activePaint);
        inactivePaint.setColor(0x4dffffff);

        animation = new LoopAnimation();

        leftDot = new RectF();
        centerDot = new RectF();
        rightDot = new RectF();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        stopAnim();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (animation.isIsStartCalled() && animation != null)
        {
            animation.onCallDraw(this);
        }

        if (animState >= 2)
        {
            canvas.drawRoundRect(leftDot, 3, 3, inactivePaint);
            canvas.drawRoundRect(centerDot, 3, 3, inactivePaint);
            canvas.drawRoundRect(rightDot, 3, 3, activePaint);
        }
        else if (animState >= 1)
        {
            canvas.drawRoundRect(leftDot, 3, 3, inactivePaint);
            canvas.drawRoundRect(centerDot, 3, 3, activePaint);
            canvas.drawRoundRect(rightDot, 3, 3, inactivePaint);
        }
        else
        {
            canvas.drawRoundRect(leftDot, 3, 3, activePaint);
            canvas.drawRoundRect(centerDot, 3, 3, inactivePaint);
            canvas.drawRoundRect(rightDot, 3, 3, inactivePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        /*
         * 绘制三个小点，三个点与两个间距各占总宽度的1/5
         */
        int parentWidth = getMeasuredWidth();
        int parentHeight = getMeasuredHeight();

        float itemWidth = parentWidth / 5.0f;

        // 点高度不得大于父视图高度
        itemWidth = itemWidth > parentHeight ? parentHeight : itemWidth;

        float radius = (itemWidth / 2.0f);
        float centerX = parentWidth / 2.0f;
        float centerY = parentHeight * 1.0f / 2.0f;
        float topY = centerY - radius;
        float bottomY = centerY + radius;
        leftDot.set(centerX - radius - 2 * itemWidth, topY, centerX - radius - itemWidth, bottomY);
        centerDot.set(centerX - radius, topY, centerX + radius, bottomY);
        rightDot.set(centerX + radius + itemWidth, topY, centerX + radius + 2 * itemWidth, bottomY);
    }

    public void startAnim()
    {
        if (getVisibility() != VISIBLE)
        {
            return;
        }
        if (animation == null)
        {
            animation = new LoopAnimation();
        }
        if (animation.isInitialized())
        {
            return;
        }
        animation.start();
        postInvalidate();
    }

    public void stopAnim()
    {
        if (animation != null)
        {
            animation.cancel();
            animation.reset();
        }
    }

    private class LoopAnimation extends ViewAnimation
    {
        @Override
        protected void updateDotState(float progress)
        {
            if (progress > 0.66)
            {
                // 右侧点
                if (animState == 2)
                {
                    // 状态未变化时不重绘
                    return;
                }
                animState = 2;
            }
            else if (progress > 0.33 && progress <= 0.66)
            {
                // 中间点
                if (animState == 1)
                {
                    return;
                }
                animState = 1;
            }
            else if (progress <= 0.33)
            {
                // 左侧点
                if (animState == 0)
                {
                    return;
                }
                animState = 0;
            }
            ViewCompat.postInvalidateOnAnimation(LoadingAnimView.this);
        }

        @Override
        public void initialize()
        {
            setRepeatMode(RESTART);
            setRepeatCount(INFINITE);
            setDuration(1500);
            setInterpolator(new LinearInterpolator());
            super.initialize();
        }

        @Override
        public void reset()
        {
            super.reset();
            animState = 0;
            ViewCompat.postInvalidateOnAnimation(LoadingAnimView.this);
        }
    }
}
