/*
 * Drives the overlay controls of an ad video player. It builds its whole view tree in code, then
 * maps player state codes to which overlays are visible: the cover image, loading spinner, start
 * button, progress bar, replay, download, error and mobile-data prompt. onPlayStateChanged starts
 * or cancels the inherited progress timer and then hands the state to updateUIForPlayState. One
 * onClick drives mVideoPlayer and reports events to mTraceVideoPlay when it is set, and touch
 * points recorded by the root layout go along with clicks on the controller itself. The
 * constructor runs init before setListener because the listeners attach to views that init
 * creates.
 */
package com.torbedor.ireader.zyadsdk.ads.video.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbedor.ireader.zyadsdk.ads.view.AnimImageView;
import com.torbedor.ireader.zyadsdk.comm.util.AdError;
import com.torbedor.ireader.zyadsdk.comm.util.AdLogger;
import com.torbedor.ireader.zyadsdk.comm.util.AdUtils;
import com.torbedor.ireader.zyadsdk.comm.util.DrawableUtil;
import com.torbedor.ireader.zyadsdk.comm.util.ImageLoader;
import com.torbedor.we.valueadded.ssp.core.util.SdkDebug;

import java.lang.reflect.Field;

import plugin.zhangyue.com.ad_core.R;

/**
 * 播放控制器
 */

public class SimplePlayController extends VideoPlayerController implements View.OnClickListener {

    /**
     * Extra UI state, above every player state code handled here, used when replay is refused on
     * mobile data without permission; updateUIForPlayState shows only the start button for it.
     */
    public static final int STATE_REPLAY_NO_OCCUR = 100;

    /**
     * Centered spinner that uses an animated drawable; prepareUi and showStartBtn show it.
     */
    private ProgressBar mLoading;
    /**
     * Full-size cover and background image under every other overlay, because it is added to the
     * root first.
     */
    private AnimImageView mAIvImage;
    private ImageView mIvPlayStart;

    /**
     * Thin progress strip on a 0 to 100 scale, for display only, since setListener consumes all
     * touches on it.
     */
    private SeekBar mSeek;

    private LinearLayout mLlReplay;

    private LinearLayout mLlDownload;

    private ImageView mIvApkIcon;
    /**
     * Set through setIsApkDownload; completeUi shows the download panel only when this is true.
     */
    private boolean mIsApkDownload;
    private TextView mTvApkName;

    private LinearLayout mLlError;
    private TextView mTvRetryPlay;

    private LinearLayout mLlNetTip;

    /**
     * Last down and up touch coordinates seen by the root layout, kept as strings and passed to
     * jump2Page when the controller itself is clicked; they stay null until the first touch.
     */
    private String mDownX;
    private String mDownY;
    private String mUpX;
    private String mUpY;

    public SimplePlayController(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end here, so every instance builds its views and wires its listeners
     * before any setter can touch the fields.
     */
    public SimplePlayController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        setListener();
    }

    @Override
    public void setApkName(String mApkName) {
        mTvApkName.setText(mApkName);
    }

    @Override
    public void setApkIcon(String mApkIcon) {
        // Null or empty icon URLs are ignored and the icon view keeps whatever it had.
        if (TextUtils.isEmpty(mApkIcon)) {
            return;
        }
        ImageLoader.getInstance().loadImage(mApkIcon, new ImageLoader.ImageLoadListener() {
            @Override
            public void onSuccess(String url, byte[] bitmapData, boolean isCacheData) {
                // The loaded bytes are decoded on each success, whether or not they came from the
                // cache; a load error leaves the icon unchanged.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
                mIvApkIcon.setImageBitmap(bitmap);
            }

            @Override
            public void onError(String url, AdError error) {

            }
        });
    }

    @Override
    public void setLength(long length) {
        //do nothing
    }

    @Override
    public void setIsApkDownload(boolean isDownload) {
        mIsApkDownload = isDownload;
    }

