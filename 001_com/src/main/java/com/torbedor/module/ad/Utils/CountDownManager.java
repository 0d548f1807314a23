package com.torbedor.module.ad.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * One countdown per key (a book), kept while views come and go.
 */
public class CountDownManager {

    private static final CountDownManager instance = new CountDownManager();

    private final Map<String, CountDownHelper> timers = new HashMap<>();

    public static CountDownManager getInstance() {
        return instance;
    }

    /**
     * Starts the countdown of key unless one runs already.
     */
    public void addTimer(String key, long endTime) {
        if (!timers.containsKey(key)) {
            timers.put(key, new CountDownHelper(endTime));
        }
    }

    /**
     * The listener follows the countdown of key from now on.
     */
    public void getLeftTime(String key, CountDownHelper.CountDownListener listener) {
        CountDownHelper helper = timers.get(key);
        if (helper != null) {
            helper.setListener(listener);
        }
    }

    public void removeListener(String key) {
        CountDownHelper helper = timers.remove(key);
        if (helper != null) {
            helper.cancel();
        }
    }
}
