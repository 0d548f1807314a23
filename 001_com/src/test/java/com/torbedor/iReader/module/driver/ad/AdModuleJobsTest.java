package com.torbedor.iReader.module.driver.ad;

import static com.torbedor.module.ad.ad_pos.ReaderAds.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.bookshelf.ui.polyeye.IPolyEyeListener;
import com.torbedor.iReader.module.idriver.IModule;
import com.torbedor.iReader.module.idriver.ad.IAdBinder;
import com.torbedor.iReader.module.proxy.MainProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.ireader.zyadsdk.ads.model.BaseScreen;
import com.torbedor.module.ad.AdStateManager;
import com.torbedor.module.ad.Utils.readtime.ReadTimeManager;
import com.torbedor.module.ad.ad_pos.ReaderAds;
import com.torbedor.module.ad.loader.AdDataInfo;
import com.torbedor.module.ad.manager.AdConfigManager;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;
import com.torbedor.we.valueadded.ssp.core.engine.manager.AdManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.adservice.AdService;

/**
 * The binder's jobs that no part of the plug-in has a home for: the module's set-up, the reward
 * video state, the event message and the poly-eye listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AdModuleJobsTest {

    private static final String SP = "com.torbedor.iReader.SharedPreferences.temp";

    @After
    public void tearDown() {
        ReaderAds.stop();
    }

    @Test
    public void loadingTheModuleSetsItUp() throws Exception {
        System.setProperty("host.packageName", "com.vellelor.xincao.jinyue");
        IModule<IAdBinder> module = new AdModule();
        module.getBinder();
        // the channel config, and the SDK set up from it
        assertTrue(AdConfigManager.getInstance().getChannelConfig() instanceof AdConfigImpl);
        assertEquals("225", ZYSDKHolder.getAdConfig().getHostVersion());
        assertTrue(ZYSDKHolder.getAllPos().contains("READER_TIME_VIDEO"));
        // the host package's app ids, and the first start time, which a later load keeps
        SPHelperTemp prefs = SPHelperTemp.getInstance();
        List<String> ids = new ArrayList<>();
        for (String source : new String[]{"csj", "gdt", "oppo", "ks"}) {
            ids.add(prefs.getString("sp_key_" + source + "_appid", null));
        }
        assertEquals("[YOUR_CSJ_APP_ID_1, YOUR_GDT_APP_ID_1, YOUR_OPPO_APP_ID_1, YOUR_KS_APP_ID_1]", ids.toString());
        assertTrue(prefs.getLong("sp_key_first_start_app_time", -1) > 0);
        prefs.setLong("sp_key_first_start_app_time", 1000);
        module.getBinder();
        assertEquals(1000, prefs.getLong("sp_key_first_start_app_time", -1));

        // a free-ad gift stops the loaders at work; leaving an activity refreshes the reading time
        final List<String> stopped = new ArrayList<>();
        AdDataInfo loader = new AdDataInfo("PAGES") {
            @Override
            public void onDestroy() {
                stopped.add(adPosition);
            }
        };
        AdService.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().pause().get();
        loader.loadAd(activity, null, null, false);
        PluginRely.sendLocalBroadCast(new Intent("action_no_ad_gift"));
        runUntil(() -> !stopped.isEmpty() && ReadTimeManager.getInstance().getCachedReadTimeData() != null);
        assertEquals("[PAGES]", stopped.toString());
        assertNotNull(ReadTimeManager.getInstance().getCachedReadTimeData());
    }

    @Test
    public void rewardVideoStateAndItsShowIntervals() throws Exception {
        assertFalse(new AdModule().getBinder().hasChapterEndRewardVideo());
        IAdBinder binder = ReaderAds.start();
        assertTrue(binder.hasChapterEndRewardVideo());

        // the intervals stored by one session come back in the next
        SPHelperTemp prefs = SPHelperTemp.getInstance();
        prefs.setString("free_ad_reward_video_show_interval", "{\"1001\":4102444800000}");
        binder.updateShowRewardVideoInterval(1);
        prefs.setString("free_ad_reward_video_show_interval", "");
        binder.updateShowRewardVideoInterval(2);
        assertEquals("{\"1001\":4102444800000}", prefs.getString("free_ad_reward_video_show_interval", ""));
    }

    @Test
    public void eventMessageRestoresTheAdShowTime() {
        IAdBinder binder = new AdModule().getBinder();
        MainProxy proxy = new MainProxy();
        proxy.setSpString(SP, "7.7thirdAdShowTime", "");
        binder.onEventMsg(1, "splash");
        assertEquals("2018/1/28 1:11-2039/8/31 22:30", proxy.getSpString(SP, "7.7thirdAdShowTime", ""));
    }

    /** A splash shown on a warm start uses the eye-open ad up, unless the host listens to its position. */
    private static boolean eyeOpenKeptAfterAWarmSplash() {
        AdManager.getInstance().setEyeOpen(new BaseScreen());
        ZYSDKHolder.changeEyeOpenShowFlag("BOOKSHELF", true);
        AdStateManager.getInstance().notifyUpdate();
        ZYSDKHolder.handleEyeOpenJump("BOOKSHELF");
        return ZYSDKHolder.getEyeOpen() != null;
    }

    @Test
    public void polyEyeListenerKeepsTheSecondFloorAd() {
        IAdBinder binder = new AdModule().getBinder();
        binder.registerPolyEyeTwoLevelListener("BOOKSHELF", new IPolyEyeListener() {
        });
        assertTrue(eyeOpenKeptAfterAWarmSplash());
        binder.unRegisterPolyEyeTwoLevelListener("BOOKSHELF");
        assertFalse(eyeOpenKeptAfterAWarmSplash());
    }
}
