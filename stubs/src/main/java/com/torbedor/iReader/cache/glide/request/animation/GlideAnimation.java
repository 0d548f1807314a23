package com.torbedor.iReader.cache.glide.request.animation;

/**
 * Stand-in for the host app's repackaged Glide 3 animation type (the host is not in this
 * repository); the stand-in hands targets no animation.
 */
public interface GlideAnimation<R> {
}
