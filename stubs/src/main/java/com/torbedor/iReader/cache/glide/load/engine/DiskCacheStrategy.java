package com.torbedor.iReader.cache.glide.load.engine;

/**
 * Stand-in for the host app's repackaged Glide 3 disk-cache strategy (the host is not in this
 * repository): names Glide 3's.
 */
public enum DiskCacheStrategy {
    ALL,
    SOURCE;

    public com.bumptech.glide.load.engine.DiskCacheStrategy glide() {
        return com.bumptech.glide.load.engine.DiskCacheStrategy.valueOf(name());
    }
}
