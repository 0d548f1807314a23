package com.torbedor.ireader.zyadsdk.ads.video.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbedor.ireader.zyadsdk.ads.model.CacheMetaMaterial;
import com.torbedor.ireader.zyadsdk.comm.managers.ZyAdManager;

import java.io.File;
import java.util.Map;

/**
 * A video view on android.media.MediaPlayer drawing into a TextureView, with a controller laid
 * over it. States and modes are the ones VideoPlayerController lists.
 */
public class VideoPlayer extends FrameLayout implements IVideoPlayer, TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * MediaPlayer with a seek that takes the position as a long.
     */
    public static class AdMediaPlayer extends MediaPlayer {
        public void seekTo(long msec) {
            seekTo((int) msec);
        }
    }

    protected Context mContext;
    protected FrameLayout mContainer;
    protected TextureView mTextureView;
    protected AdMediaPlayer mMediaPlayer;
    protected VideoPlayerController mController;
    protected int mVideoWidth;
    protected int mVideoHeight;
    protected boolean mIsVerticalVideo;
    protected long mSeekWhenPrepared;

    private int mCurrentState = 0;
    private int mCurrentMode = 10;
    private int mPlayerType;
    private String mUrl;
    private Map<String, String> mHeaders;
    private boolean mLooping;
    private boolean mSoundOff;
    private int mBufferPercentage;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private AudioManager mAudioManager;
    private IRenderListener mRenderListener;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    protected void init() {
        mContainer = new FrameLayout(mContext);
        mContainer.setBackgroundColor(Color.BLACK);
        addView(mContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayerType(int playerType) {
        mPlayerType = playerType;
    }

    @Override
    public void setUp(String url, Map<String, String> header) {
        setUp(url, false, false, header);
    }

    @Override
    public void setUp(String url, boolean slideToStart, Map<String, String> header) {
        setUp(url, false, false, header);
    }

    /**
     * useCache plays the preloaded copy of the URL when there is one.
     */
    @Override
    public void setUp(String url, boolean useCache, boolean looping, Map<String, String> header) {
        mUrl = url;
        mLooping = looping;
        mHeaders = header;
        if (useCache) {
            CacheMetaMaterial cache = ZyAdManager.getLocalCache(url);
            if (cache != null && cache.getFileAbsolutePath() != null && new File(cache.getFileAbsolutePath()).exists()) {
                mUrl = cache.getFileAbsolutePath();
            }
        }
    }

    public void setController(VideoPlayerController controller) {
        if (mController != null) {
            mContainer.removeView(mController);
        }
        mController = controller;
        mController.reset();
        mController.setVideoPlayer(this);
        mContainer.addView(mController, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setRenderListener(IRenderListener listener) {
        mRenderListener = listener;
    }

    public void setCoverBp(Bitmap bp) {
        if (mController != null) {
            mController.setCoverBp(bp);
        }
    }

    @Override
    public void start() {
        if (mCurrentState == 0) {
            VideoPlayerManager.instance().setCurVideoPlayer(this);
            initMediaPlayer();
            initTextureView();
            addTextureView();
        }
    }

    @Override
    public void start(long position) {
        mSeekWhenPrepared = position;
        start();
    }

    protected void initMediaPlayer() {
        initAudioManager();
        if (mMediaPlayer == null) {
            mMediaPlayer = new AdMediaPlayer();
        }
        openMediaPlayer();
    }

    protected void initTextureView() {
        if (mTextureView == null) {
            mTextureView = new TextureView(mContext);
            mTextureView.setSurfaceTextureListener(this);
        }
    }

    protected void addTextureView() {
        mContainer.removeView(mTextureView);
        mContainer.addView(mTextureView, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    private void openMediaPlayer() {
        mContainer.setKeepScreenOn(true);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        try {
            mMediaPlayer.setDataSource(mContext, Uri.parse(mUrl), mHeaders);
            mMediaPlayer.setLooping(mLooping);
            applyVolume();
            if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }
            mMediaPlayer.prepareAsync();
            changeState(1);
        } catch (Exception e) {
            changeState(-1);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (mSurfaceTexture == null) {
            mSurfaceTexture = surfaceTexture;
            mSurface = new Surface(surfaceTexture);
            if (mMediaPlayer != null) {
                mMediaPlayer.setSurface(mSurface);
            }
        } else {
            mTextureView.setSurfaceTexture(mSurfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Kept for when the view comes back, e.g. after full screen.
        return mSurfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        changeState(2);
        mp.start();
        if (mSeekWhenPrepared != 0) {
            mMediaPlayer.seekTo(mSeekWhenPrepared);
            mSeekWhenPrepared = 0;
        }
        changeState(3);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            changeState(3);
            IRenderListener listener = mRenderListener;
            if (listener != null) {
                listener.onRenderedFirstFrame();
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            changeState(mCurrentState == 4 || mCurrentState == 6 ? 6 : 5);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            changeState(mCurrentState == 6 ? 4 : 3);
        }
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mContainer.setKeepScreenOn(false);
        changeState(7);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        changeState(-1);
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        mBufferPercentage = percent;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        adaptVideoSize(width, height);
    }

    /**
     * Lets the texture keep the video's aspect ratio, centred in the player.
     */
    protected void adaptVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth <= 0 || videoHeight <= 0 || mTextureView == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        float scale = Math.min(getWidth() / (float) videoWidth, getHeight() / (float) videoHeight);
        mTextureView.setLayoutParams(new FrameLayout.LayoutParams((int) (videoWidth * scale), (int) (videoHeight * scale), Gravity.CENTER));
    }

    private void changeState(int state) {
        mCurrentState = state;
        if (mController != null) {
            mController.onPlayStateChanged(state);
        }
    }

    protected boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentState != -1 && mCurrentState != 0 && mCurrentState != 1;
    }

    @Override
    public void restart() {
        if (mCurrentState == 4) {
            mMediaPlayer.start();
            changeState(3);
        } else if (mCurrentState == 6) {
            mMediaPlayer.start();
            changeState(5);
        } else if (mCurrentState == 7 || mCurrentState == -1) {
            mMediaPlayer.reset();
            openMediaPlayer();
        } else if (mCurrentState == 0) {
            start();
        }
    }

    @Override
    public void pause() {
        if (mCurrentState == 3) {
            mMediaPlayer.pause();
            changeState(4);
        } else if (mCurrentState == 5) {
            mMediaPlayer.pause();
            changeState(6);
        }
    }

    @Override
    public void seekTo(long time) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(time);
        }
    }

    @Override
    public long getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return isInPlaybackState() ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public int getBufferPercentage() {
        return mBufferPercentage;
    }

    @Override
    public boolean isIdle() {
        return mCurrentState == 0;
    }

    @Override
    public boolean isPlaying() {
        return mCurrentState == 3;
    }

    @Override
    public boolean isPaused() {
        return mCurrentState == 4;
    }

    @Override
    public boolean isReStart() {
        return mCurrentState == 3 && mSeekWhenPrepared != 0;
    }

    @Override
    public boolean isError() {
        return mCurrentState == -1;
    }

    @Override
    public boolean isCompleted() {
        return mCurrentState == 7;
    }

    @Override
    public boolean isBufferingPlaying() {
        return mCurrentState == 5;
    }

    @Override
    public boolean isBufferingPaused() {
        return mCurrentState == 6;
    }

    @Override
    public boolean isFullScreen() {
        return mCurrentMode == 11;
    }

    @Override
    public boolean isNormal() {
        return mCurrentMode == 10;
    }

    /**
     * Moves the video into the activity's content view; a landscape video turns the screen.
     */
    @Override
    public void enterFullScreen() {
        if (mCurrentMode == 11 || !(getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) getContext();
        if (!mIsVerticalVideo) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        removeView(mContainer);
        content.addView(mContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mCurrentMode = 11;
        if (mController != null) {
            mController.onPlayModeChanged(11);
        }
    }

    @Override
    public boolean exitFullScreen() {
        if (mCurrentMode != 11) {
            return false;
        }
        Activity activity = (Activity) getContext();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((ViewGroup) activity.findViewById(android.R.id.content)).removeView(mContainer);
        addView(mContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mCurrentMode = 10;
        if (mController != null) {
            mController.onPlayModeChanged(10);
        }
        return true;
    }

    public void initAudioManager() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    public void abandonAudioFocus() {
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(null);
            mAudioManager = null;
        }
    }

    /**
     * 0 mutes the player, any other value gives it full sound.
     */
    @Override
    public void setVolume(int volume) {
        setSoundOff(volume == 0);
    }

    @Override
    public int getVolume() {
        return mSoundOff ? 0 : 1;
    }

    @Override
    public int getMaxVolume() {
        return 1;
    }

    @Override
    public void setSoundOff(boolean isSoundOff) {
        mSoundOff = isSoundOff;
        applyVolume();
    }

    public boolean isForbidSound() {
        return mSoundOff;
    }

    private void applyVolume() {
        if (mMediaPlayer != null) {
            float v = mSoundOff ? 0f : 1f;
            mMediaPlayer.setVolume(v, v);
        }
    }

    @Override
    public Bitmap getCurVideoFrame() {
        return mTextureView == null ? null : mTextureView.getBitmap();
    }

    @Override
    public void releasePlayer() {
        abandonAudioFocus();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mTextureView != null) {
            mContainer.removeView(mTextureView);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        mContainer.setKeepScreenOn(false);
        mCurrentState = 0;
    }

    /**
     * Drops the cover bitmap that the controller holds.
     */
    public void releaseBitmap() {
        if (mController != null) {
            mController.mCoverBp = null;
        }
    }

    @Override
    public void release() {
        exitFullScreen();
        releasePlayer();
        if (mController != null) {
            mController.reset();
        }
        releaseBitmap();
    }
}
