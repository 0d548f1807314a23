package com.torbedor.we.valueadded.ssp.core.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.ireader.zyadsdk.ads.ADActivity;
import com.torbedor.ireader.zyadsdk.ads.model.AdInfo;
import com.torbedor.ireader.zyadsdk.comm.adevent.AdEvent;
import com.torbedor.ireader.zyadsdk.comm.adevent.AdEventListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告点击跳转：深链、落地页
 */
public class JumpHandler {

    /**
     * Opens the ad's deep link, unless dlink_type "2" asks for the landing page first; otherwise,
     * or when no app takes the link, the landing page (ADActivity with the ad). The listener is
     * told of the click (event 4).
     */
    public static void handleJump(Context context, AdInfo adInfo, AdEventListener listener) {
        if (context == null || adInfo == null) {
            return;
        }
        if ("2".equals(adInfo.dlink_type) || !open(context, adInfo.deep_link)) {
            Intent intent = new Intent(context, ADActivity.class);
            intent.putExtra("adinfo", adInfo);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        if (listener != null) {
            listener.onADEvent(new AdEvent(4, new Object[]{1}));
        }
    }

    /**
     * CPS 广告：曝光(0)只由调用方上报，点击(1)打开数据中的深链或网址
     */
    public static void handleCpsAd(int operation, String json) {
        if (operation != 1 || TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject data = new JSONObject(json);
            Context context = PluginRely.getAppContext();
            if (!open(context, data.optString("deepLink"))) {
                open(context, data.optString("url"));
            }
        } catch (JSONException ignored) {
        }
    }

    public static void handleUPlusJump(Context context, String url, AdEventListener listener) {
        if (open(context, url) && listener != null) {
            listener.onADEvent(new AdEvent(4, new Object[]{1}));
        }
    }

    private static boolean open(Context context, String uri) {
        if (context == null || TextUtils.isEmpty(uri)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
