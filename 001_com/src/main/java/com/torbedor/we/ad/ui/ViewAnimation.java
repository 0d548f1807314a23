package com.torbedor.we.ad.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

/**
 * 由视图自身的绘制驱动的动画：start 之后，视图每次 onDraw 调用 onCallDraw，
 * 动画按当前时间算出进度并交给 updateDotState。
 */
public abstract class ViewAnimation extends Animation {

    private final Transformation transformation = new Transformation();
    private boolean startCalled;

    /**
     * 进度 0..1（已经过插值器）
     */
    protected abstract void updateDotState(float progress);

    public void initialize() {
        initialize(0, 0, 0, 0);
    }

    @Override
    public void start() {
        startCalled = true;
        super.start();
    }

    @Override
    public void reset() {
        super.reset();
        startCalled = false;
    }

    public boolean isIsStartCalled() {
        return startCalled;
    }

    public void onCallDraw(View view) {
        if (!isInitialized()) {
            initialize();
        }
        if (getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation)) {
            view.postInvalidateOnAnimation();
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        updateDotState(interpolatedTime);
    }
}
