package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for the host app's night-shaded layout (the host is not in this repository): a
 * LinearLayout.
 */
public class NightShadowLinearLayout extends LinearLayout {

    public NightShadowLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
