package com.torbedor.iReader.DB;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * Stand-in for the host app's temporary preference store (the host is not in this repository):
 * the SharedPreferences "com.torbedor.iReader.SharedPreferences.temp", the store that the plug-in
 * also reaches through MainProxy under that name.
 */
public class SPHelperTemp {
    public static final String NAME = "com.torbedor.iReader.SharedPreferences.temp";

    private static final SPHelperTemp INSTANCE = new SPHelperTemp();

    public static SPHelperTemp getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return PluginRely.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void setInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public void setLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public void setString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
