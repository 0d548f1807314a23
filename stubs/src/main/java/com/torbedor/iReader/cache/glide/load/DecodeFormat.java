package com.torbedor.iReader.cache.glide.load;

/**
 * Stand-in for the host app's repackaged Glide 3 decode format (the host is not in this
 * repository): names Glide 4's.
 */
public enum DecodeFormat {
    PREFER_ARGB_8888,
    PREFER_RGB_565;

    public com.bumptech.glide.load.DecodeFormat glide() {
        return com.bumptech.glide.load.DecodeFormat.valueOf(name());
    }
}
