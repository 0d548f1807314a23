package com.torbedor.module.ad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.iReader.module.driver.ad.AdModule;
import com.torbedor.iReader.module.idriver.ad.IAdBinder;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.MainProxy;
import com.torbedor.ireader.zyadsdk.comm.util.AdEnvironment;
import com.torbedor.module.ad.R;
import com.torbedor.module.ad.ad_pos.ReaderAds;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.adservice.AdService;
import standin.adservice.Inventory;

/**
 * The book-detail slot: a self-render ad is shown with its title and text; its close hides the
 * slot, and the close is remembered, so a new slot of that position loads nothing that day.
 */
@RunWith(RobolectricTestRunner.class)
public class InsertBookDetailViewTest {

    private IAdBinder binder;
    private Activity activity;
    private FrameLayout page;
    private Bundle extras;

    @After
    public void tearDown() {
        AdService.stop();
        AdEnvironment.serverMode = 0;
        Inventory.use(null);
        System.clearProperty("host.mode");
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

    /** Loads the strategies, then a book-detail slot on a page, and waits for its close button. */
    private View shownSlot() throws Exception {
        AdService.start();
        AdEnvironment.serverMode = 1;
        binder = new AdModule().getBinder();
        new MainProxy().setSpBoolean("com.torbedor.iReader.SharedPreferences", "net_warn_key", true);
        binder.loadAdStrategy("POS_ALL", "");
        for (int i = 0; i < 100 && !ZYSDKHolder.isHaveAdStrategy("FREE_BOOKDETAIL_AD"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new FrameLayout(activity);
        activity.setContentView(page);
        extras = new Bundle();
        extras.putString("book_id", "1001");

        IAdView slot = binder.getAdView("FREE_BOOKDETAIL_AD", activity, new Handler(Looper.getMainLooper()));
        View slotView = (View) slot;
        page.addView(slotView);
        slot.setExtras(extras);
        slot.loadAd();
        closeButtonShown(slotView);
        return slotView;
    }

    @Test
    public void baiduAdShowsItsTitleAsTheTitle() throws Exception {
        JSONObject inventory = ReaderAds.inventory();
        JSONArray slots = inventory.getJSONObject("schedule").getJSONArray("slots");
        for (int i = 0; i < slots.length(); i++) {
            if ("FREE_BOOKDETAIL_AD".equals(slots.getJSONObject(i).getString("slotId"))) {
                slots.getJSONObject(i).getJSONArray("rule").getJSONObject(0).getJSONArray("strategies").getJSONObject(0).put("source", "baidu");
            }
        }
        Inventory.use(inventory.toString());
        View slotView = shownSlot();
        assertEquals("Baidu ad", ((TextView) slotView.findViewById(R.id.tv_small_title)).getText().toString());
        assertEquals("Baidu ad text", ((TextView) slotView.findViewById(R.id.tv_small_desc)).getText().toString());
    }

    @Test
    public void closeHidesTheSlotAndIsRemembered() throws Exception {
        System.setProperty("host.mode", "0"); // pay mode: the user may close the slot's ads
        View slotView = shownSlot();
        View close = slotView.findViewById(R.id.iv_close_ad);
        assertEquals(View.VISIBLE, slotView.getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertEquals(View.GONE, slotView.getVisibility());

        IAdView next = binder.getAdView("FREE_BOOKDETAIL_AD", activity, new Handler(Looper.getMainLooper()));
        page.addView((View) next);
        next.setExtras(extras);
        assertTrue(next.loadAd());
        assertNull(((InsertBookDetailView) next).adLoader);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
