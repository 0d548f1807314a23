package com.torbedor.iReader.cache.glide.signature;

/**
 * Stand-in for the host app's repackaged Glide 3 empty signature (the host is not in this
 * repository): Glide 4's.
 */
public final class EmptySignature {

    public static com.bumptech.glide.signature.EmptySignature obtain() {
        return com.bumptech.glide.signature.EmptySignature.obtain();
    }
}
