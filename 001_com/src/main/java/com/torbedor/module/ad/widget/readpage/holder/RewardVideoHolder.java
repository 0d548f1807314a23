/*
 * Extends the ad content layout with a reward-video entrance and a daily remaining-count label
 * below the ad block. The end hook builds an empty column, and generateRewardVideoEntrance later
 * fills it with a text-link or strip entrance plus the count label. onAddToViewTree must come
 * after that call to wire clicks, since it uses both views without null checks. Count refreshes
 * read RewardVideoConfig for the VIDEO_PAGES_ENTRANCE slot and hide both views once the count runs
 * out. A tap on the entrance reports a custom event to the weakly held listener.
 */
package com.torbedor.module.ad.widget.readpage.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdCommonUtils;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.module.ad.ad_render.base.AbstractAdRender;
import com.torbedor.module.ad.ad_render.base.AdEventListener;
import com.torbedor.module.ad.ad_render.entity.BaseAdEntity;
import com.torbedor.module.ad.rewardvideo.RewardVideoConfig;
import com.torbedor.module.ad.widget.readpage.reward_video_entrance.AbsRewardVideoEntrance;
import com.torbedor.module.ad.widget.readpage.reward_video_entrance.StripRVE;
import com.torbedor.module.ad.widget.readpage.reward_video_entrance.TextRVE;

import java.lang.ref.WeakReference;

import plugin.torbedor.com.ad_sdk.R;

public class RewardVideoHolder extends AdContentHolder {

    private static final int topMargin = SIZE_20;

    /**
     * Inner column created by addEndChildTemplateView and later filled by
     * generateRewardVideoEntrance.
     */
    private LinearLayout container;
    private AbsRewardVideoEntrance entrance;
    private TextView remainCountView;

    public RewardVideoHolder(Context context) {
        super(context);
    }

