package com.torbedor.iReader.cache.glide.load.engine;

/**
 * Stand-in for the host app's repackaged Glide 3 disk-cache strategy (the host is not in this
 * repository): names Glide 4's (Glide 3's SOURCE is Glide 4's DATA).
 */
public enum DiskCacheStrategy {
    ALL,
    SOURCE;

    public com.bumptech.glide.load.engine.DiskCacheStrategy glide() {
        return this == SOURCE ? com.bumptech.glide.load.engine.DiskCacheStrategy.DATA : com.bumptech.glide.load.engine.DiskCacheStrategy.ALL;
    }
}
