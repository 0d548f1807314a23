package com.torbedor.we.valueadded.ssp.core.engine.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * 布局中使用的自渲染广告容器（内含广点通 NativeAdContainer）
 */
public class GDTSelfRenderContainer extends SelfRenderContainer implements CreativeButtonHost {

    public GDTSelfRenderContainer(Context context) {
        super(context);
    }

    public GDTSelfRenderContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GDTSelfRenderContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ViewGroup getContainer() {
        return this;
    }

    @Override
    public void setAllowSwipeClick(boolean allowSwipeClick) {
    }
}
