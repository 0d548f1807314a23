package com.torbedor.ireader.zyadsdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.torbedor.ireader.zyadsdk.ads.model.AdInfo;
import com.torbedor.ireader.zyadsdk.comm.ApkDownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import plugin.zhangyue.com.ad_core.R;
import standin.adservice.AdService;

/**
 * The landing page of a download ad with a video head: the page is the second target URL, the
 * video head shows, and its download button downloads the APK through ApkDownloadService.
 */
@RunWith(RobolectricTestRunner.class)
public class ADActivityTest {

    @After
    public void tearDown() {
        AdService.stop();
    }

    @Test
    public void videoHeadPageAndDownload() throws Exception {
        AdService.start();
        AdInfo info = new AdInfo();
        info.initFromJsonBody("{\"target_type\":\"1\",\"creative_type\":\"2\",\"page_style\":\"2\",\"title\":\"T\","
                + "\"srcUrls\":[\"http://ads-server.example:8080/files/ad.mp4\"],"
                + "\"dUrl\":[\"http://ads-server.example:8080/files/ad.mp4\",\"http://ads-server.example:8080/files/landing.html\"],"
                + "\"down_url\":\"http://ads-server.example:8080/files/app.apk\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ADActivity.class).putExtra("adinfo", info);
        ADActivity activity = Robolectric.buildActivity(ADActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.wv_load_ad);
        assertEquals("http://ads-server.example:8080/files/landing.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_video).getVisibility());

        activity.findViewById(R.id.tv_download).performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ApkDownloadService.class.getName(), download.getComponent().getClassName());
        ApkDownloadService service = Robolectric.buildService(ApkDownloadService.class, download).create().startCommand(0, 1).get();
        File apk = new File(new File(service.getFilesDir(), "apk"), "app.apk");
        for (int i = 0; i < 200 && !apk.exists(); i++) {
            Thread.sleep(25);
        }
        assertTrue(apk.length() > 0);
    }
}
