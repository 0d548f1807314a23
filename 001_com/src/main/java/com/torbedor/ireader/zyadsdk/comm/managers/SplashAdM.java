/*
 * Builds and drives a splash-screen ad inside a host ViewGroup. getNativeSplashAdView stores ids
 * and pixel sizes, then fetchAndShowIn builds a layered RelativeLayout, hides it and starts the
 * fetch. When showAd is called, image ads (and potent-screen videos) go through ShowAdTask, while
 * normal videos reveal their controls on the first rendered frame. startCountDown runs a
 * CountDownTimer whose ticks update the skip label and whose finish notifies the listener; skip
 * and ad clicks end it early. Activity lifecycle callbacks pause and resume video sound and
 * playback, and destroy releases the players and drops all view references.
 */
package com.torbedor.ireader.zyadsdk.comm.managers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.torbedor.ireader.zyadsdk.ads.model.AdInfo;
import com.torbedor.ireader.zyadsdk.ads.splash.TwoLevelPasteRl;
import com.torbedor.ireader.zyadsdk.ads.video.player.IRenderListener;
import com.torbedor.ireader.zyadsdk.ads.video.player.VideoPlayer;
import com.torbedor.ireader.zyadsdk.ads.video.player.VideoPlayerManager;
import com.torbedor.ireader.zyadsdk.ads.view.gif.GifImageView;
import com.torbedor.ireader.zyadsdk.comm.adevent.AdEventListener;
import com.torbedor.ireader.zyadsdk.comm.net.BaseAdManager;
import com.torbedor.ireader.zyadsdk.comm.pi.NSPVI;
import com.torbedor.ireader.zyadsdk.comm.util.AdLogger;
import com.torbedor.ireader.zyadsdk.comm.util.AdUtils;
import com.torbedor.ireader.zyadsdk.comm.util.StringUtils;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;
import com.torbedor.we.valueadded.ssp.core.util.DebugConfig;

import java.lang.ref.WeakReference;

import plugin.zhangyue.com.ad_core.R;

