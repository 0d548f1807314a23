package com.torbedor.module.ad.Utils;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;

/**
 * Hands the result of a Glide bitmap load to the host's image listener, under the load's tag.
 */
class BitmapRequestListener implements RequestListener<Bitmap> {

    private final ZyImageLoaderListener listener;
    private final String tag;

    BitmapRequestListener(ZyImageLoaderListener listener, String url, String tag) {
        this.listener = listener;
        this.tag = tag;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        if (listener != null) {
            listener.onError(e, tag, null);
        }
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        if (listener != null) {
            listener.onResponse(resource, tag, dataSource == DataSource.MEMORY_CACHE);
        }
        return false;
    }
}
