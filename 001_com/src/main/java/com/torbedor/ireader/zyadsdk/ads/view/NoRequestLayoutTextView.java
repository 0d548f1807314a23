package com.torbedor.ireader.zyadsdk.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text that changes often (a play time) without laying out its parents again once it has a
 * size.
 */
public class NoRequestLayoutTextView extends TextView {

    public NoRequestLayoutTextView(Context context) {
        this(context, null);
    }

    public NoRequestLayoutTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestLayout() {
        if (getWidth() == 0 || getHeight() == 0) {
            super.requestLayout();
        }
    }
}
