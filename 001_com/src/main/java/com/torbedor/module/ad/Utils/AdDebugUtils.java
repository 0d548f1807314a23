package com.torbedor.module.ad.Utils;

/**
 * Debug switch of the plug-in: on in a debuggable build of the host app.
 */
public class AdDebugUtils {

    private static Boolean debug;

    public static boolean isDebug() {
        if (debug == null) {
            try {
                debug = (com.torbedor.iReader.plugin.PluginRely.getAppContext().getApplicationInfo().flags
                        & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            } catch (Throwable e) {
                return false;
            }
        }
        return debug;
    }
}
