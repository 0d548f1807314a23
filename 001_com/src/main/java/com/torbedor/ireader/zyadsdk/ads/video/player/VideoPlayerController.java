package com.torbedor.ireader.zyadsdk.ads.video.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The controls drawn over a VideoPlayer. The player reports its state (-1 error, 0 idle, 1
 * preparing, 2 prepared, 3 playing, 4 paused, 5/6 buffering while playing/paused, 7 completed) and
 * mode (10 normal, 11 full screen); while the progress timer runs, updateProgress is called each
 * second.
 */
public abstract class VideoPlayerController extends FrameLayout {

    protected VideoPlayer mVideoPlayer;
    protected ITraceVideoPlay mTraceVideoPlay;
    protected Bitmap mCoverBp;

    private final Handler timerHandler = new Handler(Looper.getMainLooper());
    private boolean timerCanceled = true;
    private final Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            if (!timerCanceled) {
                updateProgress();
                if (!timerCanceled) {
                    timerHandler.postDelayed(this, 1000);
                }
            }
        }
    };

    public VideoPlayerController(Context context) {
        this(context, null);
    }

    public VideoPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPlayer(VideoPlayer videoPlayer) {
        mVideoPlayer = videoPlayer;
    }

    public void setTraceVideoPlay(ITraceVideoPlay traceVideoPlay) {
        mTraceVideoPlay = traceVideoPlay;
    }

    public void setCoverBp(Bitmap coverBp) {
        mCoverBp = coverBp;
    }

    public void setIsVerticalVideo(boolean verticalVideo) {
    }

    protected void startUpdateProgressTimer() {
        cancelUpdateProgressTimer();
        timerCanceled = false;
        timerHandler.postDelayed(timerTask, 1000);
    }

    protected void cancelUpdateProgressTimer() {
        timerCanceled = true;
        timerHandler.removeCallbacks(timerTask);
    }

    protected boolean isTimerCanceled() {
        return timerCanceled;
    }

    public abstract void setApkName(String apkName);

    public abstract void setApkIcon(String apkIcon);

    public abstract void setLength(long length);

    public abstract void setIsApkDownload(boolean isDownload);

    public abstract void startPlay();

    public abstract void show4GNetTip();

    protected abstract void onPlayStateChanged(int playState);

    protected abstract void onPlayModeChanged(int playMode);

    protected abstract void reset();

    protected abstract void updateProgress();

    protected abstract void restore(VideoPlayer videoPlayer);
}
