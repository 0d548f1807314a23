package com.vellelor.iReader.ui.activity.toufang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TouFangLoadingFragmentTest {
    @Test
    public void ballsAnimateWithTheViewAndStopWhenTheFragmentIsDestroyed() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        TouFangLoadingFragment fragment = new TouFangLoadingFragment();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();

        assertSame(fragment.rootLayout, fragment.getView());
        assertEquals(0xfffcfcfc, ((ColorDrawable) fragment.rootLayout.getBackground()).getColor());
        assertSame(fragment.rootLayout, fragment.progressBar.getParent());
        assertNotNull(fragment.progressBar.getAnimation());

        controller.pause().stop().destroy();
        assertNull(fragment.progressBar.getAnimation());
    }
}