    /**
     * load cover picture
     *
     * @param cover bitmap
     */
    public void loadVideoCover(Bitmap cover) {
        if (mAIvImage != null) {
            mAIvImage.setImageBitmap(cover, false);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click path below needs the player, so clicks do nothing until mVideoPlayer is
        // attached.
        if (mVideoPlayer == null) {
            return;
        }
        if (v == mIvPlayStart) {
            //开始或者播放
            if (mVideoPlayer.isIdle()) {
                mVideoPlayer.start();
                if (mTraceVideoPlay != null) {
                    mTraceVideoPlay.reportAdVideoStart();
                }
            } else if (mVideoPlayer.isPaused() || mVideoPlayer.isBufferingPaused()) {
                mVideoPlayer.restart();
                if (mTraceVideoPlay != null) {
                    mTraceVideoPlay.resume();
                }
            } else if (mVideoPlayer.isCompleted()) {
                mVideoPlayer.restart();
                if (mTraceVideoPlay != null) {
                    mTraceVideoPlay.reportAdVideoStart();
                }
            }
        } else if (v == mLlNetTip) {
            // Choosing to play over mobile data is saved under the "allow" key, so the later
            // checks in showStartBtn and the replay branch no longer show the prompt.
            AdUtils.saveAllowPlay(getContext(), "allow", true);
            // 使用流量播放视频
            if (!mVideoPlayer.isIdle()) {
                hideView(mLlNetTip);
                mAIvImage.setIsDrawCoverShadow(false);
                hideView(mAIvImage);
                if (mTraceVideoPlay != null) {
                    mTraceVideoPlay.resume();
                }
            } else {
                if (mTraceVideoPlay != null) {
                    mTraceVideoPlay.reportAdVideoStart();
                }
            }
            mVideoPlayer.restart();
        } else if (v == mLlReplay || v == mTvRetryPlay) {
            // 错误重新播放(从头播放)/ 重播
            if (!AdUtils.isNetworkAvailable(getContext())) {
                AdUtils.showSystemToast(getContext(), "请检查网络连接是否正常");
                return;
            }

            // wi-fi/提醒选择允许使用4G播放
            if (!AdUtils.isWiFi(getContext()) && !AdUtils.getAllowPlay(getContext(), "allow")) {
                // 网络提示
                updateUIForPlayState(STATE_REPLAY_NO_OCCUR);
            } else {
                mVideoPlayer.restart();
                if (mTraceVideoPlay != null) {
                    mTraceVideoPlay.replay();
                }
            }
        } else if (v == mLlDownload) {
            if (mTraceVideoPlay != null) {
                mTraceVideoPlay.downloadApk();
            }
        } else if (v == this) {
            if (mTraceVideoPlay != null) {
                mTraceVideoPlay.jump2Page(v, mDownX, mDownY, mUpX, mUpY);
            }
        }
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        if (SdkDebug.isDebug()) {
            AdLogger.e("ssp_cy_video video: simple#playState-->> " + playState);
        }
        // States 2 and 3 both run the progress timer: 2 always starts it, and 3 starts it only if
        // it was cancelled, so the timer is never started twice. State 4 stops it. The UI update
        // below runs for every state, including ones not listed here.
        switch (playState) {
            case 2:
                startUpdateProgressTimer();
                break;
            case 3:
                if (isTimerCanceled()) {
                    startUpdateProgressTimer();
                }
                break;
            case 4:
                cancelUpdateProgressTimer();
                break;
            default:
                break;
        }
        updateUIForPlayState(playState);
    }

    @Override
    protected void onPlayModeChanged(int playMode) {
        //do nothing
    }

    @Override
    protected void reset() {
        // Restores the first-load look: timers stopped, overlays hidden, progress cleared, cover
        // shown with its shadow. showStartBtn then decides between the spinner and the data
        // prompt.
        cancelUpdateProgressTimer();
        hideAllView();
        mSeek.setVisibility(INVISIBLE);
        mSeek.setProgress(0);
        mSeek.setSecondaryProgress(0);
        mAIvImage.setVisibility(VISIBLE);
        mAIvImage.setIsDrawCoverShadow(true);
        mAIvImage.setNeedDrawVideoCover(true);
        showStartBtn();
    }

    public void restartPlay(boolean isRestart) {
        // true restarts playback muted and resumes tracking. false only swaps the spinner for the
        // start button, and does so only while the replay panel is not visible, so a finished
        // video keeps its replay UI.
        if (isRestart) {
            mVideoPlayer.restart();
            mVideoPlayer.setSoundOff(true);
            if (mTraceVideoPlay != null) {
                mTraceVideoPlay.resume();
            }
        } else if (mLlReplay.getVisibility() != View.VISIBLE) {
            mLoading.setVisibility(View.INVISIBLE);
            mIvPlayStart.setVisibility(View.VISIBLE);
        }
    }

    private void showStartBtn() {
        // With no network neither the spinner nor the prompt is shown, so reset leaves only the
        // cover visible.
        if (AdUtils.isNetworkAvailable(getContext())) {
            // Mobile data without a stored "allow" flag shows the prompt (state 9) instead of the
            // spinner.
            if (!AdUtils.isWiFi(getContext()) && !AdUtils.getAllowPlay(getContext(), "allow")) {
                // 流量提示
                updateUIForPlayState(9);
            } else {
                showView(mLoading);
            }
        }
    }

    @Override
    protected void updateProgress() {
        // The progress is a whole percentage of the duration. For example, position 15000 and
        // duration 60000 give 100 × 15000 / 60000 = 25, so the strip is set to 25 out of its max
        // of 100.
        long position = mVideoPlayer.getCurrentPosition();
        long duration = mVideoPlayer.getDuration();
        int bufferPercentage = mVideoPlayer.getBufferPercentage();
        if (SdkDebug.isDebug()) {
            AdLogger.e("ssp_cy_video video: simple#updateProgress-->>  position: " + position + " duration: " + duration + " bufferPercentage: " + bufferPercentage + " progress: " + (int) (100f * position / duration));
        }
        int progress = (int) (100f * position / duration);
        // Once playback has completed the strip is left alone, so the zeroed progress set by
        // completeUi is not overwritten.
        if (!mVideoPlayer.isCompleted()) {
            mSeek.setSecondaryProgress(bufferPercentage);
            mSeek.setProgress(progress);
        }
        // Progress is reported to tracking only while playing, not while paused or
        // buffering-paused.
        if (mTraceVideoPlay != null && !mVideoPlayer.isPaused() && !mVideoPlayer.isBufferingPaused()) {
            mTraceVideoPlay.notifyPlayProgress(progress);
        }
        // The timer stops itself on completion or error, so no later ticks follow.
        if (mVideoPlayer.isCompleted() || mVideoPlayer.isError()) {
            cancelUpdateProgressTimer();
        }
    }

    @Override
    protected void restore(VideoPlayer videoPlayer) {
        // do nothing
    }

    @Override
    public void startPlay() {
        // do nothing
    }

    public void updateUIForPlayState(int playState) {
        // Every transition starts from all overlays hidden. The cover and the strip are not in
        // that set, so each case sets their visibility itself. Codes with no case leave everything
        // hidden.
        hideAllView();
        switch (playState) {
            case -1:
                errorUi();
                break;
            case 1:
                prepareUi();
                break;
            case 2:
                // The shadow flag is changed only while the cover bitmap is not recycled, and the
                // cover is shown either way.
                if (!mAIvImage.isBmpRecycled()) {
                    mAIvImage.setIsDrawCoverShadow(false);
                }
                showView(mAIvImage);
                break;
            case 3:
                hideView(mAIvImage);
                showView(mSeek);
                break;
            case 4:
                showView(mIvPlayStart);
                break;
            case 7:
                completeUi();
                break;
            case 9:
                netTip();
                break;
            case STATE_REPLAY_NO_OCCUR:
                showView(mIvPlayStart);
                break;
            default:
                break;
        }
    }

    @Override
    public void show4GNetTip() {
        // Shows the data prompt before pausing; a later click on the prompt restarts playback
        // through onClick.
        updateUIForPlayState(9);
        mVideoPlayer.pause();
    }

    /**
     * prepare状态的ui
     */
    private void prepareUi() {
        // The spinner appears over the cover, and the strip is hidden and made unclickable.
        showView(mLoading, mAIvImage);
        hideView(mSeek);
    }

    /**
     * 播放结束状态的UI
     */
    private void completeUi() {
        showView(mLlReplay);
        // The download panel is added next to the replay button only for APK ads.
        if (mIsApkDownload) {
            showView(mLlDownload);
        }
        mAIvImage.setIsDrawCoverShadow(true);
        mAIvImage.setNeedDrawVideoCover(true);
        // The stored cover bitmap is put back, and the strip is hidden and zeroed, so the finished
        // view looks like the view before the first play.
        mAIvImage.setImageBitmap(mCoverBp, false);
        mAIvImage.setVisibility(VISIBLE);
        mSeek.setVisibility(INVISIBLE);
        mSeek.setSecondaryProgress(0);
        mSeek.setProgress(0);
    }

    /**
     * 播放错误情况下的ui
     */
    private void errorUi() {
        showView(mLlError, mTvRetryPlay);
        mSeek.setVisibility(INVISIBLE);
        // The cover view is kept visible with its shadow, but the video cover is not drawn behind
        // the error message.
        mAIvImage.setNeedDrawVideoCover(false);
        mAIvImage.setIsDrawCoverShadow(true);
        mAIvImage.setVisibility(View.VISIBLE);
    }

    /**
     * 显示4G提示的ui
     */
    private void netTip() {
        showView(mLlNetTip);
        mAIvImage.setNeedDrawVideoCover(true);
        mAIvImage.setIsDrawCoverShadow(true);
        mAIvImage.setVisibility(View.VISIBLE);
    }

    private void init(Context context) {
        // Sizes are written in dip and turned into pixels once here. The strip's 2 dip height is
        // reused as its layout height, its minimum height and the reflected maximum height.
        int maxSeekHeight = AdUtils.dipToPixel(context.getResources(), 2);
        int size8 = AdUtils.dipToPixel(context.getResources(), 8);
        int size5 = AdUtils.dipToPixel(context.getResources(), 5);
        int size6 = AdUtils.dipToPixel(context.getResources(), 6);
        int size10 = AdUtils.dipToPixel(context.getResources(), 10);
        int size24 = AdUtils.dipToPixel(context.getResources(), 24);
        int size3 = AdUtils.dipToPixel(context.getResources(), 3);
        int size12 = AdUtils.dipToPixel(context.getResources(), 12);
        int size60 = AdUtils.dipToPixel(context.getResources(), 60);
        int size40 = AdUtils.dipToPixel(context.getResources(), 40);
        //全部控件的根局
        RelativeLayout rl = new RelativeLayout(context) {

            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                // The coordinates are recorded before the event is passed on, so they are already
                // set when the resulting click reaches onClick.
                int action = ev.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mDownX = String.valueOf(ev.getX());
                        mDownY = String.valueOf(ev.getY());
                        break;
                    case MotionEvent.ACTION_UP:
                        mUpX = String.valueOf(ev.getX());
                        mUpY = String.valueOf(ev.getY());
                        break;
                    default:
                        break;
                }
                return super.dispatchTouchEvent(ev);
            }
        };
        rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //基础背景
        mAIvImage = new AnimImageView(context);
        mAIvImage.setVisibility(VISIBLE);
        mAIvImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mAIvImage.setNeedDrawVideoCover(false);
        mAIvImage.setIsDrawCoverShadow(true);
        rl.addView(mAIvImage);

