/*
 * Self-render ad container that, on every ACTION_DOWN, asks its ancestors not to intercept the
 * rest of the gesture, so scrolling parents cannot take the touch stream away from the ad; its own
 * interception is still decided by the superclass.
 */
package com.torbedor.we.ad.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torbedor.we.valueadded.ssp.core.engine.render.SelfRenderContainer;

public class SSPAdContainer extends SelfRenderContainer {


    public SSPAdContainer(@NonNull Context context) {
        super(context);
    }

    public SSPAdContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SSPAdContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The request propagates up the whole parent chain and lasts for this gesture;
            // getParent() is non-null while the view is attached and receiving touches.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
