package com.torbedor.ireader.zyadsdk.comm.util;

import android.text.TextUtils;

import com.torbedor.ireader.zyadsdk.ads.model.AdInfo;
import com.torbedor.ireader.zyadsdk.comm.net.HttpRequest;
import com.torbedor.ireader.zyadsdk.comm.net.NetManager;
import com.torbedor.ireader.zyadsdk.comm.net.Request;

import java.util.List;

/**
 * Sends tracking URLs (GET, answer ignored), with the click position macros of an ad filled in.
 */
public class AdUrlReporter {

    public static void report(List<String> urls, AdInfo adInfo) {
        for (int i = 0; urls != null && i < urls.size(); i++) {
            String url = urls.get(i);
            if (adInfo != null && url != null) {
                url = url.replace("__DOWN_X__", adInfo.__DOWN_X__).replace("__DOWN_Y__", adInfo.__DOWN_Y__)
                        .replace("__UP_X__", adInfo.__UP_X__).replace("__UP_Y__", adInfo.__UP_Y__);
            }
            report(url);
        }
    }

    public static void report(String url) {
        if (!TextUtils.isEmpty(url)) {
            NetManager.call(new HttpRequest(url, Request.Method.GET, null), null);
        }
    }

    /**
     * The expose URLs of a third-party SDK ad, with its request id and price filled in.
     */
    public static void report3SdkImpUrl(String reqId, List<String> urls, String from, double price) {
        for (int i = 0; urls != null && i < urls.size(); i++) {
            report(fill(urls.get(i), reqId, from).replace("__PRICE__", String.valueOf(price)));
        }
    }

    public static void report3SdkClickUrl(String reqId, List<String> urls, String from) {
        for (int i = 0; urls != null && i < urls.size(); i++) {
            report(fill(urls.get(i), reqId, from));
        }
    }

    private static String fill(String url, String reqId, String from) {
        return url == null ? null : url.replace("__REQ_ID__", String.valueOf(reqId)).replace("__FROM__", String.valueOf(from));
    }
}
