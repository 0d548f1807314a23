package com.torbedor.we.valueadded.ssp.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * SSP 引擎自己的偏好存储（策略的本地副本、投放计数）
 */
public class SharedPrefs {

    private static final SharedPrefs instance = new SharedPrefs();

    public static SharedPrefs getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return PluginRely.getAppContext().getSharedPreferences("ssp_engine", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
