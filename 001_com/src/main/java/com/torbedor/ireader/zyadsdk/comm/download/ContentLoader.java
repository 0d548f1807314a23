package com.torbedor.ireader.zyadsdk.comm.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a URL into a file, one download at a time, and tells the callback under the file's
 * name. Error codes: the HTTP status, or -1 when the transfer failed.
 */
public class ContentLoader {

    private final DownloadCallback callback;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ContentLoader(DownloadCallback callback) {
        this.callback = callback;
    }

    public void download(final String url, final File dir, final String fileName) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(dir, fileName);
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(20000);
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        callback.onDownloadFail(fileName, code);
                        return;
                    }
                    callback.onDownloadStart(fileName, conn.getContentLength());
                    dir.mkdirs();
                    long size = 0;
                    try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                            size += n;
                        }
                    }
                    callback.onDownloadSize(fileName, size);
                    callback.onDownloadSuccess(fileName, file.getAbsolutePath());
                } catch (Exception e) {
                    file.delete();
                    callback.onDownloadFail(fileName, -1);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
