package com.torbedor.ireader.zyadsdk.comm.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.torbedor.ireader.zyadsdk.ads.model.AdInfo;
import com.torbedor.ireader.zyadsdk.ads.model.CacheMetaMaterial;
import com.torbedor.ireader.zyadsdk.comm.ApkDownloadService;
import com.torbedor.ireader.zyadsdk.comm.util.AdEnvironment;
import com.torbedor.ireader.zyadsdk.comm.util.PrefsHelper;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import standin.adservice.AdService;
import standin.adservice.Inventory;

/**
 * The video material preload: at most one load in 12 hours unless forced, a failed load counted
 * for at most four retries and sent again by its retry, and the loaded materials cached by the
 * preload service.
 */
@RunWith(RobolectricTestRunner.class)
public class ZyAdManagerTest {

    private Application app;
    private PrefsHelper prefs;

    @Before
    public void setUp() throws Exception {
        // the SDK as the host left it before init, whatever other tests set
        for (String name : new String[]{"config", "application"}) {
            Field field = ZYSDKHolder.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        prefs = PrefsHelper.getInstance(app);
        AdEnvironment.serverMode = 1;
        AdService.start();
    }

    @After
    public void tearDown() {
        AdService.stop();
        Inventory.use(null);
        AdEnvironment.serverMode = 0;
    }

    private int preloadRequests() {
        int n = 0;
        for (String r : AdService.requests()) {
            n += r.startsWith("POST /ad/preload") ? 1 : 0;
        }
        return n;
    }

    private static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.met(); i++) {
            Thread.sleep(25);
        }
    }

    private interface Condition {
        boolean met();
    }

    @Test
    public void preloadCachesTheMaterial() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        prefs.setLong("meta.material.load.time", 0);
        ZyAdManager.getInstance().preLoadVideoMaterial(false);
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(ApkDownloadService.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, ((AdInfo) intent.getSerializableExtra("adinfo")).mSplashVl.size());

        Robolectric.buildService(ApkDownloadService.class, intent).create().startCommand(0, 1);
        String url = "http://ads-server.example:8080/files/ad.mp4";
        waitFor(() -> ZyAdManager.getLocalCache(url) != null);
        CacheMetaMaterial cache = ZyAdManager.getLocalCache(url);
        assertNotNull(cache);
        assertTrue(new File(cache.getFileAbsolutePath()).length() > 0);
    }

    @Test
    public void loadsOnceIn12HoursUnlessForced() throws Exception {
        prefs.setLong("meta.material.load.time", System.currentTimeMillis() - 43200000L + 60000L);
        assertFalse(ZyAdManager.getInstance().isNeedLoad());
        ZyAdManager.getInstance().preLoadVideoMaterial(false);
        Thread.sleep(300);
        assertEquals(0, preloadRequests());

        ZyAdManager.getInstance().preLoadVideoMaterial(true);
        waitFor(() -> preloadRequests() == 1);
        assertEquals(1, preloadRequests());
        // a good answer clears the force flag
        waitFor(() -> !prefs.getBoolean("meta.material.load.force", true));
        assertFalse(prefs.getBoolean("meta.material.load.force", true));
    }

    @Test
    public void failedLoadsCountAtMostFourRetries() throws Exception {
        Inventory.use("{\"preload\":null}");
        prefs.setInt("meta.material.load.force.retry", 0);
        for (int i = 1; i <= 5; i++) {
            int before = preloadRequests();
            ZyAdManager.getInstance().preLoadVideoMaterial(true);
            waitFor(() -> preloadRequests() > before);
            int expected = Math.min(i, 4);
            waitFor(() -> prefs.getInt("meta.material.load.force.retry", 0) == expected);
            assertEquals(expected, prefs.getInt("meta.material.load.force.retry", 0));
        }
        assertTrue(prefs.getBoolean("meta.material.load.force", false));

        Inventory.use(null);
        ZyAdManager.getInstance().preLoadVideoMaterial(true);
        waitFor(() -> prefs.getInt("meta.material.load.force.retry", -1) == 0);
        assertEquals(0, prefs.getInt("meta.material.load.force.retry", -1));
    }

    @Test
    public void failedLoadIsSentAgainByItsRetry() throws Exception {
        Inventory.use("{\"preload\":null}");
        prefs.setLong("meta.material.load.time", 0);
        prefs.setInt("meta.material.load.force.retry", 0);
        prefs.setBoolean("meta.material.load.force", false);
        ZyAdManager.getInstance().preLoadVideoMaterial(false);
        waitFor(() -> prefs.getInt("meta.material.load.force.retry", 0) == 1);
        assertEquals(1, preloadRequests());

        Field handler = ZyAdManager.class.getDeclaredField("handler");
        handler.setAccessible(true);
        shadowOf(((Handler) handler.get(ZyAdManager.getInstance())).getLooper()).idleFor(Duration.ofMinutes(15));
        waitFor(() -> preloadRequests() == 2);
        assertEquals(2, preloadRequests());
    }
}
