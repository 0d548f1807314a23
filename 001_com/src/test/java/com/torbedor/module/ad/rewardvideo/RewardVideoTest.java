package com.torbedor.module.ad.rewardvideo;

import static com.torbedor.module.ad.ad_pos.ReaderAds.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.torbedor.iReader.module.driver.ad.AdModule;
import com.torbedor.iReader.module.idriver.ad.IAdBinder;
import com.torbedor.iReader.module.proxy.MainProxy;
import com.torbedor.ireader.zyadsdk.comm.util.AdEnvironment;
import com.torbedor.module.ad.ad_pos.ReaderAds;
import com.torbedor.module.ad.model.RewardBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.adservice.AdService;
import standin.adservice.Inventory;

/**
 * Reward videos through the binder: a played video claims the reward from the ad service and
 * answers the host's callback; a position without a video says so; the watch counts and the
 * ad-free time that the reward settles.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {

    private static int tests;

    private IAdBinder binder;
    private final List<Bundle> replies = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Inventory.use(inventory().toString());
        AdService.start();
        AdEnvironment.serverMode = 1;
        binder = new AdModule().getBinder();
        new MainProxy().setSpBoolean("com.torbedor.iReader.SharedPreferences", "net_warn_key", true);
        Robolectric.buildActivity(Activity.class).setup();
        // each test plays later on the clock than the one before, past the shared controller's
        // one-second guard against repeated taps
        ShadowSystemClock.advanceBy(Duration.ofHours(++tests));
        binder.loadAdStrategy("POS_ALL", "");
        runUntil(() -> binder.getAdSource("VIDEO_CHAPTEREND_PAY") != null);
    }

    @After
    public void tearDown() {
        AdService.stop();
        AdEnvironment.serverMode = 0;
        Inventory.use(null);
    }

    /** The inventory, its reward videos one second long. */
    private static JSONObject inventory() throws Exception {
        JSONObject inventory = ReaderAds.inventory();
        inventory.getJSONArray("sdk_kuaishou").getJSONObject(0).put("duration", 1);
        return inventory;
    }

    private static Bundle position(String position) {
        Bundle bundle = new Bundle();
        bundle.putString("param_position", position);
        return bundle;
    }

    private void play(String position) {
        Bundle bundle = new Bundle();
        bundle.putInt("reward_video_action", 100);
        bundle.putString("reward_video_position", position);
        bundle.putString("reward_video_book_id", "1001");
        bundle.putString("reward_video_chapter_index", "3");
        binder.transact(bundle, (reply, objects) -> replies.add(reply));
    }

    @Test
    public void claimAnsweredWithoutBodyStillAnswersTheCallback() throws Exception {
        JSONObject inventory = inventory();
        inventory.getJSONArray("reward").getJSONObject(0).remove("body");
        Inventory.use(inventory.toString());
        play("VIDEO_PAGES_ENTRANCE");
        runUntil(() -> !replies.isEmpty());
        assertFalse(replies.get(0).getBoolean("reward_video_success", true));
    }

    @Test
    public void rewardWithoutGiftTypeStillAnswersTheCallback() throws Exception {
        JSONObject inventory = inventory();
        inventory.getJSONArray("reward").getJSONObject(0).getJSONObject("body").remove("giftType");
        Inventory.use(inventory.toString());
        play("VIDEO_PAGES_ENTRANCE");
        runUntil(() -> !replies.isEmpty());
        assertTrue(replies.get(0).getBoolean("reward_video_success"));
    }

    @Test
    public void playedVideoClaimsTheRewardForTheCallback() throws Exception {
        assertFalse(binder.isRewardTimeValid());
        play("VIDEO_CHAPTEREND_PAY");
        runUntil(() -> !replies.isEmpty());

        assertTrue(replies.get(0).getBoolean("reward_video_success"));
        RewardBean bean = (RewardBean) replies.get(0).getSerializable("reward_bean");
        assertEquals("adless", bean.body.giftType);
        boolean claimed = false;
        for (String request : AdService.requests()) {
            claimed |= request.startsWith("POST /ad/reward") && request.contains("position=VIDEO_CHAPTEREND_PAY");
        }
        assertTrue(claimed);
        // the adless gift starts the ad-free time
        assertTrue(binder.isRewardTimeValid());
    }

    @Test
    public void positionWithoutVideoSaysSoAndAllowsTheNextPlay() throws Exception {
        play("VIDEO_CLOSE");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前暂无视频可播，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(replies.isEmpty());
        assertFalse(RewardVideoController.instance().isForbid());
    }

    @Test
    public void rewardSettlesWatchCountAndAdFreeTime() throws Exception {
        // the claim answers that no view is left for the position
        JSONObject inventory = inventory();
        inventory.getJSONArray("reward").getJSONObject(0).getJSONObject("body").put("remainViewCount", 0).put("noAdTimeAmount", 1);
        Inventory.use(inventory.toString());
        play("VIDEO_PAGES_ENTRANCE");
        runUntil(() -> !replies.isEmpty());

        assertTrue(replies.get(0).getBoolean("reward_video_success"));
        assertFalse(binder.isShowAd(position("VIDEO_PAGES_ENTRANCE")));
        assertTrue(binder.isRewardTimeValid());
        // one second of ad-free time: it ends, and the end is told once
        Thread.sleep(1100);
        assertFalse(binder.isRewardTimeValid());
        assertEquals("特权体验时间已结束", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chapterEndButtonHtmlOnceItsImagesAreCached() throws Exception {
        final String[] html = new String[1];
        // the first asks download the images; the button comes once they are in the cache
        runUntil(() -> (html[0] = binder.getRewardViewButtonHtml(1001, "书", 3, "第三章", false, false, 2, 0, 0)) != null);
        assertTrue(html[0], html[0].contains("看视频得金币") && html[0].contains("去观看") && html[0].contains("coin_video://"));
    }
}
