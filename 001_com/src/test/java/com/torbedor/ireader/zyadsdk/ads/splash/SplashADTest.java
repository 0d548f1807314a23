package com.torbedor.ireader.zyadsdk.ads.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.torbedor.ireader.zyadsdk.comm.util.AdEnvironment;
import com.torbedor.ireader.zyadsdk.comm.util.AdError;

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
 * The own SDK's splash: fetched from the ad service, its picture shown in the container, then the
 * countdown (play_duration 5 s) ticks and ends with the dismissal.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashADTest {

    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        AdService.stop();
        AdEnvironment.serverMode = 0;
    }

    @Test
    public void splashShowsAndCountsDown() throws Exception {
        AdService.start();
        AdEnvironment.serverMode = 1;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        new SplashAD(activity, container, "app", "splash", new SplashADListener() {
            public void onNoAD(AdError error) {
                events.add("noAD " + error.getErrorCode());
            }

            public void onADPresent(boolean hasFloatTitle, String floatTitle, boolean isAd, boolean isFullScreen,
                                    String creativeType, double price, int sid, String playDuration) {
                events.add("present " + creativeType + " " + playDuration);
            }

            public void onADExposure(List<String> urls) {
                events.add("exposure " + urls.size());
            }

            public void onADExposureFail(int code) {
                events.add("exposureFail");
            }

            public void onADDismissed() {
                events.add("dismissed");
            }

            public void onADClicked(boolean isDownload, List<String> urls) {
                events.add("clicked");
            }

            public void onADTick(long millisUntilFinished) {
                events.add("tick " + millisUntilFinished);
            }
        }).fetchAd();

        for (int i = 0; i < 100 && !events.contains("tick 5000"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("present 1 5", events.get(0));
        assertTrue(events.toString(), events.contains("exposure 1"));
        assertTrue(events.toString(), events.contains("tick 5000"));
        assertEquals(1, container.getChildCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(events.toString(), events.contains("tick 4500"));
        assertEquals("dismissed", events.get(events.size() - 1));
    }
}
