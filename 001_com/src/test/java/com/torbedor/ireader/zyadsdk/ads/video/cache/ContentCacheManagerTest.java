package com.torbedor.ireader.zyadsdk.ads.video.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.android.exoplayer2.upstream.cache.ContentMetadata;
import com.torbedor.ireader.zyadsdk.comm.util.AdUtils;
import com.torbedor.ireader.zyadsdk.comm.util.PrefsHelper;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * On start the cache keeps a file only when the index names its id and the stored material list
 * holds it complete with the file's length; other files go, and the list and index are stored
 * again. A finished download enters its length in the index. A manager built without a service
 * list takes an update.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentCacheManagerTest {

    private static final String URL = "http://ads-server.example:8080/files/ad.mp4";

    private static File write(File dir, String name, int length) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[length]);
        }
        return file;
    }

    @Test
    public void startKeepsIndexedCompleteFilesOnly() throws Exception {
        // the SDK as the host left it before init, whatever other tests set
        for (String name : new String[]{"config", "application"}) {
            Field field = ZYSDKHolder.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "cache_test");
        dir.mkdirs();
        FakeCachedContentIndex index = new FakeCachedContentIndex(dir);
        int id = index.getOrAdd(URL).id;
        index.getOrAdd("http://ads-server.example:8080/files/gone.mp4");
        index.store();
        File kept = write(dir, id + ".0.1.v3.exo", 32);
        File stale = write(dir, "9.0.1.v3.exo", 8);

        MetaMaterial local = new MetaMaterial("m1", "video", "", URL, 0, 0, 32, kept.getName(), true, dir.getAbsolutePath());
        ArrayList<MetaMaterial> stored = new ArrayList<>();
        stored.add(local);
        PrefsHelper.getInstance(app).setString("meta.material.cache.key", AdUtils.getServiceMaterialJson(stored));

        ArrayList<MetaMaterial> service = new ArrayList<>();
        service.add(new MetaMaterial("m1", "video", "", URL, 0, 0, 0, null, false, null));
        ContentCacheManager manager = new ContentCacheManager(app, dir, service);
        manager.updateCachedContentIndex(URL, 32);

        assertTrue(kept.exists());
        assertFalse(stale.exists());
        assertTrue(service.get(0).isDownloadComplete());
        assertEquals(kept.getName(), service.get(0).getLocalCacheFileName());

        FakeCachedContentIndex reloaded = new FakeCachedContentIndex(dir);
        reloaded.load();
        assertEquals(URL, reloaded.getKeyForId(id));
        assertEquals(32, ContentMetadata.getContentLength(reloaded.getOrAdd(URL).getMetadata()));
    }

    @Test
    public void updateReachesAManagerBuiltWithoutAServiceList() {
        Application app = RuntimeEnvironment.getApplication();
        ContentCacheManager manager = new ContentCacheManager(app, new File(app.getFilesDir(), "cache_null"), null);
        ArrayList<MetaMaterial> update = new ArrayList<>();
        update.add(new MetaMaterial("m1", "video", "", URL, 0, 0, 0, null, false, null));
        manager.setUpdateMaterial(update);
    }
}
