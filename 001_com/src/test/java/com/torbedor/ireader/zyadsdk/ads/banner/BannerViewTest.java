package com.torbedor.ireader.zyadsdk.ads.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.torbedor.ireader.zyadsdk.ads.model.ZyNativeAd;
import com.torbedor.ireader.zyadsdk.ads.nativ.ADSize;
import com.torbedor.ireader.zyadsdk.comm.util.AdEnvironment;
import com.torbedor.ireader.zyadsdk.comm.util.AdError;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.adservice.AdService;

/**
 * A banner with a refresh of 30 seconds loads its ad, then loads a new one 30 seconds later. A
 * banner built without ids or without a size reports no ad (212) to its listener.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerViewTest {

    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        AdService.stop();
        AdEnvironment.serverMode = 0;
    }

    private void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void bannerRefreshesAfterItsInterval() throws Exception {
        AdService.start();
        AdEnvironment.serverMode = 1;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerView banner = new BannerView(activity, new ADSize(600, 100), "app", "banner", new BannerADListener() {
            public void onNoAD(AdError error) {
                events.add("noAD");
            }

            public void onADReceive() {
                events.add("receive");
            }

            public void onADExposure(List<String> urls) {
                events.add("exposure");
            }

            public void onADExposureFail(int code) {
            }

            public void onADClicked(List<String> urls) {
            }

            public void onADClosed() {
            }

            public void onADLeftApplication() {
            }

            public void onADOpenOverlay() {
            }

            public void onADCloseOverlay() {
            }

            public void onFeedAdLoad(List<ZyNativeAd> ads) {
            }
        });
        activity.setContentView(banner);
        banner.setRefresh(30);
        banner.loadAD();
        settle();
        assertEquals("[receive, exposure]", events.toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        settle();
        assertEquals(2, events.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertEquals("[receive, exposure, receive, exposure]", events.toString());
    }

    @Test
    public void emptyIdsReportNoAdToTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerADListener listener = (BannerADListener) Proxy.newProxyInstance(BannerADListener.class.getClassLoader(),
                new Class[]{BannerADListener.class}, (proxy, method, args) -> {
                    if ("onNoAD".equals(method.getName())) {
                        events.add(String.valueOf(((AdError) args[0]).getErrorCode()));
                    }
                    return null;
                });
        new BannerView(activity, "", "banner", listener);
        new BannerView(activity, null, "app", "banner", listener);
        assertEquals("[212, 212]", events.toString());
    }
}
