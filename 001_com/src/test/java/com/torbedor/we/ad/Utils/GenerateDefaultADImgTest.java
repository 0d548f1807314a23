package com.torbedor.we.ad.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.module.driver.ad.AdModule;
import com.torbedor.iReader.module.idriver.ad.IAdBinder;
import com.torbedor.module.ad.Utils.AdResourceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/**
 * The host's init_ad_imgs command: the default generator (GenerateDefaultADImg717, outside free
 * mode) copies its assets, renders the two default ads to PNG under <data>/iReader/ad/img/, keeps
 * their close-button areas and records its version.
 */
@RunWith(RobolectricTestRunner.class)
public class GenerateDefaultADImgTest {

    @After
    public void tearDown() {
        System.clearProperty("host.mode");
    }

    @Test
    public void initAdImgsWritesTheDefaultImagesAndPrefs() throws Exception {
        System.setProperty("host.mode", "0");
        IAdBinder binder = new AdModule().getBinder();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle command = new Bundle();
        command.putString("transact_command", "init_ad_imgs");
        binder.transact(command, null);

        SPHelperTemp prefs = SPHelperTemp.getInstance();
        for (int i = 0; i < 100 && prefs.getString("default_ad_source_version", null) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals("11@GenerateDefaultADImg717", prefs.getString("default_ad_source_version", null));
        String dir = AdResourceUtils.getAdDefaultsDirPath();
        assertEquals(new File(activity.getFilesDir().getParentFile(), "iReader/ad/img").getPath() + "/", dir);
        for (String name : new String[]{"ad_df1_close.png", "ad_df1_close_page_top.png", "wordlink_bg_better.png", "ad_video_icon.png"}) {
            assertTrue(name, new File(dir, name).length() > 0);
        }
        assertEquals(4, prefs.getString("ad_source_close_rect_pages", "").split(";").length);
        assertEquals(4, prefs.getString("ad_source_close_rect_page_top", "").split(";").length);
        assertTrue(AdResourceUtils.getDefaultADImgs().getDefaultPageTopHtml().contains("ad_df1_close_page_top.png"));
    }
}
