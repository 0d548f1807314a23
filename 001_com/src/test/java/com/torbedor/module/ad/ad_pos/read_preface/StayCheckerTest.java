package com.torbedor.module.ad.ad_pos.read_preface;

import static com.torbedor.module.ad.ad_pos.ReaderAds.adId;
import static com.torbedor.module.ad.ad_pos.ReaderAds.runUntil;
import static com.torbedor.module.ad.ad_pos.ReaderAds.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.module.idriver.ad.IAdBinder;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.module.ad.Utils.RandomUtils;
import com.torbedor.module.ad.ad_pos.ReaderAds;
import com.torbedor.we.ad.ad_pos.PagePatchAdIdManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import standin.adservice.AdService;

/**
 * The read preface (AD_POS_READ_PREFACE) through the binder: its cached ad shows and holds the page
 * for the stay time; no manager without a strategy.
 */
@RunWith(RobolectricTestRunner.class)
public class StayCheckerTest {

    @After
    public void tearDown() {
        ReaderAds.stop();
    }

    private static IAdPosManager preface(IAdBinder binder, Activity activity) {
        return binder.getAdPosManager(activity, "AD_POS_READ_PREFACE", null, new Handler(Looper.getMainLooper()));
    }

    private final List<String> replies = new ArrayList<>();
    private final Bundle resume = new Bundle();
    private Activity activity;
    private IAdPosManager manager;

    /** The preface with a two-second stay, resumed, its ad fetched. */
    private void resumedPreface() throws Exception {
        // the stay's chance is drawn on the main thread: a fixed draw that hits
        Field random = RandomUtils.class.getDeclaredField("threadLocalRandom");
        random.setAccessible(true);
        ((ThreadLocal<Random>) random.get(null)).set(new Random(7));
        IAdBinder binder = ReaderAds.start("FIRSTSCREEN_PAGES", "{slotCfg: {isSlowMode: true, adDelayTimeMs: 2000, showRate: 10}}");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = preface(binder, activity);
        resume.putString("transact_command", "on_resume");
        manager.transact(resume, (bundle, objects) -> replies.add(bundle.getString("transact_command")));
        runUntil(() -> AdService.requests().toString().contains("GET /ad/fetch"));
        settle();
    }

    @Test
    public void prefaceAdShowsAndHoldsThePageForItsStayTime() throws Exception {
        resumedPreface();

        int id = adId(manager.needShowAd(new Bundle()));
        assertEquals(PagePatchAdIdManager.AdType.AD_TYPE_READ_PREFACE, PagePatchAdIdManager.parseAdType(id));
        Bundle ad = new Bundle();
        ad.putInt("param_ad_id", id);
        assertNotNull(manager.getAdView(activity, ad));
        manager.onAdShow(activity, ad);
        assertEquals("[disable_turn_page]", replies.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("[disable_turn_page, enable_turn_page]", replies.toString());
    }

    @Test
    public void pageTurningComesBackWhenTheStayEndsWhilePaused() throws Exception {
        resumedPreface();
        int id = adId(manager.needShowAd(new Bundle()));
        Bundle ad = new Bundle();
        ad.putInt("param_ad_id", id);
        manager.getAdView(activity, ad);
        manager.onAdShow(activity, ad);
        Bundle pause = new Bundle();
        pause.putString("transact_command", "on_pause");
        pause.putInt("param_ad_id", id);
        manager.transact(pause, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        resume.putInt("param_ad_id", id);
        manager.transact(resume, (bundle, objects) -> replies.add(bundle.getString("transact_command")));
        // the next ad of the shared cache arrives before the service stops
        settle();
        assertEquals("[disable_turn_page, enable_turn_page]", replies.toString());
    }

    @Test
    public void noPrefaceManagerWithoutAStrategy() throws Exception {
        IAdBinder binder = ReaderAds.start();
        assertNull(preface(binder, Robolectric.buildActivity(Activity.class).setup().get()));
    }
}
