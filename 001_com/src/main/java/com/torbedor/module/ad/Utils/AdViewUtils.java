/*
 * View helpers for ad layouts: dip conversion delegated to AdUtils, a night-mode dimming filter, a
 * hit test of a touch point against a view's screen bounds, a search up the parent chain for a
 * SelfRenderContainer, and a pulsing zoom animation. The zoom animator lives on the view under
 * R.id.zoom_anim, so startZoomAnim reuses it and cancelAnim can stop it; cancelling restores the
 * view to full scale.
 */
package com.torbedor.module.ad.Utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import com.torbedor.we.valueadded.ssp.core.engine.render.SelfRenderContainer;

import plugin.torbedor.com.ad_sdk.R;

public class AdViewUtils {
    public static int dipToPixel(Context context, int dip) {
        return AdUtils.dipToPixel(context, dip);
    }

    public static int dipToPixel(Resources res, int dip) {
        return AdUtils.dipToPixel(res, dip);
    }

    /**
     * Night mode dims the image with a dark filter; clean removes it.
     */
    public static void setNightModeImageResource(ImageView view) {
        // The ARGB color 0x80000000 is black at half alpha. SRC_ATOP draws it only over the
        // image's own pixels, so transparent areas stay transparent.
        view.setColorFilter(0x80000000, PorterDuff.Mode.SRC_ATOP);
    }

    public static void cleanNightModeImageResource(ImageView view) {
        view.clearColorFilter();
    }

    /**
     * Returns the view's top-left corner as screen x and y, or null for a null view.
     */
    private static int[] getViewLocation(View view) {
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            return location;
        }
        return null;
    }

    public static void cancelAnim(View view) {
        if (view == null) {
            return;
        }
        Object animator = view.getTag(R.id.zoom_anim);
        if (animator instanceof ValueAnimator) {
            ((ValueAnimator) animator).cancel();
        }
    }

    /**
     * Checks the view itself first, then each parent in turn; returns null once a parent is not a
     * View or the chain ends.
     */
    public static SelfRenderContainer findSelfRenderContainerOnThis(View view) {
        if (view != null) {
            if (view instanceof SelfRenderContainer) {
                return (SelfRenderContainer) view;
            }
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                return findSelfRenderContainerOnThis((View) parent);
            }
        }
        return null;
    }

    /**
     * Resources.getIdentifier returns 0 when no resource with that name and type exists in the
     * app's package.
     */
    public static int getIdentifier(Context context, String id, String type) {
        return context.getResources().getIdentifier(id, type, context.getPackageName());
    }

    public static boolean isClickAdRegion(View view, float downX, float downY) {
        boolean isClick = false;
        if (view != null) {
            int[] location = getViewLocation(view);
            if (location != null) {
                // Uses measured sizes, and the comparisons are strict, so edge points count as
                // outside. Example: a view at (100, 200) measuring 50 by 40 accepts (120, 210) but
                // rejects x 100 or x 150.
                int rightX = location[0] + view.getMeasuredWidth();
                int rightY = location[1] + view.getMeasuredHeight();
                if (downX > location[0]
                        && downX < rightX
                        && downY > location[1]
                        && downY < rightY) {
                    isClick = true;
                }
            }
        }
        return isClick;
    }

    public static void startZoomAnim(final View view) {
        if (view == null) {
            return;
        }
        // An animator stored by an earlier call is restarted instead of creating a new one.
        Object animator = view.getTag(R.id.zoom_anim);
        if (animator instanceof ValueAnimator) {
            ((ValueAnimator) animator).start();
            return;
        }
        // Creation is deferred to the view's message queue. The tag is checked again inside, so
        // two calls posted before the first one runs still make only one animator.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (view.getTag(R.id.zoom_anim) instanceof ValueAnimator) {
                    return;
                }
                ValueAnimator ofFloat = ValueAnimator.ofFloat(0, 1);
                ofFloat.setDuration(500);
                ofFloat.setRepeatCount(ValueAnimator.INFINITE);
                ofFloat.setRepeatMode(ValueAnimator.REVERSE);
                ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Example: fraction 0 gives scale 1.0 and fraction 1 gives 0.9. With
                        // infinite REVERSE repeats of 500 ms, the view shrinks to 90% and grows
                        // back once per second.
                        float scale = 1f - animation.getAnimatedFraction() * 0.1f;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                });
                ofFloat.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                        // Cancelling can stop mid-pulse, so scale is reset to full size here.
                        view.setScaleX(1f);
                        view.setScaleY(1f);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                ofFloat.start();
                // Stored on the view so later startZoomAnim and cancelAnim calls find this
                // animator.
                view.setTag(R.id.zoom_anim, ofFloat);
            }
        });
    }
}
