package com.torbedor.iReader.module.proxy;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * Stand-in for the host app's network proxy (the host is not in this repository).
 */
public class NetProxy {

    public String appendURLParamNoSign(String url) {
        return PluginRely.appendURLParam(url);
    }

    public String getPhpBaseUrl() {
        return PluginRely.URL_BASE_PHP;
    }
}
