package com.torbedor.module.ad.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.module.driver.ad.AdModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The delayed screen that the binder gives: transact({webp_path}) plays the file once and replies
 * {webp_play_finished: true}.
 */
@RunWith(RobolectricTestRunner.class)
public class DelayedWebpViewTest {

    @Test
    public void playsFileOnceAndReplies() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File file = new File(activity.getCacheDir(), "delayed.webp");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.WEBP, 100, out);
        }
        final List<Bundle> replies = new ArrayList<>();
        DelayedWebpView view = (DelayedWebpView) new AdModule().getBinder().getAdView("DELAYED_SCREEN", activity, new Handler(Looper.getMainLooper()));
        activity.setContentView(view);
        Bundle data = new Bundle();
        data.putString("webp_path", file.getPath());
        view.transact(data, (bundle, objects) -> replies.add(bundle));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(view.getDrawable() != null);
        assertEquals(1, replies.size());
        assertTrue(replies.get(0).getBoolean("webp_play_finished"));
    }
}
