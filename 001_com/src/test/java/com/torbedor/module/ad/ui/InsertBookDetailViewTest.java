package com.torbedor.module.ad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.torbedor.iReader.module.driver.ad.AdModule;
import com.torbedor.iReader.module.idriver.ad.IAdBinder;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.MainProxy;
import com.torbedor.module.ad.R;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.adservice.AdService;

/**
 * The book-detail slot: a self-render ad is shown; its close hides the slot, and the close is
 * remembered, so a new slot of that position loads nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class InsertBookDetailViewTest {

    @After
    public void tearDown() {
        AdService.stop();
    }

    private static View closeButtonShown(View slot) throws InterruptedException {
        View close = slot.findViewById(R.id.iv_close_ad);
        for (int i = 0; i < 100 && (close == null || close.getVisibility() != View.VISIBLE); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            close = slot.findViewById(R.id.iv_close_ad);
        }
        return close;
    }

    @Test
    public void closeHidesTheSlotAndIsRemembered() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AdService.start();
        IAdBinder binder = new AdModule().getBinder();
        new MainProxy().setSpBoolean("com.torbedor.iReader.SharedPreferences", "net_warn_key", true);
        binder.loadAdStrategy("POS_ALL", "");
        for (int i = 0; i < 100 && !ZYSDKHolder.isHaveAdStrategy("FREE_BOOKDETAIL_AD"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        Bundle extras = new Bundle();
        extras.putString("book_id", "1001");

        IAdView slot = binder.getAdView("FREE_BOOKDETAIL_AD", activity, new Handler(Looper.getMainLooper()));
        View slotView = (View) slot;
        page.addView(slotView);
        slot.setExtras(extras);
        slot.loadAd();
        View close = closeButtonShown(slotView);
        System.out.println("DBG " + AdService.requests() + " kids=" + ((FrameLayout) slotView).getChildCount() + " free=" + com.torbedor.module.ad.AdFreeMode.isFreeMode());
        assertEquals(View.VISIBLE, slotView.getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertEquals(View.GONE, slotView.getVisibility());

        int requests = AdService.requests().size();
        IAdView next = binder.getAdView("FREE_BOOKDETAIL_AD", activity, new Handler(Looper.getMainLooper()));
        page.addView((View) next);
        next.setExtras(extras);
        assertTrue(next.loadAd());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((FrameLayout) next).getChildCount());
        assertEquals(requests, AdService.requests().size());
    }
}
