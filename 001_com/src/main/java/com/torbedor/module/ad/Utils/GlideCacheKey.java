package com.torbedor.module.ad.Utils;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * The disk cache key under which Glide keeps the source data of a URL: the URL and the
 * signature.
 */
public class GlideCacheKey implements Key {

    private final String id;
    private final Key signature;

    public GlideCacheKey(String id, Key signature) {
        this.id = id;
        this.signature = signature;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(id.getBytes(CHARSET));
        signature.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlideCacheKey)) {
            return false;
        }
        GlideCacheKey other = (GlideCacheKey) o;
        return id.equals(other.id) && signature.equals(other.signature);
    }

    @Override
    public int hashCode() {
        return 31 * id.hashCode() + signature.hashCode();
    }
}
