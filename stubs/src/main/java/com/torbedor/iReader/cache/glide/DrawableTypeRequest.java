package com.torbedor.iReader.cache.glide;

import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;
import com.torbedor.iReader.cache.glide.load.engine.DiskCacheStrategy;
import com.torbedor.iReader.cache.glide.load.resource.drawable.GlideDrawable;
import com.torbedor.iReader.cache.glide.request.RequestListener;

/**
 * Stand-in for the host app's repackaged Glide 3 drawable request (the host is not in this
 * repository): hands on to Glide 3's.
 */
public class DrawableTypeRequest {
    private final com.bumptech.glide.DrawableTypeRequest<String> request;

    DrawableTypeRequest(com.bumptech.glide.DrawableTypeRequest<String> request) {
        this.request = request;
    }

    public BitmapTypeRequest asBitmap() {
        return new BitmapTypeRequest(request.asBitmap());
    }

    public DrawableTypeRequest diskCacheStrategy(DiskCacheStrategy strategy) {
        request.diskCacheStrategy(strategy.glide());
        return this;
    }

    public DrawableTypeRequest dontAnimate() {
        request.dontAnimate();
        return this;
    }

    /** The listener gets the drawable wrapped in the host type; it has no target to see. */
    public DrawableTypeRequest listener(final RequestListener<String, GlideDrawable> listener) {
        request.listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                return listener.onException(e, model, null, isFirstResource);
            }

            @Override
            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model,
                                           Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                return listener.onResourceReady(new GlideDrawable(resource), model, null, isFromMemoryCache, isFirstResource);
            }
        });
        return this;
    }

    public void into(ImageView view) {
        request.into(view);
    }

    /** Loads into the caches only, with no view. */
    public void preload() {
        request.preload();
    }
}
