package com.torbedor.module.ad.ad_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.module.driver.ad.AdModule;
import com.torbedor.iReader.module.idriver.ad.IAdBinder;
import com.torbedor.iReader.module.idriver.ad.ISplashView;
import com.torbedor.iReader.module.proxy.MainProxy;
import com.torbedor.ireader.zyadsdk.comm.util.AdEnvironment;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.adservice.AdService;

/**
 * The splash view that the binder gives: it loads the "SCREEN" ad, counts down on its skip
 * button, and sends message 22 to the host's handler when the user skips.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashViewTest {

    @After
    public void tearDown() {
        AdService.stop();
        AdEnvironment.serverMode = 0;
        System.clearProperty("host.packageName");
    }

    @Test
    public void countsDownAndSkipTellsTheHost() throws Exception {
        AdService.start();
        AdEnvironment.serverMode = 1;
        System.setProperty("host.packageName", "com.vellelor.xincao.jinyue");
        IAdBinder binder = new AdModule().getBinder();
        new MainProxy().setSpBoolean("com.torbedor.iReader.SharedPreferences", "net_warn_key", true);
        binder.loadAdStrategy("POS_ALL", "");
        for (int i = 0; i < 100 && !ZYSDKHolder.isHaveAdStrategy("SCREEN"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> messages = new ArrayList<>();
        Handler host = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
        ISplashView splash = binder.getSplashView(activity, host);
        activity.setContentView((View) splash);
        TextView skip = (TextView) ((View) splash).findViewWithTag("iReaderTick");
        for (int i = 0; i < 100 && !String.valueOf(skip.getText()).startsWith("跳过"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("跳过 5", skip.getText().toString());
        assertTrue(messages.isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("跳过 4", skip.getText().toString());
        skip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(messages.toString(), messages.contains(22));
    }
}
