package com.torbedor.module.ad.ad_pos.read_bottom;

import java.lang.ref.WeakReference;

/**
 * Knows the read-bottom view on screen, so the insert page can share the CTR patch with it.
 */
public class ReadBottomManager {
    private static WeakReference<ReadBottomPresenter> presenterRef;

    /**
     * @return the read-bottom ad now on screen, or null when there is none
     */
    public static ReadBottomPresenter getReadBottomPresenter() {
        return presenterRef != null ? presenterRef.get() : null;
    }

    static void setReadBottomPresenter(ReadBottomPresenter presenter) {
        presenterRef = presenter != null ? new WeakReference<>(presenter) : null;
    }
}
