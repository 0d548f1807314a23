package com.torbedor.ireader.zyadsdk.comm.net;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the own SDK's requests on a thread pool and hands the answers to their callbacks there;
 * the handlers post to the main thread.
 */
public class NetManager {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Handler handler = mainHandler;

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void call(final HttpRequest request, final NetCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                NetResponse response;
                try {
                    response = request.execute();
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onException(request, e);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onResponse(request, response);
                }
            }
        });
    }
}
