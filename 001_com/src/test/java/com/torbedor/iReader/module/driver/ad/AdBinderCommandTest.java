package com.torbedor.iReader.module.driver.ad;

import static com.torbedor.module.ad.ad_pos.ReaderAds.runUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.torbedor.iReader.module.idriver.ad.IAdBinder;
import com.torbedor.iReader.module.proxy.MainProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.ireader.zyadsdk.comm.util.AdEnvironment;
import com.torbedor.module.ad.ad_pos.ReaderAds;
import com.torbedor.module.ad.loader.ReadingRewardManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import standin.adservice.AdService;
import standin.adservice.Inventory;

/**
 * The host's commands through the binder, and the splash status report of a strategy load.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBinderCommandTest {

    private IAdBinder binder;

    @Before
    public void setUp() throws Exception {
        AdService.start();
        AdEnvironment.serverMode = 1;
        binder = new AdModule().getBinder();
    }

    @After
    public void tearDown() {
        AdService.stop();
        AdEnvironment.serverMode = 0;
        Inventory.use(null);
        System.clearProperty("host.apiVersion");
    }

    /** Loads the inventory's schedule, with or without its splash position. */
    private void loadStrategies(boolean withSplash) throws Exception {
        JSONObject inventory = ReaderAds.inventory();
        JSONArray slots = inventory.getJSONObject("schedule").getJSONArray("slots");
        for (int i = slots.length() - 1; i >= 0 && !withSplash; i--) {
            if ("SCREEN".equals(slots.getJSONObject(i).getString("slotId"))) {
                slots.remove(i);
            }
        }
        Inventory.use(inventory.toString());
        new MainProxy().setSpBoolean("com.torbedor.iReader.SharedPreferences", "net_warn_key", true);
        binder.loadAdStrategy("POS_ALL", "");
        runUntil(() -> (binder.getAdSource("SCREEN") != null) == withSplash && binder.getAdSource("SEARCH") != null);
    }

    private static Bundle command(String name, String bookId) {
        Bundle bundle = new Bundle();
        bundle.putString("transact_command", name);
        bundle.putString("book_id", bookId);
        return bundle;
    }

    @Test
    public void openBookLoadsTheFreeStateThatIsFreeChannelBookAnswers() throws Exception {
        final List<Bundle> replies = new ArrayList<>();
        assertNull(binder.transact(command("open_book", "1001"), (bundle, objects) -> replies.add(bundle)));
        runUntil(() -> !replies.isEmpty());
        assertEquals("checkUserAndBookStatus_Success", replies.get(0).getString("transact_command"));
        assertTrue(binder.transact(command("isFreeChannelBook", "1001"), null).getBoolean("param_return_boolean"));
        // a book the service was not asked about counts as not free
        assertFalse(binder.transact(command("isFreeChannelBook", "1002"), null).getBoolean("param_return_boolean"));
    }

    @Test
    public void queryCommandsAnswer() {
        ReadingRewardManager.getInstance().setPageClickRandom(25);
        assertEquals(0.25f, binder.transact(command("command_get_click_random", null), null).getFloat("param_click_random"), 0f);

        Bundle ask = command("shouldShowAD_InFee", "1001");
        assertTrue(binder.transact(ask, null).getBoolean("param_return_boolean"));
        ask.putBoolean("is_finebook", true);
        assertFalse(binder.transact(ask, null).getBoolean("param_return_boolean"));
        ask.putBoolean("is_finebook", false);
        PluginRely.setFreeAd(true);
        assertFalse(binder.transact(ask, null).getBoolean("param_return_boolean"));
    }

    private static String lastShowReason() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("event");
        String reason = null;
        for (ShadowLog.LogItem item : logs) {
            int at = item.msg.indexOf("show_reason=");
            if (at >= 0) {
                reason = item.msg.substring(at + "show_reason=".length()).replaceAll("[,}].*", "");
            }
        }
        return reason;
    }

    @Test
    public void splashStatusNamesTheFirstFailedCheck() throws Exception {
        loadStrategies(false);
        binder.loadAdStrategy("SCREEN", "");
        assertEquals("2-开屏广告展示时间无效", lastShowReason());
        // older hosts check the third-party switch first
        System.setProperty("host.apiVersion", "7180000");
        binder.loadAdStrategy("SCREEN", "");
        assertEquals("1-开屏广告开关不允许", lastShowReason());
        new MainProxy().setSpBoolean("com.torbedor.iReader.SharedPreferences", "thirdAdSwitch", true);
        binder.loadAdStrategy("SCREEN", "");
        assertEquals("2-开屏广告展示时间无效", lastShowReason());
    }

    @Test
    public void strategiesAnswerThePositionQueries() throws Exception {
        Bundle splash = new Bundle();
        splash.putString("param_position", "SCREEN");
        loadStrategies(false);
        assertFalse(binder.isSwitchOn());
        assertFalse(binder.isShowAd(splash));
        loadStrategies(true);
        assertTrue(binder.isSwitchOn());
        assertTrue(binder.isShowAd(splash));
        assertArrayEquals(new String[]{"ssp"}, binder.getAdSource("SCREEN"));
        assertEquals("kuaishou", binder.getPlayAdSource("VIDEO_PAGES_ENTRANCE"));
    }

    @Test
    public void h5NativeAdRequestAnswersThePage() throws Exception {
        loadStrategies(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        binder.doCommand(activity, webView, "{\"Action\":\"request_native_ad\",\"Data\":{\"position\":\"FREE_BOOKDETAIL_AD\",\"key\":\"k1\"}}");
        runUntil(() -> shadowOf(webView).getLastLoadedUrl() != null);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:onNativeAdResult({") && url.contains("\"key\":\"k1\"") && url.contains("\"code\":0"));
    }

    @Test
    public void exitWindowsComeFromTheSchedule() throws Exception {
        loadStrategies(true);
        Bundle exit = binder.getExitWindowParams();
        assertEquals(1, exit.getInt("frequency"));
        assertEquals("reader", exit.getStringArray("locations")[1]);
        assertEquals("去看看", binder.getPopExitWindowParams().getString("buttonText"));
    }

    @Test
    public void deepLinkOpensTheAppElseThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putInt("deep_link_action", 200);
        bundle.putString("deepLink", "taobao://item?id=1");
        bundle.putString("openUrl", "http://ads-server.example:8080/files/landing.html?launch=outside");
        binder.transact(bundle, null);
        assertEquals("http://ads-server.example:8080/files/landing.html?launch=outside",
                shadowOf(activity).getNextStartedActivity().getDataString());

        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("taobao://item?id=1"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.taobao.taobao";
        info.activityInfo.name = "Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(app, info);
        binder.transact(bundle, null);
        assertEquals("taobao://item?id=1", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
    }
}
