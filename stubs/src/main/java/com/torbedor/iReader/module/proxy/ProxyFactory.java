package com.torbedor.iReader.module.proxy;

import com.torbedor.iReader.tools.LOG;

/**
 * Stand-in for the host app's proxy factory (the host is not in this repository): hands out a
 * new instance of the given proxy stand-in, or null when it can't be made.
 */
public class ProxyFactory {

    public static <T> T createProxy(Class<T> proxyClass) {
        try {
            return proxyClass.newInstance();
        } catch (Exception e) {
            LOG.E("ProxyFactory", "no proxy " + proxyClass, e);
            return null;
        }
    }
}
