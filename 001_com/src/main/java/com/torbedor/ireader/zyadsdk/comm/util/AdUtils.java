package com.torbedor.ireader.zyadsdk.comm.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Toast;

import com.torbedor.ireader.zyadsdk.ads.ADActivity;
import com.torbedor.ireader.zyadsdk.ads.video.cache.MetaMaterial;
import com.torbedor.ireader.zyadsdk.comm.ApkDownloadService;
import com.torbedor.ireader.zyadsdk.comm.adevent.AdEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers of the own SDK: checks, events, network state, sizes and request parameters.
 */
public class AdUtils {

    /**
     * True when the manifest declares the landing page activity, the download service and the
     * network permission.
     */
    public static boolean checkParam(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            pm.getActivityInfo(new ComponentName(context, ADActivity.class), 0);
            pm.getServiceInfo(new ComponentName(context, ApkDownloadService.class), 0);
            String[] permissions = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            return permissions != null && Arrays.asList(permissions).contains(android.Manifest.permission.INTERNET);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static AdError contructAdError(int code) {
        return new AdError(code, "ad error " + code);
    }

    public static AdEvent constructAdEvent(int type, Object[] paras) {
        return new AdEvent(type, paras);
    }

    public static int dipToPixel(Resources resources, int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, resources.getDisplayMetrics());
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWiFi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void showSystemToast(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Whether the user allowed video playback on mobile data.
     */
    public static boolean getAllowPlay(Context context, String key) {
        return PrefsHelper.getInstance(context).getBoolean(key, false);
    }

    public static void saveAllowPlay(Context context, String key, boolean allow) {
        PrefsHelper.getInstance(context).setBoolean(key, allow);
    }

    /**
     * The parameters as "k1=v1&k2=v2", URL-encoded. skipEmpty leaves out null or empty values;
     * otherwise they are sent empty.
     */
    public static String getUrledParamStr(Map<String, String> params, boolean skipEmpty) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (skipEmpty && TextUtils.isEmpty(e.getValue())) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException ignored) {
        }
        return sb.toString();
    }

    public static String getLog(List<String> list) {
        return list == null ? "null" : TextUtils.join(", ", list);
    }

    public static boolean isMaterialListNull(List<MetaMaterial> list) {
        return list == null || list.isEmpty();
    }

    /**
     * The materials in the form that ZyAdManager reads back from the preferences.
     */
    public static String getServiceMaterialJson(List<MetaMaterial> list) {
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; list != null && i < list.size(); i++) {
                MetaMaterial m = list.get(i);
                JSONObject cache = new JSONObject();
                cache.put("filePath", m.getAbsolutePath() + "/" + m.getLocalCacheFileName());
                cache.put("fileType", m.getType());
                cache.put("fileName", m.getLocalCacheFileName());
                array.put(new JSONObject().put("id", m.getId()).put("type", m.getType()).put("murl", m.getMurl())
                        .put("url", m.getUrl()).put("startTime", m.getStartTime()).put("endTime", m.getEndTime())
                        .put("length", m.getLength()).put("localCacheFileName", m.getLocalCacheFileName())
                        .put("downloadComplete", m.isDownloadComplete()).put("absolutePath", m.getAbsolutePath())
                        .put("cache", cache));
            }
        } catch (JSONException ignored) {
        }
        return array.toString();
    }

    public static boolean isGDT(String from) {
        return from != null && from.toLowerCase(Locale.US).contains("gdt");
    }

    /**
     * Milliseconds as "mm:ss", e.g. 65000 gives "01:05".
     */
    public static String formatTime(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
