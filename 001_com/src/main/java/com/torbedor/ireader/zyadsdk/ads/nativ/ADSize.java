package com.torbedor.ireader.zyadsdk.ads.nativ;

/**
 * Width and height of an ad view, in pixels.
 */
public class ADSize {

    private final int width;
    private final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
