package com.torbedor.we.valueadded.ssp.core.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.torbedor.ireader.zyadsdk.comm.util.AdEnvironment;
import com.torbedor.we.valueadded.ssp.core.engine.config.AdConfig;
import com.torbedor.we.valueadded.ssp.core.engine.config.EngineConfig;
import com.torbedor.we.valueadded.ssp.core.engine.manager.AdManager;
import com.torbedor.we.valueadded.ssp.core.engine.render.GdtBannerAd;
import com.torbedor.we.valueadded.ssp.core.engine.render.SelfRenderAd;
import com.torbedor.we.valueadded.ssp.core.engine.selectcard.listener.ChannelCardListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import standin.adservice.AdService;
import standin.adservice.Inventory;

/**
 * The SDK facade over the ad service stand-in: the splash (serial, parallel, failures), the
 * self-render, channel card and banner loaders.
 */
@RunWith(RobolectricTestRunner.class)
public class ZYSDKHolderTest {

    private static final String TIME = "\"startTime\": \"2020-01-01 00:00:00\", \"endTime\": \"2099-12-31 23:59:59\"";

    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        Field config = ZYSDKHolder.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, null);
        AdConfig adConfig = (AdConfig) Proxy.newProxyInstance(AdConfig.class.getClassLoader(), new Class[]{AdConfig.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE
                        : method.getReturnType() == long.class ? (Object) 0L : method.getReturnType() == String.class ? "test" : null);
        ZYSDKHolder.init(RuntimeEnvironment.getApplication(), new EngineConfig.EngineConfigBuilder().setConfiger(adConfig).build());
        AdEnvironment.serverMode = 1;
        AdService.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        AdService.stop();
        Inventory.use(null);
        AdEnvironment.serverMode = 0;
    }

    @Test
    public void serialSplashFallsBackToTheNextSource() throws Exception {
        loadSchedule("serial", "none", "zy_ad");
        ZYSDKHolder.loadADSplash("SCREEN", "src", activity, container, true, null, 3000, splashListener());
        await(() -> events.contains("show ssp"));
        assertEquals("[show ssp]", events.toString());
    }

    @Test
    public void parallelSplashShowsTheFirstAdOnly() throws Exception {
        loadSchedule("parallel", "zy_ad", "zy_ad");
        ZYSDKHolder.loadADSplash("SCREEN", "src", activity, container, true, null, 3000, splashListener());
        await(() -> events.contains("show ssp"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("[show ssp]", events.toString());
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void splashFailsWith211WithoutStrategyAnd213BeforeInit() throws Exception {
        ZYSDKHolder.loadADSplash("NO_SUCH_POS", "src", activity, container, true, null, 3000, splashListener());
        Field config = ZYSDKHolder.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, null);
        ZYSDKHolder.loadADSplash("SCREEN", "src", activity, container, true, null, 3000, splashListener());
        assertEquals("[fail 211 src, fail 213 src]", events.toString());
    }

    @Test
    public void selfRenderAdCarriesItsStrategy() throws Exception {
        ZYSDKHolder.loadAdStrategy(false);
        await(() -> AdManager.getInstance().getSchedule("FREE_BOOKDETAIL_AD") != null);
        final List<SelfRenderAd> ads = new ArrayList<>();
        ZYSDKHolder.loadADSelfRender(activity, container, new IAdFetchListener() {
            public void onAdFetched(List<SelfRenderAd> list) {
                ads.addAll(list);
            }

            public void onFail(int code, String msg) {
                events.add("fail " + code);
            }
        }, "FREE_BOOKDETAIL_AD", "", null);
        await(() -> !ads.isEmpty());
        assertEquals("1", ads.get(0).getStartChapter());
        assertEquals("看广告免费读", ads.get(0).getBubbleTxt());
        assertEquals("5", ads.get(0).getShowTime());
    }

    @Test
    public void channelCardsAndBannerComeFromTheirServices() throws Exception {
        ZYSDKHolder.loadAdStrategy(false);
        await(() -> AdManager.getInstance().getSchedule("CHANNEL_CARD") != null);
        final List<SelfRenderAd> ads = new ArrayList<>();
        ZYSDKHolder.loadAdChannelCard("CHANNEL_CARD", "store", "书城", 1, activity, container, new ChannelCardListener() {
            public void onAdFetched(List<SelfRenderAd> list) {
                ads.addAll(list);
            }

            public void onFail(int code, String msg) {
                events.add("card fail " + code);
            }
        });
        ZYSDKHolder.loadAdBanner("BANNER", activity, container, new IAdBannerListener() {
            public void onAdFetched(List<SelfRenderAd> list) {
                ads.addAll(list);
            }

            public void onFail(int code, String msg) {
                events.add("banner fail " + code);
            }
        });
        await(() -> ads.size() == 2);
        assertEquals("[]", events.toString());
        assertEquals("1-7", ads.get(ads.get(0) instanceof GdtBannerAd ? 1 : 0).getMark());
        assertEquals(1, container.getChildCount());
    }

    private IAdSplashListener splashListener() {
        return new IAdSplashListener() {
            public void onAdShow(String source) {
                events.add("show " + source);
            }

            public void onAdClick(String source) {
            }

            public void onAdTick(String source, long millisUntilFinished) {
            }

            public void onAdDismissed(String source) {
            }

            public void onAdFailed(String source, int code, String msg, String adSourceId) {
                events.add("fail " + code + " " + adSourceId);
            }
        };
    }

    /**
     * Serves a schedule whose SCREEN rule has the bid type and one own-SDK strategy per pid.
     */
    private void loadSchedule(final String bidType, final String... pids) throws Exception {
        StringBuilder strategies = new StringBuilder();
        for (int i = 0; i < pids.length; i++) {
            strategies.append(i > 0 ? "," : "").append("{\"id\": \"st").append(i).append("\", \"source\": \"ssp\", \"pid\": \"")
                    .append(pids[i]).append("\", ").append(TIME).append("}");
        }
        InputStream in = Inventory.class.getResourceAsStream("inventory.json");
        JSONObject inventory = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        inventory.put("schedule", new JSONObject("{\"slots\": [{\"slotId\": \"SCREEN\", \"rule\": [{\"priority\": 1, \"bidType\": \""
                + bidType + "\", \"strategies\": [" + strategies + "]}]}]}"));
        Inventory.use(inventory.toString());
        AdManager.getInstance().loadAdStrategy();
        await(() -> AdManager.getInstance().getSchedule("SCREEN") != null
                && bidType.equals(AdManager.getInstance().getSchedule("SCREEN").get(0).bidType)
                && AdManager.getInstance().getSchedule("SCREEN").get(0).strategies.size() == pids.length);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }
}
