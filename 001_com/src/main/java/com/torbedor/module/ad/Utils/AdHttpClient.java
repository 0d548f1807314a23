package com.torbedor.module.ad.Utils;

import com.torbedor.iReader.plugin.PluginRely;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET requests of the plug-in. The listener hears action 5 with the body on success and action 0
 * on failure, off the main thread.
 */
public class AdHttpClient {

    private static final AdHttpClient instance = new AdHttpClient();

    private final OkHttpClient client = new OkHttpClient();

    public static AdHttpClient getInstance() {
        return instance;
    }

    /**
     * A cache listener that finds the answer cached gets no request.
     */
    public void get(boolean useCache, String url, final PluginRely.IPluginHttpListener listener,
                    PluginRely.IPluginHttpCacheListener cacheListener) {
        if (useCache && cacheListener != null && cacheListener.isCacheAvailable(url)) {
            return;
        }
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onHttpEvent(0, null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                response.close();
                if (listener != null) {
                    listener.onHttpEvent(body != null ? 5 : 0, body);
                }
            }
        });
    }
}
