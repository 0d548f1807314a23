package com.torbedor.iReader.cache.glide;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.target.Target;
import com.torbedor.iReader.cache.glide.load.engine.DiskCacheStrategy;
import com.torbedor.iReader.cache.glide.load.resource.drawable.GlideDrawable;
import com.torbedor.iReader.cache.glide.request.RequestListener;

/**
 * Stand-in for the host app's repackaged Glide 3 drawable request (the host is not in this
 * repository): hands on to Glide 4's.
 */
public class DrawableTypeRequest {
    private final com.bumptech.glide.RequestManager manager;
    private final String url;
    private RequestBuilder<Drawable> request;

    DrawableTypeRequest(com.bumptech.glide.RequestManager manager, String url) {
        this.manager = manager;
        this.url = url;
        request = manager.load(url);
    }

    /** Decoded as Glide 3 did: scaled down to at least the size, never up. */
    public BitmapTypeRequest asBitmap() {
        return new BitmapTypeRequest(manager.asBitmap().load(url).downsample(DownsampleStrategy.AT_LEAST));
    }

    public DrawableTypeRequest diskCacheStrategy(DiskCacheStrategy strategy) {
        request = request.diskCacheStrategy(strategy.glide());
        return this;
    }

    public DrawableTypeRequest dontAnimate() {
        request = request.dontAnimate();
        return this;
    }

    /** The listener gets the drawable wrapped in the host type; it has no target to see. */
    public DrawableTypeRequest listener(final RequestListener<String, GlideDrawable> listener) {
        request = request.listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return listener.onException(e, (String) model, null, isFirstResource);
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                return listener.onResourceReady(new GlideDrawable(resource), (String) model, null,
                        dataSource == DataSource.MEMORY_CACHE, isFirstResource);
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
