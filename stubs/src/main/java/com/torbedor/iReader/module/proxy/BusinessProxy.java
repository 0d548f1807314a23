package com.torbedor.iReader.module.proxy;

import android.view.View;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the host app's third-party monitoring proxy (the host is not in this repository):
 * an exposure or a click requests the monitoring URL.
 */
public class BusinessProxy {

    public void onExpose(String url) {
        request(url);
    }

    public void onExpose(String url, View view) {
        request(url);
    }

    public void onClick(String url) {
        request(url);
    }

    private static void request(final String url) {
        PluginRely.submitTaskOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    LOG.I("BusinessProxy", url + " -> " + c.getResponseCode());
                    c.disconnect();
                } catch (Exception e) {
                    LOG.E("BusinessProxy", url, e);
                }
            }
        });
    }
}
