package com.torbedor.iReader.module.proxy;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * Stand-in for the host app's account proxy (the host is not in this repository).
 */
public class AccountProxy {

    public String getUserName() {
        return PluginRely.getUserName();
    }
}
