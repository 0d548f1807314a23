/*
 * Video player for channel cards that fits the video into its view or the screen while keeping its
 * aspect ratio, and shows a blurred copy of the cover behind it outside full screen. init gives
 * the player one full-size container. start builds the media player and texture view only from the
 * idle state and registers this player as the current one. adaptVideoSize records the normal box
 * and fits the texture view into it, and layoutVideo refits on each full-screen change. The
 * blurred bitmap is kept to restore the background on exit and is recycled in releaseBitmap.
 */
package com.torbedor.we.valueadded.ssp.core.engine.selectcard.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.ireader.zyadsdk.ads.video.player.VideoPlayer;
import com.torbedor.ireader.zyadsdk.ads.video.player.VideoPlayerManager;
import com.torbedor.ireader.zyadsdk.comm.util.AdLogger;
import com.torbedor.ireader.zyadsdk.comm.util.ScreenUtils;
import com.torbedor.we.valueadded.ssp.core.util.SdkDebug;

public class ZyChannelCardVideoPlayer extends VideoPlayer {

    /**
     * Blurred copy of the cover, reused as the background when leaving full screen; null before
     * setCoverBp and after releaseBitmap.
     */
    private Bitmap blurBitmap;
    /**
     * Measured size of this view, captured in adaptVideoSize; layoutVideo uses it as the target
     * outside full screen, so it stays 0 until adaptVideoSize has passed its early return.
     */
    private int defaultWidth;
    private int defaultHeight;

    public ZyChannelCardVideoPlayer(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        // Replaces the base layout with a single container filling the player; setCoverBp and the
        // full-screen methods set its background.
        mContainer = new FrameLayout(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        addView(mContainer, params);
    }

    @Override
    public void start() {
        // Only an idle player starts; from any other state the call is ignored apart from a debug
        // log. Registration with VideoPlayerManager comes first, then the media player, then the
        // texture view is created and attached.
        if (isIdle()) {
            VideoPlayerManager.instance().setCurVideoPlayer(this);
            initMediaPlayer();
            initTextureView();
            addTextureView();
        } else {
            if (SdkDebug.isDebug()){
                AdLogger.d("VideoPlayer只有在mCurrentState == STATE_IDLE时才能调用start方法.");
            }
        }
    }

    @Override
    public void setCoverBp(Bitmap bp) {
        // With no controller or no bitmap nothing changes, including the background. On API 16 and
        // later the blur is set on the container; older versions get plain black, since
        // View.setBackground needs API 16.
        if (mController == null) return;
        if (bp == null) return;
        mController.setCoverBp(bp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            blurBitmap = PluginRely.getBlurBitmap(bp, 32, 10);
            mContainer.setBackground(new BitmapDrawable(getResources(), blurBitmap));
        } else {
            mContainer.setBackgroundColor(Color.BLACK);
        }
    }

    @Override
    public void seekTo(long time) {
        // In a playback state the seek goes straight to the media player and any pending seek is
        // cleared; otherwise the time is kept in mSeekWhenPrepared, replacing an earlier pending
        // value.
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(time);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = time;
        }
    }

    @Override
    public void enterFullScreen() {
        // layoutVideo reads isFullScreen(), so it runs after the base switch; full screen always
        // uses a black background.
        super.enterFullScreen();

        layoutVideo();

        mContainer.setBackgroundColor(Color.BLACK);
    }

