package com.torbedor.module.ad;

import com.torbedor.iReader.bookshelf.ui.polyeye.IPolyEyeListener;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * State of the splash ad (entered, skipped) and the bookshelf positions whose second-floor
 * (poly-eye) ad the host listens to.
 */
public class AdStateManager {

    private static final AdStateManager instance = new AdStateManager();

    private final Map<String, IPolyEyeListener> polyEyeListeners = new ConcurrentHashMap<>();
    private volatile boolean enterAd;
    private volatile boolean clickSkip;

    public static AdStateManager getInstance() {
        return instance;
    }

    public void registerPolyEyeTwoLevelListener(String position, IPolyEyeListener listener) {
        if (position != null && listener != null) {
            polyEyeListeners.put(position, listener);
        }
    }

    public void unRegisterPolyEyeTwoLevelListener(String position) {
        if (position != null) {
            polyEyeListeners.remove(position);
        }
    }

    public void setIsEnterAd(boolean enterAd) {
        this.enterAd = enterAd;
    }

    public void setClickSkip(boolean clickSkip) {
        this.clickSkip = clickSkip;
    }

    /**
     * A splash shown on a warm start takes the place of the second-floor ad: the listened
     * positions may not open it now.
     */
    public void notifyUpdate() {
        for (String position : polyEyeListeners.keySet()) {
            ZYSDKHolder.changeEyeOpenShowFlag(position, false);
        }
    }
}
