package com.torbedor.ireader.zyadsdk.ads.video.player;

/**
 * Told when a player shows its first video frame.
 */
public interface IRenderListener {

    void onRenderedFirstFrame();
}
