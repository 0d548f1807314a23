package com.torbedor.module.ad.ad_render;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.iReader.module.driver.ad.AdModule;
import com.torbedor.module.ad.ad_render.entity.BaseAdEntity;
import com.torbedor.module.ad.ad_render.entity.EmptyAdEntity;
import com.torbedor.module.ad.ad_render.insert_page.InsertPageAd;
import com.torbedor.module.ad.config.AdConfig;
import com.torbedor.module.ad.manager.AdConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;

/**
 * The reader's parts that the channel config of the loaded module hands out: each render or view
 * holder builds the ad's view, the strategies decide, the default picture exists.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderRendersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    {
        new AdModule().getBinder(); // the host loads the module, which sets the channel config
    }

    private final AdConfig config = AdConfigManager.getInstance();

    private final BaseAdEntity ad = new EmptyAdEntity() {
        @Override
        public int getAdLogoRes() {
            return config.getReadBottomDefaultRes();
        }

        @Override
        public String getAdTitle() {
            return "Ad title";
        }

        @Override
        public AdStyle getAdStyle() {
            return AdStyle.SINGLE_IMG;
        }
    };

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eachPartRendersOrDecides() {
        assertTrue(shows(config.getReadBottomRender().render(activity, ad, null, null), "Ad title"));
        assertTrue(shows(config.getChapterStartViewHolder().generateView(activity, new FrameLayout(activity), ad), "Ad title"));
        assertTrue(shows(config.getReadPrefaceViewHolder().generateView(activity, new FrameLayout(activity), ad), "Ad title"));
        InsertPageAd insertPage = new InsertPageAd();
        assertNotNull(config.getInsertPageSingleImgViewHolder().generateView(activity, new FrameLayout(activity), ad, new WeakReference<>(null), insertPage));
        assertNotNull(config.getInsertPageVerticalImgViewHolder().generateView(activity, new FrameLayout(activity), ad, new WeakReference<>(null), insertPage));
        assertTrue(config.getInsertPageStrategyManager().canShowAd());
        assertTrue(config.getReadAdPosConfig().isShowAd(activity, "1001", false, 3, false, false, "test"));
        assertTrue(activity.getResources().getDrawable(config.getReadBottomDefaultRes()).getIntrinsicWidth() > 0);
    }
}
