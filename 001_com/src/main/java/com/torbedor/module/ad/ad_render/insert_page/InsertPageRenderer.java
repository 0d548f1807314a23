/*
 * Builds and drives an insert-page ad view shown between reading pages. generateView inflates a
 * vertical-image layout, caches its child views in fields and sizes them by whether the
 * reward-video entrance is enabled. It then fills in the title, description, button text and cover
 * image. onAddToViewTree relies on those fields: it wires the reward entrance and the CTR view,
 * adds them to clickViewList, and passes the lists to adEntity.bindView. It also picks colors from
 * the reading background and chooses between bubble text and a zoom animation. onAdClick,
 * onDestroy and onThemeChange later act on the same cached views.
 */
package com.torbedor.module.ad.ad_render.insert_page;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.ColorUtils;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.module.ad.R;
import com.torbedor.module.ad.Utils.AdCommonUtils;
import com.torbedor.module.ad.Utils.AdImageLoader;
import com.torbedor.module.ad.Utils.AdUtils;
import com.torbedor.module.ad.Utils.AdViewUtils;
import com.torbedor.module.ad.ad_render.base.AdEventListener;
import com.torbedor.module.ad.ad_render.entity.BaseAdEntity;
import com.torbedor.module.ad.manager.VipPrivilegeManager;
import com.torbedor.module.ad.rewardvideo.RewardVideoConfig;
import com.torbedor.we.ad.ui.CTRView;
import com.torbedor.we.ad.ui.FixRatioRoundFrameLayout;
import com.torbedor.we.ad.ui.FixRatioRoundImageView;
import com.torbedor.we.ad.ui.InterceptMoveRelativeLayout;
import com.torbedor.we.ad.ui.reward_video_entrance.AbsRewardVideoEntrance;
import com.torbedor.we.valueadded.ssp.core.engine.render.CreativeButtonHost;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements InsertPageAd.ViewHolder with one fixed vertical-image style; every view field stays
 * null until generateView succeeds.
 */
public class InsertPageRenderer implements InsertPageAd.ViewHolder {

    private View rootView;

    private FixRatioRoundFrameLayout imageContainer;
    private FixRatioRoundImageView adImage;
    private FixRatioRoundFrameLayout videoContainer;
    private TextView closeText;
    private InterceptMoveRelativeLayout interceptLayout;
    private FrameLayout frameContainer;
    private TextView titleText;
    private TextView descText;
    private TextView actionButton;

    private TextView bubbleText;


    /**
     * Views handed to adEntity.bindView as click targets. generateView adds four views, and
     * onAddToViewTree may add the reward entrance or ctrView before binding.
     */
    private List<View> clickViewList = new ArrayList<>();
    /**
     * Passed to bindView beside clickViewList; the code shown here never adds to it.
     */
    private List<View> creativeViewList = new ArrayList<>();


    private CTRView ctrView;
    /**
     * True only when the ad allows animation and no incentive bubble takes priority;
     * onAddToViewTree reads it to start the action button's zoom, and onAdClick clears it.
     */
    boolean allowAnim;

    private AbsRewardVideoEntrance rewardVideoEntrance;


