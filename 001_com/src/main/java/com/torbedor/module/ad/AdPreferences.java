package com.torbedor.module.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * The plug-in's own preferences: show times, counters and switches of the ad positions.
 */
public class AdPreferences {

    private static final AdPreferences instance = new AdPreferences();

    public static AdPreferences getInstance() {
        return instance;
    }

    private SharedPreferences sp() {
        return PluginRely.getAppContext().getSharedPreferences("ad_plugin_preferences", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public void setLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public float getFloat(String key, float defValue) {
        return sp().getFloat(key, defValue);
    }

    public void setFloat(String key, float value) {
        sp().edit().putFloat(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void setString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
