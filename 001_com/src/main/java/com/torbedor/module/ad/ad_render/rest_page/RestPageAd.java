/*
 * Shows a rest-page ad that offers a reward video, optionally started after a countdown.
 * renderContent must run first: it stores the RestPageAdEntity and inflates RestPageViewImpl into
 * a new AdContainer. On the first global layout it themes the view and writes the starting count.
 * For auto-play entities, onAdShow starts a one-second timer that updates the count and calls
 * showRewardVideo when it ends, and registers a local receiver that pauses the timer while a
 * dialog is open. Taps and the timer end in showRewardVideo or skipAd, which report to the host
 * through renderCallback as custom events; the host returns the video result through
 * onRewardVideoFinish.
 */
package com.torbedor.module.ad.ad_render.rest_page;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.module.ad.Utils.AdCommonUtils;
import com.torbedor.module.ad.Utils.CountDownTimer2;
import com.torbedor.module.ad.ad_render.base.AbstractAdRender;
import com.torbedor.module.ad.ad_render.entity.BaseAdEntity;
import com.torbedor.module.ad.ad_render.entity.RestPageAdEntity;
import com.torbedor.we.ad.ui.AdContainer;
import com.torbedor.module.ad.widget.readpage.reward_video_entrance.AbsRewardVideoEntrance;

import java.lang.ref.WeakReference;

import plugin.torbedor.com.ad_sdk.R;

public class RestPageAd extends AbstractAdRender {

    /**
     * Set in renderContent; onAdShow, onPause and onResume read it without a null check, so they
     * depend on a successful render.
     */
    private RestPageAdEntity adEntity;
    private RestPageView adView;
    /**
     * Created in onAdShow only for auto-play ads and cleared by showRewardVideo and onDestroy;
     * once it is null, pause and resume do nothing.
     */
    private CountDownTimer2 countDownTimer;

    /**
     * Showing a dialog pauses the countdown and dismissing it resumes, so the count stops while a
     * dialog is up. It is registered in onAdShow for auto-play ads and unregistered in
     * showRewardVideo and onDestroy.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "action_show_dialog":
                        onPause();
                        break;
                    case "action_dismiss_dialog":
                        onResume();
                        break;
                }
            }
        }
    };

    @Override
    public BaseAdEntity getAdEntity() {
        return adEntity;
    }

    @Override
    public View getAdView() {
        if (this.adView != null) {
            return this.adView.getView();
        }
        return null;
    }

    /**
     * No video cache, since this ad is an image with text.
     */
    @Override
    public VideoDrawingCacheEntity getVideoViewDrawingCache() {
        return null;
    }

    @Override
    public boolean isVideoAd() {
        return false;
    }

    @Override
    public void onAdShow(Activity activity) {
        setIsShown();
        if (adView != null) {
            adView.onAdShow(activity);
        }
        // Non-auto-play ads get no timer and no receiver; the video starts only from a tap on the
        // entrance or the card.
        if (adEntity.isAutoPlay()) {
            // Seconds become milliseconds with a 1000 ms interval, so a countdown time of 5 gives
            // a 5000 ms timer.
            countDownTimer = new CountDownTimer2(adEntity.getCountDownTime() * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    // Integer division truncates, so 4999 ms left shows 4. Anything under 1000
                    // gives 0, which is skipped, so the view never shows 0.
                    int time = (int) (l / 1000);
                    if (time > 0) {
                        adView.onCountDown(time);
                    }
                }

                @Override
                public void onFinish() {
                    // The end of the timer acts like a tap on the entrance.
                    showRewardVideo();
                }
            };
            countDownTimer.start();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_show_dialog");
            intentFilter.addAction("action_dismiss_dialog");
            PluginRely.registerReceiverLocalBroadCast(screenReceiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        PluginRely.unregisterReceiverLocalBroadCast(screenReceiver);
        if (adEntity != null) {
            adEntity.onDestroy();
        }
        if (adView != null) {
            adView.onDestroy();
        }
    }

    @Override
    public void onPause() {
        // Pause and resume act only on auto-play ads, since only those own a timer.
        if (!adEntity.isAutoPlay()) {
            return;
        }
        if (countDownTimer != null) {
            countDownTimer.pause();
        }
    }

    @Override
    public void onResume() {
        if (!adEntity.isAutoPlay()) {
            return;
        }
        if (countDownTimer != null) {
            countDownTimer.resume();
        }
    }

    /**
     * Called by the host with the video result and forwarded to the view, which switches to its
     * reward state.
     */
    public void onRewardVideoFinish(boolean success) {
        if (adView != null) {
            adView.onRewardVideoFinish(success);
        }
    }

    @Override
    public void onThemeChange(Context context) {
        if (adView != null) {
            adView.onThemeChange(context);
        }
    }

    @Override
    protected View renderContent(Activity activity, BaseAdEntity adEntity, Bundle extData) {

        // Any other entity type renders nothing and leaves the fields untouched.
        if (!(adEntity instanceof RestPageAdEntity)) {
            return null;
        }
        WeakReference<Activity> acRef = new WeakReference<>(activity);
        this.adEntity = (RestPageAdEntity) adEntity;
        FrameLayout parentContainer = new AdContainer(activity);
        // -1 is MATCH_PARENT for both width and height.
        parentContainer.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        adView = new RestPageViewImpl();
        View view = adView.generateView(activity, parentContainer);
        if (view != null) {

            // Defers theming and the first count until the view has been laid out in the tree.
            adView.getView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
        return view;
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // removeOnGlobalLayoutListener exists from API 16; below that the listener stays
            // registered and onAddToViewTree runs again on every global layout.
            if (Build.VERSION.SDK_INT >= 16) {
                adView.getView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);

            }
            adView.onAddToViewTree();
        }
    };

