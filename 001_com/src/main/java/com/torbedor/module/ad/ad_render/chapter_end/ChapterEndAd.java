/*
 * Builds and drives the chapter-end panel, which tells the reader whether coins were earned for
 * the chapter and, when the reward-video config allows it, offers a button to watch a reward
 * video. renderContent accepts only a CoinRewardAdEntity and has the inner renderer inflate the
 * layout into a full-size AdContainer. Theming and text filling wait until the first global
 * layout. Later host calls (setHasCoin, onAdShow, onThemeChange, onRewardVideoFinish, onDestroy)
 * are forwarded to that renderer once it exists, and taps and display milestones go out through
 * renderCallback as named custom events.
 */
package com.torbedor.module.ad.ad_render.chapter_end;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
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
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.module.ad.Utils.AdCommonUtils;
import com.torbedor.module.ad.ad_render.base.AbstractAdRender;
import com.torbedor.module.ad.ad_render.entity.BaseAdEntity;
import com.torbedor.module.ad.ad_render.entity.CoinRewardAdEntity;
import com.torbedor.module.ad.rewardvideo.RewardVideoConfig;
import com.torbedor.we.ad.ui.AdContainer;
import com.torbedor.module.ad.widget.readpage.reward_video_entrance.AbsRewardVideoEntrance;

import java.lang.ref.WeakReference;

import plugin.torbedor.com.ad_sdk.R;

/**
 * 章末广告
 */
public class ChapterEndAd extends AbstractAdRender {

    /**
     * Created in renderContent; every method that forwards to it checks for null, because the host
     * may call them before rendering or after a non-coin entity was rejected.
     */
    private ChapterEndRenderer renderer;
    /**
     * Set only when renderContent receives a CoinRewardAdEntity; the renderer reads its reward
     * amount in setHasCoin.
     */
    private CoinRewardAdEntity adEntity;

    /**
     * Fills in colours, texts and the reward-video entrance only once the rendered view has been
     * laid out; it is registered only when generateView returned a view.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // removeOnGlobalLayoutListener exists from API 16, and removing the listener there
            // keeps onAddToViewTree from running again on later layout passes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                renderer.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            renderer.onAddToViewTree();
        }
    };

    /**
     * Kept here as well as in the renderer because onAdShow reads it to decide whether to report
     * the coin reward event.
     */
    private boolean hasCoin;

    /**
     * The renderer receives the flag, and with it the entity's reward amount, only when this is
     * called after renderContent; before that only the outer field is set.
     */
    public void setHasCoin(boolean hasCoin) {
        this.hasCoin = hasCoin;
        if (renderer != null) {
            renderer.setHasCoin(hasCoin);
        }
    }

    /**
     * Handler shared by the reward entrance and the limit text; it does not start a video itself
     * but asks the host to, through the event_click_reward_video_btn event carrying the ad id.
     */
    private void showRewardVideo() {
        // Returns without reporting whenever PluginRely.inQuickClick() is true.
        if (PluginRely.inQuickClick()) return;

        // renderCallback is a weak reference, so both the reference and its referent are checked
        // before dispatching.
        if (renderCallback != null && renderCallback.get() != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("param_ad_id", getAdIdSpec());
            renderCallback.get().onCustomEvent("event_click_reward_video_btn", bundle);
        }
    }

