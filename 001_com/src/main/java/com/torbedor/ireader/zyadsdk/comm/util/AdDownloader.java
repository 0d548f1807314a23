package com.torbedor.ireader.zyadsdk.comm.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torbedor.ireader.zyadsdk.ads.ADActivity;
import com.torbedor.ireader.zyadsdk.ads.model.AdInfo;
import com.torbedor.ireader.zyadsdk.comm.ApkDownloadService;
import com.torbedor.ireader.zyadsdk.comm.adevent.AdEventListener;

/**
 * What a click on an own-SDK ad does when no deep link opened an app: a download ad downloads
 * its APK, any other ad opens its landing page.
 */
public class AdDownloader {

    /**
     * landingPage opens the landing page (ADActivity) even for a download ad.
     */
    public static void handleNoDeepLink(Context context, AdInfo adInfo, boolean landingPage, AdEventListener listener) {
        if (context == null || adInfo == null) {
            return;
        }
        if (!landingPage && adInfo.isDownloadAdType()) {
            downloadApk(context, adInfo);
        } else if (adInfo.dUrl != null && !adInfo.dUrl.isEmpty()) {
            Intent intent = new Intent(context, ADActivity.class);
            intent.putExtra("adinfo", adInfo);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            if (listener != null) {
                listener.onADEvent(AdUtils.constructAdEvent(10, null));
            }
        }
    }

    /**
     * Hands the APK (down_url, else the first target URL) to ApkDownloadService.
     */
    public static void downloadApk(Context context, AdInfo adInfo) {
        String url = !TextUtils.isEmpty(adInfo.down_url) ? adInfo.down_url
                : adInfo.dUrl != null && !adInfo.dUrl.isEmpty() ? adInfo.dUrl.get(0) : null;
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        adInfo.down_url = url;
        Intent intent = new Intent(context, ApkDownloadService.class);
        intent.putExtra("adinfo", adInfo);
        context.startService(intent);
    }
}
