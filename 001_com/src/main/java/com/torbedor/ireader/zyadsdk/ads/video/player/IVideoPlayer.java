/*
 * Declares a video player contract: pick a source through a setUp overload, then start, pause,
 * seek or restart, query state flags, switch full screen, adjust volume, grab the current frame
 * and release resources.
 */
package com.torbedor.ireader.zyadsdk.ads.video.player;

import android.graphics.Bitmap;

import java.util.Map;

public interface IVideoPlayer
{
    /**
     * 设置播放源，准备播放
     */
    void setUp(String url, Map<String, String> header);

    void setUp(String url, boolean slideToStart, Map<String, String> header);

    /**
     * Widest setUp overload, taking cache and looping flags besides the URL and header map; the
     * narrower overloads leave these choices to the implementation.
     */
    void setUp(String url, boolean useCache, boolean looping, Map<String, String> header);


    void start();

    void start(long position);

    void restart();

    void pause();


    long getCurrentPosition();


    long getDuration();


    int getBufferPercentage();


    void seekTo(long time);


    boolean isIdle();


    boolean isPlaying();


    boolean isPaused();


    boolean isReStart();


    boolean isError();


    boolean isCompleted();


    boolean isBufferingPlaying();


    boolean isBufferingPaused();


    boolean isFullScreen();


    boolean isNormal();


    boolean exitFullScreen();


    void enterFullScreen();


    void setVolume(int volume);


    int getVolume();


    int getMaxVolume();


    Bitmap getCurVideoFrame();


    /**
     * 释放所有资源
     */
    void release();


    void setSoundOff(boolean isSoundOff);

    void releasePlayer();
}
