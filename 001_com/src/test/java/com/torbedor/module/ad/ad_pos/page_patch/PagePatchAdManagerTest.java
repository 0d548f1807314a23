package com.torbedor.module.ad.ad_pos.page_patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.module.driver.ad.AdModule;
import com.torbedor.iReader.module.idriver.ad.IAdBinder;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.proxy.MainProxy;
import com.torbedor.ireader.zyadsdk.comm.util.AdEnvironment;
import com.torbedor.module.ad.Utils.readtime.ReadTimeManager;
import com.torbedor.module.ad.rewardvideo.RewardVideoConfig;
import com.torbedor.we.ad.ad_pos.PagePatchAdIdManager;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import standin.adservice.AdService;
import standin.adservice.Inventory;

/**
 * The reader's page ads through the binder's AD_POS_PAGE_PATCH manager.
 */
@RunWith(RobolectricTestRunner.class)
public class PagePatchAdManagerTest {

    private IAdBinder binder;
    private Activity activity;
    private final List<String> replies = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        System.setProperty("host.packageName", "com.syhzx.qbFree");
        AdEnvironment.serverMode = 1;
        new MainProxy().setSpBoolean("com.torbedor.iReader.SharedPreferences", "net_warn_key", true);
    }

    @After
    public void tearDown() {
        AdService.stop();
        Inventory.use(null);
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

    /** The inventory with the reader's positions added, each with the given slot config. */
    private void start(String... slotAndCfg) throws Exception {
        JSONObject inventory = new JSONObject(new Scanner(AdService.class.getResourceAsStream("inventory.json"), "UTF-8").useDelimiter("\\A").next());
        JSONObject schedule = inventory.getJSONObject("schedule");
        JSONArray slots = schedule.getJSONArray("slots");
        JSONObject ad = null, reward = null;
        for (int i = 0; i < slots.length(); i++) {
            String id = slots.getJSONObject(i).getString("slotId");
            if ("READ_END".equals(id)) ad = slots.getJSONObject(i);
            if ("VIDEO_PAGES_ENTRANCE".equals(id)) reward = slots.getJSONObject(i);
        }
        for (int i = 0; i < slotAndCfg.length; i += 2) {
            boolean isReward = slotAndCfg[i].startsWith("VIDEO") || slotAndCfg[i].startsWith("READER");
            JSONObject slot = new JSONObject((isReward ? reward : ad).toString()).put("slotId", slotAndCfg[i]);
            slot.put("slotCfg", new JSONObject(slotAndCfg[i + 1]));
            slots.put(slot);
        }
        schedule.getJSONObject("videoAd").put("VIDEO_PAGES_PAY", new JSONObject("{id: '7', remainTimes: '3', payStartChapter: 1, payEndChapter: 5, buttonCopy: '看视频'}"));
        schedule.getJSONObject("videoAd").put("READER_TIME_VIDEO", new JSONObject("{id: '8', remainTimes: '2'}"));
        Inventory.use(inventory.toString());
        AdService.start();
        binder = new AdModule().getBinder();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        binder.loadAdStrategy("POS_ALL", "bookshelf");
        runUntil(() -> ZYSDKHolder.isHaveAdStrategy(slotAndCfg[0]) && ReadTimeManager.getInstance().getCachedReadTimeData() != null);
    }

    private IAdPosManager manager() {
        IAdPosManager manager = binder.getAdPosManager(activity, "AD_POS_PAGE_PATCH", null, new Handler(Looper.getMainLooper()));
        Bundle extras = new Bundle();
        extras.putString("book_id", "1001");
        extras.putString("book_name", "Book one");
        manager.setExtras(extras);
        Bundle resume = new Bundle();
        resume.putString("transact_command", "on_resume");
        manager.transact(resume, (bundle, objects) -> replies.add(bundle.getString("transact_command")));
        return manager;
    }

    private static Bundle flip(int chapter, int page, int pageCount) {
        Bundle bundle = new Bundle();
        bundle.putInt("chapter_index", chapter);
        bundle.putInt("page_index", page);
        bundle.putInt("page_count", pageCount);
        bundle.putBoolean("is_chapter_last_page", page == pageCount - 1);
        bundle.putBoolean("is_next_flip", true);
        return bundle;
    }

    private static int adId(Bundle shown) {
        return shown.getIntegerArrayList("param_ad_id").get(0);
    }

    @Test
    public void insertPageShowsAfterItsPageInterval() throws Exception {
        start("PAGES", "{startChapter: 1, pageInterval: 3, timeIntervalSecond: 0}");
        IAdPosManager manager = manager();
        Thread.sleep(3000);
        runUntil(() -> false);
        for (int page = 0; page < 8; page++) {
            Bundle shown = manager.needShowAd(flip(2, page, 20));
            System.out.println("FLIP " + page + " -> " + (shown == null ? null : PagePatchAdIdManager.parseAdType(adId(shown))));
        }
    }

    @Test
    public void payPageAndRestPage() throws Exception {
        start("VIDEO_PAGES_PAY", "{amount: 20}", "READER_TIME_VIDEO", "{firstAppearReadMins: 10, followUpIntervalReadMins: 30, copyWriting: '休息一下', buttonText: '免广告30分钟'}");
        IAdPosManager manager = manager();
        for (int page = 0; page < 4; page++) {
            Bundle shown = manager.needShowAd(flip(2, page, 4));
            System.out.println("FLIP " + page + " -> " + (shown == null ? null : PagePatchAdIdManager.parseAdType(adId(shown))));
            if (shown != null) {
                Bundle ex = new Bundle(); ex.putInt("param_ad_id", adId(shown));
                System.out.println("VIEW " + manager.getAdView(activity, ex));
                manager.onAdShow(activity, ex);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        System.out.println("REPLIES " + replies);
    }
}
