package com.torbedor.ireader.zyadsdk.comm.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.HashMap;

/**
 * The device facts that the own SDK sends with its requests.
 */
public class DeviceUtils {

    public static String geManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 0 no network, 1 Wi-Fi, 2 mobile data.
     */
    public static int getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static String getDeviceUA(Context context) {
        String ua = System.getProperty("http.agent");
        return ua == null ? "" : ua;
    }

    /**
     * The device and app fields of an ad request.
     */
    public static HashMap<String, String> constructBasicAndroidInfo(Context context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("os", "android");
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("brand", geManufacturer());
        map.put("model", getModel());
        map.put("net", String.valueOf(getNetType(context)));
        map.put("screen_w", String.valueOf(ScreenUtils.displayWidth(context)));
        map.put("screen_h", String.valueOf(ScreenUtils.displayHeight(context)));
        map.put("package", AppUtils.getPackageName(context));
        map.put("app_version", AppUtils.getApkVersionName(context));
        return map;
    }
}
