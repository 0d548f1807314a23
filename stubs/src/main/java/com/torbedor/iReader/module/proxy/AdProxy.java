package com.torbedor.iReader.module.proxy;

import com.torbedor.iReader.module.idriver.IModule;
import com.torbedor.iReader.module.idriver.ad.IAdBinder;
import com.torbedor.iReader.tools.LOG;

/**
 * Stand-in for the host app's proxy to the ad plug-in (the host is not in this repository): hands
 * on to the binder of the ad module, which it loads by name once, as the host does.
 */
public class AdProxy {
    private static IAdBinder binder;

    private static synchronized IAdBinder binder() {
        if (binder == null) {
            try {
                IModule<?> module = (IModule<?>) Class.forName("com.torbedor.iReader.module.driver.ad.AdModule").newInstance();
                binder = (IAdBinder) module.getBinder();
            } catch (Exception e) {
                LOG.E("AdProxy", "no ad module", e);
            }
        }
        return binder;
    }

    public String[] getAdSource(String position) {
        IAdBinder b = binder();
        return b == null ? null : b.getAdSource(position);
    }
}
