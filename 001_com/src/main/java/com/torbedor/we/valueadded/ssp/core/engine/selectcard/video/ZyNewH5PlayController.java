/*
 * Builds, entirely in code, the overlay drawn over a video player: a cover image, centred play and
 * pause buttons, a bottom bar with elapsed time, seek bar, duration, full-screen and mute buttons,
 * plus retry, error and cellular-network prompts. The base class reports state and mode changes
 * through onPlayStateChanged and onPlayModeChanged, and these handlers switch which layers show.
 * onClick turns taps back into player calls and tracking calls on mTraceVideoPlay. The bottom
 * controls share one fade: a tap on the surface runs a 300 ms animator that raises their alpha,
 * and a 3-second timer started 300 ms later hides them. reset and restore rebuild the overlay when
 * the controller is reused or attached to a player.
 */
package com.torbedor.we.valueadded.ssp.core.engine.selectcard.video;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbedor.ireader.zyadsdk.ads.video.player.VideoPlayer;
import com.torbedor.ireader.zyadsdk.ads.video.player.VideoPlayerController;
import com.torbedor.ireader.zyadsdk.ads.video.player.VideoPlayerManager;
import com.torbedor.ireader.zyadsdk.ads.view.AnimImageView;
import com.torbedor.ireader.zyadsdk.ads.view.MaterialProgressBar;
import com.torbedor.ireader.zyadsdk.ads.view.NoRequestLayoutTextView;
import com.torbedor.ireader.zyadsdk.comm.net.NetManager;
import com.torbedor.ireader.zyadsdk.comm.util.AdUtils;
import com.torbedor.ireader.zyadsdk.comm.util.DrawableUtil;
import com.torbedor.ireader.zyadsdk.comm.util.ScreenUtils;
import com.torbedor.ireader.zyadsdk.comm.util.AdLogger;
import com.torbedor.we.valueadded.ssp.core.util.StatusBarUtil;
import com.torbedor.we.valueadded.ssp.core.util.SdkDebug;

import java.lang.reflect.Field;

import plugin.zhangyue.com.ad_core.R;

/**
 * The controller is its own click listener for every control and its own seek-bar listener, so
 * onClick tells sources apart by comparing the view against the stored fields.
 */
