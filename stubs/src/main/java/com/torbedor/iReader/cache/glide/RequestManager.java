package com.torbedor.iReader.cache.glide;

/**
 * Stand-in for the host app's repackaged Glide 3 request manager (the host is not in this
 * repository): hands on to Glide 4's.
 */
public class RequestManager {
    private final com.bumptech.glide.RequestManager manager;

    RequestManager(com.bumptech.glide.RequestManager manager) {
        this.manager = manager;
    }

    public DrawableTypeRequest load(String url) {
        return new DrawableTypeRequest(manager, url);
    }
}
