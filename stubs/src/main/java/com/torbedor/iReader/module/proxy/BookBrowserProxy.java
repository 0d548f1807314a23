package com.torbedor.iReader.module.proxy;

import android.os.Bundle;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.tools.LOG;

/**
 * Stand-in for the host app's proxy to its book reader (the host is not in this repository): no
 * reader is loaded here, so a command gets no reply.
 */
public class BookBrowserProxy {

    public Bundle transact(Bundle bundle, Callback callback) {
        LOG.I("BookBrowserProxy", "transact " + bundle + ": no reader loaded");
        return null;
    }
}