public class ZyNewH5PlayController extends VideoPlayerController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private LinearLayout controlBar, netTipLayout, retryLayout;
    private ImageView playButton, pauseButton, fullScreenButton, volumeButton, backButton, maskView, topGradient, bottomGradient;
    private RelativeLayout retryOverlay;
    private TextView currentTimeText, durationText;
    private AnimImageView coverImage;
    private SeekBar progressBar;
    private MaterialProgressBar loadingBar;

    //全屏非全屏切换按钮
    private Drawable fullScreenDrawable, exitFullScreenDrawable;

    //播放控制栏自动消失所需参数
    private float animFraction;
    /**
     * Requested visibility of the fading controls, flipped by taps on the surface; animFraction
     * above holds how far the fade actually got, and 0 means fully hidden.
     */
    private boolean playControlVisible;
    /**
     * Created lazily on the first startHidePlayControlTimer call, then cancelled and restarted for
     * each new show.
     */
    private CountDownTimer hideTimer;
    private ValueAnimator fadeAnimator;

    // 加载视图是否已安排延迟展示
    private boolean loadingPending;

    /**
     * Set through setIsVerticalVideo and read only when entering full screen, to decide whether
     * the back button moves below the status bar.
     */
    private boolean verticalVideo  ;
    /**
     * Starts true, so playback begins silent until clickMute flips it; updateVolumeIcon re-applies
     * this value on later plays.
     */
    private boolean muted = true;

    /**
     * Code-only construction path; delegates with no attribute set.
     */
    public ZyNewH5PlayController(Context context) {
        this(context, null);
    }

    public ZyNewH5PlayController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init must run first because setListener and the animator callback dereference the views
        // it creates; calling them earlier would throw a NullPointerException.
        init(context);
        setListener();
        initAnimator();
    }

    /**
     * Safe to call before the timer exists: it does nothing while hideTimer is still null.
     */
    private void cancelHidePlayControlTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
    }

    //初始化View
    private void init(Context context) {
        // Every size is converted from dp to pixels once here; height (36dp) is shared by the
        // control bar and the back button, and voice_margin (50dp) sizes the back button width and
        // the error retry icon.
        final int height = AdUtils.dipToPixel(context.getResources(), 36);
        AdUtils.dipToPixel(context.getResources(), 56);
        final int margin = AdUtils.dipToPixel(context.getResources(), 16);

        final int margin_tv_margin = AdUtils.dipToPixel(context.getResources(), 6);
        final int padding2 = AdUtils.dipToPixel(context.getResources(), 2);
        final int padding3 = AdUtils.dipToPixel(context.getResources(), 3);

        final int time_text_view = AdUtils.dipToPixel(context.getResources(), 24);
        final int wd_min_time_view = AdUtils.dipToPixel(context.getResources(), 29);

        final int padding8 = AdUtils.dipToPixel(context.getResources(), 8);
        final int padding10 = AdUtils.dipToPixel(context.getResources(), 10);
        final int padding5 = AdUtils.dipToPixel(context.getResources(), 5);
        final int padding12 = AdUtils.dipToPixel(context.getResources(), 12);
        final int padding_play = AdUtils.dipToPixel(context.getResources(), 60);

        final int voice_margin = AdUtils.dipToPixel(context.getResources(),50);
        final int voice_margin_bottom = AdUtils.dipToPixel(context.getResources(),13);


        // Children of this RelativeLayout draw in the order they are added, so the cover sits at
        // the bottom and the back button, added last, sits on top of every other layer.
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        //封面图
        coverImage = new AnimImageView(context);
        // The cover starts visible so a frame or poster shows before any video is rendered; state
        // handlers hide it once playback runs.
        coverImage.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        coverImage.setLayoutParams(params);
        coverImage.setIsDrawCoverShadow(false);
        layout.addView(coverImage);


        //中部区域点击后的蒙版
        maskView = new ImageView(context);
        // Semi-transparent dark layer behind the controls; it fades with them and is also a tap
        // target that toggles them.
        maskView.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams maskParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        maskView.setLayoutParams(maskParams);
        maskView.setBackgroundColor(0x4D222222);
        layout.addView(maskView);

        //加载视图
        loadingBar = new MaterialProgressBar(context);
        loadingBar.setPadding(0, 0, 0, 0);
        loadingBar.setId(R.id.id_video_loading);
        // A 60dp square spinner centred over the video, hidden until showLoadingDelayed's runnable
        // fires.
        RelativeLayout.LayoutParams mbParams = new RelativeLayout.LayoutParams(padding_play, padding_play);
        mbParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingBar.setLayoutParams(mbParams);
        loadingBar.setProgressColor(Color.parseColor("#FFFFFF"));
        loadingBar.setBackgroundResource(R.drawable.shape_loading_bg);
        loadingBar.setVisibility(View.INVISIBLE);
        layout.addView(loadingBar);

        loadingBar.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (loadingBar.getVisibility() != View.VISIBLE) {
                    loadingBar.setVisibility(loadingBar.getVisibility());
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });

        //播放按钮
        playButton = new ImageView(context);
        // Play and pause buttons share the same centred 60dp slot; the state handlers keep only
        // one of them visible at a time.
        RelativeLayout.LayoutParams playButtonParams = new RelativeLayout.LayoutParams(padding_play, padding_play);
        playButton.setLayoutParams(playButtonParams);
        ((RelativeLayout.LayoutParams) playButton.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        Drawable playDrawable = DrawableUtil.getDrawable(context, R.drawable.zy_union_video_play_start_new);
        playButton.setImageDrawable(playDrawable);


        layout.addView(playButton);

        //暂停按钮
        pauseButton = new ImageView(context);
        RelativeLayout.LayoutParams pauseButtonParams = new RelativeLayout.LayoutParams(padding_play, padding_play);
        pauseButton.setLayoutParams(pauseButtonParams);
        ((RelativeLayout.LayoutParams) pauseButton.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        Drawable pauseDrawable = DrawableUtil.getDrawable(context, R.drawable.zy_union_video_play_stop_new);
        pauseButton.setImageDrawable(pauseDrawable);
        layout.addView(pauseButton);

        //顶部渐变
        topGradient = new ImageView(context);
        // The top gradient is faded in only in full-screen mode, where it backs the back button.
        RelativeLayout.LayoutParams topGradientParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topGradient.setLayoutParams(topGradientParams);
        ((RelativeLayout.LayoutParams) topGradient.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        Drawable topGradientDrawable = DrawableUtil.getDrawable(context, R.drawable.zy_union_top_gradient);
        topGradient.setBackgroundDrawable(topGradientDrawable);
        layout.addView(topGradient);

        //底部渐变背景
        bottomGradient = new ImageView(context);
        RelativeLayout.LayoutParams bottomGradientParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomGradient.setLayoutParams(bottomGradientParams);
        ((RelativeLayout.LayoutParams) bottomGradient.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        Drawable bottomGradientDrawable = DrawableUtil.getDrawable(context, R.drawable.zy_union_bottom_gradient);
        bottomGradient.setBackgroundDrawable(bottomGradientDrawable);
        layout.addView(bottomGradient);

        //控制条父布局
        controlBar = new LinearLayout(context);
        controlBar.setOrientation(LinearLayout.HORIZONTAL);
        // Horizontal 36dp bar pinned to the bottom, holding elapsed time, seek bar, duration,
        // full-screen button and volume button in that order.
        RelativeLayout.LayoutParams controlBarParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        controlBar.setLayoutParams(controlBarParams);
        ((RelativeLayout.LayoutParams) controlBar.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        controlBar.setPadding(margin, 0, voice_margin_bottom, 0);
        controlBar.setGravity(Gravity.CENTER_VERTICAL);

        //已播放
        currentTimeText = new NoRequestLayoutTextView(context);
        currentTimeText.setSingleLine();
        currentTimeText.setMinWidth(wd_min_time_view);
        currentTimeText.setGravity(Gravity.CENTER);
        currentTimeText.setIncludeFontPadding(false);
        LinearLayout.LayoutParams currentTimeTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, time_text_view);
        currentTimeText.setLayoutParams(currentTimeTextParams);
        ((LinearLayout.LayoutParams) currentTimeText.getLayoutParams()).rightMargin = margin_tv_margin;
        currentTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        currentTimeText.setTextColor(0xFFFFFFFF);
        currentTimeText.setText("00:00");
        controlBar.addView(currentTimeText);

        //进度条
        progressBar = new SeekBar(context);
        progressBar.setPadding(0, padding3, 0, padding3);
        // Zero width plus weight 1 (set just below) makes the seek bar take whatever width the
        // time labels and buttons leave.
        LinearLayout.LayoutParams progressBarParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressBar.setLayoutParams(progressBarParams);
        ((LinearLayout.LayoutParams) progressBar.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
        ((LinearLayout.LayoutParams) progressBar.getLayoutParams()).weight = 1f;
        //通过反射手动设置进度条高度
        try {
            // Goes two classes up from SeekBar (AbsSeekBar, then ProgressBar) to reach the private
            // mMaxHeight field and cap the bar's track at 2dp.
            Field mMaxHeight = progressBar.getClass().getSuperclass().getSuperclass().getDeclaredField("mMaxHeight");
            mMaxHeight.setAccessible(true);
            mMaxHeight.set(progressBar, padding2);
        } catch (Exception e) {
            // A failed reflection is only logged, and only in debug builds; the seek bar then
            // keeps its default height.
            if (SdkDebug.isDebug())
                AdLogger.e("SeekBar modify Height error");
        }
        Drawable seekProgressDrawable = DrawableUtil.getDrawable(context, R.drawable.zy_union_seek_progress_new);
        progressBar.setProgressDrawable(seekProgressDrawable);
        // No thumb is drawn, and max 100 makes progress and secondary progress plain percentages
        // of duration.
        progressBar.setThumb(null);
        progressBar.setMax(100);
        progressBar.setThumbOffset(0);
        progressBar.setMinimumHeight(padding2);
        controlBar.addView(progressBar);

        //总时长文字
        durationText = new NoRequestLayoutTextView(context);
        durationText.setSingleLine();
        durationText.setGravity(Gravity.CENTER);
        durationText.setIncludeFontPadding(false);
        durationText.setText("00:00");//占位用
        durationText.setMinWidth(wd_min_time_view);
        LinearLayout.LayoutParams totalTimeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, time_text_view);
        durationText.setLayoutParams(totalTimeParams);
        ((LinearLayout.LayoutParams) durationText.getLayoutParams()).leftMargin = margin_tv_margin;
        durationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        durationText.setTextColor(0xFFFFFFFF);
        controlBar.addView(durationText);

        //全屏按钮
        fullScreenButton = new ImageView(context);
        LinearLayout.LayoutParams fullScreenButtonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fullScreenButton.setLayoutParams(fullScreenButtonParams);
        ((LinearLayout.LayoutParams) fullScreenButton.getLayoutParams()).leftMargin = voice_margin_bottom;
        // Both icons are loaded once and swapped by onPlayModeChanged and reset instead of
        // reloading resources.
        fullScreenDrawable = DrawableUtil.getDrawable(context, R.drawable.zy_union_video_full_screen_new);
        exitFullScreenDrawable = DrawableUtil.getDrawable(context, R.drawable.zy_union_video_exit_full_screen_new);
        fullScreenButton.setImageDrawable(fullScreenDrawable);
        controlBar.addView(fullScreenButton);


        //静音
        volumeButton = new ImageView(context);
        volumeButton.setId(R.id.id_zy_union_video_volume);
        // The mute icon is the background, not the image, and clickMute and updateVolumeIcon swap
        // it the same way.
        volumeButton.setBackgroundResource(R.drawable.ic_mute);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.leftMargin = padding8;
        volumeButton.setLayoutParams(layoutParams1);
        volumeButton.setVisibility(View.VISIBLE);
        controlBar.addView(volumeButton);

        layout.addView(controlBar);


        //重试按钮(播放结束后的区域)
        retryLayout = new LinearLayout(context);
        // Centred replay prompt, shown when playback completes and the network tip is not covering
        // the view.
        retryLayout.setOrientation(LinearLayout.VERTICAL);
        retryLayout.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams retryLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        retryLayout.setLayoutParams(retryLayoutParams);
        ((RelativeLayout.LayoutParams) retryLayout.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
        retryLayout.setPadding(padding8, padding5, padding8, padding5);

        ImageView retryImageView = new ImageView(context);
        retryImageView.setImageResource(R.drawable.zy_union_video_retry);
        LinearLayout.LayoutParams retryImageViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        retryImageViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        retryImageView.setLayoutParams(retryImageViewParams);
        retryLayout.addView(retryImageView);

        TextView retryTextView = new TextView(context);
        retryTextView.setPadding(margin_tv_margin, margin_tv_margin, margin_tv_margin, margin_tv_margin);
        retryTextView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams retryTextViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        retryTextViewParams.topMargin = padding2;
        retryTextView.setLayoutParams(retryTextViewParams);
        retryTextView.setIncludeFontPadding(false);
        retryTextView.setTextColor(0xFFFCFCFC);
        retryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        retryTextView.setText("重新播放");


        retryLayout.addView(retryTextView);
        layout.addView(retryLayout);

        //重试按钮(错误出现的区域)
        retryOverlay = new RelativeLayout(context);
        // Full-size dimmed layer shown on playback error; because it covers the whole surface, a
        // tap anywhere on it triggers a retry.
        retryOverlay.setVisibility(View.INVISIBLE);
        retryOverlay.setBackgroundColor(0x80000000);
        RelativeLayout.LayoutParams retryOverlayParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        retryOverlay.setLayoutParams(retryOverlayParams);

        ImageView retryPlay = new ImageView(context);
        retryPlay.setId(R.id.id_zy_union_iv_retry_play);
        RelativeLayout.LayoutParams retryPlayParams = new RelativeLayout.LayoutParams(voice_margin, voice_margin);
        retryPlay.setLayoutParams(retryPlayParams);
        // The rule is added after setLayoutParams, which still takes effect because the same
        // params object is held by the view.
        retryPlayParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        retryPlay.setBackgroundDrawable(DrawableUtil.getDrawable(context, R.drawable.zy_union_video_retry));
        retryOverlay.addView(retryPlay);

        TextView retryText = new TextView(context);
        RelativeLayout.LayoutParams retryTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        retryText.setLayoutParams(retryTextParams);
        retryTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Placing the message BELOW the icon depends on the id assigned to retryPlay above.
        retryTextParams.addRule(RelativeLayout.BELOW, retryPlay.getId());
        retryTextParams.topMargin = padding10;
        retryText.setTextColor(0xFFFFFFFF);
        retryText.setText("视频加载失败，请重试");
        retryText.setIncludeFontPadding(false);
        retryText.setGravity(Gravity.CENTER);
        retryText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        retryOverlay.addView(retryText);

        layout.addView(retryOverlay);

        //网络提示
        netTipLayout = new LinearLayout(context);
        // The prompt and its button text have no listeners of their own, so a tap anywhere in this
        // layout reaches the netTipLayout branch of onClick.
        netTipLayout.setVisibility(View.INVISIBLE);
        netTipLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        netTipLayout.setBackgroundColor(Color.TRANSPARENT);
        netTipLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams netTipLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        netTipLayout.setLayoutParams(netTipLayoutParams);
        ((RelativeLayout.LayoutParams) netTipLayout.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        TextView netTipTv = new TextView(context);
        LinearLayout.LayoutParams netTipTvParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        netTipTv.setLayoutParams(netTipTvParams);
        netTipTv.setTextColor(0xB3FFFFFF);
        netTipTv.setText("当前无WIFI，是否使用流量播放？");
        netTipTv.setIncludeFontPadding(false);
        netTipTv.setGravity(Gravity.CENTER);
        netTipTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        netTipLayout.addView(netTipTv);

        TextView netTipBt = new TextView(context);
        netTipBt.setPadding(margin_tv_margin, 0, margin_tv_margin, 0);
        LinearLayout.LayoutParams netTipBtParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        netTipBt.setLayoutParams(netTipBtParams);
        ((LinearLayout.LayoutParams) netTipBt.getLayoutParams()).topMargin = padding12;
        netTipBt.setText("继续播放");
        netTipBt.setGravity(Gravity.CENTER);
        netTipBt.setTextColor(0xFFFFFFFF);
        netTipBt.setIncludeFontPadding(false);
        netTipBt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        netTipBt.setBackgroundDrawable(DrawableUtil.getDrawable(context, R.drawable.zy_union_video_replay_bg));
        netTipLayout.addView(netTipBt);
        layout.addView(netTipLayout);

        backButton = new ImageView(context);
        // Sized 50x36dp with padding so the visible icon stays small while the touch area is
        // larger.
        backButton.setPadding(margin, margin_tv_margin, padding10, margin_tv_margin);
        RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(voice_margin, height);
        backButton.setLayoutParams(backButtonParams);
        ((RelativeLayout.LayoutParams) backButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        ((RelativeLayout.LayoutParams) backButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        Drawable deleteDrawable = DrawableUtil.getDrawable(context, R.drawable.zy_union_ic_full_screen_back);
        backButton.setImageDrawable(deleteDrawable);
        layout.addView(backButton);

        // The whole built tree becomes the controller's single child.
        addView(layout);
    }

    // 初始化动画
    private void initAnimator() {

        // Animates 0 to 1 linearly over 300 ms; each frame writes the fraction into animFraction
        // and applies it as alpha.
        fadeAnimator = ValueAnimator.ofFloat(0f, 1f);
        fadeAnimator.setInterpolator(new LinearInterpolator());
        fadeAnimator.setDuration(300L);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animFraction = animation.getAnimatedFraction();
                // Example at 300 ms: at 180 ms the fraction reaches 0.6 and the views become
                // visible; at 240 ms it reaches 0.8 and they become clickable, so half-faded
                // controls cannot be tapped.
                boolean autoOrTouch = animFraction >= 0.8f;

                // While playing, the pause button fades in with the bar; while paused, the play
                // button does; in any other state nothing changes.
                if (mVideoPlayer.isPlaying() || mVideoPlayer.isBufferingPlaying() ) {

                    // Only full screen includes the top gradient in the fade.
                    if (mVideoPlayer.isFullScreen()) {
                        setViewAlpha(animFraction, autoOrTouch, pauseButton, maskView, topGradient, bottomGradient, controlBar, currentTimeText, durationText, progressBar,fullScreenButton);
                    } else {
                        setViewAlpha(animFraction, autoOrTouch, pauseButton, maskView, bottomGradient, controlBar, currentTimeText, durationText, progressBar,fullScreenButton);
                    }

                } else if (mVideoPlayer.isPaused() || mVideoPlayer.isBufferingPaused()) {

                    if (mVideoPlayer.isFullScreen()) {
                        setViewAlpha(animFraction, autoOrTouch, playButton, maskView, topGradient, bottomGradient, controlBar, currentTimeText, durationText, progressBar,fullScreenButton);
                    } else {
                        setViewAlpha(animFraction, autoOrTouch, playButton, maskView, bottomGradient, controlBar, currentTimeText, durationText, progressBar,fullScreenButton);
                    }
                }
            }
        });
    }


    /**
     * After a finished fade animFraction stays at 1, so the animator counts as idle only once a
     * hide has reset the fraction to 0; this stops a second show from replaying the fade.
     */
    private boolean isAnimIdle() {
        return !fadeAnimator.isRunning() && animFraction == 0f;
    }

    /**
     * The network tip counts as hidden when INVISIBLE or GONE, not only when its visibility is a
     * specific value.
     */
    private boolean isNetTipHide() {
        return netTipLayout.getVisibility() != View.VISIBLE;
    }

    //设置各种事件
    private void setListener() {
        progressBar.setOnSeekBarChangeListener(this);
        retryLayout.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        retryOverlay.setOnClickListener(this);
        netTipLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        maskView.setOnClickListener(this);
        volumeButton.setOnClickListener(this);
        // Registering on the controller itself makes taps on empty areas reach the toggle branch
        // of onClick.
        setOnClickListener(this);
    }

    /**
     * Showing starts the fade only when the player is playing, paused or buffering and no fade is
     * in progress; hiding cancels timer and animator, zeroes the fraction and instantly hides
     * every control.
     */
    private void setPlayControlVisible(boolean visible) {
        playControlVisible = visible;
        if (visible) {
            if (mVideoPlayer != null && (mVideoPlayer.isPlaying() || mVideoPlayer.isPaused() || mVideoPlayer.isBufferingPlaying() || mVideoPlayer.isBufferingPaused())) {
                if (isAnimIdle()) {
                    fadeAnimator.start();
                }
            }
        } else {
            cancelHidePlayControlTimer();
            if (fadeAnimator.isRunning()) {
                fadeAnimator.cancel();
            }
            animFraction = 0f;
            // Hiding covers both play and pause buttons and the top gradient, whichever state or
            // mode put them on screen.
            setViewAlpha(animFraction, false, playButton,pauseButton, maskView, topGradient, bottomGradient, controlBar, currentTimeText, durationText, progressBar,fullScreenButton);
        }
    }

    /**
     * Each view gets the same alpha and clickability; it is visible only when alpha is at least
     * 0.6, so alpha 0 makes it INVISIBLE while keeping its layout space.
     */
    private void setViewAlpha(float alpha, boolean autoOrTouch, View... views) {
        if (views != null) {
            for (View v : views) {
                v.setAlpha(alpha);
                v.setClickable(autoOrTouch);
                v.setVisibility(alpha >= 0.6f ? View.VISIBLE : View.INVISIBLE);
            }

        }
    }

    /**
     * Any running countdown is cancelled first, so repeated calls restart the 3-second window
     * instead of stacking hides.
     */
    private void startHidePlayControlTimer() {
        cancelHidePlayControlTimer();

        if (hideTimer == null) {
            // Counts down 3000 ms with 1000 ms ticks that do nothing; only onFinish matters, and
            // it hides the controls.
            hideTimer = new CountDownTimer(3000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    setPlayControlVisible(false);
                }
            };
        }
        hideTimer.start();
    }

    /**
     * Toggles muted, swaps the icon, sets player volume to 1 or 0 and reports the sound change;
     * initAudioManager is called only when turning sound on. Nothing happens without a player.
     */
    public void clickMute() {
        if (mVideoPlayer != null) {
            if (muted) {
                muted = false;
                volumeButton.setBackgroundResource(R.drawable.ic_no_mute);
                mVideoPlayer.setVolume(1);
                if (mTraceVideoPlay != null) {
                    mTraceVideoPlay.openSound(true);
                }
                mVideoPlayer.initAudioManager();
            } else {
                muted = true;
                volumeButton.setBackgroundResource(R.drawable.ic_mute);
                mVideoPlayer.setVolume(0);
                if (mTraceVideoPlay != null) {
                    mTraceVideoPlay.openSound(false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // With no player attached every tap is ignored, including mute and back.
        if (mVideoPlayer == null) {
            return;
        }

        if (v == playButton) {
            // An idle player gets a fresh start reported as a video start; a paused or
            // buffering-paused player is resumed with restart and reported as a resume.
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
            }

        } else if (v == pauseButton) {
            // Pause acts only while playing or buffering-playing; taps in other states do nothing.
            if (mVideoPlayer.isPlaying() || mVideoPlayer.isBufferingPlaying()) {
                mVideoPlayer.pause();
                if (mTraceVideoPlay != null) {
                    mTraceVideoPlay.pause();
                }
            }

        } else if (v == retryOverlay || v == retryLayout) {
            // Without a network, retry only shows a toast and leaves the player untouched.
            if (!AdUtils.isNetworkAvailable(getContext())) {
                AdUtils.showSystemToast(getContext(), "请检查网络连接是否正常");
                return;
            }
            mVideoPlayer.restart();
            if (mTraceVideoPlay != null) {
                mTraceVideoPlay.replay();
            }
        } else if (v == fullScreenButton) {
            // The mode checks make this a toggle: normal enters full screen, full screen exits,
            // and any other mode ignores the tap.
            if (mVideoPlayer.isNormal()) {
                mVideoPlayer.enterFullScreen();
                if (mTraceVideoPlay != null) {
                    mTraceVideoPlay.fullScreen();
                }
            } else if (mVideoPlayer.isFullScreen()) {
                mVideoPlayer.exitFullScreen();
                if (mTraceVideoPlay != null) {
                    mTraceVideoPlay.exitFullScreen();
                }
            }
        } else if (v == backButton) {
            // Back first leaves full screen; outside full screen it asks the tracker to close the
            // activity.
            if (mVideoPlayer.isFullScreen()) {
                mVideoPlayer.exitFullScreen();
                if (mTraceVideoPlay != null) {
                    mTraceVideoPlay.exitFullScreen();
                }
            } else {
                if (mTraceVideoPlay != null) {
                    mTraceVideoPlay.closeActivity();
                }
            }
        } else if (v == netTipLayout) {
            // Saving the "allow" flag makes later reset calls on a cellular network show the
            // spinner instead of this prompt again.
            AdUtils.saveAllowPlay(getContext(), "allow", true);
            // A non-idle player was paused by show4GNetTip, so the prompt and cover are cleared
            // and a resume is reported; an idle player is reported as a new start. Both paths then
            // call restart.
            if (!mVideoPlayer.isIdle()) {
                netTipLayout.setClickable(false);
                netTipLayout.setVisibility(View.INVISIBLE);
                coverImage.setIsDrawCoverShadow(false);
                coverImage.setVisibility(View.GONE);
                if (mTraceVideoPlay != null) {
                    mTraceVideoPlay.resume();
                }
            } else {
                if (mTraceVideoPlay != null) {
                    mTraceVideoPlay.reportAdVideoStart();
                }
            }
            mVideoPlayer.restart();
        } else if (v == volumeButton) {
            clickMute();
        } else if (v == this || v == maskView) {
            // The toggle only works when the network tip is hidden and the player is playing,
            // paused or buffering, so taps during errors, completion or the tip do nothing.
            if (isNetTipHide() && (mVideoPlayer.isPlaying() || mVideoPlayer.isPaused() || mVideoPlayer.isBufferingPlaying() || mVideoPlayer.isBufferingPaused())) {
                boolean visible = !playControlVisible;
                if (visible) {
                    if (isAnimIdle()) {
                        // The 300 ms delay matches the fade duration, so the 3-second hide
                        // countdown begins once the controls are fully shown.
                        NetManager.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startHidePlayControlTimer();
                            }
                        }, 300);
                    }
                }
                // When hiding, no timer is scheduled; setPlayControlVisible(false) cancels any
                // pending countdown.
                setPlayControlVisible(visible);
            }
        }
    }


    @Override
    protected void onPlayModeChanged(int playMode) {
        // Mode values follow the case comments below; both modes hide the controls so the fade
        // starts fresh in the new layout.
        switch (playMode) {
            // 普通模式
            case 10:
                fullScreenButton.setImageDrawable(fullScreenDrawable);
                setPlayControlVisible(false);
                ((RelativeLayout.LayoutParams) backButton.getLayoutParams()).topMargin = 0;
                break;
            // 全屏模式
            case 11:
                // Only vertical videos on a screen for which ScreenUtils.isDiffScreen reports true
                // push the back button down by the status bar height.
                if (verticalVideo && ScreenUtils.isDiffScreen(getContext())) {
                    ((RelativeLayout.LayoutParams) backButton.getLayoutParams()).topMargin = StatusBarUtil.getStatusBarHeight(getContext());
                }
                fullScreenButton.setImageDrawable(exitFullScreenDrawable);
                setPlayControlVisible(false);
                break;
        }
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        // The raw state value is logged in debug builds to follow the transitions handled below.
        if (SdkDebug.isDebug()) AdLogger.e("video: complex#playState-->> " + playState);
        switch (playState) {
            // 播放出错
            case -1:
                // Error: controls are hidden, the retry overlay becomes visible and clickable, the
                // spinner stops and the mask is shown at full alpha.
                setPlayControlVisible(false);
                retryOverlay.setClickable(true);
                retryOverlay.setVisibility(View.VISIBLE);
                hideLoading();
                setViewAlpha(1.0f, true, maskView);
                break;
            case 1:
                // Queues the spinner, shows the cover, clears every prompt and re-applies the
                // stored mute choice so a new play keeps the earlier volume setting.
                showLoadingDelayed();
                coverImage.setImageBitmap(this.mCoverBp, false);
                coverImage.setNeedDrawVideoCover(true);
                coverImage.setIsDrawCoverShadow(false);
                coverImage.setVisibility(View.VISIBLE);
                retryOverlay.setClickable(false);
                retryOverlay.setVisibility(View.INVISIBLE);
                retryLayout.setClickable(false);
                retryLayout.setVisibility(View.INVISIBLE);
                netTipLayout.setClickable(false);
                netTipLayout.setVisibility(View.INVISIBLE);
                updateVolumeIcon();
                break;
            case 2:
                // Progress updates start here; the spinner stops while the cover stays up.
                startUpdateProgressTimer();
                hideLoading();
                coverImage.setImageBitmap(this.mCoverBp, false);
                coverImage.setNeedDrawVideoCover(true);
                coverImage.setIsDrawCoverShadow(false);
                coverImage.setVisibility(View.VISIBLE);
                break;
            case 3:
                // Removing the cover lets video frames show; this case then falls through to share
                // the playing logic below.
                coverImage.setVisibility(View.GONE);
                // 继续执行下一分支
            case 5:

                if (!isNetTipHide()) {
                    netTipLayout.setClickable(false);
                    netTipLayout.setVisibility(View.INVISIBLE);
                }

                // 播放中：隐藏播放按钮，显示暂停按钮
                if (playButton.getVisibility() == View.VISIBLE) {
                    // The swap happens only when the play button is showing, so repeated playing
                    // states do not re-show the pause button after it faded out.
                    playButton.setVisibility(View.INVISIBLE);
                    setViewAlpha(1.0f, true, pauseButton);
                }

                break;
            case 4:
            case 6:
                // Paused states stop the spinner and swap to the play button the same guarded way
                // as the playing branch.
                hideLoading();
                // 暂停中：隐藏暂停按钮，显示播放按钮
                if (pauseButton.getVisibility() == View.VISIBLE) {
                    pauseButton.setVisibility(View.INVISIBLE);
                    setViewAlpha(1.0f, true, playButton);
                }
                break;
            // 播放完成
            case 7:
                // Completion hides the controls and shows the replay prompt unless the network tip
                // is on screen.
                setPlayControlVisible(false);

                if (isNetTipHide()) {
                    retryLayout.setClickable(true);
                    retryLayout.setVisibility(View.VISIBLE);
                }

                coverImage.setImageBitmap(this.mCoverBp, false);
                // The cover is drawn with its shadow and without the video-cover flag, unlike the
                // loading states above.
                coverImage.setIsDrawCoverShadow(true);
                coverImage.setNeedDrawVideoCover(false);
                coverImage.setVisibility(View.VISIBLE);

                hideLoading();

                // Both bars go back to 0 so a replay starts from an empty track.
                progressBar.setProgress(0);
                progressBar.setSecondaryProgress(0);

                if (mTraceVideoPlay != null) {
                    mTraceVideoPlay.complete();
                }
                if (mVideoPlayer != null) {
                    // Leaves full screen after completion, so the replay prompt shows in the
                    // normal layout.
                    mVideoPlayer.exitFullScreen();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Re-applies the stored muted flag to icon and volume; the audio manager is initialised only
     * in the unmuted branch. Nothing happens without a player.
     */
    private void updateVolumeIcon() {
        if (mVideoPlayer != null) {
            if (muted) {
                volumeButton.setBackgroundResource(R.drawable.ic_mute);
                mVideoPlayer.setVolume(0);
            } else {
                mVideoPlayer.initAudioManager();
                volumeButton.setBackgroundResource(R.drawable.ic_no_mute);
                mVideoPlayer.setVolume(1);
            }
        }
    }

    /**
     * With the network tip showing, the player is not started and the manager's current player is
     * cleared instead.
     */
    @Override
    public void startPlay() {
        if (isNetTipHide()) {
            mVideoPlayer.start();
        } else {
            VideoPlayerManager.instance().setCurVideoPlayer(null);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Only while paused does moving the bar preview the time, computed from the bar's current
     * percentage; during playback updateProgress owns the label.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mVideoPlayer.isPaused() || mVideoPlayer.isBufferingPaused()) {
            long position = (long) (mVideoPlayer.getDuration() * seekBar.getProgress() / 100f);
            currentTimeText.setText(AdUtils.formatTime(position));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Converts the bar percentage to milliseconds: a 60000 ms video with the bar at 40 seeks
        // to 60000 * 40 / 100 = 24000 ms. Controls are then hidden.
        long position = (long) (mVideoPlayer.getDuration() * seekBar.getProgress() / 100f);
        mVideoPlayer.seekTo(position);
        setPlayControlVisible(false);
    }

    /**
     * Returns the overlay to its pre-play look: progress timer stopped, full-screen icon, empty
     * bars, no prompts, controls hidden and the plain cover shown.
     */
    @Override
    protected void reset() {
        cancelUpdateProgressTimer();
        fullScreenButton.setImageDrawable(fullScreenDrawable);

        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);

        retryOverlay.setClickable(false);
        retryOverlay.setVisibility(View.INVISIBLE);

        setPlayControlVisible(false);

        retryLayout.setClickable(false);
        retryLayout.setVisibility(View.INVISIBLE);

        coverImage.setIsDrawCoverShadow(false);
        coverImage.setNeedDrawVideoCover(true);
        coverImage.setImageBitmap(mCoverBp, false);
        coverImage.setVisibility(View.VISIBLE);

        // With Wi-Fi the spinner is queued; on cellular with a saved "allow" flag it shows at
        // once; on cellular without it the spinner is hidden and the network prompt appears; with
        // no network only the spinner is hidden.
        if (AdUtils.isNetworkAvailable(getContext())) {
            if (AdUtils.isWiFi(getContext())) {
                showLoadingDelayed();
            } else {
                if (AdUtils.getAllowPlay(getContext(), "allow")) {
                    loadingBar.setVisibility(View.VISIBLE);
                } else {
                    hideLoading();
                    netTipLayout.setVisibility(View.VISIBLE);
                    coverImage.setIsDrawCoverShadow(true);
                }
            }
        } else {
            hideLoading();
        }
    }

    /**
     * Rebuilds the overlay for an existing player: reset runs first, then error players get the
     * retry overlay and other players get their saved progress and current frame.
     */
    @Override
    protected void restore(VideoPlayer player) {
        this.reset();
        if (player != null) {
            if (player.isError()) {
                retryOverlay.setClickable(true);
                retryOverlay.setVisibility(View.VISIBLE);
                hideLoading();
                coverImage.setIsDrawCoverShadow(true);
            } else {
                long position = player.getCurrentPosition();
                long duration = player.getDuration();
                int bufferPercentage = player.getBufferPercentage();
                // Example: position 45000 ms of 60000 ms gives (int)(100 * 45000 / 60000) = 75;
                // the fraction is truncated, so 59999 of 60000 gives 99.
                int progress = (int) (100f * position / duration);
                if (SdkDebug.isDebug()) {
                    AdLogger.e("video: complex#restore-->>  position: " + position + " duration: " + duration + " bufferPercentage: " + bufferPercentage + " progress: " + progress + " curTime: " + AdUtils.formatTime(position) + " totalTime: " + AdUtils.formatTime(duration));
                }

                durationText.setText(AdUtils.formatTime(duration));
                // A progress of 100 is treated as finished playback: bars and time return to zero
                // and the replay prompt shows unless the network tip is up.
                if (progress == 100) {
                    progressBar.setProgress(0);
                    progressBar.setSecondaryProgress(0);
                    currentTimeText.setText(AdUtils.formatTime(0));

                    if (isNetTipHide()) {
                        retryLayout.setClickable(true);
                        retryLayout.setVisibility(View.VISIBLE);
                        coverImage.setIsDrawCoverShadow(true);
                    }

                    hideLoading();
                } else {
                    progressBar.setSecondaryProgress(0);
                    progressBar.setProgress(progress);
                    currentTimeText.setText(AdUtils.formatTime(position));
                    // The player's current frame replaces the cover so the restored view matches
                    // where playback stopped.
                    coverImage.setImageBitmap(player.getCurVideoFrame(), false);
                }
            }
        }
    }

    /**
     * The base class stores the bitmap first, and the cover then draws the stored mCoverBp.
     */
    @Override
    public void setCoverBp(Bitmap coverBp) {
        super.setCoverBp(coverBp);
        coverImage.setNeedDrawVideoCover(true);
        coverImage.setImageBitmap(mCoverBp, false);
    }

    @Override
    public void setIsApkDownload(boolean download) {

    }

    @Override
    public void setApkIcon(String apkIcon) {

    }

    @Override
    public void setApkName(String apkName) {

    }

    @Override
    public void setIsVerticalVideo(boolean verticalVideo) {
        this.verticalVideo = verticalVideo;
    }

    /**
     * Shows the given length in the duration label; updateProgress later overwrites it with the
     * player's own duration.
     */
    @Override
    public void setLength(long maxCountDown) {
        if (null != this.durationText) {
            this.durationText.setText(AdUtils.formatTime(maxCountDown));
        }
    }

    /**
     * Hides controls, shows a clickable network prompt over the shaded cover, clears the replay
     * prompt and pauses the player; the netTipLayout tap in onClick resumes it.
     */
    @Override
    public void show4GNetTip() {
        setPlayControlVisible(false);
        netTipLayout.setClickable(true);
        netTipLayout.setVisibility(View.VISIBLE);
        coverImage.setNeedDrawVideoCover(false);
        coverImage.setIsDrawCoverShadow(true);
        coverImage.setVisibility(View.VISIBLE);
        retryLayout.setClickable(false);
        retryLayout.setVisibility(View.INVISIBLE);
        mVideoPlayer.pause();
    }

    /**
     * Runs 50 ms after showLoadingDelayed; it shows the spinner, sets its trim and starts its
     * animation.
     */
    private Runnable showLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            loadingBar.setVisibility(View.VISIBLE);
            loadingBar.setProgressStartEndTrim(-0.5f, 0f);
            loadingBar.startProgressAnim();
        }
    };

    /**
     * loadingPending stays true after the runnable runs, so later calls do nothing until
     * hideLoading clears the flag; a hideLoading within 50 ms cancels the spinner before it
     * appears.
     */
    private void showLoadingDelayed() {
        if (!loadingPending) {
            loadingPending = true;
            removeCallbacks(showLoadingRunnable);
            postDelayed(showLoadingRunnable, 50);
        }
    }

    /**
     * Clears the pending flag, drops any queued show and hides the spinner at once, so it cannot
     * appear after this call.
     */
    private void hideLoading() {
        loadingPending = false;
        removeCallbacks(showLoadingRunnable);
        loadingBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Turns player position and buffer level into percentages, updates labels and bars, reports
     * progress while not paused and stops its own timer on completion or error.
     */
    @Override
    protected void updateProgress() {
        // A paused player with the buffer bar at 100 cannot change either bar, so the update is
        // skipped.
        if ((mVideoPlayer.isPaused() || mVideoPlayer.isBufferingPaused()) && progressBar.getSecondaryProgress() == 100) {
            return;
        }
        long position = mVideoPlayer.getCurrentPosition();
        long duration = mVideoPlayer.getDuration();
        int bufferPercentage = mVideoPlayer.getBufferPercentage();
        // Same truncating percentage as restore: 30000 ms of 120000 ms gives 25.
        int progress = (int) (100f * position / duration);
        if (SdkDebug.isDebug()) {
            AdLogger.e("video: complex#updateProgress-->>  position: " + position + " duration: " + duration + " bufferPercentage: " + bufferPercentage + " progress: " + progress + " curTime: " + AdUtils.formatTime(position) + " totalTime: " + AdUtils.formatTime(duration));
        }

        // After completion only the elapsed label is zeroed, leaving the bars as the completion
        // state set them.
        if (mVideoPlayer.isCompleted()) {
            currentTimeText.setText(AdUtils.formatTime(0));
        } else {
            progressBar.setSecondaryProgress(bufferPercentage);
            progressBar.setProgress(progress);
            currentTimeText.setText(AdUtils.formatTime(position));
        }

        durationText.setText(AdUtils.formatTime(duration));

        // Progress is reported only when not paused or buffering-paused, so the same percentage is
        // not sent repeatedly while stopped.
        if (mTraceVideoPlay != null && !(mVideoPlayer.isPaused() || mVideoPlayer.isBufferingPaused())) {
            mTraceVideoPlay.notifyPlayProgress(progress);
        }


        // Stopping the timer here ends the updates once the player has completed or failed.
        if (mVideoPlayer.isCompleted() || mVideoPlayer.isError()) {
            cancelUpdateProgressTimer();
        }
    }

}
