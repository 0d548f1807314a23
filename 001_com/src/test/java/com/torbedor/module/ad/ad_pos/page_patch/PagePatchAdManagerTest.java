package com.torbedor.module.ad.ad_pos.page_patch;

import static com.torbedor.module.ad.ad_pos.ReaderAds.adId;
import static com.torbedor.module.ad.ad_pos.ReaderAds.flip;
import static com.torbedor.module.ad.ad_pos.ReaderAds.runUntil;
import static com.torbedor.module.ad.ad_pos.ReaderAds.settle;
import static com.torbedor.we.ad.ad_pos.PagePatchAdIdManager.AdType.AD_TYPE_CHAP_END;
import static com.torbedor.we.ad.ad_pos.PagePatchAdIdManager.AdType.AD_TYPE_CHAP_START;
import static com.torbedor.we.ad.ad_pos.PagePatchAdIdManager.AdType.AD_TYPE_PAGES;
import static com.torbedor.we.ad.ad_pos.PagePatchAdIdManager.AdType.AD_TYPE_REST_PAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.module.idriver.ad.IAdBinder;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.module.ad.R;
import com.torbedor.module.ad.Utils.RandomUtils;
import com.torbedor.module.ad.ad_pos.ReaderAds;
import com.torbedor.we.ad.ad_pos.PagePatchAdIdManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import standin.adservice.AdService;

/**
 * The reader's page ads through the binder's AD_POS_PAGE_PATCH manager: each position shows when
 * its strategy allows and not otherwise, and a stay holds the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PagePatchAdManagerTest {

    private final List<String> replies = new ArrayList<>();
    private Activity activity;
    private Bundle shownAd;

    @After
    public void tearDown() {
        ReaderAds.stop();
    }

    /** The manager as the reader gets it, resumed with a callback that takes its commands. */
    private IAdPosManager manager(IAdBinder binder) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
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

    /** Turns to the page; when an ad is to show there, checks its view and shows it. */
    private PagePatchAdIdManager.AdType turn(IAdPosManager manager, Bundle flip) {
        int id = adId(manager.needShowAd(flip));
        if (id == 0) return null;
        Bundle ad = new Bundle();
        ad.putInt("param_ad_id", id);
        assertNotNull(manager.getAdView(activity, ad));
        manager.onAdShow(activity, ad);
        shadowOf(Looper.getMainLooper()).idle();
        shownAd = ad;
        return PagePatchAdIdManager.parseAdType(id);
    }

    private static void waitForAdFetch() throws InterruptedException {
        runUntil(() -> AdService.requests().toString().contains("GET /ad/fetch"));
        settle();
    }

    @Test
    public void insertPageShowsAfterItsPageIntervalButNotAtAChapterEnd() throws Exception {
        IAdPosManager manager = manager(ReaderAds.start("PAGES", "{slotCfg: {startChapter: 1, pageInterval: 3}}"));
        waitForAdFetch();
        assertEquals(null, turn(manager, flip(2, 0, 20)));
        assertEquals(null, turn(manager, flip(2, 1, 20)));
        // the third turn leaves the chapter: no ad, and the count starts again
        assertEquals(null, turn(manager, flip(2, 19, 20)));
        assertEquals(null, turn(manager, flip(3, 0, 20)));
        assertEquals(null, turn(manager, flip(3, 1, 20)));
        assertEquals(AD_TYPE_PAGES, turn(manager, flip(3, 2, 20)));
    }

    @Test
    public void insertPageStayHoldsThePageForItsTime() throws Exception {
        // the stay's chance is drawn on the main thread: a fixed draw that hits
        Field random = RandomUtils.class.getDeclaredField("threadLocalRandom");
        random.setAccessible(true);
        ((ThreadLocal<Random>) random.get(null)).set(new Random(7));
        IAdPosManager manager = manager(ReaderAds.start("PAGES", "{slotCfg: {startChapter: 1, pageInterval: 1,"
                + " isSlowMode: true, adDelayTimeMs: 2000, slowModeStartChapter: 1, showRate: 10}}"));
        waitForAdFetch();
        assertEquals(AD_TYPE_PAGES, turn(manager, flip(2, 0, 20)));
        assertEquals("[disable_turn_page]", replies.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("[disable_turn_page, enable_turn_page]", replies.toString());
    }

    @Test
    public void chapterStartAdShowsAtTheChapterEndAfterItsPreload() throws Exception {
        IAdPosManager manager = manager(ReaderAds.start("READ_CPT_TOP", "{}"));
        // the first chapter end only starts the preload
        assertEquals(null, turn(manager, flip(1, 2, 3)));
        waitForAdFetch();
        assertEquals(null, turn(manager, flip(2, 0, 3)));
        assertEquals(AD_TYPE_CHAP_START, turn(manager, flip(2, 2, 3)));
    }

    @Test
    public void restPageAfterReadingTimeAndPayPageInItsChapterRange() throws Exception {
        IAdPosManager manager = manager(ReaderAds.start("VIDEO_PAGES_PAY", "{slotCfg: {amount: 20}}",
                "READER_TIME_VIDEO", "{slotCfg: {firstAppearReadMins: 10, followUpIntervalReadMins: 600, copyWriting: '休息一下', buttonText: '30分钟免广告'}}"));
        // today's 1800 minutes of reading pass the first threshold; the next one is 600 minutes on
        assertEquals(AD_TYPE_REST_PAGE, turn(manager, flip(2, 0, 4)));
        assertEquals(null, turn(manager, flip(2, 1, 4)));
        assertEquals(null, turn(manager, flip(2, 2, 4)));
        // chapter 3 lies in the pay range 1..5: its page shows and claims the chapter's coins
        assertEquals(AD_TYPE_CHAP_END, turn(manager, flip(2, 3, 4)));
        runUntil(() -> AdService.requests().toString().contains("position=VIDEO_PAGES_PAY"));
        assertTrue(AdService.requests().toString().contains("position=VIDEO_PAGES_PAY"));
        assertEquals(null, turn(manager, flip(7, 3, 4)));
    }

    @Test
    public void newcomerDialogOnTheFifthTurn() throws Exception {
        IAdPosManager manager = manager(ReaderAds.start("VIDEO_FREEMEMBER", "{readCfg: [{minReadHours: 0, maxReadHours: 100000, daysToShow: 1}]}"));
        for (int page = 0; page < 4; page++) {
            turn(manager, flip(2, page, 20));
        }
        assertEquals(null, ShadowDialog.getLatestDialog());
        turn(manager, flip(2, 4, 20));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("看视频领会员", ((TextView) dialog.findViewById(R.id.tv_reward_video)).getText().toString());
    }

    @Test
    public void insertPageRewardButtonPlaysTheVideoAndClaimsItsReward() throws Exception {
        IAdPosManager manager = manager(ReaderAds.start("PAGES", "{slotCfg: {startChapter: 1, pageInterval: 1}}"));
        waitForAdFetch();
        assertEquals(AD_TYPE_PAGES, turn(manager, flip(2, 0, 20)));
        // laid out in the reader's page, the ad's reward-video button opens the video
        View view = manager.getAdView(activity, shownAd);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        view.findViewById(plugin.torbedor.com.ad_sdk.R.id.fl_reward_entrance).performClick();
        runUntil(() -> AdService.requests().toString().contains("position=VIDEO_PAGES_ENTRANCE"));
        assertTrue(AdService.requests().toString().contains("position=VIDEO_PAGES_ENTRANCE"));
    }
}
