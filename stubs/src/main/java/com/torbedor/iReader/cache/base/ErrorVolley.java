package com.torbedor.iReader.cache.base;

/**
 * Stand-in for the host app's image-cache error (the host is not in this repository).
 */
public class ErrorVolley extends Exception {

    public ErrorVolley(Throwable cause) {
        super(cause);
    }
}