    @Override
    public boolean exitFullScreen() {
        // Falls back to black when the blur was never made, has been released, or the API level is
        // below 16.
        boolean exitFullScreen = super.exitFullScreen();

        layoutVideo();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && blurBitmap != null && !blurBitmap.isRecycled()) {
            mContainer.setBackground(new BitmapDrawable(getResources(), blurBitmap));
        } else {
            mContainer.setBackgroundColor(Color.BLACK);
        }
        return exitFullScreen;
    }

    @Override
    protected void adaptVideoSize(int videoWidth, int videoHeight) {
        // Returns early only when both dimensions equal the stored ones.
        if (mVideoWidth == videoWidth && mVideoHeight == videoHeight) {
            return;
        }
        boolean fullScreen = isFullScreen();
        if (SdkDebug.isDebug()){
            AdLogger.e("video: " + " ---adaptVideoSize-- videoWidth " + videoWidth);
            AdLogger.e("video: " + " ---adaptVideoSize-- videoHeight " + videoHeight);
        }
        // The measured size is saved before fitting so layoutVideo can return to this box after
        // full screen.
        defaultWidth = getMeasuredWidth();
        defaultHeight = getMeasuredHeight();
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        // Zero or negative sizes are still stored but skip the fit; the view still requests
        // layout.
        if (mVideoHeight > 0 && mVideoWidth > 0) {
            int MeasuredWidth;
            int MeasuredHeight;

            // In full screen a vertical video targets the display as is, and any other video
            // targets it with width and height swapped.
            if (fullScreen) {
                if (mIsVerticalVideo) {
                    MeasuredWidth = ScreenUtils.displayWidth(getContext());
                    MeasuredHeight = ScreenUtils.displayHeight(getContext());
                } else {
                    MeasuredWidth = ScreenUtils.displayHeight(getContext());
                    MeasuredHeight = ScreenUtils.displayWidth(getContext());
                }
            } else {
                MeasuredWidth = getMeasuredWidth();
                MeasuredHeight = getMeasuredHeight();
            }

            if (SdkDebug.isDebug()){
                AdLogger.e("video: " + " ---adaptVideoSize-- MeasuredWidth " + MeasuredWidth);
                AdLogger.e("video: " + " ---adaptVideoSize-- MeasuredHeight " + MeasuredHeight);
            }

            // Example: a 1920x1080 video in a 1080x600 box gives ratios 0.5625 and about 0.556;
            // the width ratio is larger, so the width shrinks to 1920*600/1080 = 1066 (truncated)
            // and the height stays 600.
            float widthRatio = MeasuredWidth / (float) mVideoWidth;
            float heightRatio = MeasuredHeight / (float) mVideoHeight;
            if (widthRatio > heightRatio) {
                MeasuredWidth = (int) (mVideoWidth * heightRatio);
            } else {
                MeasuredHeight = (int) (mVideoHeight * widthRatio);
            }

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTextureView.getLayoutParams();
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(MeasuredWidth, MeasuredHeight);
                lp.gravity = Gravity.CENTER;
            } else {
                lp.width = MeasuredWidth;
                lp.height = MeasuredHeight;
            }
            // From here mVideoWidth and mVideoHeight hold the fitted view size, not the source
            // size, so the early-return test compares incoming sizes against the last fitted ones.
            mVideoWidth = MeasuredWidth;
            mVideoHeight = MeasuredHeight;

            if (SdkDebug.isDebug()){
                AdLogger.e("video: " + " ---adaptVideoSize-- mVideoWidth " + mVideoWidth);
                AdLogger.e("video: " + " ---adaptVideoSize-- mVideoHeight " + mVideoHeight);
            }


            mTextureView.setLayoutParams(lp);
        }

        requestLayout();
    }

    // 按视频比例缩放到全屏或默认区域内
    private void layoutVideo() {
        // Starts from mVideoWidth and mVideoHeight, which hold the last fitted size, and stores
        // the new result back for the next refit. For example, 1066x600 fitted to a 2340x1080
        // landscape screen gives ratios about 2.195 and 1.8, so the width becomes int(1066*1.8) =
        // 1918 and the height 1080.
        int desWidth, desHeight;
        if (isFullScreen()) {
            if (mIsVerticalVideo) {
                desWidth = ScreenUtils.displayWidth(getContext());
                desHeight = ScreenUtils.displayHeight(getContext());
            } else {
                desWidth = ScreenUtils.displayHeight(getContext());
                desHeight = ScreenUtils.displayWidth(getContext());
            }
        } else {
            desWidth = defaultWidth;
            desHeight = defaultHeight;
        }

        float widthRatio = desWidth / (float) mVideoWidth;
        float heightRatio = desHeight / (float) mVideoHeight;
        if (widthRatio > heightRatio) {
            desWidth = (int) (mVideoWidth * heightRatio);
        } else {
            desHeight = (int) (mVideoHeight * widthRatio);
        }
        mVideoWidth = desWidth;
        mVideoHeight = desHeight;

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTextureView.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(desWidth, desHeight);
            lp.gravity = Gravity.CENTER;
        } else {
            lp.width = desWidth;
            lp.height = desHeight;
        }

        mTextureView.setLayoutParams(lp);
        requestLayout();
    }



    @Override
    public void releaseBitmap() {
        // Recycles and clears the blur after the base release, so a later exitFullScreen falls
        // back to black.
        super.releaseBitmap();
        if (blurBitmap != null) {
            blurBitmap.recycle();
            blurBitmap = null;
        }
    }
}
