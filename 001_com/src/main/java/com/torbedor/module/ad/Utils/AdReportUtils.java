package com.torbedor.module.ad.Utils;

import android.content.Context;
import android.text.TextUtils;

import com.torbedor.module.ad.loader.AdNetworkClient;

/**
 * Reports an ad's expose or click to the URL that the ad names.
 */
public class AdReportUtils {

    public static void reportApiUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String userAgent = System.getProperty("http.agent");
        AdNetworkClient.call(context, AdUtils.fixAdUrl(url), userAgent == null ? "" : userAgent);
    }
}
