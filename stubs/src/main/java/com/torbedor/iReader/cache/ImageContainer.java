package com.torbedor.iReader.cache;

import android.graphics.Bitmap;

/**
 * Stand-in for the host app's image-cache result (the host is not in this repository): the
 * bitmap, its cache key and the URL it came from.
 */
public class ImageContainer {
    public Bitmap mBitmap;
    public String mCacheKey;
    private final String mRequestUrl;

    public ImageContainer(Bitmap bitmap, String requestUrl, String cacheKey) {
        mBitmap = bitmap;
        mRequestUrl = requestUrl;
        mCacheKey = cacheKey;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public String getRequestUrl() {
        return mRequestUrl;
    }
}
