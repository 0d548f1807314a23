package com.torbedor.we.valueadded.ssp.core.util;

import android.content.pm.ApplicationInfo;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * SDK 调试开关：宿主是可调试构建时打开调试日志
 */
public class DebugConfig {

    public static boolean isDebug() {
        return (PluginRely.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
