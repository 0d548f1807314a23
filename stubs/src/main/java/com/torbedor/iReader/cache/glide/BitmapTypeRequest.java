package com.torbedor.iReader.cache.glide;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.request.target.Target;
import com.torbedor.iReader.cache.glide.load.DecodeFormat;
import com.torbedor.iReader.cache.glide.load.engine.DiskCacheStrategy;
import com.torbedor.iReader.cache.glide.request.GenericRequest;
import com.torbedor.iReader.cache.glide.request.target.ViewTarget;

/**
 * Stand-in for the host app's repackaged Glide 3 bitmap request (the host is not in this
 * repository): hands on to Glide 3's.
 */
public class BitmapTypeRequest {
    private final BitmapRequestBuilder<String, Bitmap> request;

    BitmapTypeRequest(BitmapRequestBuilder<String, Bitmap> request) {
        this.request = request;
    }

    public BitmapTypeRequest format(DecodeFormat format) {
        request.format(format.glide());
        return this;
    }

    public BitmapTypeRequest centerCrop() {
        request.centerCrop();
        return this;
    }

    public BitmapTypeRequest diskCacheStrategy(DiskCacheStrategy strategy) {
        request.diskCacheStrategy(strategy.glide());
        return this;
    }

    public void into(ImageView view) {
        request.into(view);
    }

    /** The target hears the host's four-argument ready call, with the request's model. */
    public <T extends View> ViewTarget<T, Bitmap> into(final ViewTarget<T, Bitmap> target) {
        request.listener(new com.bumptech.glide.request.RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> t, boolean isFirstResource) {
                target.onLoadFailed(e, model, null);
                return true;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> t,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                target.onResourceReady(resource, null, new GenericRequest(model), isFromMemoryCache);
                return true;
            }
        });
        return request.into(target);
    }
}
