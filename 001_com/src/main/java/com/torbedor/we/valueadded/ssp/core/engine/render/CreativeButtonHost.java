package com.torbedor.we.valueadded.ssp.core.engine.render;

import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 自渲染广告的容器：广告绑定的根视图，以及展示下载状态等文案的创意按钮
 */
public interface CreativeButtonHost {

    ViewGroup getContainer();

    TextView getCreativeButton();

    void setCreativeButton(TextView creativeButton);

    void setAllowSwipeClick(boolean allowSwipeClick);
}