        //loading
        mLoading = new ProgressBar(context);
        mLoading.setVisibility(INVISIBLE);
        mLoading.setLayoutParams(new RelativeLayout.LayoutParams(size60, size60));
        ((RelativeLayout.LayoutParams) mLoading.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        AnimationDrawable loading = (AnimationDrawable) DrawableUtil.getDrawable(context, R.drawable.zy_union_ad_progress);
        mLoading.setIndeterminateDrawable(loading);
        rl.addView(mLoading);

        // start
        mIvPlayStart = new ImageView(context);
        mIvPlayStart.setVisibility(INVISIBLE);
        mIvPlayStart.setLayoutParams(new RelativeLayout.LayoutParams(size40, size40));
        ((RelativeLayout.LayoutParams) mIvPlayStart.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        Drawable play = DrawableUtil.getDrawable(context, R.drawable.zy_union_video_play_start);
        mIvPlayStart.setImageDrawable(play);
        rl.addView(mIvPlayStart);

        //进度条
        mSeek = new SeekBar(context);
        mSeek.setPadding(0, 0, 0, 0);
        mSeek.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, maxSeekHeight));
        ((RelativeLayout.LayoutParams) mSeek.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);

        // 通过反射修改进度条的最大高度
        try {
            // Two steps up from SeekBar is ProgressBar, whose private mMaxHeight field is set so
            // the strip stays at the thin height. Any reflection failure is swallowed and only
            // logged in debug builds, and the SeekBar then keeps its default maximum.
            Field f = mSeek.getClass().getSuperclass().getSuperclass().getDeclaredField("mMaxHeight");

            f.setAccessible(true);
            f.set(mSeek, maxSeekHeight);
        } catch (Exception e) {
            if (SdkDebug.isDebug()) {
                AdLogger.e("ssp_cy_video SeekBar modify Height error");
            }
        }
        Drawable progressDrawable = DrawableUtil.getDrawable(context, R.drawable.zy_union_seek_progress);
        mSeek.setProgressDrawable(progressDrawable);
        // With no thumb and a fixed max of 100, the strip only displays the percentage computed in
        // updateProgress.
        mSeek.setThumb(null);
        mSeek.setMax(100);
        mSeek.setMinimumHeight(maxSeekHeight);
        mSeek.setProgress(0);
        mSeek.setSecondaryProgress(0);
        mSeek.setVisibility(INVISIBLE);
        rl.addView(mSeek);

