package com.torbedor.ireader.zyadsdk.comm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.torbedor.ireader.zyadsdk.ads.model.AdInfo;
import com.torbedor.ireader.zyadsdk.ads.video.cache.ContentCacheManager;
import com.torbedor.ireader.zyadsdk.comm.util.AdUrlReporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Takes an AdInfo (extra "adinfo"): its preload materials (mSplashVl) go to the video cache;
 * otherwise it downloads the ad's APK (down_url) into the app's "apk" files and reports the
 * download start and success.
 */
public class ApkDownloadService extends Service {

    private ContentCacheManager cacheManager;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AdInfo adInfo = intent == null ? null : (AdInfo) intent.getSerializableExtra("adinfo");
        if (adInfo != null && adInfo.mSplashVl != null) {
            if (cacheManager == null) {
                cacheManager = new ContentCacheManager(this, getVideoCacheDir(), adInfo.mSplashVl);
            } else {
                cacheManager.setUpdateMaterial(adInfo.mSplashVl);
            }
        } else if (adInfo != null && !TextUtils.isEmpty(adInfo.down_url)) {
            downloadApk(adInfo);
        }
        return START_NOT_STICKY;
    }

    private File getVideoCacheDir() {
        return new File(getFilesDir(), "ad_video_cache");
    }

    private File getApkFile(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        name = query >= 0 ? name.substring(0, query) : name;
        return new File(new File(getFilesDir(), "apk"), name.endsWith(".apk") ? name : name + ".apk");
    }

    private void downloadApk(final AdInfo adInfo) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File file = getApkFile(adInfo.down_url);
                AdUrlReporter.report(adInfo.dn_start, adInfo);
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(adInfo.down_url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return;
                    }
                    file.getParentFile().mkdirs();
                    File part = new File(file.getPath() + ".part");
                    try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(part)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    }
                    if (part.renameTo(file)) {
                        AdUrlReporter.report(adInfo.dn_succ, adInfo);
                    }
                } catch (Exception ignored) {
                    new File(file.getPath() + ".part").delete();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
