package com.torbedor.iReader.cache.glide.request.target;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the host app's book-cover target (the host is not in this repository): what the
 * host's cover loader hands a bitmap to.
 */
public abstract class ZyImageTargetView {
    protected final Context context;

    public ZyImageTargetView(Context context) {
        this.context = context;
    }

    public abstract void setImageBitmap(Bitmap bitmap, String path, boolean isDefault);
}
