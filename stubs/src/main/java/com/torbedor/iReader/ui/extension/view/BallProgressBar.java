package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * Stand-in for the host app's loading view (the host is not in this repository): two balls that
 * swap sizes between the minimum and the maximum radius while the animation runs.
 */
public class BallProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mMaxRadius = 8f;
    private float mMinRadius = 4f;
    private int mDistance = 12;
    private float mFraction;

    public BallProgressBar(Context context) {
        super(context);
        mPaint.setColor(Color.rgb(0xe8, 0x55, 0x4d));
    }

    public void setMaxRadius(float maxRadius) {
        mMaxRadius = maxRadius;
    }

    public void setMinRadius(float minRadius) {
        mMinRadius = minRadius;
    }

    public void setmDistance(int distance) {
        mDistance = distance;
    }

    public void startBallAnimation() {
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                mFraction = interpolatedTime;
                invalidate();
            }
        };
        animation.setDuration(800);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        startAnimation(animation);
    }

    public void stopBallAnimation() {
        clearAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f, cy = getHeight() / 2f, half = mDistance * density / 2f;
        float grow = mMinRadius + (mMaxRadius - mMinRadius) * mFraction;
        float shrink = mMaxRadius - (mMaxRadius - mMinRadius) * mFraction;
        canvas.drawCircle(cx - half, cy, grow * density, mPaint);
        canvas.drawCircle(cx + half, cy, shrink * density, mPaint);
    }
}