    @Override
    protected View renderContent(Activity activity, BaseAdEntity adEntity, Bundle renderParams) {
        // Returns null for any entity that is not a CoinRewardAdEntity, before any field is
        // assigned.
        if (!(adEntity instanceof CoinRewardAdEntity)) return null;

        WeakReference<Activity> activityRef = new WeakReference<>(activity);

        this.adEntity = (CoinRewardAdEntity) adEntity;

        AdContainer adContainer = new AdContainer(activity);
        adContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        renderer = new ChapterEndRendererImpl();
        // generateView inflates into adContainer with attachToRoot true, so the view returned here
        // is the container itself.
        View view = renderer.generateView(activity, adContainer);
        if (view != null) {
            renderer.getView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
        return view;
    }

    @Override
    public BaseAdEntity getAdEntity() {
        return adEntity;
    }

    @Override
    public View getAdView() {
        if (renderer != null) {
            return renderer.getView();
        }
        return null;
    }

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
        if (renderer != null) {
            renderer.onAdShow(activity);
        }

        // Reports the coin reward event only when setHasCoin(true) was called; the bundle is sent
        // empty.
        if (hasCoin) {
            if (renderCallback != null && renderCallback.get() != null) {
                Bundle bundle = new Bundle();
                renderCallback.get().onCustomEvent("event_click_ad_reward", bundle);
            }
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        // Releases the entity first, then cancels the entrance animation through the renderer.
        if (adEntity != null) {
            adEntity.onDestroy();
        }

        if (renderer != null) {
            renderer.onDestroy();
        }
    }

    /**
     * Called by the host after a reward video completes; the renderer hides the entrance and limit
     * text, and invisible views take no taps.
     */
    public void onRewardVideoFinish() {
        if (renderer != null) {
            renderer.onRewardVideoFinish();
        }
    }

    @Override
    public void onThemeChange(Context context) {
        if (renderer != null) {
            renderer.onThemeChange(context);
        }
    }

    /**
     * Lets the outer class only forward lifecycle calls; ChapterEndRendererImpl is its one
     * implementation here.
     */
    private interface ChapterEndRenderer {
        @Nullable
        View generateView(Activity activity, ViewGroup container);

        View getView();

        void onAdShow(Activity activity);

        void onAddToViewTree();

        void setHasCoin(boolean hasCoin);

        void onAdClick();

        void onDestroy();

        void onRewardVideoFinish();

        void onThemeChange(Context context);
    }

    /**
     * Inner, non-static class, so its click listener and onAddToViewTree can reach the outer
     * showRewardVideo, adEntity and renderCallback.
     */
    private class ChapterEndRendererImpl implements ChapterEndRenderer {
        private View rootView;
        private TextView titleView;
        private ImageView coinImage;
        private TextView remainCountsView;
        private AbsRewardVideoEntrance rewardEntrance;
        private TextView rewardLimitView;

        /**
         * Alpha for the red highlight colour of the spans; refreshTheme sets it to 0.35, 0.65 or
         * 1, and it affects only spans built after that.
         */
        private float alphaValue = 1f;

        /**
         * Copied from the entity in setHasCoin and zero until then, which makes onAdShow skip its
         * count-up animation.
         */
        private int rewardAmount;
        private boolean hasCoin;

        @Nullable
        @Override
        public View generateView(Activity activity, ViewGroup container) {
            // With attachToRoot true, inflate returns the container, so rootView is the
            // AdContainer and the lookups below search inside it.
            rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.ad_pattern_chap_end, container, true);
            titleView = rootView.findViewById(R.id.tv_title);
            coinImage = rootView.findViewById(R.id.iv_pic);
            remainCountsView = rootView.findViewById(R.id.tv_remain_counts);
            rewardEntrance = rootView.findViewById(R.id.fl_reward_entrance);
            rewardLimitView = rootView.findViewById(R.id.tv_reward_video_limit);

            // One listener serves both the entrance button and the limit text, so tapping either
            // raises the same event.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRewardVideo();
                }
            };
            rewardEntrance.setOnClickListener(listener);
            rewardLimitView.setOnClickListener(listener);

