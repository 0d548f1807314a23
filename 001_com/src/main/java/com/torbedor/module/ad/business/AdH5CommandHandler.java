package com.torbedor.module.ad.business;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.we.valueadded.ssp.core.engine.IAdFetchListener;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;
import com.torbedor.we.valueadded.ssp.core.engine.render.SelfRenderAd;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native ads of the H5 pages: request_native_ad loads a self-render ad for the page's position and
 * answers the page with javascript:onNativeAdResult({key, position, code, msg, title, desc,
 * imageUrl, imageList, imageMode}); on_native_ad_expose and on_native_ad_click report the page's
 * expose and click of that ad, found by its key; videoAdLog reports an event of the page's
 * reward video.
 */
class AdH5CommandHandler implements AdH5CommandListener {

    private final Map<String, SelfRenderAd> ads = new ConcurrentHashMap<>();

    @Override
    public Bundle parseCommand(Bundle bundle, Callback callback) {
        parseCommandH5(bundle, null);
        return null;
    }

    @Override
    public void parseCommandH5(Bundle bundle, WebView webView) {
        String command = bundle.getString("transact_command");
        String key = bundle.getString("key", "");
        String position = bundle.getString("position", "");
        if ("request_native_ad".equals(command)) {
            requestNativeAd(key, position, webView);
        } else if ("on_native_ad_expose".equals(command)) {
            SelfRenderAd ad = ads.get(key);
            if (ad != null) {
                ad.onCallExpose(null);
            }
        } else if ("on_native_ad_click".equals(command)) {
            SelfRenderAd ad = ads.get(key);
            if (ad != null) {
                ad.onCallClick(null);
            }
        } else if ("videoAdLog".equals(command)) {
            try {
                JSONObject data = new JSONObject(bundle.getString("video_ad_log_data", "")).optJSONObject("Data");
                if (data != null) {
                    ZYSDKHolder.reportRewardH5Event(position, key, data.optString("eventType"), data.optString("loadType"));
                }
            } catch (JSONException ignored) {
            }
        }
    }

    private void requestNativeAd(final String key, final String position, final WebView webView) {
        if (webView == null) {
            return;
        }
        Activity activity = webView.getContext() instanceof Activity ? (Activity) webView.getContext() : PluginRely.getCurrActivity();
        ZYSDKHolder.loadADSelfRender(activity, webView, new IAdFetchListener() {
            @Override
            public void onAdFetched(List<SelfRenderAd> list) {
                SelfRenderAd ad = list == null || list.isEmpty() ? null : list.get(0);
                if (ad == null) {
                    onFail(202, "no ad");
                    return;
                }
                ads.put(key, ad);
                JSONObject result = result(key, position, 0, "");
                try {
                    result.put("title", ad.getTitle());
                    result.put("desc", ad.getDesc());
                    result.put("imageUrl", ad.getImageUrl());
                    result.put("imageList", new JSONArray(ad.getImageList() == null ? new java.util.ArrayList<String>() : ad.getImageList()));
                    result.put("imageMode", ad.getImageMode());
                } catch (JSONException ignored) {
                }
                answer(webView, result);
            }

            @Override
            public void onFail(int code, String msg) {
                answer(webView, result(key, position, code, msg));
            }
        }, position, "", null);
    }

    private static JSONObject result(String key, String position, int code, String msg) {
        JSONObject result = new JSONObject();
        try {
            result.put("key", key);
            result.put("position", position);
            result.put("code", code);
            result.put("msg", msg);
        } catch (JSONException ignored) {
        }
        return result;
    }

    private static void answer(final WebView webView, final JSONObject result) {
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:onNativeAdResult(" + result + ")");
            }
        });
    }
}
