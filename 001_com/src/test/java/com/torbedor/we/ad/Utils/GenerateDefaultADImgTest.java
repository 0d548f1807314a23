package com.torbedor.we.ad.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.module.driver.ad.AdModule;
import com.torbedor.iReader.module.idriver.ad.IAdBinder;
import com.torbedor.module.ad.Utils.AdResourceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;

/**
 * The host's init_ad_imgs command: the default generator (GenerateDefaultADImg717, outside free
 * mode) copies its assets, renders the two default ads to PNG under <data>/iReader/ad/img/, keeps
 * their close-button areas and records its version. A destroy while it renders takes its hidden
 * window down.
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

    /** A destroy before the snapshot is bound, or before it is saved, still takes its window down. */
    private void destroyDuringRender(boolean bound) throws Exception {
        System.setProperty("host.mode", "0");
        IAdBinder binder = new AdModule().getBinder();
        Robolectric.buildActivity(Activity.class).setup();
        List<View> windows = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
                Class.forName("android.view.WindowManagerGlobal"), "getInstance"), "mViews");
        int before = windows.size();
        Bundle command = new Bundle();
        command.putString("transact_command", "init_ad_imgs");
        binder.transact(command, null);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 1000 && !(windows.size() > before && (!bound || windows.get(before).isDrawingCacheEnabled())); i++) {
            looper.runOneTask();
        }
        assertTrue(windows.size() > before);
        AdResourceUtils.onDestory();
        looper.idleFor(Duration.ofSeconds(3));
        assertEquals(before, windows.size());
    }

    @Test
    public void destroyBeforeBindRemovesTheSnapshotWindow() throws Exception {
        destroyDuringRender(false);
    }

    @Test
    public void destroyBeforeSaveRemovesTheSnapshotWindow() throws Exception {
        destroyDuringRender(true);
    }
}

