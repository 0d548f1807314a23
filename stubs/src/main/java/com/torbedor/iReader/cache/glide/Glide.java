package com.torbedor.iReader.cache.glide;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the host app's repackaged Glide 3 (the host is not in this repository): hands on
 * to the served Glide 4 library.
 */
public class Glide {

    public static RequestManager with(Context context) {
        return new RequestManager(com.bumptech.glide.Glide.with(context));
    }

    public static File getPhotoCacheDir(Context context) {
        return com.bumptech.glide.Glide.getPhotoCacheDir(context);
    }
}
