package com.torbedor.module.ad.Utils.viewtarget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.cache.glide.request.GenericRequest;
import com.torbedor.iReader.cache.glide.request.animation.GlideAnimation;
import com.torbedor.iReader.cache.glide.request.target.ViewTarget;

/**
 * Shows the loaded bitmap in the image view and tells the listener, with the requested URL.
 */
public class ImageViewTarget extends ViewTarget<ImageView, Bitmap> {

    private ZyImageLoaderListener listener;

    public ImageViewTarget(ImageView view) {
        super(view);
    }

    public void setImageListener(ZyImageLoaderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation, GenericRequest request, boolean replacing) {
        view.setImageBitmap(resource);
        if (listener != null) {
            Object model = request != null ? request.getModel() : null;
            listener.onResponse(resource, model instanceof String ? (String) model : "", replacing);
        }
    }

    @Override
    public void onLoadFailed(Exception e, String url, Drawable errorDrawable) {
        super.onLoadFailed(e, url, errorDrawable);
        if (listener != null) {
            listener.onError(new ErrorVolley(e), url, errorDrawable);
        }
    }
}
