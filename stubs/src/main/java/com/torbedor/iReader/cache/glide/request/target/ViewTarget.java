package com.torbedor.iReader.cache.glide.request.target;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.transition.Transition;
import com.torbedor.iReader.cache.glide.request.GenericRequest;
import com.torbedor.iReader.cache.glide.request.animation.GlideAnimation;

/**
 * Stand-in for the host app's repackaged Glide 3 view target (the host is not in this
 * repository): a Glide 4 ViewTarget that hears the host's calls, which carry the request's model.
 */
public abstract class ViewTarget<T extends View, Z> extends com.bumptech.glide.request.target.ViewTarget<T, Z> {
    /** The view tag id Glide keeps its request under (null: the plain tag); set before the first target. */
    private static Integer tagId = null;

    public ViewTarget(T view) {
        super(view);
        if (tagId != null) {
            try {
                setTagId(tagId);
            } catch (IllegalArgumentException alreadySet) {
                // Glide takes the tag id once
            }
        }
    }

    public abstract void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation, GenericRequest request, boolean replacing);

    public void onLoadFailed(Exception e, String model, Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
    }

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        onResourceReady(resource, null, new GenericRequest(null), false);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        onLoadFailed(null, null, errorDrawable);
    }
}
