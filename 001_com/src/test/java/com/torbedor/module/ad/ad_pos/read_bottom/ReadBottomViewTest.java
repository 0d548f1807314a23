package com.torbedor.module.ad.ad_pos.read_bottom;

import static com.torbedor.module.ad.ad_pos.ReaderAds.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.module.idriver.ad.IAdBinder;
import com.torbedor.module.ad.ad_pos.ReaderAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The read-end ad (READ_END) through the binder, and the CTR patch that it shares with the insert
 * page.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadBottomViewTest {

    @After
    public void tearDown() {
        ReaderAds.stop();
    }

    private static ReadBottomView readEnd(IAdBinder binder, int chapterIndex) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReadBottomView view = (ReadBottomView) binder.getAdView("READ_END", activity, new Handler(Looper.getMainLooper()));
        Bundle extras = new Bundle();
        extras.putString("book_id", "1001");
        extras.putInt("chapter_index", chapterIndex);
        view.setExtras(extras);
        if (view.loadAd()) {
            runUntil(() -> view.getChildCount() > 0);
        }
        return view;
    }

    @Test
    public void adShowsFromTheStartChapterOfItsStrategy() throws Exception {
        IAdBinder binder = ReaderAds.start("READ_END", "{slotCfg: {startChapter: 3}}");
        assertEquals(0, readEnd(binder, 0).getChildCount());
        ReadBottomView view = readEnd(binder, 2);
        assertEquals(1, view.getChildCount());
        assertSame(view, ReadBottomManager.getReadBottomPresenter());
    }

    @Test
    public void ctrPatchKeepsToItsSourceLimit() throws Exception {
        readEnd(ReaderAds.start("READ_END", "{slotCfg: {startChapter: 1, ctrTotalClick: 5,"
                + " ctrAdSourceLimits: [{source: 'ssp', limit: 1}]}, ctrCfg: [{minReadHours: 0, maxReadHours: 100000, showIntervalMins: 1}]}"), 0);
        ReadBottomPresenter presenter = ReadBottomManager.getReadBottomPresenter();
        assertTrue(presenter.canShowCtr());
        presenter.clickAd();
        assertFalse(presenter.canShowCtr());
    }

    @Test
    public void ctrPatchWaitsItsIntervalAfterShowing() throws Exception {
        readEnd(ReaderAds.start("READ_END", "{slotCfg: {startChapter: 1, ctrTotalClick: 5,"
                + " ctrAdSourceLimits: [{source: 'ssp', limit: 5}]}, ctrCfg: [{minReadHours: 0, maxReadHours: 100000, showIntervalMins: 2}]}"), 0);
        ReadBottomPresenter presenter = ReadBottomManager.getReadBottomPresenter();
        assertTrue(presenter.canShowCtr());
        presenter.reportCtrShow();
        assertFalse(presenter.canShowCtr());
    }
}
