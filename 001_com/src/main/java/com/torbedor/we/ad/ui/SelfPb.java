/*
 * ProgressBar that logs invalidations and visibility changes in debug builds. It replaces
 * postInvalidate with a runnable posted to the front of the main looper's queue, so the redraw
 * runs ahead of other pending main-thread messages instead of waiting behind them.
 */
package com.torbedor.we.ad.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdDebugUtils;

public class SelfPb extends ProgressBar {

    public SelfPb(Context context) {
        super(context);
        initHandler(context);
    }

    public SelfPb(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler(context);
    }

    public SelfPb(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initHandler(context);

    }

    /**
     * Bound to the main looper whichever thread constructs the bar.
     */
    private Handler mainHandler;

    private void initHandler(Context context) {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void invalidate() {
        super.invalidate();

        if (AdDebugUtils.isDebug()) {
            LOG.D("SelfPb", " invalidate ");
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (AdDebugUtils.isDebug()) {
            LOG.D("SelfPb", changedView.toString()+ " :::: " +visibility);
        }

    }

    @Override
    public void postInvalidate() {

        // The handler is null only if postInvalidate runs inside the superclass constructor,
        // before initHandler; the default path covers that case.
        if (mainHandler != null) {

            if (AdDebugUtils.isDebug()) {
                LOG.D("SelfPb", " postAtFrontOfQueue ");
            }

            // The runnable calls invalidate on the main thread, where invalidate must run; the
            // override then logs it in debug builds.
            mainHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        } else {
            super.postInvalidate();
        }
    }
}
