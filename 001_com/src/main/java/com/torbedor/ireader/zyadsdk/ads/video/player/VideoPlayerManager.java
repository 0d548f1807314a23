package com.torbedor.ireader.zyadsdk.ads.video.player;

/**
 * Keeps the one player that may play at a time.
 */
public class VideoPlayerManager {

    private static VideoPlayerManager instance;
    private VideoPlayer curVideoPlayer;

    public static synchronized VideoPlayerManager instance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    public VideoPlayer getCurVideoPlayer() {
        return curVideoPlayer;
    }

    /**
     * A player that takes over releases the one before it.
     */
    public void setCurVideoPlayer(VideoPlayer player) {
        if (curVideoPlayer != player) {
            releaseInstance();
            curVideoPlayer = player;
        }
    }

    public void suspendVideoPlayer() {
        if (curVideoPlayer != null && (curVideoPlayer.isPlaying() || curVideoPlayer.isBufferingPlaying())) {
            curVideoPlayer.pause();
        }
    }

    public void resumeVideoPlayer() {
        if (curVideoPlayer != null && (curVideoPlayer.isPaused() || curVideoPlayer.isBufferingPaused())) {
            curVideoPlayer.restart();
        }
    }

    public void releaseInstance() {
        if (curVideoPlayer != null) {
            curVideoPlayer.release();
            curVideoPlayer = null;
        }
    }

    /**
     * Back leaves full screen first; true when it did.
     */
    public boolean onBackPressd() {
        return curVideoPlayer != null && curVideoPlayer.isFullScreen() && curVideoPlayer.exitFullScreen();
    }
}
