package com.torbedor.module.ad.Utils;

import com.torbedor.module.ad.AdPreferences;

public class Utils {

    /**
     * The counters of the reading positions, in the plug-in's preferences.
     */
    public static class IntPrefs extends AdPreferences {

        private static final IntPrefs instance = new IntPrefs();

        public static IntPrefs getInstance() {
            return instance;
        }
    }
}
