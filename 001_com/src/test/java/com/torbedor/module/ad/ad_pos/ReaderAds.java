package com.torbedor.module.ad.ad_pos;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.torbedor.iReader.module.driver.ad.AdModule;
import com.torbedor.iReader.module.idriver.ad.IAdBinder;
import com.torbedor.iReader.module.proxy.MainProxy;
import com.torbedor.ireader.zyadsdk.comm.util.AdEnvironment;
import com.torbedor.module.ad.Utils.readtime.ReadTimeManager;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Duration;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import standin.adservice.AdService;
import standin.adservice.Inventory;

/**
 * Test set-up of the reader's positions: the ad service answers a schedule in which each named
 * position has the given fields (an ad strategy, or a reward-video one for VIDEO_ and READER_
 * positions), and the binder has loaded it with the reading time.
 */
public final class ReaderAds {

    private static final List<String> READER_POSITIONS = Arrays.asList("READ_CPT_TOP", "PAGES", "FIRSTSCREEN_PAGES",
            "VIDEO_PAGES_PAY", "READER_TIME_VIDEO", "VIDEO_FREEMEMBER");

    private static int schedules;

    public interface Condition {
        boolean met();
    }

    /** Runs the main looper, a tenth of a second of its time at a step, until the condition holds. */
    public static void runUntil(Condition condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.met(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Lets answers of the ad service that are under way arrive (half a second). */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The ad service's default inventory. */
    public static JSONObject inventory() throws Exception {
        return new JSONObject(new Scanner(AdService.class.getResourceAsStream("inventory.json"), "UTF-8").useDelimiter("\\A").next());
    }

    /**
     * Starts the ad service and the module; names of the default inventory's reader positions and
     * JSON fields for them alternate: "PAGES", "{slotCfg: {..}}". The reader positions not named
     * have no strategy.
     */
    public static IAdBinder start(String... positionAndFields) throws Exception {
        JSONObject inventory = inventory();
        JSONArray slots = inventory.getJSONObject("schedule").getJSONArray("slots");
        List<String> named = Arrays.asList(positionAndFields);
        for (int i = slots.length() - 1; i >= 0; i--) {
            String position = slots.getJSONObject(i).getString("slotId");
            if (READER_POSITIONS.contains(position) && !named.contains(position)) {
                slots.remove(i);
            }
        }
        for (int i = 0; i < positionAndFields.length; i += 2) {
            JSONObject slot = slot(slots, positionAndFields[i]);
            JSONObject fields = new JSONObject(positionAndFields[i + 1]);
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                slot.put(key, fields.get(key));
            }
        }
        // a position of this schedule only, to know when it has replaced an earlier test's one
        String marker = "READER_TEST_" + (++schedules);
        slots.put(new JSONObject(slot(slots, "READ_END").toString()).put("slotId", marker));
        Inventory.use(inventory.toString());
        // a host package that the channel config knows, and the plain-HTTP ad service
        System.setProperty("host.packageName", "com.syhzx.qbFree");
        AdEnvironment.serverMode = 1;
        AdService.start();
        // the host's privacy dialog was accepted
        new MainProxy().setSpBoolean("com.torbedor.iReader.SharedPreferences", "net_warn_key", true);
        IAdBinder binder = new AdModule().getBinder();
        binder.loadAdStrategy("POS_ALL", "reader");
        runUntil(() -> ZYSDKHolder.isHaveAdStrategy(marker) && ReadTimeManager.getInstance().getCachedReadTimeData() != null);
        return binder;
    }

    public static void stop() {
        AdService.stop();
        Inventory.use(null);
        System.clearProperty("host.packageName");
        AdEnvironment.serverMode = 0;
    }

    private static JSONObject slot(JSONArray slots, String position) throws Exception {
        for (int i = 0; i < slots.length(); i++) {
            if (position.equals(slots.getJSONObject(i).getString("slotId"))) {
                return slots.getJSONObject(i);
            }
        }
        return null;
    }

    /** The reader's page-turn bundle: a forward flip to the page of the chapter. */
    public static Bundle flip(int chapter, int page, int pageCount) {
        Bundle bundle = new Bundle();
        bundle.putString("book_id", "1001");
        bundle.putInt("chapter_index", chapter);
        bundle.putInt("page_index", page);
        bundle.putInt("page_count", pageCount);
        bundle.putBoolean("is_chapter_last_page", page == pageCount - 1);
        bundle.putBoolean("is_next_flip", true);
        return bundle;
    }

    /** The ad id of a needShowAd answer, or 0 for none. */
    public static int adId(Bundle answer) {
        return answer == null ? 0 : answer.getIntegerArrayList("param_ad_id").get(0);
    }
}
