/*
 * A FrameLayout that skips drawing its children while it has no measured width or height.
 */
package com.torbedor.module.ad.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FakeCvView extends FrameLayout {

    private Canvas canvas = new Canvas();

    public FakeCvView(@NonNull Context context) {
        super(context);
    }

    /**
     * With a nonzero size, children are drawn into this class's own Canvas field, made with no
     * bitmap, instead of the canvas passed in.
     */
    @Override
    protected void dispatchDraw(Canvas can) {
        if (getMeasuredHeight() == 0 || getMeasuredWidth() == 0) {
            return;
        }

        super.dispatchDraw(canvas);
    }

    public FakeCvView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FakeCvView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
