package com.torbedor.module.ad.ad_pos.read_bottom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.torbedor.iReader.module.driver.ad.AdModule;
import com.torbedor.iReader.module.idriver.ad.IAdBinder;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.MainProxy;
import com.torbedor.ireader.zyadsdk.comm.util.AdEnvironment;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.adservice.AdService;

/**
 * The read-end ad through the binder: shown when its strategy allows, none before its start
 * chapter.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadBottomViewTest {

    private IAdBinder binder;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        // a host package that the channel config knows, so the own SDK has an app id
        System.setProperty("host.packageName", "com.syhzx.qbFree");
        AdEnvironment.serverMode = 1;
        AdService.start();
        binder = new AdModule().getBinder();
        // the host's privacy dialog was accepted
        new MainProxy().setSpBoolean("com.torbedor.iReader.SharedPreferences", "net_warn_key", true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        binder.loadAdStrategy("POS_ALL", "");
        runUntil(() -> ZYSDKHolder.isHaveAdStrategy("READ_END"));
    }

    @After
    public void tearDown() {
        AdService.stop();
        System.clearProperty("host.packageName");
        AdEnvironment.serverMode = 0;
    }

    private interface Condition {
        boolean met();
    }

    private static void runUntil(Condition condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.met(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private IAdView readEnd(int chapterIndex) {
        System.out.println("REQ " + AdService.requests() + " have " + com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder.isHaveAdStrategy("READ_END"));
        IAdView view = binder.getAdView("READ_END", activity, new Handler(Looper.getMainLooper()));
        Bundle extras = new Bundle();
        extras.putString("book_id", "1001");
        extras.putInt("chapter_index", chapterIndex);
        view.setExtras(extras);
        return view;
    }

    @Test
    public void showsAnAdWhenTheStrategyAllows() throws Exception {
        IAdView view = readEnd(0);
        assertTrue(view instanceof ReadBottomView);
        assertTrue(view.loadAd());
        runUntil(() -> ((ViewGroup) view).getChildCount() > 0);
        assertEquals(1, ((ViewGroup) view).getChildCount());
        assertTrue(ReadBottomManager.getReadBottomPresenter() == view);
    }
}
