package com.torbedor.we.valueadded.ssp.core.engine.render;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 通用的自渲染广告容器
 */
public class CommonSelfRenderContainer extends FrameLayout implements CreativeButtonHost {
    private TextView creativeButton;

    public CommonSelfRenderContainer(Context context) {
        super(context);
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
    }
}
