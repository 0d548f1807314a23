/*
 * A PPSNativeView that moves each added child into an inner full-size, centred FrameLayout; only
 * that frame itself is added directly. It also holds the creative button and click views that
 * HuaweiNativeAd passes in. When swipe-click is allowed, a touch that starts on one of those click
 * views makes the parent stop intercepting, so the whole gesture reaches the ad.
 */
package com.torbedor.we.valueadded.ssp.core.engine.render;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.views.PPSNativeView;

import java.util.Iterator;
import java.util.List;

/**
 * 华为原生广告容器，子 View 统一添加到内部的 FrameLayout 中
 */
public class HuaweiNativeContainer extends PPSNativeView implements CreativeButtonHost {
    /**
     * Must exist before any outside addView call, which is why every constructor calls
     * initContainer right after super.
     */
    private FrameLayout frameLayout;
    private TextView creativeButton;
    private List<View> clickViews;
    private boolean allowSwipeClick;

    public HuaweiNativeContainer(Context context) {
        super(context);
        initContainer();
    }

    public HuaweiNativeContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContainer();
    }

    public HuaweiNativeContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContainer();
    }

    private void initContainer() {
        // The guard keeps a single frame even if initContainer runs more than once.
        if (frameLayout == null) {
            frameLayout = new FrameLayout(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // -1 is RelativeLayout.TRUE, which turns the centring rule on.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            addView(frameLayout, layoutParams);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The frame has to go to the real parent, since adding it to itself is not possible. The
        // other ViewGroup.addView overloads funnel into this one, so each of them redirects too.
        if (frameLayout == child) {
            super.addView(child, index, params);
        } else {
            frameLayout.addView(child, index, params);
        }
    }

    @Override
    public ViewGroup getContainer() {
        return this;
    }

    @Override
    public TextView getCreativeButton() {
        return creativeButton;
    }

    @Override
    public void setCreativeButton(TextView creativeButton) {
        this.creativeButton = creativeButton;
    }

    @Override
    public void setAllowSwipeClick(boolean allowSwipeClick) {
        this.allowSwipeClick = allowSwipeClick;
    }

    public void setClickViewList(List<View> list) {
        this.clickViews = list;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With swipe-click off, touch interception follows the default PPSNativeView behaviour.
        if (!allowSwipeClick) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // Checked only on ACTION_DOWN; once a press starts inside any click view, the parent
            // is blocked from intercepting for the rest of that gesture.
            if (ev.getAction() == MotionEvent.ACTION_DOWN && clickViews != null && clickViews.size() > 0) {
                for (View v : clickViews) {
                    if (isTouchInView(v, ev)) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    }
                }
            }
            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * 判断点击区域是否在view上
     */
    private boolean isTouchInView(View view, MotionEvent ev) {
        // Both sides are compared in window coordinates. For example, a container at (0,200) and a
        // touch at (50,30) give (50,230), which falls inside a click view at (0,220) sized 100x40.
        int[] arr = {0, 0};
        view.getLocationInWindow(arr);
        int left = arr[0];
        int top = arr[1];
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();
        int[] self = {0, 0};
        getLocationInWindow(self);
        float x = ev.getX() + self[0];
        float y = ev.getY() + self[1];
        Rect rect = new Rect(left, top, right, bottom);
        return rect.contains((int) x, (int) y);
    }

}
