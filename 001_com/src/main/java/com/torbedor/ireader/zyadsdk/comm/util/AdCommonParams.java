package com.torbedor.ireader.zyadsdk.comm.util;

import android.os.Build;

import com.torbedor.iReader.plugin.PluginRely;

import java.util.HashMap;

/**
 * The parameters that every request of the own SDK carries.
 */
public class AdCommonParams {

    public static HashMap<String, String> getNetCommonParams() {
        return getNetCommonParams(new HashMap<String, String>());
    }

    public static HashMap<String, String> getNetCommonParams(HashMap<String, String> params) {
        params.put("sdk_version", "1");
        params.put("os", "android");
        params.put("os_api", String.valueOf(Build.VERSION.SDK_INT));
        if (PluginRely.getAppContext() != null) {
            params.put("app_package", AppUtils.getPackageName(PluginRely.getAppContext()));
            params.put("net_type", String.valueOf(DeviceUtils.getNetType(PluginRely.getAppContext())));
        }
        return params;
    }
}
