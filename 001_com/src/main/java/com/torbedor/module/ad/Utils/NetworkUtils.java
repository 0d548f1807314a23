package com.torbedor.module.ad.Utils;

import com.torbedor.iReader.plugin.PluginRely;

public class NetworkUtils {

    public static boolean isNetworkAvailable() {
        return AdUtils.isNetworkAvailable(PluginRely.getAppContext());
    }
}
