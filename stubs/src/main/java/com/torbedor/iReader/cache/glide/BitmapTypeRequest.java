package com.torbedor.iReader.cache.glide;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.torbedor.iReader.cache.glide.load.DecodeFormat;
import com.torbedor.iReader.cache.glide.load.engine.DiskCacheStrategy;
import com.torbedor.iReader.cache.glide.request.GenericRequest;
import com.torbedor.iReader.cache.glide.request.target.ViewTarget;

/**
 * Stand-in for the host app's repackaged Glide 3 bitmap request (the host is not in this
 * repository): hands on to Glide 4's.
 */
public class BitmapTypeRequest {
    private RequestBuilder<Bitmap> request;

    BitmapTypeRequest(RequestBuilder<Bitmap> request) {
        this.request = request;
    }

    public BitmapTypeRequest format(DecodeFormat format) {
        request = request.format(format.glide());
        return this;
    }

    public BitmapTypeRequest centerCrop() {
        request = request.centerCrop();
        return this;
    }

    public BitmapTypeRequest diskCacheStrategy(DiskCacheStrategy strategy) {
        request = request.diskCacheStrategy(strategy.glide());
        return this;
    }

    public void into(ImageView view) {
        request.into(view);
    }

    /** The target hears the host's four-argument ready call, with the request's model. */
    public <T extends View> ViewTarget<T, Bitmap> into(final ViewTarget<T, Bitmap> target) {
        return request.listener(new com.bumptech.glide.request.RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> t, boolean isFirstResource) {
                target.onLoadFailed(e, (String) model, null);
                return true;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> t,
                                           DataSource dataSource, boolean isFirstResource) {
                target.onResourceReady(resource, null, new GenericRequest(model), dataSource == DataSource.MEMORY_CACHE);
                return true;
            }
        }).into(target);
    }
}
