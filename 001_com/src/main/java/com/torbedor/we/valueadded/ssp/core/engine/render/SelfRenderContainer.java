/*
 * A FrameLayout whose only direct child is a NativeAdContainer that fills it. Every other child
 * added to it is passed on to that inner container, so views inflated or added here end up inside
 * the ad container. It also keeps a creative button view for callers to set and read.
 */
package com.torbedor.we.valueadded.ssp.core.engine.render;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

public class SelfRenderContainer extends FrameLayout {
    private NativeAdContainer nativeAdContainer;
    private TextView creativeButton;
    public SelfRenderContainer(@NonNull Context context) {
        super(context);
        initContainer();
    }

    public SelfRenderContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initContainer();
    }

    public SelfRenderContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContainer();
    }

    private void initContainer() {
        // Guards against a second container if this is ever called again.
        if (nativeAdContainer == null) {
            nativeAdContainer = new NativeAdContainer(getContext());
            // This call passes through the addView override below, which sends the container
            // itself to the superclass.
            addView(nativeAdContainer, new FrameLayout.LayoutParams(-1,-1));
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The inner container must go to the superclass, or it would be added to itself.
        if (nativeAdContainer == child) {
            super.addView(child, index, params);
        } else {
            // The shorter ViewGroup addView overloads end in this three-argument one, so children
            // added through them, and XML children, land here.
            nativeAdContainer.addView(child, index, params);
        }
    }

    public TextView getCreativeButton() {
        return creativeButton;
    }

    public NativeAdContainer getNativeAdContainer() {
        return nativeAdContainer;
    }

    public void setCreativeButton(TextView creativeButton) {
        this.creativeButton = creativeButton;
    }
}
