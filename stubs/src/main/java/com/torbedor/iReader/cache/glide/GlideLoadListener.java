package com.torbedor.iReader.cache.glide;

/**
 * Stand-in for the host app's download listener (the host is not in this repository).
 */
public interface GlideLoadListener<T> {
    void onResponse(T response, String tag, boolean isImmediate);

    void onError(Exception e, String tag);
}
