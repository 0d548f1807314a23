package com.torbedor.module.ad.loader;

/**
 * Hears the user close an ad.
 */
public interface AdCloseListener {

    void onADClose(String position);
}
