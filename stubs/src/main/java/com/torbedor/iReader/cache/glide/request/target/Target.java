package com.torbedor.iReader.cache.glide.request.target;

/**
 * Stand-in for the host app's repackaged Glide 3 target type (the host is not in this
 * repository).
 */
public interface Target<R> {
}