        //播放完成后的重播按钮
        mLlReplay = new LinearLayout(context);
        mLlReplay.setVisibility(INVISIBLE);
        mLlReplay.setOrientation(LinearLayout.HORIZONTAL);
        mLlReplay.setGravity(Gravity.CENTER_VERTICAL);
        mLlReplay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        ((RelativeLayout.LayoutParams) mLlReplay.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        ((RelativeLayout.LayoutParams) mLlReplay.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        ((RelativeLayout.LayoutParams) mLlReplay.getLayoutParams()).bottomMargin = size10;
        mLlReplay.setPadding(size8, size5, size8, size5);
        ImageView iv = new ImageView(context);
        iv.setLayoutParams(new LinearLayout.LayoutParams(size24, size24));
        Drawable replayBigDrawable = DrawableUtil.getDrawable(context, R.drawable.zy_union_video_replay_big);
        iv.setImageDrawable(replayBigDrawable);
        ((LinearLayout.LayoutParams) iv.getLayoutParams()).rightMargin = size3;
        mLlReplay.addView(iv);
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setIncludeFontPadding(false);
        textView.setTextColor(0xffffffff);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setText("重播");
        mLlReplay.addView(textView);
        rl.addView(mLlReplay);

        //下载
        mLlDownload = new LinearLayout(context);
        mLlDownload.setVisibility(INVISIBLE);
        mLlDownload.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        mLlDownload.setOrientation(LinearLayout.VERTICAL);
        mLlDownload.setGravity(Gravity.CENTER);
        ((RelativeLayout.LayoutParams) mLlDownload.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        mIvApkIcon = new ImageView(context);
        mIvApkIcon.setLayoutParams(new LinearLayout.LayoutParams(size40, size40));
        mLlDownload.addView(mIvApkIcon);
        mTvApkName = new TextView(context);
        mTvApkName.setGravity(Gravity.CENTER);
        mTvApkName.setIncludeFontPadding(false);
        mTvApkName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) mTvApkName.getLayoutParams()).topMargin = size8;
        ((LinearLayout.LayoutParams) mTvApkName.getLayoutParams()).bottomMargin = size12;
        mTvApkName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mTvApkName.setTextColor(Color.WHITE);
        mLlDownload.addView(mTvApkName);

        TextView tvToDown = new TextView(context);
        tvToDown.setPadding(size6, 0, size6, 0);
        tvToDown.setGravity(Gravity.CENTER);
        tvToDown.setIncludeFontPadding(false);
        tvToDown.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, size24));

        tvToDown.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tvToDown.setTextColor(Color.WHITE);
        tvToDown.setText("立即下载");
        Drawable bgDrawable = DrawableUtil.getDrawable(context, R.drawable.zy_union_btn_blue_round_background);
        tvToDown.setBackgroundDrawable(bgDrawable);
        mLlDownload.addView(tvToDown);
        rl.addView(mLlDownload);

        //播放错误的重试按钮
        mLlError = new LinearLayout(context);
        mLlError.setVisibility(INVISIBLE);
        mLlError.setGravity(Gravity.CENTER);
        mLlError.setOrientation(LinearLayout.VERTICAL);
        mLlError.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        ((RelativeLayout.LayoutParams) mLlError.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        TextView tvError = new TextView(context);
        tvError.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        tvError.setTextColor(0xb3ffffff);
        tvError.setText("播放错误，请重试");
        tvError.setIncludeFontPadding(false);
        tvError.setGravity(Gravity.CENTER);
        tvError.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mLlError.addView(tvError);

        // The data prompt holds a message and a "continue" button. The click listener sits on the
        // whole panel, so a tap anywhere on it counts as consent.
        mLlNetTip = new LinearLayout(context);
        mLlNetTip.setVisibility(INVISIBLE);
        mLlNetTip.setGravity(Gravity.CENTER_HORIZONTAL);
        mLlNetTip.setBackgroundColor(Color.TRANSPARENT);
        mLlNetTip.setOrientation(LinearLayout.VERTICAL);
        mLlNetTip.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        ((RelativeLayout.LayoutParams) mLlNetTip.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        TextView netTip = new TextView(context);
        netTip.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        netTip.setTextColor(0xb3ffffff);
        netTip.setText("当前无WIFI，是否使用流量播放？");
        netTip.setIncludeFontPadding(false);
        netTip.setGravity(Gravity.CENTER);
        netTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mLlNetTip.addView(netTip);
        TextView tvPlayCause = new TextView(context);
        tvPlayCause.setPadding(size6, 0, size6, 0);
        tvPlayCause.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, size24));
        ((LinearLayout.LayoutParams) tvPlayCause.getLayoutParams()).topMargin = size12;
        tvPlayCause.setText("继续播放");
        tvPlayCause.setGravity(Gravity.CENTER);
        tvPlayCause.setTextColor(Color.WHITE);
        tvPlayCause.setIncludeFontPadding(false);
        tvPlayCause.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        Drawable playColDrawable = DrawableUtil.getDrawable(context, R.drawable.zy_union_btn_blue_round_background);
        tvPlayCause.setBackgroundDrawable(playColDrawable);
        mLlNetTip.addView(tvPlayCause);
        rl.addView(mLlNetTip);

        // The retry button lives inside the error panel but has its own listener. It is shown and
        // hidden together with that panel by errorUi and hideAllView.
        mTvRetryPlay = new TextView(context);
        mTvRetryPlay.setPadding(size6, 0, size6, 0);
        mTvRetryPlay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, size24));
        ((LinearLayout.LayoutParams) mTvRetryPlay.getLayoutParams()).topMargin = size12;
        mTvRetryPlay.setText("点击重试");
        mTvRetryPlay.setGravity(Gravity.CENTER);
        mTvRetryPlay.setTextColor(Color.WHITE);
        mTvRetryPlay.setIncludeFontPadding(false);
        mTvRetryPlay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        Drawable retryBgDrawable = DrawableUtil.getDrawable(context, R.drawable.zy_union_btn_blue_round_background);
        mTvRetryPlay.setBackgroundDrawable(retryBgDrawable);
        mLlError.addView(mTvRetryPlay);
        rl.addView(mLlError);

        addView(rl);
    }

    private void setListener() {
        // Every overlay and the controller itself share the one onClick, which tells them apart by
        // identity.
        mIvPlayStart.setOnClickListener(this);
        mLlReplay.setOnClickListener(this);
        mTvRetryPlay.setOnClickListener(this);
        mLlDownload.setOnClickListener(this);
        mLlNetTip.setOnClickListener(this);
        setOnClickListener(this);
        // Returning true consumes all touches on the strip, so the user cannot drag the progress.
        mSeek.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void hideView(View... views) {
        if (views == null) {
            return;
        }
        for (int i = 0; i < views.length; i++) {
            hideView(views[i]);
        }
    }

    private void hideView(View view) {
        if (view != null) {
            view.setVisibility(INVISIBLE);
            // Hidden views are also made unclickable, so an invisible overlay cannot catch taps
            // meant for the controller underneath.
            view.setClickable(false);
        }
    }

    private void showView(View... views) {
        if (views == null) {
            return;
        }

        for (int i = 0; i < views.length; i++) {
            showView(views[i]);
        }
    }

    private void showView(View view) {
        if (view != null) {
            view.setVisibility(VISIBLE);
            // Showing a view also makes it clickable, which keeps showView and hideView as a
            // matched pair.
            view.setClickable(true);
        }
    }

    private void hideAllView() {
        // The cover image and the strip are left out on purpose, because their visibility depends
        // on the target state.
        hideView(mLoading, mIvPlayStart, mLlNetTip, mLlDownload, mLlReplay, mLlError, mTvRetryPlay);
    }
}