    private void showRewardVideo() {
        if (PluginRely.inQuickClick()) {
            return;
        }

        // Clearing the field turns later onPause and onResume calls into no-ops, including those
        // from the dialog receiver.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (renderCallback != null && renderCallback.get() != null) {
            Bundle data = new Bundle();
            // The host gets the ad id and the reward id so it can start the matching reward video.
            data.putInt("param_ad_id", getAdIdSpec());
            data.putString("param_reward_id", adEntity.getRewardId());
            renderCallback.get().onCustomEvent("event_click_reward_video_btn", data);
        }

        // With no countdown left to pause, the dialog receiver is dropped.
        PluginRely.unregisterReceiverLocalBroadCast(screenReceiver);
    }

    private void skipAd() {
        if (PluginRely.inQuickClick()) {
            return;
        }

        // Unlike showRewardVideo, this keeps the timer field and the receiver; onDestroy cancels
        // and releases both.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (renderCallback != null && renderCallback.get() != null) {
            Bundle data = new Bundle();
            data.putInt("param_ad_id", getAdIdSpec());
            // Only the ad id is sent; the host decides what skipping does.
            renderCallback.get().onCustomEvent("event_skip_click", data);
        }
    }


    /**
     * Contract between RestPageAd and its view: the outer class holds the timer and sends events,
     * while the view only shows state.
     */
    private interface RestPageView {
        @Nullable
        View generateView(Activity activity, ViewGroup parentContainer);

        void onAddToViewTree();

        void onAdShow(Activity activity);

        void onDestroy();

        void onAdClick();

        void onRewardVideoFinish(boolean success);

        void onCountDown(int i);

        void onThemeChange(Context context);

        View getView();
    }

    /**
     * As an inner class it reads the outer adEntity, and its click listeners call the outer
     * showRewardVideo and skipAd.
     */
    private class RestPageViewImpl implements RestPageView {

        private View rootView;
        private ViewGroup containerView;
        private TextView titleView;
        private TextView rewardView;
        private TextView descView;
        private ImageView imageView;
        private TextView countdownView;
        private TextView skipView;
        private AbsRewardVideoEntrance entranceView;
        /**
         * Dimming factor from the last applyTheme, reused for the countdown number's colour; it
         * stays 1 until the first theme pass.
         */
        private float alphaScale = 1;

        @Nullable
        @Override
        public View generateView(Activity activity, ViewGroup parentContainer) {
            // Returns parentContainer itself because attachToRoot is true, so rootView is the
            // AdContainer.
            rootView = LayoutInflater.from(parentContainer.getContext()).inflate(
                    R.layout.ad_pattern_rest_page, parentContainer, true);

            titleView = rootView.findViewById(R.id.tv_title);
            descView = rootView.findViewById(R.id.tv_desc);
            rewardView = rootView.findViewById(R.id.tv_reward);
            imageView = rootView.findViewById(R.id.iv_img);
            countdownView = rootView.findViewById(R.id.tv_countdown);
            skipView = rootView.findViewById(R.id.tv_skip);
            containerView = rootView.findViewById(R.id.ll_container);
            entranceView = rootView.findViewById(R.id.fl_reward_entrance);

            skipView.setText("跳过");
            entranceView.setBtnText("点击播放");

            // Both the card body and the entrance button start the reward video; only the skip
            // label skips.
            containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRewardVideo();
                }
            });
            skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    skipAd();
                }
            });
            entranceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRewardVideo();
                }
            });

            // Content and visibility are set in a posted runnable. onCountDown checks
            // countdownView's visibility, so the first count shows only once this has run.
            PluginRely.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Copy longer than 12 characters goes to the desc view with the title hidden;
                    // 12 or fewer, or null, goes to the title. A 13-character copy therefore shows
                    // in desc.
                    if (adEntity.getCopyWriting() != null && adEntity.getCopyWriting().length() > 12) {
                        descView.setText(adEntity.getCopyWriting());
                        titleView.setVisibility(View.GONE);
                        descView.setVisibility(View.VISIBLE);
                    } else {
                        titleView.setText(adEntity.getCopyWriting());
                        titleView.setVisibility(View.VISIBLE);
                        descView.setVisibility(View.GONE);
                    }
                    rewardView.setText(adEntity.getRewardText());
                    Glide.with(imageView).load(adEntity.getImgUrl()).into(imageView);

                    // Auto-play shows the skip label and the countdown and hides the entrance;
                    // otherwise only the entrance shows, and onCountDown returns early.
                    if (adEntity.isAutoPlay()) {
                        entranceView.setVisibility(View.GONE);
                        skipView.setVisibility(View.VISIBLE);
                        countdownView.setVisibility(View.VISIBLE);
                    } else {
                        entranceView.setVisibility(View.VISIBLE);
                        skipView.setVisibility(View.GONE);
                        countdownView.setVisibility(View.GONE);
                    }
                }
            });
            return rootView;
        }

        @Override
        public void onAdShow(Activity activity) {

        }

        @Override
        public void onAddToViewTree() {

            applyTheme();

            // The starting count is the full countdown time, e.g. 5, shown before the timer's
            // first tick.
            onCountDown(adEntity.getCountDownTime());

        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onAdClick() {

        }

        @Override
        public void onRewardVideoFinish(boolean b) {
            // After the video the card stops taking taps and switches to a result state.
            containerView.setOnClickListener(null);
            containerView.setClickable(false);
            titleView.setText("恭喜您获得");
            titleView.setVisibility(View.VISIBLE);
            descView.setVisibility(View.GONE);
            countdownView.setVisibility(View.VISIBLE);
            // The countdown view is reused as the result line, its text chosen by success.
            countdownView.setText(b ? "继续阅读享受会员权益" : "滑动继续阅读");
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) countdownView.getLayoutParams();
            // Adds a 28 dp top margin to the countdown view's existing params; the cast requires
            // those params to be MarginLayoutParams.
            layoutParams.topMargin = AdCommonUtils.dipToPixel(countdownView.getContext(), 28);
            countdownView.setLayoutParams(layoutParams);
            // INVISIBLE rather than GONE keeps their space, so the rest of the layout does not
            // move.
            if (skipView.getVisibility() == View.VISIBLE) {
                skipView.setVisibility(View.INVISIBLE);
            }
            if (entranceView.getVisibility() == View.VISIBLE) {
                entranceView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onCountDown(int i) {
            if (countdownView.getVisibility() != View.VISIBLE) {
                return;
            }
            // For example, 15 gives "15 秒后自动播放" with end 2, so bold and colour cover only "15".
            SpannableStringBuilder sb = new SpannableStringBuilder()
                    .append(String.valueOf(i)).append(" 秒后自动播放");
            // Both spans cover the whole number.
            int end = String.valueOf(i).length();
            sb.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // alphaScale dims the accent colour by the same factor applyTheme used for the image
            // and reward text.
            sb.setSpan(new ForegroundColorSpan(AdCommonUtils.getAlphaColor(alphaScale, 0xffe8554d)),
                    0, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            countdownView.setText(sb);

        }

        @Override
        public void onThemeChange(Context context) {
            applyTheme();
        }

        private void applyTheme() {
            // Takes the configured background colour, or the average of the background image when
            // one is in use and the loader returns it.
            RenderConfig config = PluginRely.getRenderConfig();
            int bgColor = config.getBgColor();
            if (config.isUseBgImgPath() && !TextUtils.isEmpty(config.getBgImgPath())) {
                Bitmap bitmap = VolleyLoader.getInstance().get(rootView.getContext(), config.getBgImgPath());
                if (bitmap != null) {
                    bgColor = AdCommonUtils.getAverageColor(bitmap);
                }
            }

            double[] lab = new double[3];
            ColorUtils.colorToLAB(bgColor, lab);
            // Index 0 of the LAB array from ColorUtils.colorToLAB is lightness in 0..100; a value
            // below 50 after upperLuminanceColor counts as a dark page.
            boolean darkMode = AdCommonUtils.upperLuminanceColor(lab)[0] < 50;

            titleView.setTextColor(config.getFontColor());
            descView.setTextColor(config.getFontColor());
            countdownView.setTextColor(config.getFontColor());
            // Night mode takes priority over a dark background: alpha is 0.35 in night mode, 0.65
            // on a dark page and 1 otherwise. It applies to the reward text, image, skip label and
            // entrance, and is kept in alphaScale.
            if (PluginRely.getEnableNight()) {
                rewardView.setAlpha(.35f);
                entranceView.onThemeChange(darkMode, .35f, config.getFontColor());
                imageView.setAlpha(.35f);
                skipView.setAlpha(.35f);
                // Stored for the spans built in onCountDown; applyTheme does not redraw the count,
                // so the number picks up the new value at the next tick.
                alphaScale = .35f;
            } else if (darkMode){
                rewardView.setAlpha(.65f);
                entranceView.onThemeChange(darkMode, .65f, config.getFontColor());
                imageView.setAlpha(.65f);
                skipView.setAlpha(.65f);
                alphaScale = .65f;
            } else {
                rewardView.setAlpha(1f);
                entranceView.onThemeChange(darkMode, 1f, config.getFontColor());
                imageView.setAlpha(1f);
                skipView.setAlpha(1f);
                alphaScale = 1f;
            }
        }

        @Override
        public View getView() {
            return rootView;
        }
    }
}
