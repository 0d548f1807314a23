package com.torbedor.iReader.cache.glide.load.resource.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/**
 * Stand-in for the host app's repackaged Glide 3 drawable (the host is not in this repository):
 * wraps the drawable that Glide 4 decoded.
 */
public class GlideDrawable extends DrawableWrapper {

    public GlideDrawable(Drawable drawable) {
        super(drawable);
    }
}
