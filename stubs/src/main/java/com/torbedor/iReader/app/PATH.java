package com.torbedor.iReader.app;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * Stand-in for the host app's path table (the host is not in this repository): its work
 * directory is the app's files dir.
 */
public class PATH {

    /** The work directory, ending with a separator. */
    public static String getWorkDir() {
        return PluginRely.getAppContext().getFilesDir().getAbsolutePath() + "/";
    }
}
