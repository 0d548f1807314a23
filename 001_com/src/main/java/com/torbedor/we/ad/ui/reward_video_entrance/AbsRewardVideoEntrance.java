package com.torbedor.we.ad.ui.reward_video_entrance;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.module.ad.Utils.RandomUtils;

import plugin.torbedor.com.ad_sdk.R;

/**
 * 阅读中激励视频悬浮入口
 */

public abstract class AbsRewardVideoEntrance extends FrameLayout {

    private int touchSlop;
    private float adjustedX;
    private float adjustedY;
    private boolean interceptMove = false;
    private boolean allowFixUpCoordinate = false;

    public AbsRewardVideoEntrance(Context context) {
        super(context);
        inflateLayout(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public abstract void inflateLayout(Context context);

    public abstract void setBtnText(String text);

    public abstract void cancelAnim();

    public abstract void startAnim();

    public abstract void setBubbleText(String text);

    public abstract void setNightMode(boolean isNight);

    protected int getTextColor(boolean isNightMode) {
        return isNightMode ? 0xffb2b2b2 : 0xffffffff;
    }

    protected ColorFilter createNightColorFilter(boolean isNightMode) {
        if (isNightMode) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.set(new float[]{
                    0.65f, 0, 0, 0, 0,
                    0, 0.65f, 0, 0, 0,
                    0, 0, 0.65f, 0, 0,
                    0, 0, 0, 1, 0
            });
            return new ColorMatrixColorFilter(matrix);
        }
        return null;
    }

    protected void startPulseAnim(View view) {
        if (view == null) {
            return;
        }
        cancelViewAnim(view);
        Keyframe keyframe0 = Keyframe.ofFloat(0, 1);
        Keyframe keyframe1 = Keyframe.ofFloat(0.1f, 1.1f);
        Keyframe keyframe2 = Keyframe.ofFloat(0.2f, 1.0f);
        Keyframe keyframe3 = Keyframe.ofFloat(0.3f, 1.1f);
        Keyframe keyframe5 = Keyframe.ofFloat(0.4f, 1.0f);
        Keyframe keyframe6 = Keyframe.ofFloat(0.5f, 1.1f);
        Keyframe keyframe8 = Keyframe.ofFloat(0.6f, 1.0f);
        Keyframe keyframe9 = Keyframe.ofFloat(1, 1.0f);
        ObjectAnimator pulse = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofKeyframe("scaleX", keyframe0, keyframe1, keyframe2, keyframe3, keyframe5, keyframe6, keyframe8, keyframe9),
                PropertyValuesHolder.ofKeyframe("scaleY", keyframe0, keyframe1, keyframe2, keyframe3, keyframe5, keyframe6, keyframe8, keyframe9));
        pulse.setDuration(1600);
        pulse.setInterpolator(new LinearInterpolator());
        pulse.setRepeatCount(Animation.INFINITE);
        pulse.setRepeatMode(Animation.RESTART);
        view.setTag(R.id.reward_video_btn_anim, pulse);
        pulse.start();
    }

    protected void startSlideAnim(View view, int verticalOffset) {
        if (view == null) {
            return;
        }
        cancelViewAnim(view);
        ObjectAnimator slideAnim = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofKeyframe("translationY", Keyframe.ofFloat(0, -verticalOffset), Keyframe.ofFloat(1, 0)));
        slideAnim.setDuration(1000);
        slideAnim.setInterpolator(new HalfStepInterpolator());
        slideAnim.setRepeatCount(Animation.INFINITE);
        slideAnim.setRepeatMode(Animation.RESTART);
        view.setTag(R.id.reward_video_btn_anim, slideAnim);
        slideAnim.start();
    }

    protected void cancelViewAnim(View view) {
        if (view == null) {
            return;
        }
        Object animTag = view.getTag(R.id.reward_video_btn_anim);
        if (animTag instanceof ObjectAnimator) {
            ((ObjectAnimator) animTag).cancel();
        }
    }

    public AbsRewardVideoEntrance(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public AbsRewardVideoEntrance(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private static class HalfStepInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            if (input < 0.5f) {
                return 0f;
            } else if (input >= 0.5f) {
                return 1;
            }
            return input;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (interceptMove) {
            float eventX = ev.getX();
            float eventY = ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    adjustedX = eventX;
                    adjustedY = eventY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    return true;
                case MotionEvent.ACTION_UP:
                    if (allowFixUpCoordinate && touchSlop > 1) {
                        //MoveToClick阈值范围内随机修正点击事件的坐标
                        int offsetX = RandomUtils.positiveAndNegativeRandom(touchSlop - 1);
                        adjustedX += offsetX;
                        int offsetY = RandomUtils.positiveAndNegativeRandom(touchSlop - 1);
                        adjustedY += offsetY;
                        if (AdDebugUtils.isDebug()) {
                            LOG.I("广告点击处理：激励视频入口", "up事件坐标随机修正：\r\n获取系统的TouchSlop = " + touchSlop + "\r\n随机修正x = " + offsetX + "\r\n随机修正y = " + offsetY + "\r\n修正后的坐标 = （" + adjustedX + ", " + adjustedY + ")");
                        }
                    }
                    ev.setLocation(adjustedX, adjustedY);
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setInterceptMove(boolean interceptMove) {
        this.interceptMove = interceptMove;
    }

    public void setAllowFixUpCoordinate(boolean allow) {
        allowFixUpCoordinate = allow;
    }
}
