package com.torbedor.module.ad.Utils.readtime;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.statistic.ReadTimeBean;
import com.torbedor.module.ad.Utils.AdHttpClient;
import com.torbedor.module.ad.Utils.AdUtils;
import com.torbedor.module.ad.constant.AdUrlConstants;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * The user's reading time from the service, kept for the reading positions, whose observers hear
 * each new value on the main thread.
 */
public class ReadTimeManager {

    private static final ReadTimeManager instance = new ReadTimeManager();

    private final List<ReadTimeListener> observers = new CopyOnWriteArrayList<>();

    private volatile ReadTimeBean cachedReadTimeData;

    public static ReadTimeManager getInstance() {
        return instance;
    }

    /**
     * The last value read, null before the first answer.
     */
    public ReadTimeBean getCachedReadTimeData() {
        return cachedReadTimeData;
    }

    public void registerReadTimeObserver(ReadTimeListener listener) {
        if (listener != null && !observers.contains(listener)) {
            observers.add(listener);
        }
    }

    public void unregisterReadTimeObserver(ReadTimeListener listener) {
        observers.remove(listener);
    }

    /**
     * Asks the service for the reading time; an answer other than code 0 changes nothing.
     */
    public void getNewestReadTimeData() {
        String url = AdUtils.replaceUrlParam(AdUrlConstants.READ_TIME_URL, "usr", PluginRely.getUserName());
        AdHttpClient.getInstance().get(false, url, new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int action, Object data, Object... objects) {
                if (action != 5 || data == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(data.toString());
                    final ReadTimeBean bean = json.optInt("code", -1) == 0
                            ? JSON.parseObject(json.optString("body"), ReadTimeBean.class) : null;
                    if (bean == null) {
                        return;
                    }
                    cachedReadTimeData = bean;
                    PluginRely.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (ReadTimeListener observer : observers) {
                                observer.onReadTimeUpdate(bean);
                            }
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        }, null);
    }
}