public class SplashAdM extends BaseAdManager implements NSPVI,
        Application.ActivityLifecycleCallbacks {


    private VideoPlayer videoPlayer;
    private GifImageView gifView;
    private RelativeLayout rootLayout;
    /**
     * Package-visible so ShowAdTask can set its top margin; ShowAdTask checks it for null because
     * clearViews resets it.
     */
    RelativeLayout bottomBar;
    private View skipView;
    private ImageView voiceIcon;
    private ImageView zyLogoView;
    private TextView skipTextView;
    private ImageView wifiIcon;


    /**
     * Set for each ad by showAd from the MP4 flag; it decides whether skip, lifecycle and destroy
     * handling touch video playback.
     */
    private boolean isVideo;
    /**
     * Set when the countdown finishes or a video is cut short by a skip or click, and cleared when
     * a new timer starts. While it is set, the lifecycle pause and resume callbacks do nothing.
     */
    private boolean adFinished;
    private CountDownTimer countDownTimer;
    /**
     * Package-visible for ShowAdTask. It plays potent-screen videos in place of videoPlayer.
     */
    TwoLevelPasteRl twoLevelView;
    /**
     * Pixel offsets for the bottom bar, set in getNativeSplashAdView; diffScreenTopMargin is used
     * whenever isDiffScreen() is true.
     */
    int topMargin, diffScreenTopMargin;
    private ViewGroup container;
    /**
     * Default text of the badge drawn at the bottom-left of rootLayout; showImageAdView may
     * replace it with the ad's from_logo.
     */
    private String adLabel = "广告";
    private float textX, textY;

    private Paint textPaint, backgroundPaint;
    private Path roundRectPath;
    private RectF logoRect;
    private int logoWidth, logoBarHeight, textWidth, textHeight, borderWidth, skipWidth;
    private int iconMargin, bottomBarHeight, skipPaddingH, skipPaddingV;
    /**
     * Radii come as x/y pairs in the order top-left, top-right, bottom-right, bottom-left, so only
     * the badge's top-right corner is rounded, by 30 px.
     */
    private float[] cornerRadii = new float[]{0, 0, 30, 30, 0, 0, 0, 0};
    /**
     * Returned by whoChildHandle: 0 until a click, 2 after a skip click and 3 after a voice click.
     */
    private int childHandleState;

    @Override
    public void destroy() {
        super.destroy();
        if (DebugConfig.isDebug())
            AdLogger.e("ssp_splash destroy mIsVideo : " + isVideo);

        // Video ads release the shared player manager instance. Image and potent-screen ads only
        // give up audio focus. clearViews runs last so the fields are still set for this cleanup.
        if (isVideo) {
            //视频
            VideoPlayerManager.instance().releaseInstance();
        } else {
            //非视频
            TwoLevelPasteRl tr = twoLevelView;
            if (tr != null) {
                tr.abandonAudioFocus();
            }

            VideoPlayer vp = videoPlayer;
            if (vp != null) {
                vp.abandonAudioFocus();
            }
        }
        clearViews();
    }

    @Override
    public void fetchAndShowIn(ViewGroup viewGroup) {

        // getNativeSplashAdView must have run first, because the layout sizes used below are the
        // pixel values it computes.
        if (isDestroyed())
            return;

        // Kept so showImageAd and playVideoAd can request layout and post their display work on
        // it.
        container = viewGroup;

        Context context = getContext();
        initPaints(context);

        // The root view paints the ad badge over its children and hands every touch to
        // clickMacroReplace.
        rootLayout = new RelativeLayout(context) {

            @Override
            protected void dispatchDraw(Canvas canvas) {
                // Drawing after super.dispatchDraw puts the badge above every child.
                super.dispatchDraw(canvas);
                if (isShowMiLogo()) {
                    // 绘制背景
                    roundRectPath.reset();
                    // The badge covers the bottom-left logoWidth by logoBarHeight pixels and is
                    // recomputed on each draw, so it follows the measured height.
                    logoRect.set(0, getMeasuredHeight() - logoBarHeight, logoWidth, getMeasuredHeight());
                    roundRectPath.addRoundRect(logoRect, cornerRadii, Path.Direction.CCW);
                    canvas.drawPath(roundRectPath, backgroundPaint);

                    // 绘制文字
                    int logoTextPadding = borderWidth;
                    // Centres the label horizontally, shifted left by borderWidth. For example, a
                    // 132 px badge, a 60 px label and a 3 px border give textX = 0 + (132 - 60) /
                    // 2 - 3 = 33.
                    textX = logoRect.left + (logoRect.width() - textWidth) / 2 - logoTextPadding;
                    // FontMetrics.top is negative, so subtracting it moves from the top of the
                    // centred text box down to the baseline that drawText expects.
                    textY = logoRect.top + (logoRect.height() - textHeight) / 2 - textPaint.getFontMetrics().top;
                    canvas.drawText(adLabel, textX, textY, textPaint);
                }
            }

            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                // This runs before any child sees the event, so touches that a child consumes are
                // included too.
                clickMacroReplace(ev);
                return super.dispatchTouchEvent(ev);
            }

        };
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Children stack in the order they are added: the GIF at the bottom, then the video, the
        // two-level view and the bottom bar, with the ad logo on top.
        initGifView(context);
        initVideoPlayer(context);
        initTwoLevelView(context);
        initBottomBar(context);
        initAdLogo(context);

        viewGroup.addView(rootLayout);
        // Everything starts hidden, and any old timer is cancelled, until a later showAd reveals
        // the parts the ad needs.
        hideViews();
        fetchAd(context);

        ((Activity) context).getApplication().registerActivityLifecycleCallbacks(this);
    }

    /**
     * Stores the ids and the activity, and converts all layout sizes from dp to pixels once. Call
     * it before fetchAndShowIn.
     */
    public NSPVI getNativeSplashAdView(Activity activity, String appId, String slotId) {
        this.splashAppId = appId;
        this.splashSlotId = slotId;
        activityRef = new WeakReference<>(activity);
        logoWidth = AdUtils.dipToPixel(activity.getResources(), 44);
        logoBarHeight = AdUtils.dipToPixel(activity.getResources(), 20);
        skipWidth = AdUtils.dipToPixel(activity.getResources(), 60);
        borderWidth = AdUtils.dipToPixel(activity.getResources(), 1);
        iconMargin = AdUtils.dipToPixel(activity.getResources(), 15);
        bottomBarHeight = AdUtils.dipToPixel(activity.getResources(), 33);
        topMargin = AdUtils.dipToPixel(activity.getResources(), 21);
        diffScreenTopMargin = AdUtils.dipToPixel(activity.getResources(), 37);
        skipPaddingH = AdUtils.dipToPixel(activity.getResources(), 4);
        skipPaddingV = AdUtils.dipToPixel(activity.getResources(), 5);
        splashView = this;
        return this;
    }

    @Override
    public boolean handleClick(View view) {
        // A skip click stops video playback and ends the countdown at once through
        // finishCountDown. The click is consumed here and never reaches the base class.
        if (view == skipTextView || view == skipView) {
            pauseAdPlayback();
            finishCountDown();
            childHandleState = 2;
            return true;
        }

        // A voice click only toggles the sound and is also consumed here.
        if (view == voiceIcon) {
            toggleVoice();
            childHandleState = 3;
            return true;
        }

        // Any other click counts as an ad click. Non-download ads also stop playback and end the
        // splash before the base class handles the click; download ads keep counting down.
        if (getAdInfo() != null && !getAdInfo().isDownloadAdType()) {
            pauseAdPlayback();
            finishCountDown();
        }
        buildClickInfo();
        return super.handleClick(view);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (DebugConfig.isDebug())
            AdLogger.e("ssp_splash splash: onActivityDestroyed  name " + activity.getLocalClassName() + " activity " + ((Activity) getContext()).getLocalClassName());
        // The callback sees every activity in the application, so it unregisters only when the
        // hosting activity is destroyed.
        if (getContext() != null && getContext() == activity) {
            ((Activity) getContext()).getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }


    @Override
    public void onActivityPaused(Activity activity) {
        if (isDestroyed()) {
            return;
        }
        // Acts only for the hosting activity, once an ad is loaded and the player and voice icon
        // exist.
        if (getContext() == activity && getAdInfo() != null && videoPlayer != null && voiceIcon != null) {
            if (adFinished) return;
            if (DebugConfig.isDebug()) {
                AdLogger.e("ssp_splash splash: onActivityPaused  name " + activity.getLocalClassName() + " activity " + ((Activity) getContext()).getLocalClassName());
            }
            if (isVideo) {
                // A potent-screen video plays its sound in the two-level view, which pauses its
                // voice and updates the icon through the callback. A normal video is muted, then
                // paused.
                if (canPlayPotentScreen()) {
                    TwoLevelPasteRl tr = twoLevelView;
                    if (tr != null) {
                        tr.pauseVoice(new Runnable() {
                            @Override
                            public void run() {
                                setVoiceIconRes(R.drawable.zy_union_voice_close);
                            }
                        });
                    }
                } else {
                    // Mutes only if sound is on at this moment.
                    if (!videoPlayer.isForbidSound()) {
                        setVoiceIconRes(R.drawable.zy_union_voice_close);
                        //静音
                        setPlayerSoundOff(true);
                    }
                    videoPlayer.pause();
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isDestroyed()) {
            return;
        }
        if (getContext() == activity && getAdInfo() != null && videoPlayer != null && voiceIcon != null) {
            if (adFinished) return;
            if (DebugConfig.isDebug()) {
                AdLogger.e("ssp_splash splash: onActivityResumed  name " + activity.getLocalClassName() + " activity " + ((Activity) getContext()).getLocalClassName());
            }
            if (isVideo) {
                boolean canPlayPotentScreen = canPlayPotentScreen();
                // Sound comes back only when the ad is not set to sound-off; an ad configured as
                // muted resumes silently with its icon left unchanged.
                if (!getAdInfo().isSoundOff()) {
                    setVoiceIconRes(R.drawable.zy_union_voice_open);
                    if (canPlayPotentScreen) {
                        TwoLevelPasteRl tr = twoLevelView;
                        if (tr != null) {
                            tr.setSoundOff(false);
                        }
                    } else {
                        setPlayerSoundOff(false);
                    }
                }

                // Playback restarts through the same player that the pause path used.
                if (canPlayPotentScreen) {
                    TwoLevelPasteRl tr = twoLevelView;
                    if (tr != null) {
                        tr.restart();
                    }
                } else {
                    videoPlayer.restart();
                }
            }
        }
    }

    @Override
    public void onCallClick(Bundle params) {
        // Only eyes-open ads respond. The click-report flag is cleared before doClick runs with
        // the application context.
        if (isEyesOpen()) {
            setNeedReportClick(false);
            if (getAdInfo() != null) {
                doClick(ZYSDKHolder.getAppContext(), buildClickInfo(), null);
            }
        }
    }

    @Override
    public void onCallExpose(Bundle params) {

    }

    @Override
    public void setFetchDelay(long millis) {
        // Zero is replaced by a 3000 ms default; any other value, negative ones included, is kept
        // as given.
        if (millis == 0) {
            this.fetchDelay = 3000L;
        } else {
            this.fetchDelay = millis;
        }
    }

    @Override
    public void setSkipView(View view) {
        this.skipView = view;
    }

    @Override
    public void setUserType(String type) {
        this.userType = type;
    }

    @Override
    public int whoChildHandle() {
        return childHandleState;
    }

    private void initTwoLevelView(Context context) {

        twoLevelView = new TwoLevelPasteRl(context, bottomBarHeight, topMargin, diffScreenTopMargin);

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        twoLevelView.setLayoutParams(layoutParams);

        rootLayout.addView(twoLevelView);
        // Clicks from the two-level view are routed to this manager.
        twoLevelView.setClickListener(this);
    }

    private void initVideoPlayer(Context context) {
        videoPlayer = new VideoPlayer(context);
        videoPlayer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoPlayer.setPlayerType(111);
        videoPlayer.setOnClickListener(this);
        rootLayout.addView(videoPlayer);
    }

    /**
     * skipTextView must already exist, because this icon sits to its left with a topMargin gap.
     */
    private void initVoiceIcon(Context context) {
        voiceIcon = new ImageView(context);
        voiceIcon.setId(R.id.video_voice);
        voiceIcon.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        voiceIcon.setImageResource(R.drawable.zy_union_voice_open);
        ((LayoutParams) voiceIcon.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, skipTextView.getId());
        ((LayoutParams) voiceIcon.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        ((LayoutParams) voiceIcon.getLayoutParams()).rightMargin = topMargin;
        voiceIcon.setOnClickListener(this);
        bottomBar.addView(voiceIcon);
    }

    /**
     * zyLogoView must already exist for the RIGHT_OF rule; updateIconsFor may clear that rule
     * later.
     */
    private void initWifiIcon(Context context) {
        wifiIcon = new ImageView(context);
        wifiIcon.setId(R.id.video_wifi_load);
        wifiIcon.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        wifiIcon.setImageResource(R.drawable.zy_union_video_wifi_loaded);
        ((LayoutParams) wifiIcon.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, zyLogoView.getId());
        ((LayoutParams) wifiIcon.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        ((LayoutParams) wifiIcon.getLayoutParams()).leftMargin = iconMargin;
        bottomBar.addView(wifiIcon);
    }

    private void initPaints(Context context) {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        // ARGB colours: white text at alpha 0xA6 (about 65%) on a black background at alpha 0x33
        // (20%).
        textPaint.setColor(0xA6FFFFFF);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(AdUtils.dipToPixel(context.getResources(), 10));

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        backgroundPaint.setColor(0x33000000);
        backgroundPaint.setStyle(Paint.Style.FILL);

        roundRectPath = new Path();
        logoRect = new RectF();

        // The label is measured once here, and showImageAdView re-measures its width when the
        // label changes. The height runs from the font's top to its bottom.
        textWidth = (int) textPaint.measureText(adLabel);
        textHeight = (int) (textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top);
    }

    private void initBottomBar(Context context) {
        bottomBar = new RelativeLayout(context);
        bottomBar.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomBarHeight));
        ((LayoutParams) bottomBar.getLayoutParams()).topMargin = topMargin;
        // Order matters: the skip text comes before the voice icon and the logo before the wifi
        // icon, because each later view is placed by the earlier one's id.
        initSkipText(context);
        initVoiceIcon(context);
        initZyLogo(context);
        initWifiIcon(context);
        rootLayout.addView(bottomBar);
    }

    private boolean canPlayPotentScreen() {
        // True only for potent-screen ads whose potent-screen data is valid; those play sound and
        // video through twoLevelView rather than videoPlayer.
        return getAdInfo() != null && getAdInfo().isPotentScreen() && getAdInfo().isPotentScreenValid();
    }

    private void reportAdExpose() {
        AdInfo adInfo = getAdInfo();
        AdEventListener adEventListener = adListener;
        if (adEventListener != null && adInfo != null) {
            // Event type 3 carries the ad's body JSON and is sent just before the ad's views are
            // shown.
            adEventListener.onADEvent(AdUtils.constructAdEvent(3, new Object[]{adInfo.bodyJson}));
        }
    }

    private void pauseAdPlayback() {
        // Video ads are marked finished first, so later pause and resume callbacks leave the
        // player alone; image ads have nothing to pause.
        if (isVideo) {
            //结束播放提前标志位
            adFinished = true;
            if (canPlayPotentScreen()) {
                //强效开屏暂停声音
                TwoLevelPasteRl tr = twoLevelView;
                if (tr != null) {
                    tr.pauseVoice(null);
                }
            } else {
                //普通开屏暂停播放
                VideoPlayer vp = videoPlayer;
                if (vp != null) {
                    vp.pause();
                }
            }
        }
    }

    private void clearViews() {
        // Only the fields are cleared. Posted tasks that run later find these fields null and skip
        // their view work.
        if (gifView != null) {
            gifView = null;
        }
        if (twoLevelView != null) {
            twoLevelView = null;
        }
        if (skipTextView != null) {
            skipTextView = null;
        }
        if (rootLayout != null) {
            rootLayout = null;
        }
        if (bottomBar != null) {
            bottomBar = null;
        }
        if (skipView != null) {
            skipView = null;
        }
        if (voiceIcon != null) {
            voiceIcon = null;
        }
        if (zyLogoView != null) {
            zyLogoView = null;
        }
        if (wifiIcon != null) {
            wifiIcon = null;
        }
        if (adLogoView != null) {
            adLogoView = null;
        }
        if (container != null) {
            container = null;
        }
        if (videoPlayer != null) {
            videoPlayer = null;
        }
    }

    private void hideViews() {
        if (videoPlayer != null) {
            videoPlayer.setVisibility(View.INVISIBLE);
        }
        if (voiceIcon != null) {
            voiceIcon.setVisibility(View.INVISIBLE);
        }
        if (adLogoView != null) {
            adLogoView.setVisibility(View.INVISIBLE);
        }
        if (gifView != null) {
            gifView.setVisibility(View.INVISIBLE);
        }
        if (skipTextView != null) {
            skipTextView.setVisibility(View.INVISIBLE);
        }
        if (wifiIcon != null) {
            wifiIcon.setVisibility(View.INVISIBLE);
        }
        if (zyLogoView != null) {
            zyLogoView.setVisibility(View.INVISIBLE);
        }
        TwoLevelPasteRl tr = twoLevelView;
        if (tr != null) {
            tr.resetParams();
        }
        // Cancelling and clearing the timer lets the next startCountDown build a new one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
    }

    private void initAdLogo(Context context) {
        adLogoView = new ImageView(context);
        adLogoView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((LayoutParams) adLogoView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        ((LayoutParams) adLogoView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rootLayout.addView(adLogoView);
    }

    private void initGifView(Context context) {
        gifView = new GifImageView(context);
        gifView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gifView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        gifView.setOnClickListener(this);
        rootLayout.addView(gifView);
    }

    private void initZyLogo(Context context) {
        zyLogoView = new ImageView(context);
        zyLogoView.setId(R.id.video_zy_logo);
        zyLogoView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        zyLogoView.setImageResource(R.drawable.zy_union_video_logo);
        ((LayoutParams) zyLogoView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        ((LayoutParams) zyLogoView.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        ((LayoutParams) zyLogoView.getLayoutParams()).leftMargin = iconMargin;
        bottomBar.addView(zyLogoView);
    }

    private void initSkipText(Context context) {
        skipTextView = new TextView(context);
        skipTextView.setId(R.id.splash_jump);
        skipTextView.setTag("iReaderTick");
        skipTextView.setTextColor(0xFFFCFCFC);
        skipTextView.setGravity(Gravity.CENTER);
        skipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        skipTextView.setBackgroundResource(R.drawable.zy_union_skip_background);
        skipTextView.setPadding(skipPaddingH, skipPaddingV, skipPaddingH, skipPaddingV);
        skipTextView.setOnClickListener(this);
        LayoutParams layoutParams = new LayoutParams(skipWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams.rightMargin = iconMargin;
        skipTextView.setLayoutParams(layoutParams);
        bottomBar.addView(skipTextView);
    }

    private void setPlayerSoundOff(boolean close) {
        VideoPlayer vp = videoPlayer;
        if (vp != null) {
            vp.setSoundOff(close);
        }
    }

    /**
     * A null varargs array is ignored. Alpha at or above 0.6 also makes a view visible: 1.0 shows
     * it, while 0.5 sets the alpha but hides it.
     */
    private void setViewsAlpha(float alpha, boolean enable, View... views) {
        if (views == null) {
            return;
        }

        for (int i = 0; i < views.length; i++) {
            views[i].setAlpha(alpha);
            views[i].setClickable(enable);
            views[i].setVisibility(alpha >= 0.6F ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * CountDownTimer.cancel does not call onFinish, so onFinish is called by hand to send the
     * finish event at once. With no timer running, nothing happens.
     */
    private void finishCountDown() {
        if (countDownTimer != null) {
            //调用onFinish()结束广告
            countDownTimer.cancel();
            countDownTimer.onFinish();
            countDownTimer = null;
        }
    }

    private View getSkipTarget() {
        // A view given through setSkipView takes the built-in skip text's place in everything that
        // shows or enables the skip control.
        return skipView == null ? skipTextView : skipView;
    }

    private void toggleVoice() {
        // A potent-screen ad toggles through the two-level view, which runs one of the two
        // callbacks; the first sets the open icon and the second the closed one.
        if (getAdInfo() != null && getAdInfo().isPotentScreen()) {
            //强效开屏
            if (twoLevelView != null)
                twoLevelView.changeVoice(new Runnable() {
                    @Override
                    public void run() {
                        setVoiceIconState(true);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        setVoiceIconState(false);
                    }
                });
        } else {
            //普通开屏
            VideoPlayer vp = videoPlayer;
            if (vp != null) {
                // Flips the player: if sound was forbidden, the open icon is shown and sound is
                // turned on; otherwise the closed icon is shown and the player is muted.
                setVoiceIconState(vp.isForbidSound());
                vp.setSoundOff(!vp.isForbidSound());
            }
        }
    }

    @Override
    protected boolean showAd(boolean isMp4Type, byte[] imageBytes) {
        AdInfo adInfo = getAdInfo();
        if (adInfo != null) {
            isVideo = isMp4Type;
            if (skipView != null) {
                skipView.setVisibility(View.INVISIBLE);
            }
            if (skipTextView != null) {
                skipTextView.setVisibility(View.INVISIBLE);
            }
            if (isVideo) {
                if (adInfo.isPotentScreen()) {
                    showImageAd(imageBytes, adInfo);
                } else {
                    playVideoAd(adInfo);
                }
            } else {
                showImageAd(imageBytes, adInfo);
            }
            return true;
        }
        return false;
    }

    private void playVideoAd(final AdInfo adInfo) {
        // Only the first source URL is used, so srcUrls must not be empty.
        final String mVideoUrl = adInfo.srcUrls.get(0);
        // Exposure is reported before the player is even set up.
        reportAdExpose();
        if (container != null) {
            container.requestLayout();
            // The view work is queued on the container after a layout request. Each field is
            // checked for null because destroy may have cleared it by the time this runs.
            container.post(new Runnable() {
                @Override
                public void run() {
                    if ("YES".equals(adInfo.has_ad_logo) && adLogoView != null) {
                        adLogoView.setImageResource(R.drawable.zy_union_ad_logo_dsp);
                    }
                    if (gifView != null) {
                        gifView.setVisibility(View.INVISIBLE);
                    }
                    if (videoPlayer != null) {
                        videoPlayer.setVisibility(View.VISIBLE);
                    }
                    if (adLogoView != null) {
                        // The logo is hidden even after its image is set; setAllViewsAlpha reveals
                        // it with the other controls on the first frame.
                        adLogoView.setVisibility(View.INVISIBLE);
                    }
                    updateIconsFor(adInfo);

                    if (bottomBar != null) {
                        ((LayoutParams) bottomBar.getLayoutParams()).topMargin = isDiffScreen() ? diffScreenTopMargin : topMargin;
                    }

                    if (zyLogoView != null) {
                        zyLogoView.setVisibility(View.INVISIBLE);
                    }
                    if (wifiIcon != null) {
                        wifiIcon.setVisibility(View.INVISIBLE);
                    }

                    if (videoPlayer != null) {
                        // Controls and countdown wait for the first rendered frame, so the timer
                        // does not count down while the video is still loading. The listener then
                        // removes itself so this happens only once.
                        videoPlayer.setRenderListener(new IRenderListener() {
                            @Override
                            public void onRenderedFirstFrame() {

                                //首帧显示时开始计时 并显示所有控件
                                if (DebugConfig.isDebug())
                                    AdLogger.d("ssp_cache_material  普通开屏视频 onRenderedFirstFrame ！！！！ ");

                                setAllViewsAlpha(1.0f, true);
                                startCountDown(getShowTime(false));

                                if (videoPlayer != null) {
                                    videoPlayer.setRenderListener(null);
                                }
                            }
                        });

                        // The mute state is applied before the player is set up and started.
                        videoPlayer.setSoundOff(adInfo.isSoundOff());
                        videoPlayer.setUp(mVideoUrl, true, false, null);
                        videoPlayer.start();
                    }
                }
            });
        }
    }


    /**
     * Package-visible for LogoUpdateTask. The voice icon follows the ad's sound-off flag. A
     * RIGHT_OF anchor of 0 clears the rule, which moves the wifi icon to the bar's left edge when
     * the platform logo is not shown.
     */
    void updateIconsFor(AdInfo adInfo) {
        if (voiceIcon != null) {
            if (adInfo.isSoundOff()) {
                voiceIcon.setImageResource(R.drawable.zy_union_voice_close);
            } else {
                voiceIcon.setImageResource(R.drawable.zy_union_voice_open);
            }
        }
        if (wifiIcon != null && zyLogoView != null) {
            LayoutParams layoutParams = (LayoutParams) wifiIcon.getLayoutParams();
            if (adInfo.isShowLogo()) {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, zyLogoView.getId());
            } else {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
            }
        }
    }

    /**
     * description 控制跳过 、wifi 、声音控件
     *
     * @param alpha  透明度
     * @param enable 是否可点击
     */
    private void setAllViewsAlpha(float alpha, boolean enable) {
        setControlsAlpha(alpha, enable);

        setViewsAlpha(alpha, enable, adLogoView);

        setViewsAlpha(alpha, enable, getSkipTarget());

        // The platform logo is revealed only when the ad asks for it.
        if (getAdInfo() != null && getAdInfo().isShowLogo()) {
            setViewsAlpha(alpha, enable, zyLogoView);
        }
    }

    /**
     * true selects the open-voice drawable and false the closed one, matching how toggleVoice
     * passes the player's forbid-sound state.
     */
    private void setVoiceIconState(boolean isClose) {
        if (voiceIcon != null) {
            voiceIcon.setImageResource(isClose ? R.drawable.zy_union_voice_open : R.drawable.zy_union_voice_close);
        }
    }

    private void setVoiceIconRes(int id) {
        if (voiceIcon != null) {
            voiceIcon.setImageResource(id);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }


    private void showImageAd(final byte[] imageBytes, final AdInfo adInfo) {
        // Nothing is shown without image bytes or a container. Otherwise exposure is reported and
        // a ShowAdTask is queued on the container.
        if (imageBytes == null || container == null) {
            return;
        }
        reportAdExpose();
        container.requestLayout();
        container.post(new ShowAdTask(this, adInfo, imageBytes));
    }


    /**
     * Package-visible for ShowAdTask and LogoUpdateTask, which pass either adLogoView or the
     * two-level view's logo. The platform logo is shown but not clickable, while the skip target
     * is shown and clickable.
     */
    void showImageAdView(ImageView logoView, byte[] imageBytes, AdInfo adInfo) {
        if (gifView != null) {
            //显示图片
            gifView.setVisibility(View.VISIBLE);
            gifView.setBytes(imageBytes);
        }
        showAdLogo(logoView);
        if (adInfo.isShowLogo()) {
            setViewsAlpha(1.0f, false, zyLogoView);
        }
        setViewsAlpha(1.0f, true, getSkipTarget());

        // A non-empty from_logo replaces the badge label, and its width is measured again so
        // dispatchDraw keeps it centred.
        if (isShowMiLogo() && !TextUtils.isEmpty(adInfo.from_logo)) {
            adLabel = adInfo.from_logo;
            textWidth = (int) textPaint.measureText(adLabel);
        }
    }

    /**
     * 显示隐藏声音以及wifi图标
     *
     * @param alpha
     * @param enable
     */
    void setControlsAlpha(float alpha, boolean enable) {
        AdInfo adInfo = getAdInfo();
        //声音按钮
        if (adInfo != null && adInfo.isShowSound()) {
            setViewsAlpha(alpha, enable, voiceIcon);
        }
        //wifi按钮
        if (!isDestroyed() && !AdUtils.isWiFi(getContext())) {
            setViewsAlpha(alpha, enable, wifiIcon);
        }
    }

    /**
     * 开始倒计时
     */
    void startCountDown(long millis) {
        AdInfo adInfo = getAdInfo();
        // The argument is only tested for zero, which calls onNoAD with 210. Otherwise the length
        // comes from play_duration in seconds: "5" gives 5000 ms, while "0", empty or unparsable
        // text keeps 4000 ms.
        if (millis != 0) {
            long playDuration = 0xFA0; // 4000
            if (adInfo != null && !StringUtils.isEmptyNull(adInfo.play_duration)) {
                try {
                    //单位为秒 如果为0 则默认4秒
                    long adDuration = Long.parseLong(adInfo.play_duration) * 1000;
                    playDuration = adDuration == 0 ? playDuration : adDuration;
                } catch (NumberFormatException ignored) {
                }
            }
            AdEventListener adEventListener = adListener;
            //开屏组件回调
            if (adEventListener != null) {
                // The full duration is sent as event type 5 before any tick.
                adEventListener.onADEvent(AdUtils.constructAdEvent(5, new Object[]{playDuration}));
            }
            //每500ms回调一次
            if (countDownTimer == null) {
                countDownTimer = new CountDownTimer(playDuration, 500) {
                    public void onFinish() {
                        // Sets the same finished flag that pauseAdPlayback sets, then reports
                        // event type 1 to the listener.
                        adFinished = true;
                        //通知app
                        if (adListener != null) {
                            adListener.onADEvent(AdUtils.constructAdEvent(1, null));
                        }
                    }

                    public void onTick(long millisUntilFinished) {
                        // Rounds the remaining time up to whole seconds: 3499 ms left shows 4, and
                        // 500 ms shows 1.
                        int secondsLeft = (int) Math.ceil(((float) millisUntilFinished / 1000));
                        if (skipTextView != null) {
                            skipTextView.setText("跳过 " + secondsLeft);
                        }
                        //倒计时进度回调
                        if (adListener != null) {
                            adListener.onADEvent(AdUtils.constructAdEvent(5, new Object[]{millisUntilFinished}));
                        }
                    }
                };
                // Cleared only when a new timer starts, so a finished or skipped state from an
                // earlier timer does not block lifecycle handling for this ad.
                adFinished = false;
                countDownTimer.start();
            }
        } else {
            // A zero show time means there is nothing to display, so the no-ad path is taken and
            // no timer is created.
            onNoAD(new Object[]{210});
        }
    }

}
