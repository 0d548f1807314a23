package com.torbedor.iReader.app;

import android.content.Context;
import android.content.res.Resources;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * Stand-in for the host app's application holder (the host is not in this repository): the
 * running Application's context and resources.
 */
public class APP {

    public static Context getAppContext() {
        return PluginRely.getAppContext();
    }

    public static Resources getResources() {
        return getAppContext().getResources();
    }

    public static String getString(int resId) {
        return getAppContext().getString(resId);
    }
}
