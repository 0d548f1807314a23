package com.torbedor.iReader.cache.glide.load.engine.cache;

import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;

/**
 * Stand-in for the host app's repackaged Glide 3 disk cache (the host is not in this repository):
 * Glide 4's, the one its loads write to (PluginRely sets Glide up with it).
 */
public class DiskLruCacheWrapper {

    public static DiskCache get(File directory, int maxSize) {
        return com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper.get(directory, maxSize);
    }
}
