package com.torbedor.iReader.module.proxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;

/**
 * Stand-in for the host app's main proxy (the host is not in this repository): preferences in the
 * SharedPreferences of the given name, events logged, the host's state from PluginRely.
 */
public class MainProxy {

    private static SharedPreferences sp(String name) {
        return PluginRely.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getSpString(String name, String key, String defValue) {
        return sp(name).getString(key, defValue);
    }

    public void setSpString(String name, String key, String value) {
        sp(name).edit().putString(key, value).apply();
    }

    public boolean getSpBoolean(String name, String key, boolean defValue) {
        return sp(name).getBoolean(key, defValue);
    }

    public void setSpBoolean(String name, String key, boolean value) {
        sp(name).edit().putBoolean(key, value).apply();
    }

    public int getSpInt(String name, String key, int defValue) {
        return sp(name).getInt(key, defValue);
    }

    public void setSpInt(String name, String key, int value) {
        sp(name).edit().putInt(key, value).apply();
    }

    public void bEventExt(boolean realTime, EventMapData data) {
        LOG.I("event", "bEventExt realTime=" + realTime + " " + data);
    }

    /** The stand-in host initialises no third-party ad SDK of its own. */
    public boolean isSdkInit() {
        return false;
    }

    /** No WeChat here: the launch is answered as failed. */
    public void launchMiniProgram(Context context, String appId, String name, String originalId, String path,
                                  int type, Callback callback) {
        LOG.I("MainProxy", "launchMiniProgram " + appId + " " + originalId + " " + path + ": no WeChat");
        if (callback != null) {
            Bundle reply = new Bundle();
            reply.putBoolean("launch_mini_program", false);
            callback.onReply(reply);
        }
    }

    public boolean enableNight() {
        return PluginRely.getEnableNight();
    }

    public boolean isWelcomeStop() {
        return PluginRely.isWelcomeStop();
    }
}
