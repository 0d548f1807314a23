/*
 * Turns the outcome of one image request into a listener call on the main thread. Non-empty bytes
 * are cached in the loader and reported as a success with fromCache false, and empty or null bytes
 * as an empty-result error. An exception while reading the response becomes a parse error, and a
 * transport failure a net error. Each outcome is a small Runnable bound to the stored listener and
 * url and posted through ImageLoader.postToMain.
 */
package com.torbedor.ireader.zyadsdk.comm.util;

import com.torbedor.ireader.zyadsdk.comm.net.NetCallback;
import com.torbedor.ireader.zyadsdk.comm.net.NetResponse;
import com.torbedor.ireader.zyadsdk.comm.net.Request;
import com.torbedor.we.valueadded.ssp.core.util.DebugConfig;

class ImageLoaderFetchCallback implements NetCallback {
    /**
     * The loader is used both for caching and for main-thread posting; one callback instance
     * serves a single url.
     */
    private final ImageLoader loader;
    private final ImageLoader.ImageLoadListener listener;
    private final String url;

    private class Success implements Runnable {

        private final byte[] bytes;

        Success(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        public void run() {
            listener.onSuccess(url, bytes, false);
        }
    }

    private class EmptyResult implements Runnable {

        @Override
        public void run() {
            listener.onError(url, AdUtils.contructAdError(AdError.ERROR_CODE_PIC_DOWNLOAD_EMPTY_RESULT));
        }
    }

    private class ParseError implements Runnable {

        @Override
        public void run() {
            listener.onError(url, AdUtils.contructAdError(AdError.ERROR_CODE_PIC_DOWNLOAD_PARSE_ERROR));
        }
    }

    private class NetError implements Runnable {

        @Override
        public void run() {
            listener.onError(url, AdUtils.contructAdError(AdError.ERROR_CODE_PIC_DOWNLOAD_NET_ERROR));
        }
    }

    ImageLoaderFetchCallback(ImageLoader imageLoader, ImageLoader.ImageLoadListener listener, String url) {
        this.loader = imageLoader;
        this.listener = listener;
        this.url = url;
    }

    @Override
    public void onException(Request request, Exception exception) {
        if (DebugConfig.isDebug()) {
            AdLogger.e("Ad fetch pic fetchBitmapOnEx: " + exception.getMessage());
        }
        // With no listener nothing is posted; the failure is only logged in debug builds.
        if (listener != null) {
            loader.postToMain(new NetError());
        }
    }

    @Override
    public void onResponse(Request request, NetResponse response) {
        long start = System.currentTimeMillis();
        try {
            byte[] bytes = response.getBytes();
            if (bytes == null || bytes.length == 0) {
                if (listener != null) {
                    loader.postToMain(new EmptyResult());
                }
            } else {
                // Caching comes before the success post, so a loadImage for the same url made
                // after this point is served from memory.
                loader.putCached(url, bytes);
                if (DebugConfig.isDebug()) {
                    AdLogger.e("Ad fetch pic parse byte[] success 耗时: " + (System.currentTimeMillis() - start));
                }
                if (listener != null) {
                    loader.postToMain(new Success(bytes));
                }
            }
        } catch (Exception e) {
            if (DebugConfig.isDebug()) {
                AdLogger.e("Ad fetch pic exception 耗时: " + (System.currentTimeMillis() - start));
                AdLogger.e("Ad fetch pic parseBitmapEx: " + e.getMessage());
            }
            if (listener != null) {
                loader.postToMain(new ParseError());
            }
        }
    }
}
