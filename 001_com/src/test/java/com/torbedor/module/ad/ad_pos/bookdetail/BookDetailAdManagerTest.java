package com.torbedor.module.ad.ad_pos.bookdetail;

import static com.torbedor.module.ad.ad_pos.ReaderAds.adId;
import static com.torbedor.module.ad.ad_pos.ReaderAds.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.torbedor.iReader.module.idriver.ad.IAdBinder;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.module.ad.ad_pos.ReaderAds;
import com.torbedor.module.ad.widget.detailpage.AuthorLayout;
import com.torbedor.module.ad.widget.detailpage.BookDetailPageView;
import com.torbedor.we.ad.ad_pos.PagePatchAdIdManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.adservice.AdService;

/**
 * The book-detail preface (AD_POS_BOOK_DETAIL_PREFACE) through the binder: the book's detail page
 * shows when the reader turns to the preface, and is reloaded for another account. Its author line
 * measures inside a parent that gives it no width.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDetailAdManagerTest {

    private static final String DETAIL = "{code: 0, body: {bookInfo: {bookId: '1001', bookName: 'Book one'}}}";

    @After
    public void tearDown() {
        ReaderAds.stop();
    }

    @Test
    public void detailPageShowsOnThePrefaceAndReloadsForAnotherAccount() throws Exception {
        IAdBinder binder = ReaderAds.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("book_detail_data", DETAIL);
        IAdPosManager manager = binder.getAdPosManager(activity, "AD_POS_BOOK_DETAIL_PREFACE", extras, new Handler(Looper.getMainLooper()));

        Bundle page = new Bundle();
        page.putString("book_detail_data", DETAIL);
        page.putBoolean("isPreface", true);
        assertEquals(0, adId(manager.needShowAd(page)));
        page.putBoolean("is_show_detail_read_preface", true);
        int id = adId(manager.needShowAd(page));
        assertEquals(PagePatchAdIdManager.AdType.AD_TYPE_BOOK_DETAIL_PREFACE, PagePatchAdIdManager.parseAdType(id));
        Bundle ad = new Bundle();
        ad.putInt("param_ad_id", id);
        assertTrue(manager.getAdView(activity, ad) instanceof BookDetailPageView);

        PluginRely.setLogin("reader2", "ssid2");
        ad.putString("transact_command", "on_resume");
        manager.transact(ad, null);
        runUntil(() -> AdService.requests().toString().contains("POST /ad/book_detail"));
        assertTrue(AdService.requests().toString().contains("bookId=1001"));
    }

    @Test
    public void authorLineMeasuresAtZeroWidth() {
        AuthorLayout author = new AuthorLayout(Robolectric.buildActivity(Activity.class).setup().get());
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        author.measure(unspecified, unspecified);
        assertEquals(0, author.getMeasuredWidth());
    }
}