    @Override
    public View generateView(Activity activity, ViewGroup adContainer, BaseAdEntity adEntity, WeakReference<AdEventListener> adEventListener, final InsertPageAd insertPageAd) {
        // Any exception during setup is printed and generateView returns null instead of a
        // half-built view.
        try {
            //生成原始View
            View insertPageView = InsertPageViewBuilder.createVerticalImgView(adContainer.getContext(), adContainer, adEntity.getRewardVideoBtnStyle());
            imageContainer = insertPageView.findViewById(R.id.fl_ad_container);
            adImage = insertPageView.findViewById(R.id.ad_beauty_rewardVideo_cover_img);
            videoContainer = insertPageView.findViewById(R.id.ad_beauty_rewardVideo_fix_cover_img_ratio_layout);
            FixRatioRoundImageView adLogoImg = insertPageView.findViewById(R.id.ad_beauty_rewardVideo_default_adlogo);
            closeText = insertPageView.findViewById(R.id.ad_beauty_rewardVideo_goAd);
            interceptLayout = insertPageView.findViewById(R.id.ad_beauty_rewardVideo_bottom_jump_container);
            rewardVideoEntrance = insertPageView.findViewById(R.id.ad_beauty_rewardVideo_reward_entrance);
            descText = insertPageView.findViewById(R.id.ad_beauty_rewardVideo_bottom_ad_comment);
            titleText = insertPageView.findViewById(R.id.ad_beauty_rewardVideo_title);
            frameContainer = insertPageView.findViewById(R.id.ad_beauty_rewardVideo_cta_container);
            actionButton = insertPageView.findViewById(R.id.ad_beauty_rewardVideo_cta_tv);
            bubbleText = insertPageView.findViewById(R.id.ad_beauty_rewardVideo_ad_tag);
            ctrView = insertPageView.findViewById(R.id.ad_beauty_rewardVideo_ctrView);


            // The entrance shows only when the layout contains it, the "VIDEO_PAGES_ENTRANCE"
            // config supports it, and the limit count is above zero; otherwise the flag stays
            // false and the larger layout is used.
            boolean isShowRewardVideo = false;
            if (rewardVideoEntrance != null) {
                boolean rewardVideoOpen = RewardVideoConfig.getInstance().isSupportVideoReward("VIDEO_PAGES_ENTRANCE");
                int rewardVideoLimit = RewardVideoConfig.getInstance().getLimitCounts("VIDEO_PAGES_ENTRANCE");
                if (rewardVideoOpen && rewardVideoLimit > 0) {
                    isShowRewardVideo = true;
                    rewardVideoEntrance.setVisibility(View.VISIBLE);
                } else {
                    isShowRewardVideo = false;
                    rewardVideoEntrance.setVisibility(View.GONE);
                }
            }
            // Must run after the findViewById calls, because it rewrites layout params and text
            // sizes of interceptLayout, titleText, descText, actionButton and frameContainer.
            applyRewardLayout(isShowRewardVideo);

            // 0.5625 equals 9/16, the same width-to-height proportion applyRewardLayout gives the
            // image container.
            adImage.setRatio(0.5625f);
            adImage.setRadius(cornerRadius);

            videoContainer.setRatio(0.5625f);
            videoContainer.setRadios(cornerRadius, cornerRadius, cornerRadius, cornerRadius);

            adLogoImg.setRadius(cornerRadius, false, false, false, true);
            adLogoImg.setImageResource(adEntity.getAdLogoRes());

            titleText.setText(adEntity.getAdTitle());

            descText.setText(adEntity.getAdDesc());

            actionButton.setText(adEntity.getBtnText());

            //绑定创意按钮
            if (adContainer instanceof CreativeButtonHost) {
                ((CreativeButtonHost) adContainer).setCreativeButton(actionButton);
            }

            // A placeholder drawable is set first, and only the first URL is loaded. On error
            // nothing changes, so the placeholder stays.
            if (adEntity.getAdImgUrl() != null && adEntity.getAdImgUrl().length > 0) {
                adImage.setImageResource(R.drawable.ad_create_failed_bg);
                AdImageLoader.loadImage(adEntity.getAdImgUrl()[0], new ZyImageLoaderListener() {
                    @Override
                    public void onError(Exception e, String s, Drawable drawable) {
                        //加载失败，不做处理
                    }

                    @Override
                    public void onResponse(Bitmap bitmap, String s, boolean b) {
                        // A recycled bitmap would throw when drawn, so only a live, non-null
                        // bitmap replaces the placeholder.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            adImage.setImageBitmap(bitmap);
                        }
                    }
                });
            }

            // The source match ignores case, so "GDT" also qualifies; other sources keep the
            // layout's default touch handling.
            if ("gdt".equalsIgnoreCase(adEntity.getAdSource())) {
                //广点通来源拦截滑动手势
                interceptLayout.setInterceptMove(true);
            }


            // The container is shown only when the entity supplies a video view for this activity;
            // otherwise it is hidden.
            if (adEntity.getVideoView(activity) != null) {
                videoContainer.addView(adEntity.getVideoView(activity));
                videoContainer.setVisibility(View.VISIBLE);
            } else {
                videoContainer.setVisibility(View.GONE);
            }
            //设置关闭
            closeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 尝试使用会员特权
                    VipPrivilegeManager.getInstance().tryUseVipPrivilege("type_close_ad", null);
                }
            });
            // These four views become the ad's click targets. closeText is left out so a close tap
            // does not count as an ad click.
            clickViewList.add(adImage);
            clickViewList.add(videoContainer);
            clickViewList.add(interceptLayout);
            clickViewList.add(adLogoImg);
            rootView = insertPageView;
            return rootView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Computed once when the class loads, from the app context: 9dp converted to pixels, for
     * example 27px at a density of 3.0.
     */
    private static final int cornerRadius = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 9);


    @Override
    public void onAdShow(Activity activity) {
    }


    @Override
    public List<View> getClickViewList() {
        // Returns the live list rather than a copy, so views added in onAddToViewTree show up
        // here.
        return clickViewList;
    }

    @Override
    public List<View> getCreativeViewList() {
        return creativeViewList;
    }

    @Override
    public ImageView getImgView() {
        return adImage;
    }

    @Override
    public BaseAdEntity.AdStyle getStyle() {
        // Matches the layout built by InsertPageViewBuilder.createVerticalImgView in generateView.
        return BaseAdEntity.AdStyle.VERTICAL_IMG;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void hideCTR() {
        ctrView.setVisibility(View.GONE);
    }

    /**
     * Stops the button zoom and hides the bubble and CTR after a click. The reward entrance
     * animation is cancelled only when that entrance is bound to the ad, because only then did its
     * tap go through the ad click path.
     */
    @Override
    public void onAdClick(BaseAdEntity adResult) {
        allowAnim = false;
        AdViewUtils.cancelAnim(actionButton);
        if (bubbleText != null && bubbleText.getVisibility() == View.VISIBLE) {
            bubbleText.setVisibility(View.GONE);
        }
        ctrView.setVisibility(View.GONE);
        if (adResult != null && adResult.isRewardVideoBtnBind2Ad() && rewardVideoEntrance != null) {
            rewardVideoEntrance.cancelAnim();
        }
    }

    @Override
    public void onAddToViewTree(WeakReference<Activity> activityRef, BaseAdEntity adEntity, final InsertPageAd insertPageAd, WeakReference<AdEventListener> adEventListenerRef) {
        // Falls back to the current activity when the reference is missing or already cleared.
        Activity activity = activityRef == null ? null : activityRef.get();
        activity = activity == null ? PluginRely.getCurrActivity() : activity;
        // 绑定事件
        if (rewardVideoEntrance == null) {
            // Layout has no reward entrance, nothing to bind.
        } else if (adEntity.isRewardVideoBtnBind2Ad()) {
            // When bound to the ad, the entrance is just another click target handled by bindView.
            // Otherwise it gets its own listener that clears its bubble, stops its animation and
            // asks insertPageAd to show a reward video.
            clickViewList.add(rewardVideoEntrance);
            if ("gdt".equalsIgnoreCase(adEntity.getAdSource())) {
                //广点通来源拦截激励入口的滑动手势
                rewardVideoEntrance.setInterceptMove(true);
            }
        } else {
            rewardVideoEntrance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rewardVideoEntrance.setBubbleText(null);
                    rewardVideoEntrance.cancelAnim();
                    insertPageAd.showRewardVideo();
                }
            });
        }

        //绑定CTR
        if (adEntity.isShowCTR()) {
            // The CTR view either triggers the read-bottom action, hiding itself first, or becomes
            // an ordinary ad click target.
            ctrView.setVisibility(View.VISIBLE);
            if (adEntity.isCTRBindToReadBottom()) {
                // 绑定CTR到底部
                ctrView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ctrView.setVisibility(View.GONE);
                        insertPageAd.onReadBottomCtrClick();
                    }
                });
            } else {
                // 只绑定CTR本身
                clickViewList.add(ctrView);
                if ("gdt".equalsIgnoreCase(adEntity.getAdSource())) {
                    //广点通来源拦截CTR的滑动手势
                    ctrView.setInterceptMove(true);
                }
            }
        } else {
            ctrView.setVisibility(View.GONE);
        }
        // Must come after every addition to clickViewList; a view added later would not be
        // registered with the ad entity.
        adEntity.bindView(activity, rootView, clickViewList, creativeViewList);

        // Colors are applied here once the view tree exists, and again from onThemeChange.
        applyNightMode();

        // Priority order: incentive bubble, then button animation, then plain bubble. For example,
        // if incentive clicks are allowed but the bubble text is empty and animation is allowed,
        // the second branch runs. If no branch matches, allowAnim keeps its earlier value and the
        // bubble's visibility is untouched.
        if (adEntity.isAllowIncentiveClick() && !TextUtils.isEmpty(adEntity.getBubbleTxt())) {
            allowAnim = false;
            bubbleText.setText(adEntity.getBubbleTxt());
            bubbleText.setVisibility(View.VISIBLE);
        } else if (adEntity.isAdAllowAnim()) {
            allowAnim = true;
            bubbleText.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(adEntity.getBubbleTxt())) {
            allowAnim = false;
            bubbleText.setText(adEntity.getBubbleTxt());
            bubbleText.setVisibility(View.VISIBLE);
        }
        // The limit is read again here. If it has dropped to zero since generateView, the layout
        // falls back to the larger non-reward sizes and the entrance is hidden.
        if (rewardVideoEntrance != null && rewardVideoEntrance.getVisibility() == View.VISIBLE) {
            int rewardVideoLimit = RewardVideoConfig.getInstance().getLimitCounts("VIDEO_PAGES_ENTRANCE");
            if (rewardVideoLimit > 0) {
                String rewardVideoText = "";
                String rewardVideoEyeText;
                // An entrance bound to the ad uses the ad's own second button text and no bubble;
                // otherwise both texts come from the entrance config.
                if (adEntity.isRewardVideoBtnBind2Ad()) {
                    rewardVideoText = adEntity.getRewardVideoBtnSecondText();//广告自定义的按钮文案
                    rewardVideoEyeText = "";
                } else {
                    rewardVideoText = RewardVideoConfig.getInstance().getButtonTxt("VIDEO_PAGES_ENTRANCE");
                    rewardVideoEyeText = RewardVideoConfig.getInstance().getEyeTitle("VIDEO_PAGES_ENTRANCE");
                }
                boolean animOpen = RewardVideoConfig.getInstance().isSupportAdAnim("VIDEO_PAGES_ENTRANCE");
                rewardVideoEntrance.setBtnText(rewardVideoText);
                rewardVideoEntrance.setBubbleText(rewardVideoEyeText);
                if (animOpen) {
                    rewardVideoEntrance.startAnim();
                }
            } else {
                applyRewardLayout(false);
                rewardVideoEntrance.setVisibility(View.GONE);
            }
        }
        if (allowAnim) {
            AdViewUtils.startZoomAnim(actionButton);
        }
        //上报激励视频按钮展示事件
        if (rewardVideoEntrance != null && rewardVideoEntrance.getVisibility() == View.VISIBLE && adEventListenerRef != null && adEventListenerRef.get() != null) {
            Bundle data = new Bundle();
            adEventListenerRef.get().onCustomEvent("event_show_reward_video_btn", data);
        }
    }

    @Override
    public void onDestroy() {
        // Only the action button's zoom animation is cancelled here.
        AdViewUtils.cancelAnim(actionButton);
    }


    @Override
    public void onThemeChange(Context context) {
        applyNightMode();
    }


    /**
     * Sizes the layout for the reward or non-reward case. On a 2000px-tall screen, the reward
     * layout gives a 1200px-high container that is 1200*9/16 = 675px wide, with a 100dp bottom
     * area and smaller text. The non-reward layout gives 1500px by 843px, because integer division
     * drops the .75, with a 180dp bottom area.
     */
    private void applyRewardLayout(boolean isShowReward) {
        int screenHeight = PluginRely.getDisplayHeight();
        int containerHeight;
        if (isShowReward) {
            containerHeight = (int) (screenHeight * 0.6);
            ViewGroup.LayoutParams params = interceptLayout.getLayoutParams();
            params.height = AdUtils.dipToPixel(100);
            interceptLayout.setLayoutParams(params);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            titleText.setPadding(AdUtils.dipToPixel(15), 0, AdUtils.dipToPixel(15), 0);
            descText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            descText.setPadding(AdUtils.dipToPixel(15), 0, AdUtils.dipToPixel(15), 0);
            actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            ViewGroup.LayoutParams frameParams = frameContainer.getLayoutParams();
            frameParams.width = PluginRely.getDimen(R.dimen.as_reward_video_ad_icon_size);
            frameParams.height = PluginRely.getDimen(R.dimen.as_reward_video_ad_btn_size);
            frameContainer.setLayoutParams(frameParams);
        } else {
            containerHeight = (int) (screenHeight * 0.75);
            ViewGroup.LayoutParams params = interceptLayout.getLayoutParams();
            params.height = AdUtils.dipToPixel(180);
            interceptLayout.setLayoutParams(params);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            titleText.setPadding(AdUtils.dipToPixel(30), 0, AdUtils.dipToPixel(30), 0);
            descText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            descText.setPadding(AdUtils.dipToPixel(30), 0, AdUtils.dipToPixel(30), 0);
            actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            ViewGroup.LayoutParams frameParams = frameContainer.getLayoutParams();
            frameParams.width = PluginRely.getDimen(R.dimen.as_insert_page_frame_width);
            frameParams.height = PluginRely.getDimen(R.dimen.as_insert_page_frame_height);
            frameContainer.setLayoutParams(frameParams);
        }
        // Multiplying before dividing keeps the 9:16 proportion exact up to the final truncation.
        int containerWidth = containerHeight * 9 / 16;
        imageContainer.setFixSize(containerWidth, containerHeight);
    }


    private void applyNightMode() {
        // Starts from the reading background color. If a background image is configured and
        // VolleyLoader returns a cached bitmap, that image's average color is used instead; a null
        // bitmap keeps the plain color.
        RenderConfig config = PluginRely.getRenderConfig();
        int bgColor = config.getBgColor();
        if (config.isUseBgImgPath() && !TextUtils.isEmpty(config.getBgImgPath())) {
            Bitmap bgBitmap = VolleyLoader.getInstance().get(rootView.getContext(), config.getBgImgPath());
            if (bgBitmap != null) {
                bgColor = AdCommonUtils.getAverageColor(bgBitmap);
            }
        }
        // colorToLAB puts lightness (0 to 100) in index 0. The background counts as dark when that
        // component of the adjusted array is below 50, so a black page (L 0) gives dark styling
        // and a white page (L 100) gives light styling.
        double[] labColor = new double[3];
        ColorUtils.colorToLAB(bgColor, labColor);
        boolean isDarkMode = AdCommonUtils.upperLuminanceColor(labColor)[0] < 50;

        // Dark backgrounds get the dark text color, the dark button background and the night color
        // filter on the cover image. The light branch restores white text and removes the filter,
        // so repeated theme changes switch back cleanly.
        if (isDarkMode) {
            closeText.setTextColor(PluginRely.getColor(R.color.as_insert_page_close_text_dark));
            actionButton.setTextColor(PluginRely.getColor(R.color.as_insert_page_close_text_dark));
            frameContainer.setBackgroundResource(R.drawable.as_insert_page_action_button_bg_dark);
            adImage.setColorFilter(AdCommonUtils.getNightModeColorFilter());
            if (rewardVideoEntrance != null) {
                rewardVideoEntrance.setNightMode(true);
            }
        } else {
            closeText.setTextColor(Color.WHITE);
            actionButton.setTextColor(Color.WHITE);
            frameContainer.setBackgroundResource(R.drawable.as_insert_page_action_button_bg_normal);
            adImage.setColorFilter(null);
            if (rewardVideoEntrance != null) {
                rewardVideoEntrance.setNightMode(false);
            }
        }

    }

    @Override
    public void onRewardVideoFinish() {
    }

    @Override
    public void onVideoAdStartPlay() {

    }

}
