package com.torbedor.iReader.cache.glide.load.resource.gif;

import android.graphics.drawable.Drawable;

import com.torbedor.iReader.cache.glide.load.resource.drawable.GlideDrawable;

/**
 * Stand-in for the host app's repackaged Glide 3 GIF drawable (the host is not in this
 * repository).
 */
public class GifDrawable extends GlideDrawable {

    public GifDrawable(Drawable drawable) {
        super(drawable);
    }
}
