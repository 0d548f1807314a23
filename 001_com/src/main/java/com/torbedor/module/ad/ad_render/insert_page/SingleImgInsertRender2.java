/*
 * Builds and drives a single-image interstitial ad page inside the reader. generateView inflates
 * the layout, caches its child views in fields, and fills in the text, image, optional video and
 * reward-video entrance. onAddToViewTree then wires click handling, the CTR view and the bubble or
 * zoom effect, and hands the click views to the ad entity through bindView. Most later methods use
 * the cached fields without null checks, so generateView must have returned a view first. The
 * reward entrance and its remaining-count label are driven by the "VIDEO_PAGES_ENTRANCE" config,
 * which is re-read on every refresh, reward finish and theme change.
 */
package com.torbedor.module.ad.ad_render.insert_page;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.ColorUtils;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.R;
import com.torbedor.module.ad.Utils.AdCommonUtils;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.module.ad.Utils.AdImageLoader;
import com.torbedor.module.ad.Utils.AdViewUtils;
import com.torbedor.module.ad.ad_render.base.AdEventListener;
import com.torbedor.module.ad.ad_render.entity.BaseAdEntity;
import com.torbedor.module.ad.manager.VipPrivilegeManager;
import com.torbedor.module.ad.rewardvideo.RewardVideoConfig;
import com.torbedor.we.ad.ui.CTRView;
import com.torbedor.we.ad.ui.FixRatioRoundFrameLayout;
import com.torbedor.we.ad.ui.FixRatioRoundImageView;
import com.torbedor.we.ad.ui.InterceptMoveRelativeLayout;
import com.torbedor.we.ad.ui.WrapWidthImageView;
import com.torbedor.we.ad.ui.reward_video_entrance.AbsRewardVideoEntrance;
import com.torbedor.we.valueadded.ssp.core.engine.render.CreativeButtonHost;
import com.torbedor.we.valueadded.ssp.core.engine.render.HuaweiNativeAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SingleImgInsertRender2 implements InsertPageAd.ViewHolder {
    /**
     * Converted from 9dp to pixels once, when the class loads, using the app context; the image
     * and the video container share it so their corners match.
     */
    private final static int CORNER_RADIUS = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 9);

    private FrameLayout rewardVideoBtnContainer;
    private TextView closeAdText;
    private TextView descText;
    private TextView titleText;
    private TextView remainCountsText;
    private CTRView ctrView;
    private TextView creativeButton;
    private TextView bubbleText;
    private FixRatioRoundImageView adImage;
    private AbsRewardVideoEntrance rewardVideoEntrance;
    private View rootView;
    /**
     * Passed to the entity as clickable areas in bindView. generateView adds the business
     * container, and onAddToViewTree may append the reward entrance and the CTR view before it
     * calls bindView.
     */
    private List<View> clickViews = new ArrayList<View>();
    /**
     * Passed to bindView as the creative views; nothing here adds to it, so it stays empty unless
     * a caller of getCreativeViewList fills it.
     */
    private List<View> creativeViews = new ArrayList<View>();

    /**
     * Set in onAddToViewTree when the entity allows animation and no incentive bubble takes
     * precedence, and cleared on ad click; it only decides whether the zoom animation starts on
     * the creative button.
     */
    boolean zoomAnimEnabled;

    @Override
    public View generateView(Activity activity, final ViewGroup adContainer, BaseAdEntity adEntity, WeakReference<AdEventListener> listener, final InsertPageAd self) {
        // Any exception during inflation or setup is printed and null is returned; fields assigned
        // before the failure stay set, while rootView is not updated.
        try {
            View v = InsertPageViewBuilder.createSingleImgView(adContainer.getContext(), adContainer, adEntity.getRewardVideoBtnStyle());
            adImage = v.findViewById(R.id.ad_beauty_rewardVideo_cover_img);
            FixRatioRoundFrameLayout adVideoContainer = v.findViewById(R.id.ad_beauty_rewardVideo_fix_cover_img_ratio_layout);
            WrapWidthImageView adLogo = v.findViewById(R.id.ad_beauty_rewardVideo_default_adlogo);
            closeAdText = v.findViewById(R.id.ad_beauty_rewardVideo_goAd);
            InterceptMoveRelativeLayout adContainerLayout = v.findViewById(R.id.ad_beauty_rewardVideo_ad_business_container);
            titleText = v.findViewById(R.id.ad_beauty_rewardVideo_title);
            descText = v.findViewById(R.id.ad_beauty_rewardVideo_bottom_ad_comment);
            rewardVideoBtnContainer = v.findViewById(R.id.ad_beauty_rewardVideo_cta_container);
            creativeButton = v.findViewById(R.id.ad_beauty_rewardVideo_cta_tv);
            bubbleText = v.findViewById(R.id.ad_beauty_rewardVideo_ad_tag);
            rewardVideoEntrance = v.findViewById(R.id.ad_beauty_rewardVideo_reward_entrance);
            remainCountsText = v.findViewById(R.id.ad_beauty_rewardVideo_reward_entrance_desc);
            ctrView = v.findViewById(R.id.ad_beauty_rewardVideo_ctrView);

            // 1.7777778 is 16/9, so the image and the video container share a 16:9 frame, each
            // with only its first two corners rounded.
            adImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            adImage.setRatio(1.7777778F);
            adImage.setRadius(CORNER_RADIUS, true, true, false, false);

            adVideoContainer.setRatio(1.7777778F);
            adVideoContainer.setRadios(CORNER_RADIUS, CORNER_RADIUS, 0, 0);

            adLogo.setImageResource(adEntity.getAdLogoRes());

            // Huawei ads put title and description the other way round
            if (adEntity.getAd() instanceof HuaweiNativeAd) {
                descText.setText(adEntity.getAdDesc());
                titleText.setText(adEntity.getAdTitle());
            } else {
                descText.setText(adEntity.getAdTitle());
                titleText.setText(adEntity.getAdDesc());
            }
            creativeButton.setText(adEntity.getBtnText());

            // A container that can host a creative button receives the CTA text view.
            if (adContainer instanceof CreativeButtonHost) {
                CreativeButtonHost host = (CreativeButtonHost) adContainer;
                host.setCreativeButton(creativeButton);
            }
            // The source check ignores case; the same "gdt" test is repeated for the reward
            // entrance and the CTR view in onAddToViewTree.
            if ("gdt".equalsIgnoreCase(adEntity.getAdSource())) {
                adContainerLayout.setInterceptMove(true);
            }
            // getVideoView is called twice with the same activity, once for the null check and
            // once to add the view; with no video view the container is GONE.
            if (adEntity.getVideoView(activity) != null) {
                adVideoContainer.addView(adEntity.getVideoView(activity));
                adVideoContainer.setVisibility(View.VISIBLE);
            } else {
                adVideoContainer.setVisibility(View.GONE);
            }

            // Only the first URL is loaded. The failure drawable is set first, and onError leaves
            // it in place, so a failed load keeps showing it; a null or recycled bitmap is ignored
            // for the same reason.
            if (adEntity.getAdImgUrl() != null && adEntity.getAdImgUrl().length > 0) {
                adImage.setImageResource(R.drawable.bg_insert_page_image_load_fail);
                AdImageLoader.loadImage(adEntity.getAdImgUrl()[0], new ZyImageLoaderListener() {
                    @Override
                    public void onError(Exception e, String imgUrl, Drawable placeHolder) {
                    }

                    @Override
                    public void onResponse(Bitmap bitmap, String imgUrl, boolean fromLocal) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            adImage.setImageBitmap(bitmap);
                        }
                    }
                }, 1280, 720, null);
            }
            // The entrance and the count label are shown together only when the reward is
            // supported and at least one use remains; for example, supported with 0 left hides
            // both.
            if (rewardVideoEntrance != null && remainCountsText != null) {
                final boolean supportVideoReward = RewardVideoConfig.getInstance().isSupportVideoReward("VIDEO_PAGES_ENTRANCE");
                final int remainCount = RewardVideoConfig.getInstance().getLimitCounts("VIDEO_PAGES_ENTRANCE");
                if (supportVideoReward && remainCount > 0) {
                    rewardVideoEntrance.setVisibility(View.VISIBLE);
                    remainCountsText.setVisibility(View.VISIBLE);
                    setTvRemainCounts(remainCount);
                } else {
                    rewardVideoEntrance.setVisibility(View.GONE);
                    remainCountsText.setVisibility(View.GONE);
                }
            }

            // Tapping the close text only tries the VIP close-ad privilege; the view is not
            // removed here.
            closeAdText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VipPrivilegeManager.getInstance().tryUseVipPrivilege("type_close_ad", null);
                }
            });

            clickViews.add(adContainerLayout);
            // Set only on success; applyNightMode and setTvRemainCounts depend on it.
            rootView = v;
            return rootView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onAdShow(Activity activity) {

    }

    @Override
    public void onVideoAdStartPlay() {

    }

    @Override
    public void onAddToViewTree(final WeakReference<Activity> activity, BaseAdEntity adEntity, final InsertPageAd adRenderSelf, WeakReference<AdEventListener> listener) {
        // Falls back to the plugin's current activity when the weak reference is missing or
        // cleared, so bindView still receives an activity.
        Activity curr = null;
        if (activity != null && activity.get() != null) {
            curr = activity.get();
        } else {
            curr = PluginRely.getCurrActivity();
        }
        // When the reward button is bound to the ad, a tap on it counts as an ad click, and the
        // label becomes INVISIBLE, keeping its layout space. Otherwise the entrance and the label
        // each open the reward video themselves, after clearing the bubble, stopping the animation
        // and hiding the CTR view.
        if (adEntity.isRewardVideoBtnBind2Ad()) {
            clickViews.add(rewardVideoEntrance);
            remainCountsText.setVisibility(View.INVISIBLE);
            if ("gdt".equalsIgnoreCase(adEntity.getAdSource())) {
                rewardVideoEntrance.setInterceptMove(true);
            }
        } else {
            rewardVideoEntrance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rewardVideoEntrance.setBubbleText(null);
                    rewardVideoEntrance.cancelAnim();
                    adRenderSelf.showRewardVideo();
                    ctrView.setVisibility(View.GONE);
                }
            });
            remainCountsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rewardVideoEntrance.setBubbleText(null);
                    rewardVideoEntrance.cancelAnim();
                    adRenderSelf.showRewardVideo();
                    ctrView.setVisibility(View.GONE);
                }
            });
        }

        // The CTR view either acts on its own, hiding itself and reporting a read-bottom click, or
        // joins clickViews as an ad click area; with CTR off it is hidden.
        if (adEntity.isShowCTR()) {
            ctrView.setVisibility(View.VISIBLE);
            if (adEntity.isCTRBindToReadBottom()) {
                ctrView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ctrView.setVisibility(View.GONE);
                        adRenderSelf.onReadBottomCtrClick();
                    }
                });
            } else {
                clickViews.add(ctrView);
                if ("gdt".equalsIgnoreCase(adEntity.getAdSource())) {
                    ctrView.setInterceptMove(true);
                }
            }
        } else {
            ctrView.setVisibility(View.GONE);
        }

        // Comes after the clickViews additions above, so the entrance and the CTR view are in the
        // list handed to the entity.
        adEntity.bindView(curr, rootView, clickViews, creativeViews);
        applyNightMode();
        // Precedence is: an incentive-click bubble with text, then the zoom animation, then a
        // plain bubble with text. If none applies, zoomAnimEnabled and the bubble's visibility
        // keep their previous state.
        if (adEntity.isAllowIncentiveClick() && !TextUtils.isEmpty(adEntity.getBubbleTxt())) {
            zoomAnimEnabled = false;
            bubbleText.setText(adEntity.getBubbleTxt());
            bubbleText.setVisibility(View.VISIBLE);
        } else if (adEntity.isAdAllowAnim()) {
            zoomAnimEnabled = true;
            bubbleText.setVisibility(View.GONE);
        } else if (adEntity.isAdAllowBubble() && !TextUtils.isEmpty(adEntity.getBubbleTxt())) {
            zoomAnimEnabled = false;
            bubbleText.setText(adEntity.getBubbleTxt());
            bubbleText.setVisibility(View.VISIBLE);
        }
        // The remaining count is read again because it may have changed since generateView; at
        // zero the entrance and label are hidden, and the show event below is skipped. A bound
        // button takes its text from the entity with an empty bubble, otherwise both come from the
        // config.
        if (rewardVideoEntrance != null && rewardVideoEntrance.getVisibility() == View.VISIBLE) {
            final int remainCount = RewardVideoConfig.getInstance().getLimitCounts("VIDEO_PAGES_ENTRANCE");
            if (remainCount > 0) {
                setTvRemainCounts(remainCount);
                final String btnText;
                final String bubble;
                if (adEntity.isRewardVideoBtnBind2Ad()) {
                    btnText = adEntity.getRewardVideoBtnSecondText();
                    bubble = "";
                } else {
                    btnText = RewardVideoConfig.getInstance().getButtonTxt("VIDEO_PAGES_ENTRANCE");
                    bubble = RewardVideoConfig.getInstance().getEyeTitle("VIDEO_PAGES_ENTRANCE");
                }
                final boolean supportAdAnim = RewardVideoConfig.getInstance().isSupportAdAnim("VIDEO_PAGES_ENTRANCE");
                rewardVideoEntrance.setBtnText(btnText);
                rewardVideoEntrance.setBubbleText(bubble);
                if (supportAdAnim) {
                    rewardVideoEntrance.startAnim();
                }
            } else {
                rewardVideoEntrance.setVisibility(View.GONE);
                remainCountsText.setVisibility(View.GONE);
            }
        }

        if (zoomAnimEnabled) {
            AdViewUtils.startZoomAnim(creativeButton);
        }
        // The custom event fires, with an empty Bundle, only if the entrance is still visible
        // after the checks above.
        if (rewardVideoEntrance != null && rewardVideoEntrance.getVisibility() == View.VISIBLE) {
            if (listener != null && listener.get() != null) {
                Bundle param = new Bundle();
                listener.get().onCustomEvent("event_show_reward_video_btn", param);
            }
        }
    }

    @Override
    public void onAdClick(BaseAdEntity adEntity) {
        // The entrance animation is cancelled here only for a bound entrance, because an unbound
        // entrance cancels its own animation in its click handler.
        zoomAnimEnabled = false;
        AdViewUtils.cancelAnim(creativeButton);
        if (bubbleText != null && bubbleText.getVisibility() == View.VISIBLE) {
            bubbleText.setVisibility(View.GONE);
        }
        ctrView.setVisibility(View.GONE);
        if (adEntity != null && adEntity.isRewardVideoBtnBind2Ad() && rewardVideoEntrance != null) {
            rewardVideoEntrance.cancelAnim();
        }
    }

    @Override
    public void onDestroy() {
        // Only animations are stopped; the cached view fields are left as they are.
        AdViewUtils.cancelAnim(creativeButton);
        AdViewUtils.cancelAnim(rewardVideoEntrance);
    }

    @Override
    public void onRewardVideoFinish() {
        // After a reward video the count is re-read, so the label shows the new remaining uses or
        // the entrance disappears.
        refreshRewardVideoEntrance();
    }

    @Override
    public void onThemeChange(Context context) {
        // Posted to the UI thread because it restyles views. It rebuilds the count text the same
        // way as setTvRemainCounts but never changes the label's visibility, even at zero.
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 处理夜间模式
                applyNightMode();
                // 处理视频激励按钮数量的样式
                if (remainCountsText != null) {
                    final int count = RewardVideoConfig.getInstance().getLimitCounts("VIDEO_PAGES_ENTRANCE");
                    SpannableStringBuilder span = new SpannableStringBuilder();
                    span.append("今日剩余 ").append(String.valueOf(count)).append(" 次");
                    span.setSpan(new StyleSpan(Typeface.BOLD), 4, span.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    span.setSpan(new ForegroundColorSpan(getHighlightColor()), 4, span.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    remainCountsText.setTextColor(getRemainTextColor());
                    remainCountsText.setText(span);
                }
            }
        });
    }

    /**
     * The prefix "今日剩余 " is five characters including its space, so the spans start at index 4 and
     * end before the last character. For count 3 the text has 8 characters, and the bold, coloured
     * span covers indices 4 to 6, the number with a space on each side. A count of zero or less
     * makes the label INVISIBLE, but a positive count never makes it visible again here.
     */
    public void setTvRemainCounts(int count) {
        if (remainCountsText == null) {
            return;
        }
        if (AdDebugUtils.isDebug()) {
            LOG.D("jdoe:", " setTvRemainCounts  counts " + count);
        }
        SpannableStringBuilder remain = new SpannableStringBuilder();
        remain.append("今日剩余 ").append(String.valueOf(count)).append(" 次");
        remain.setSpan(new StyleSpan(Typeface.BOLD), 4, remain.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        remain.setSpan(new ForegroundColorSpan(getHighlightColor()), 4, remain.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        remainCountsText.setTextColor(getRemainTextColor());
        remainCountsText.setText(remain);
        if (count <= 0) {
            remainCountsText.setVisibility(View.INVISIBLE);
        }
        // Invalidates only once a view has been generated.
        if (rootView != null) {
            remainCountsText.invalidate();
        }
    }

    /**
     * Follows the app's night flag, unlike applyNightMode, which decides from the brightness of
     * the background.
     */
    private int getHighlightColor() {
        if (PluginRely.getEnableNight()) {
            return 0xFF585858;
        } else {
            return 0xFFE8554D;
        }
    }

    private int getRemainTextColor() {
        return 0xFF585858;
    }

    /**
     * The page colour is the configured background colour, or the average colour of the background
     * image when one is in use and the loader returns its bitmap. That image path needs rootView
     * for its context. The colour is converted to LAB, and the first component of
     * upperLuminanceColor's result chooses the style.
     */
    private void applyNightMode() {
        RenderConfig config = PluginRely.getRenderConfig();
        int pageColor = config.getBgColor();
        if (config.isUseBgImgPath() && !TextUtils.isEmpty(config.getBgImgPath())) {
            Bitmap bg = VolleyLoader.getInstance().get(rootView.getContext(), config.getBgImgPath());
            if (bg != null) {
                pageColor = AdCommonUtils.getAverageColor(bg);
            }

        }
        double[] lab = new double[3];
        ColorUtils.colorToLAB(pageColor, lab);
        // a dark reading background switches the ad to its night style
        boolean lowerLuminance = AdCommonUtils.upperLuminanceColor(lab)[0] < 50;
        // The dark branch sets white text, the night button background and a night colour filter
        // on the image; the light branch clears the filter so an earlier night filter does not
        // stay.
        if (lowerLuminance) {
            creativeButton.setTextColor(PluginRely.getColor(R.color.general_color_white_ffffff));
            rewardVideoBtnContainer.setBackgroundResource(R.drawable.bg_reward_video_ad_btn_nignt_mode);
            closeAdText.setTextColor(PluginRely.getColor(R.color.general_color_white_ffffff));
            adImage.setColorFilter(AdCommonUtils.getNightModeColorFilter());
            if(rewardVideoEntrance != null) {
                rewardVideoEntrance.setNightMode(true);
            }
        } else {
            closeAdText.setTextColor(0xFFFFFFFF);
            creativeButton.setTextColor(0xFFFFFFFF);
            rewardVideoBtnContainer.setBackgroundResource(R.drawable.bg_reward_video_ad_btn_light_mode);
            adImage.setColorFilter(null);
            if(rewardVideoEntrance != null) {
                rewardVideoEntrance.setNightMode(false);
            }
        }
    }

    /**
     * Clears the label text and stops the entrance animation before re-reading the config; it
     * neither restarts the animation nor makes hidden views visible again.
     */
    private void refreshRewardVideoEntrance() {
        if (rewardVideoEntrance != null && remainCountsText != null) {
            rewardVideoEntrance.cancelAnim();
            remainCountsText.setText("");
            final boolean supportVideoReward = RewardVideoConfig.getInstance().isSupportVideoReward("VIDEO_PAGES_ENTRANCE");
            final int remainCount = RewardVideoConfig.getInstance().getLimitCounts("VIDEO_PAGES_ENTRANCE");
            if (supportVideoReward && remainCount > 0) {
                setTvRemainCounts(remainCount);
            } else {
                rewardVideoEntrance.setVisibility(View.GONE);
                remainCountsText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the live field, so callers share later additions to it.
     */
    @Override
    public List<View> getClickViewList() {
        return clickViews;
    }

    @Override
    public List<View> getCreativeViewList() {
        return creativeViews;
    }

    @Override
    public ImageView getImgView() {
        return adImage;
    }

    @Override
    public BaseAdEntity.AdStyle getStyle() {
        return BaseAdEntity.AdStyle.SINGLE_IMG;
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Uses ctrView without a null check, so generateView must have run first.
     */
    @Override
    public void hideCTR() {
        ctrView.setVisibility(View.GONE);
    }
}