            return rootView;
        }

        @Override
        public View getView() {
            return rootView;
        }

        @Override
        public void onAdShow(Activity activity) {
            // No animation when no coin was earned or the amount is zero or negative.
            if (!hasCoin || rewardAmount <= 0) return;

            // Counts the displayed number up from 0 to rewardAmount over 300 ms at a steady rate;
            // for 40 coins the text steps through increasing integers and ends at 40.
            ValueAnimator animator = ValueAnimator.ofInt(0, rewardAmount);
            animator.setDuration(300);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    remainCountsView.setText(String.valueOf(valueAnimator.getAnimatedValue()));
                }
            });
            animator.start();
        }

        @Override
        public void onAddToViewTree() {
            // Runs first because it sets alphaValue, which the highlight spans below use for their
            // colour.
            refreshTheme();

            if (hasCoin) {
                String prefix = "恭喜你认真阅读本章\r\n获得 ";
                String suffix = " 金币奖励";

                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(prefix).append(String.valueOf(rewardAmount)).append(suffix);
                // The prefix is 14 characters, so index 13 is its trailing space, and the suffix
                // is 5, so length-4 ends just after its leading space; for an amount of 50 the
                // text is 21 characters and the span covers indices 13 to 16, the number with a
                // space on each side.
                builder.setSpan(new StyleSpan(Typeface.BOLD), 13, builder.length() - 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(AdCommonUtils.getAlphaColor(alphaValue, 0xFFE8554D)), 13, builder.length() - 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                titleView.setText(builder);

                coinImage.setImageResource(R.drawable.chap_end_coin);
            } else {
                titleView.setText("完整阅读本章节\n才能领取金币哦");
                coinImage.setImageResource(R.drawable.chap_end_no_coin);
            }

            // 激励视频统计次数
            RewardVideoConfig.RewardVideoBean bean = RewardVideoConfig.getInstance().getRewardVideoBean("VIDEO_PAGES_PAY");
            // The entrance and limit text are shown only when the VIDEO_PAGES_PAY config exists
            // and allows at least one watch; otherwise both are removed from layout.
            if (bean != null && bean.watchVideoCount > 0) {
                int remainCount = bean.watchVideoCount;
                rewardEntrance.setVisibility(View.VISIBLE);
                rewardLimitView.setVisibility(View.VISIBLE);
                String prefix = "今日剩余 ";
                String suffix = " 次机会";
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(prefix).append(String.valueOf(remainCount)).append(suffix);
                // The prefix is 5 characters and the suffix 4, so with 3 chances the text is 10
                // characters and the span covers indices 4 to 6: the space, the digit and the next
                // space.
                builder.setSpan(new StyleSpan(Typeface.BOLD), 4, builder.length() - 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(AdCommonUtils.getAlphaColor(alphaValue, 0xFFE8554D)), 4, builder.length() - 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                rewardLimitView.setText(builder);

                // Tells the host that the entrance became visible, with an empty bundle.
                if (renderCallback != null && renderCallback.get() != null) {
                    Bundle bundle = new Bundle();
                    renderCallback.get().onCustomEvent("event_show_reward_video_btn", bundle);
                }

                // The literal is the receiver, so a null adAnimation simply disables the
                // animation; any value other than YES in any case leaves the entrance static.
                boolean enableAnim = "YES".equalsIgnoreCase(bean.adAnimation);
                rewardEntrance.setBtnText(bean.buttonCopy);
                if (enableAnim) {
                    rewardEntrance.startAnim();
                }
            } else {
                rewardEntrance.setVisibility(View.GONE);
                rewardLimitView.setVisibility(View.GONE);
            }

        }

        @Override
        public void setHasCoin(boolean hasCoin) {
            this.hasCoin = hasCoin;
            // Reads the outer adEntity, so this needs renderContent to have stored a
            // CoinRewardAdEntity first.
            rewardAmount = adEntity.getRewardAmount();
        }

        @Override
        public void onAdClick() {

        }

        @Override
        public void onDestroy() {
            // Stops any entrance animation started in onAddToViewTree.
            rewardEntrance.cancelAnim();
        }

        @Override
        public void onRewardVideoFinish() {
            // INVISIBLE rather than GONE keeps the space the entrance and text took, so the rest
            // of the panel does not shift.
            rewardEntrance.setVisibility(View.INVISIBLE);
            rewardLimitView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onThemeChange(Context context) {
            refreshTheme();
        }

        private void refreshTheme() {
            // The reference background is the page colour, or the average colour of the background
            // image when one is configured and VolleyLoader returns a bitmap for it.
            RenderConfig config = PluginRely.getRenderConfig();
            int bgColor = config.getBgColor();
            boolean isUseBg = config.isUseBgImgPath();
            if (isUseBg && !TextUtils.isEmpty(config.getBgImgPath())) {
                Bitmap bitmap = VolleyLoader.getInstance().get(rootView.getContext(), config.getBgImgPath());
                if (bitmap != null) {
                    bgColor = AdCommonUtils.getAverageColor(bitmap);
                }
            }
            // Classifies the background in CIE LAB after AdCommonUtils.upperLuminanceColor adjusts
            // it; a lightness below 50 on LAB's 0 to 100 scale counts as dark.
            double[] lab = new double[3];
            ColorUtils.colorToLAB(bgColor, lab);
            double[] labUpper = AdCommonUtils.upperLuminanceColor(lab);
            boolean isBgColorDarkAfterUpper = labUpper[0] < 50d;
            titleView.setTextColor(config.getFontColor());
            rewardLimitView.setTextColor(config.getFontColor());
            // Night mode dims the coin picture, count text and entrance to 0.35 alpha whatever the
            // background; in day mode a dark background gets 0.65 and a light one full opacity.
            if (PluginRely.getEnableNight()) {
                rewardEntrance.onThemeChange(isBgColorDarkAfterUpper, 0.35f, config.getFontColor());
                coinImage.setAlpha(0.35f);
                remainCountsView.setTextColor(AdCommonUtils.getAlphaColor(0.35f, 0xFFFFDE83));
                alphaValue = 0.35f;
            } else {
                if (isBgColorDarkAfterUpper) {
                    rewardEntrance.onThemeChange(isBgColorDarkAfterUpper, 0.65f, config.getFontColor());
                    coinImage.setAlpha(0.65f);
                    remainCountsView.setTextColor(AdCommonUtils.getAlphaColor(0.65f, 0xFFFFDE83));
                    alphaValue = 0.65f;
                } else {
                    rewardEntrance.onThemeChange(isBgColorDarkAfterUpper, 1f, config.getFontColor());
                    coinImage.setAlpha(1f);
                    remainCountsView.setTextColor(0xFFFFDE83);
                    alphaValue = 1f;
                }
            }
        }
    }

}
