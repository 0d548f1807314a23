package com.torbedor.we.ad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The insert-page ad's touch rule: while moves are intercepted, a swipe over the ad never reaches
 * the ad's views, and the lift lands where the finger went down, so it clicks there.
 */
@RunWith(RobolectricTestRunner.class)
public class InterceptMoveRelativeLayoutTest {

    @Test
    public void swipeIsSwallowedAndTheLiftClicksWhereItStarted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterceptMoveRelativeLayout layout = new InterceptMoveRelativeLayout(activity);
        final List<String> seen = new ArrayList<>();
        View ad = new View(activity) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                seen.add(event.getAction() + "@" + (int) event.getX() + "," + (int) event.getY());
                return true;
            }
        };
        layout.addView(ad, 200, 200);
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();
        layout.setInterceptMove(true);

        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        assertTrue(layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 20, 0)));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 150, 20, 0));

        assertEquals("[0@10,20, 1@10,20]", seen.toString());
    }
}