    @Override
    public void addCtrView(Context context, FrameLayout baseParentView) {
        super.addCtrView(context, baseParentView);
        // The full-size control view starts GONE and is added before the content column, so it
        // sits below that column.
        ctrView = new View(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ctrView.setVisibility(View.GONE);
        ctrView.setLayoutParams(lp);
        baseParentView.addView(ctrView);
    }

    @Override
    public void addEndChildTemplateView(Context context, LinearLayout parentView) {
        super.addEndChildTemplateView(context, parentView);
        // This local FrameLayout shadows the field, hence the explicit this.container below.
        FrameLayout container = new FrameLayout(context);
        container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        parentView.addView(container);

        this.container = new LinearLayout(context);
        this.container.setId(R.id.ll_reward_style1);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.container.setLayoutParams(lp);
        this.container.setOrientation(LinearLayout.VERTICAL);
        container.addView(this.container);
    }

    @Override
    public void renderChildTheme(boolean isNight, int bookTypeFaceColor, double[] textSize) {
        super.renderChildTheme(isNight, bookTypeFaceColor, textSize);
        if (entrance != null) {
            // The first textSize entry picks the entrance's theme factor: 14.0 gives 0.35, while
            // 15.0 or more gives 0.65.
            entrance.onThemeChange(isNight, textSize[0] < 15.0 ? 0.35f : 0.65f, bookTypeFaceColor);
        }
    }

    public void generateRewardVideoEntrance(boolean isTextAdStyle,
                                            boolean showRewardEntrance,
                                            boolean isNight,
                                            int counts,
                                            WeakReference<AdEventListener> adListener,
                                            AbstractAdRender mAdRender) {

        // Returns when the end hook has not run yet, which leaves entrance and remainCountView
        // null.
        if (container == null) return;

        LinearLayout.LayoutParams entranceLp;

        // Text style is used when the flag is set or styleInfo.secondaryText is "TEXT_LINK" in any case.
        // styleInfo must be non-null here.
        if (isTextAdStyle
                || "TEXT_LINK".equalsIgnoreCase(styleInfo.secondaryText)
        ) {
            entrance = new TextRVE(container.getContext());
            entranceLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            entrance = new StripRVE(container.getContext());
            // The strip entrance gets a fixed SIZE_92 height, while the text entrance wraps its
            // content.
            entranceLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SIZE_92);
        }

        entrance.setId(R.id.fl_reward_entrance);
        entranceLp.leftMargin = entranceLp.rightMargin = SIZE_43;
        entranceLp.topMargin = topMargin;

        entrance.setLayoutParams(entranceLp);
        container.addView(entrance);

        remainCountView = new TextView(container.getContext());

        LinearLayout.LayoutParams remainCountLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        remainCountView.setId(R.id.tv_remain_counts);
        remainCountLp.leftMargin = remainCountLp.rightMargin = SIZE_30;
        remainCountLp.topMargin = SIZE_5;
        remainCountView.setGravity(Gravity.CENTER);
        remainCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        remainCountView.setLayoutParams(remainCountLp);

        // INVISIBLE rather than GONE keeps the label's space under a text-link entrance.
        if (entrance instanceof TextRVE) {
            remainCountView.setVisibility(View.INVISIBLE);
        }
        container.addView(remainCountView);

        // With the entrance enabled, the bottom tip shows only when the text-style flag is set.
        // Otherwise the tip is hidden and the count label is filled in, which also hides both
        // views when counts is zero or less. With the entrance disabled, both views are GONE.
        if (showRewardEntrance) {
            if (isTextAdStyle && bottomTipView != null) {
                bottomTipView.setVisibility(View.VISIBLE);
            } else {
                bottomTipView.setVisibility(View.GONE);
                setTvRemainCounts(isNight, counts);
            }
        } else {
            entrance.setVisibility(View.GONE);
            remainCountView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onThemeChange(boolean isNight) {
        // Rebuilds the label from the count stored in RewardVideoConfig rather than from a passed
        // value. Unlike setTvRemainCounts, it sets no alpha and never hides the views.
        if (remainCountView != null) {
            int counts = RewardVideoConfig.getInstance().getLimitCounts("VIDEO_PAGES_ENTRANCE");
            SpannableStringBuilder builder = new SpannableStringBuilder().append("今日剩余 ").append(String.valueOf(counts)).append(" 次");

            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            // The prefix before the number is five characters, so the spans run from index 4 to
            // length minus 1. With a count of 3 the text has 8 characters, and indices 4 to 6 (the
            // digit and the spaces around it) are bold and highlighted while the final character
            // is not.
            builder.setSpan(styleSpan, 4, builder.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // getHighlightColor reads the plugin's night flag itself, not the isNight argument.
            ForegroundColorSpan span = new ForegroundColorSpan(getHighlightColor());
            builder.setSpan(span, 4, builder.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            remainCountView.setTextColor(getTextColor(isNight));
            remainCountView.setText(builder);
        }
    }

    public void setTvRemainCounts(boolean isNight, int counts) {
        if (AdDebugUtils.isDebug()) {
            LOG.D("RewardAd:", " setTvRemainCounts  counts " + counts);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder().append("今日剩余 ").append(String.valueOf(counts)).append(" 次");

        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        builder.setSpan(styleSpan, 4, builder.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan span = new ForegroundColorSpan(getHighlightColor());
        builder.setSpan(span, 4, builder.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        if (counts > 0) {
            if (remainCountView != null) {
                // At night both the view alpha and the rate given to AdCommonUtils.getAlphaColor
                // are 0.65; by day both are 1.0.
                remainCountView.setAlpha(isNight ? 0.65f : 1.0f);

                float rate = isNight ? 0.65f : 1.0f;
                remainCountView.setTextColor(AdCommonUtils.getAlphaColor(rate, getTextColor(isNight)));
                remainCountView.setText(builder);
            }
        } else {
            // A count of zero or less hides the entrance and label, but only when both exist; no
            // method in this class makes them visible again.
            if (remainCountView != null && entrance != null) {
                entrance.setVisibility(View.GONE);
                remainCountView.setVisibility(View.GONE);
            }
        }
        // The root view is invalidated on every call, including when remainCountView is null.
        invalidateRootView();
    }

    public void updateVideoPageEntrance(boolean isNight) {
        // Skips when generateRewardVideoEntrance has not created the views.
        if (entrance == null || remainCountView == null) {
            return;
        }
        // Stops the animation and clears the label, then re-reads support and the remaining count.
        // For example, a supported slot with 2 left shows the count, while 0 left hides both
        // views.
        entrance.cancelAnim();
        remainCountView.setText("");
        boolean isSupportRewardAd = RewardVideoConfig.getInstance().isSupportVideoReward("VIDEO_PAGES_ENTRANCE");
        int remainCounts = RewardVideoConfig.getInstance().getLimitCounts("VIDEO_PAGES_ENTRANCE");
        if (isSupportRewardAd && remainCounts > 0) {
            setTvRemainCounts(isNight, remainCounts);
        } else {
            entrance.setVisibility(View.GONE);
            remainCountView.setVisibility(View.GONE);
        }
    }

    public void setRewardEntranceAnim(boolean doAnim) {
        if (entrance != null) {

            if (doAnim) {
                entrance.startAnim();
            } else {
                entrance.cancelAnim();
            }
        }
    }

    public void setRewardEntranceTip(String tag, String title, boolean isShowPlayIcon) {
        if (entrance != null) {
            entrance.setTip(tag, title, isShowPlayIcon);
        }
    }

    public void cancelRewardEntranceAnim() {
        if (entrance != null) {
            entrance.cancelAnim();
        }
    }

    public boolean isRewardEntranceShow() {
        // Checks only the entrance's own visibility flag, not whether its parents are shown.
        return entrance != null && entrance.getVisibility() == View.VISIBLE;
    }

    public void setRewardEntranceBubbleTxt(String contentTxt) {
        if (entrance != null) {
            entrance.setBubbleText(contentTxt);
        }
    }

    public void onAddToViewTree(boolean isTextAdStyle, AbstractAdRender mAdRender, WeakReference<AdEventListener> adListener) {
        if (isTextAdStyle) {// 文字广告样式直接添加点击区域
            // No reward listener is set in this branch; the label is hidden but keeps its space.
            clickViews.add(entrance);
            remainCountView.setVisibility(View.INVISIBLE);
        } else {
            // In the non-text style, both the entrance and the count label open the reward video
            // through showRewardVideo.
            entrance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRewardVideo(adListener, mAdRender);
                }
            });
            remainCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRewardVideo(adListener, mAdRender);
                }
            });
        }
    }

    @Override
    public void onAdClick(BaseAdEntity adEntity) {
        super.onAdClick(adEntity);
        // When the ad reports the reward button as bound to it, an ad click also clears the bubble
        // text and stops the entrance animation.
        if (adEntity != null && adEntity.isRewardVideoBtnBind2Ad()) {
            setRewardEntranceBubbleTxt(null);
            setRewardEntranceAnim(false);
        }
    }

    private void showRewardVideo(WeakReference<AdEventListener> adListener, AbstractAdRender mAdRender) {
        // The bubble and animation are cleared before the quick-click check, so even a throttled
        // tap stops them.
        setRewardEntranceBubbleTxt(null);
        setRewardEntranceAnim(false);
        // 点击间隔处理
        if (PluginRely.inQuickClick()) {
            if (AdDebugUtils.isDebug()) {
                LOG.D("RewardAd:", " showRewardVideo  quick click now ！！！ ");
            }
            return;
        }
        if (AdDebugUtils.isDebug()) {
            LOG.D("RewardAd:", " showRewardVideo  点击了激励视频入口 ");
        }
        // The listener is weakly held and may already be gone. mAdRender must be non-null whenever
        // the listener is present, because its ad id goes into the event bundle.
        if (adListener != null && adListener.get() != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("param_ad_id", mAdRender.getAdIdSpec());
            adListener.get().onCustomEvent("event_click_reward_video_btn",
                    bundle);
        }
    }

    private int getHighlightColor() {
        // The night alpha 0xA6 is 166 of 255, about 0.65, matching the night rate used for the
        // label.
        return PluginRely.getEnableNight() ? 0xA6E8554D : 0xFFE8554D;
    }

    private int getTextColor(boolean isNight) {
        int textColor;
        if (isNight) {
            RenderConfig config = PluginRely.getRenderConfig();
            // At night the render config's font color is used, with a fixed grey when no config is
            // available; by day a fixed translucent color is used.
            textColor = config != null ? config.getFontColor() : 0xFF585858;
        } else {
            textColor = 0x593D3D3D;
        }
        return textColor;
    }
}
