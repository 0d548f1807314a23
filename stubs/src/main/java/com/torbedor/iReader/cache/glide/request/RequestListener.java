package com.torbedor.iReader.cache.glide.request;

import com.torbedor.iReader.cache.glide.request.target.Target;

/**
 * Stand-in for the host app's repackaged Glide 3 request listener (the host is not in this
 * repository). Returning true consumes the event.
 */
public interface RequestListener<T, R> {
    boolean onException(Exception e, T model, Target<R> target, boolean isFirstResource);

    boolean onResourceReady(R resource, T model, Target<R> target, boolean isFromMemoryCache, boolean isFirstResource);
}
