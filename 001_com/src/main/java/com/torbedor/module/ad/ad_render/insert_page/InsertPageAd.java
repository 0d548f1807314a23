/*
 * Builds and drives an in-page interstitial ad inside the reader, choosing a single-image layout
 * (also used for group images) or a vertical-image layout from the ad entity's style.
 * renderContent stores the entity, picks a view holder, installs video and click/expose listeners
 * on the entity, inflates the holder's view, then waits for the first global layout to let the
 * holder bind click views and theme the button. Click, exposure and incentive-click results are
 * reported through the inherited renderCallback as named custom events with Bundle parameters. The
 * renderer's flags (adClicked, adExposed, rewardGranted, incentiveClickPending, clickTime) are
 * shared between the entity listeners and onResume to turn a click plus a long enough stay away
 * from the app into a one-time reward.
 */
package com.torbedor.module.ad.ad_render.insert_page;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdCommonUtils;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.module.ad.Utils.AdViewUtils;
import com.torbedor.module.ad.ad_pos.read_bottom.ReadBottomManager;
import com.torbedor.module.ad.ad_pos.read_bottom.ReadBottomPresenter;
import com.torbedor.module.ad.ad_render.base.AbstractAdRender;
import com.torbedor.module.ad.ad_render.base.AdEventListener;
import com.torbedor.module.ad.ad_render.entity.BaseAdEntity;
import com.torbedor.we.ad.ui.RewardVideoFrameLayout;
import com.torbedor.module.ad.manager.AdConfigManager;
import com.torbedor.module.ad.rewardvideo.RewardVideoConfig;
import com.torbedor.we.ad.ui.AdContainer;
import com.torbedor.we.ad.ui.FixRatioRoundFrameLayout;
import com.torbedor.we.ad.ui.FixRatioRoundImageView;
import com.torbedor.we.ad.ui.WrapWidthImageView;
import com.torbedor.we.valueadded.ssp.core.engine.render.CreativeButtonHost;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import plugin.torbedor.com.ad_sdk.R;

@Deprecated
public class InsertPageAd extends AbstractAdRender {

    /**
     * Held weakly so the renderer does not keep the Activity alive; the holder falls back to the
     * current activity when this is cleared or collected.
     */
    private WeakReference<Activity> activityRef;

    private ViewHolder viewHolder;
    private BaseAdEntity adEntity;
    private BaseAdEntity.AdStyle adStyle;
    /**
     * Set by a non-download incentive click and always cleared at the end of onResume, so each
     * click is judged against the stay time at most once.
     */
    private boolean incentiveClickPending;
    /**
     * Once true, later clicks no longer start incentive timing or send download rewards, so a
     * reward event with param_is_reward true is sent at most once per renderer.
     */
    private boolean rewardGranted;
    /**
     * Wall-clock time of the latest qualifying incentive click; onResume subtracts it from the
     * current time to get how long the user stayed on the ad's landing page.
     */
    private long clickTime;
    /**
     * Guards the click report so onAdClick reaches the view holder and renderCallback only on the
     * first click, while the reward logic below still runs on later clicks.
     */
    private boolean adClicked;
    private boolean adExposed;


    /**
     * Computed once when the class loads, converting 9 dip to pixels with the app context; shared
     * by both holders and by the drawing-cache corners.
     */
    private static final int cornerRadius = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 9);

    @Override
    public BaseAdEntity getAdEntity() {
        return adEntity;
    }

    @Override
    public View getAdView() {
        // Null until renderContent has picked a holder; the holder returns its root, which after
        // generateView is the ad container itself.
        if (viewHolder != null) return viewHolder.getView();
        return null;
    }

    @Override
    public VideoDrawingCacheEntity getVideoViewDrawingCache() {
        // Returns null without an entity or holder; both shown holders return null from
        // getImgView, so the entity receives a null image view here.
        if (adEntity == null) return null;
        if (viewHolder == null) return null;
        VideoDrawingCacheEntity cacheEntity = adEntity.getVideoViewDrawingCache(viewHolder.getImgView());

        if (cacheEntity == null) {
            return null;
        }

        // 竖图样式，四角圆角
        if (adStyle == BaseAdEntity.AdStyle.VERTICAL_IMG) {
            cacheEntity.setLeftTopCorner(cornerRadius);
            cacheEntity.setLeftBottomCorner(cornerRadius);
            cacheEntity.setRightTopCorner(cornerRadius);
            cacheEntity.setRightBottomCorner(cornerRadius);
        } else {
            cacheEntity.setLeftTopCorner(cornerRadius);
            cacheEntity.setRightTopCorner(cornerRadius);
            cacheEntity.setLeftBottomCorner(0);
            cacheEntity.setRightBottomCorner(0);
        }

        return cacheEntity;
    }

    @Override
    public boolean isVideoAd() {
        if (adEntity != null) {
            return adEntity.isVideoAd();
        }
        return false;
    }

    @Override
    public void onAdShow(Activity activity) {
        // Holder callback runs first, then the entity registers the root view plus the holder's
        // click and creative lists for interaction tracking.
        if (viewHolder != null) {
            viewHolder.onAdShow(activity);
        }

        adEntity.registerViewForInteraction(activity, viewHolder.getView(), viewHolder.getClickViewList(), viewHolder.getCreativeViewList());
    }

    @Override
    public void onDestroy() {
        activityRef = null;
        // Releases the entity before the holder, whose onDestroy cancels running button and
        // reward-entrance animations.
        adEntity.onDestroy();
        if (viewHolder != null) {
            viewHolder.onDestroy();
        }
    }

    /**
     * 阅读器底部广告CTR点击
     */
    public void onReadBottomCtrClick() {
        // Delegates the CTR click to the reader-bottom presenter when one exists; with no
        // presenter the click is dropped silently.
        ReadBottomPresenter readBottomPresenter = ReadBottomManager.getReadBottomPresenter();

        if (readBottomPresenter != null) {
            readBottomPresenter.clickAd();
        }
    }

    @Override
    public void onResume() {
        if (adEntity != null) {
            adEntity.onResume();
            if (incentiveClickPending && adEntity.isAllowIncentiveClick() && !adEntity.isDownloadTypeAd()) {
                if (renderCallback != null && renderCallback.get() != null) {
                    long stayMillis = System.currentTimeMillis() - clickTime;
                    boolean canReward = stayMillis > adEntity.getStayTimeSec() * 1000;

                    LOG.I("插页", "看广告回来了，浏览时长 = " + stayMillis + "，" + "是否满足时间 = " + canReward);

                    if (canReward) {
                        rewardGranted = true;
                    }

                    // The event is sent whether or not the stay was long enough; the receiver
                    // reads param_is_reward to tell a granted reward from a short visit.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("param_is_reward", canReward);
                    bundle.putBoolean("param_is_download_type", adEntity.isDownloadTypeAd());
                    bundle.putString("param_reward_id", adEntity.getIncentiveClickRewardId());
                    bundle.putString("param_ad_source", adEntity.getAdSource());
                    bundle.putInt("param_config_reward_time", adEntity.getStayTimeSec());

                    renderCallback.get().onCustomEvent("event_click_ad_reward", bundle);
                }
            }
        }

        // Cleared even when no callback or entity exists, so a stale pending click cannot be
        // rewarded on a later resume.
        incentiveClickPending = false;
    }

    /**
     * Forwarded after a reward video ends; the single-image holder refreshes its remaining-count
     * text or hides the entrance, and the vertical holder does nothing.
     */
    public void onRewardVideoFinish() {
        if (viewHolder != null) {
            viewHolder.onRewardVideoFinish();
        }
    }

    @Override
    public void onThemeChange(Context context) {
        if (viewHolder != null) {
            viewHolder.onThemeChange(context);
        }
    }

    /**
     * 视频按钮点击
     */
    public void showRewardVideo() {
        // Quick repeated taps are ignored before any event is built.
        if (PluginRely.inQuickClick()) return;

        if (renderCallback != null && renderCallback.get() != null) {
            Bundle bundle = new Bundle();
            // The ad id comes from getAdIdSpec inherited from AbstractAdRender, letting the
            // receiver tie the reward video request to this ad.
            bundle.putInt("param_ad_id", getAdIdSpec());

            renderCallback.get().onCustomEvent("event_click_reward_video_btn", bundle);
        }
    }

    /**
     * 插页的CTR绑定在阅读器底部时，隐藏插页上的CTR。
     */
    public void tryHideReadBottomCtr() {
        // Only acts when the CTR is both shown and bound to the reader bottom; the two holders
        // defined here leave hideCTR empty, so the effect depends on a configured holder.
        if (adEntity.isShowCTR() && adEntity.isCTRBindToReadBottom()) {
            if (viewHolder != null) {
                viewHolder.hideCTR();
            }
        }
    }

    @Override
    protected View renderContent(Activity activity, final BaseAdEntity entity, final Bundle rewardData) {
        // Entry point from the base renderer. An entity-specific container is preferred; otherwise
        // a full-size AdContainer is created, and the inflated layout is attached into whichever
        // is used.
        activityRef = new WeakReference<>(activity);
        adEntity = entity;
        ViewGroup adContainer = adEntity.getSpecialAdContainer(activity);

        if (adContainer == null) {
            adContainer = new AdContainer(activity);
            adContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        adStyle = adEntity.getAdStyle();

        // SINGLE_IMG and GROUP_IMG share the single-image holder and VERTICAL_IMG uses the
        // vertical one; a holder supplied by AdConfigManager replaces the built-in class when
        // present.
        switch (adStyle) {
            case SINGLE_IMG:
            case GROUP_IMG:
                // 单图或多图，都使用单图布局
                ViewHolder singleImgViewHolder = AdConfigManager.getInstance().getInsertPageSingleImgViewHolder();

                viewHolder = singleImgViewHolder == null ? new SingleImgViewHolder() : singleImgViewHolder;
                break;
            case VERTICAL_IMG:
                ViewHolder verticalImgViewHolder = AdConfigManager.getInstance().getInsertPageVerticalImgViewHolder();
                viewHolder = verticalImgViewHolder == null ? new VerticalImgViewHolder() : verticalImgViewHolder;

                break;
            default:
                break;
        }

        // Any other style leaves viewHolder unset on a fresh renderer, and null tells the caller
        // nothing was rendered.
        if (viewHolder == null) return null;

        // Listeners are attached before generateView so events raised while the view is being
        // built or bound already reach the holder and renderCallback.
        adEntity.setVideoAdListener(new BaseAdEntity.VideoAdListener() {
            @Override
            public void onVideoAdStartPlay() {
                if (viewHolder != null) {
                    viewHolder.onVideoAdStartPlay();
                }
            }
        });

        // Click handling has two stages: a one-time click report, then incentive logic that is
        // skipped once rewardGranted is set.
        adEntity.setAdEventListener(new BaseAdEntity.AdEventListener() {
            @Override
            public void onAdClick() {
                // 点击事件
                if (!adClicked) {
                    adClicked = true;

                    if (viewHolder != null) {
                        viewHolder.onAdClick(adEntity);
                    }

                    if (renderCallback != null && renderCallback.get() != null) {
                        renderCallback.get().onAdClick("", "", null);
                    }
                }

                // 处理激励逻辑
                if (!rewardGranted) {
                    // 非下载类广告
                    if (adEntity.isAllowIncentiveClick() && !adEntity.isDownloadTypeAd()) {
                        clickTime = System.currentTimeMillis();
                        incentiveClickPending = true;
                    }

                    // 下载类广告
                    if (adEntity.isAllowIncentiveClick()
                            && adEntity.isDownloadTypeAd()
                            && renderCallback != null
                            && renderCallback.get() != null) {
                        LOG.I("插页", "下载类广告点击");

                        rewardGranted = true;

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("param_is_reward", true);
                        bundle.putBoolean("param_is_download_type", adEntity.isDownloadTypeAd());
                        bundle.putString("param_reward_id", adEntity.getIncentiveClickRewardId());
                        bundle.putString("param_ad_source", adEntity.getAdSource());
                        bundle.putInt("param_config_reward_time", adEntity.getStayTimeSec());

                        renderCallback.get().onCustomEvent("event_click_ad_reward", bundle);
                    }
                }
            }

            @Override
            public void onAdExpose() {
                // The exposure is reported once per renderer even if the entity raises it again.
                if (adExposed) return;
                adExposed = true;

                if (renderCallback != null && renderCallback.get() != null && adEntity != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("param_ad_source", adEntity.getAdSource());
                    bundle.putBoolean("param_is_show_ctr", adEntity.isShowCTR());
                    bundle.putBoolean("param_is_show_incentive_click", adEntity.isAllowIncentiveClick());
                    renderCallback.get().onAdExpose("", "", bundle);
                }

                // 插页CTR绑定阅读器底部时，插页曝光后上报阅读器底部CTR曝光。
                if (adEntity.isShowCTR() && adEntity.isCTRBindToReadBottom()) {
                    ReadBottomPresenter readBottomPresenter = ReadBottomManager.getReadBottomPresenter();

                    if (readBottomPresenter != null) {
                        readBottomPresenter.reportCtrShow();
                    }
                }
            }

        });

        // The holder receives this renderer so its buttons can read the ad id and raise reward
        // events; a null result, such as from a caught inflation error, skips the layout listener
        // and is returned as is.
        View ret = viewHolder.generateView(activity, adContainer, adEntity, renderCallback, this);

        if (ret != null) {
            // Binding waits for the first layout pass so click views are registered only once the
            // view is actually in the tree.
            viewHolder.getView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
        return ret;
    }

    /**
     * 插页View树布局完成后，通知ViewHolder绑定广告视图。
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // removeOnGlobalLayoutListener exists only from API 16; on those versions the listener
            // detaches itself so the binding below runs on the first layout pass only.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                viewHolder.getView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }

            viewHolder.onAddToViewTree(activityRef, adEntity, InsertPageAd.this, renderCallback);
        }
    };

    /**
     * Contract for a layout variant. generateView must build the view and return it or null,
     * getView must then return the same root, and onAddToViewTree is called after the first layout
     * with the same entity; the click and creative lists are handed to the entity for binding and
     * registration.
     */
    public interface ViewHolder {
        @Nullable
        View generateView(Activity activity, ViewGroup adContainer, BaseAdEntity adEntity, WeakReference<AdEventListener> renderCallback, InsertPageAd adRender);

        BaseAdEntity.AdStyle getStyle();

        View getView();

        ImageView getImgView();

        void onAdClick(BaseAdEntity adEntity);

        void hideCTR();

        void onVideoAdStartPlay();

        List<View> getCreativeViewList();

        List<View> getClickViewList();

        void onAdShow(Activity activity);

        void onAddToViewTree(WeakReference<Activity> activityRef, BaseAdEntity adEntity,
                             InsertPageAd adRender, WeakReference<AdEventListener> renderCallback);

        void onRewardVideoFinish();

        void onThemeChange(Context context);

        void onDestroy();
    }

    /**
     * Layout for single and group images: a 16:9 image or video with top corners rounded, title,
     * description, call-to-action button, optional bubble, CTR view and an optional reward-video
     * entrance showing the remaining daily count.
     */
    public static class SingleImgViewHolder implements ViewHolder {
        private View rootView;
        private FixRatioRoundImageView imageView;
        private TextView descView;
        private TextView titleView;
        private TextView ctaButton;
        private TextView bubbleView;
        private RewardVideoFrameLayout rewardEntrance;
        private TextView remainCountsView;
        /**
         * Decides in onAddToViewTree whether the button zoom animation starts; cleared by a click
         * or when a bubble is shown instead.
         */
        boolean animEnabled;

        /**
         * CTR视图
         */
        private View ctrView;

        private List<View> clickViews = new ArrayList<>();
        private List<View> creativeViews = new ArrayList<>();

        /**
         * Returns null, so getVideoViewDrawingCache always passes a null image view for this
         * layout.
         */
        @Override
        public ImageView getImgView() {
            return null;
        }

        @Override
        public View generateView(Activity activity, ViewGroup adContainer, final BaseAdEntity adEntity, final WeakReference<AdEventListener> renderCallback, final InsertPageAd adRender) {
            try {
                // With attachToRoot true, LayoutInflater returns the container, so convertView and
                // rootView are adContainer and every findViewById below searches the whole
                // container.
                View convertView = LayoutInflater.from(adContainer.getContext()).inflate(R.layout.ad_pattern_pages_single_img, adContainer, true);

                imageView = convertView.findViewById(R.id.iv_ad);

                FixRatioRoundFrameLayout flVideo = convertView.findViewById(R.id.fl_video);
                WrapWidthImageView ivLogo = convertView.findViewById(R.id.iv_ad_logo);
                FrameLayout ivClose = convertView.findViewById(R.id.iv_close);
                RelativeLayout containerText = convertView.findViewById(R.id.rl_ad_container);
                descView = convertView.findViewById(R.id.tv_desc);
                titleView = convertView.findViewById(R.id.tv_title);
                ctaButton = convertView.findViewById(R.id.tv_btn_pages);
                bubbleView = convertView.findViewById(R.id.tv_bubble);
                rewardEntrance = convertView.findViewById(R.id.fl_reward_entrance);
                remainCountsView = convertView.findViewById(R.id.tv_remain_counts);

                ctrView = convertView.findViewById(R.id.view_ctr);

                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setRatio(16f / 9);
                // The flags round only two corners, matching the top-left and top-right corners
                // set on the video drawing cache for non-vertical styles.
                imageView.setRadius(cornerRadius, true, true, false, false);

                flVideo.setRatio(16f / 9);

                flVideo.setRadios(cornerRadius, cornerRadius, 0, 0);
                ivLogo.setImageResource(adEntity.getAdLogoRes());
                titleView.setText(adEntity.getAdTitle());
                descView.setText(adEntity.getAdDesc());

                ctaButton.setText(adEntity.getBtnText());

                // A container that hosts a creative button is given the CTA view so it can treat
                // that button specially.
                if (adContainer instanceof CreativeButtonHost) {
                    ((CreativeButtonHost) adContainer).setCreativeButton(ctaButton);
                }

                // Only the first image URL is loaded, so a group-image ad shows just its first
                // picture in this layout.
                if (adEntity.getAdImgUrl() != null && adEntity.getAdImgUrl().length > 0)
                    PluginRely.loadImage(imageView, adEntity.getAdImgUrl()[0], 0, 0, R.drawable.ic_ad_place_holder, null, null);
                // 添加视频播放View
                if (adEntity.getVideoView(activity) != null) {
                    flVideo.addView(adEntity.getVideoView(activity));
                    flVideo.setVisibility(View.VISIBLE);
                } else {
                    flVideo.setVisibility(View.GONE);
                }

                // 支持激励视频
                if (rewardEntrance != null && remainCountsView != null) {
                    RewardVideoConfig confManager = RewardVideoConfig.getInstance();
                    boolean isSupport = confManager.isSupportVideoReward("VIDEO_PAGES_ENTRANCE");
                    int counts = confManager.getLimitCounts("VIDEO_PAGES_ENTRANCE");
                    if (isSupport && counts > 0) {
                        rewardEntrance.setVisibility(View.VISIBLE);
                        remainCountsView.setVisibility(View.VISIBLE);
                        setTvRemainCounts(counts);
                    } else {
                        rewardEntrance.setVisibility(View.GONE);
                        remainCountsView.setVisibility(View.GONE);
                    }
                }

                // 关闭
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PluginRely.removeAD();
                    }
                });

                // Only the text area and CTR view are click views at this point; onAddToViewTree
                // may add the reward entrance before the lists reach bindView.
                clickViews.add(containerText);
                clickViews.add(ctrView);

                rootView = convertView;
                return rootView;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public List<View> getClickViewList() {
            return clickViews;
        }

        @Override
        public List<View> getCreativeViewList() {
            return creativeViews;
        }

        @Override
        public BaseAdEntity.AdStyle getStyle() {
            return BaseAdEntity.AdStyle.SINGLE_IMG;
        }

        @Override
        public View getView() {
            return rootView;
        }

        @Override
        public void onAdClick(BaseAdEntity adEntity) {
            animEnabled = false;

            AdViewUtils.cancelAnim(ctaButton);

            if (bubbleView != null && bubbleView.getVisibility() == View.VISIBLE) {
                bubbleView.setVisibility(View.GONE);
            }

            ctrView.setVisibility(View.GONE);

            if (adEntity != null && adEntity.isRewardVideoBtnBind2Ad() && rewardEntrance != null) {
                rewardEntrance.cancelTranslationAnim();
            }
        }

        @Override
        public void hideCTR() {
        }

        @Override
        public void onAdShow(Activity activity) {
        }

        @Override
        public void onAddToViewTree(WeakReference<Activity> activityRef,
                                    BaseAdEntity adEntity, final InsertPageAd adRender,
                                    final WeakReference<AdEventListener> renderCallback) {
            // Uses the activity from renderContent while it is still alive, otherwise whatever
            // PluginRely reports as current.
            Activity act = activityRef == null || activityRef.get() == null ? PluginRely.getCurrActivity() : activityRef.get();

            // When the reward button belongs to the ad, the entrance becomes an ad click view and
            // the count is made INVISIBLE, keeping its space; otherwise both views raise the
            // reward-video event themselves.
            if (adEntity.isRewardVideoBtnBind2Ad()) {
                clickViews.add(rewardEntrance);
                remainCountsView.setVisibility(View.INVISIBLE);
            } else {
                rewardEntrance.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRewardEntranceClick(renderCallback, adRender);
                    }
                });
                remainCountsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRewardEntranceClick(renderCallback, adRender);
                    }
                });
            }

            // Runs after the entrance may have been added to clickViews, so the entity binds the
            // final click list.
            adEntity.bindView(act, rootView, clickViews, creativeViews);

            updateCtaTheme();

            if (adEntity.isShowCTR()) {
                ctrView.setVisibility(View.VISIBLE);
            } else {
                ctrView.setVisibility(View.GONE);
            }

            // Bubble and animation are exclusive, in priority order: an incentive ad with bubble
            // text shows the bubble, then an animation-enabled ad animates the button, then an ad
            // allowing bubbles with text shows the bubble; if none match, animEnabled and the
            // bubble keep their earlier state.
            if (adEntity.isAllowIncentiveClick() && !TextUtils.isEmpty(adEntity.getBubbleTxt())) {
                animEnabled = false;
                bubbleView.setText(adEntity.getBubbleTxt());
                bubbleView.setVisibility(View.VISIBLE);
            } else if (adEntity.isAdAllowAnim()) {
                animEnabled = true;
                bubbleView.setVisibility(View.GONE);
            } else if (adEntity.isAdAllowBubble() && !TextUtils.isEmpty(adEntity.getBubbleTxt())) {
                animEnabled = false;
                bubbleView.setText(adEntity.getBubbleTxt());
                bubbleView.setVisibility(View.VISIBLE);
            }

            // Tip text comes from the ad's second button text when the button is bound to the ad,
            // leaving the eye title empty; otherwise both come from the VIDEO_PAGES_ENTRANCE
            // config.
            if (rewardEntrance != null && rewardEntrance.getVisibility() == View.VISIBLE) {
                String tip = "";
                String eyeTitle = "";

                if (adEntity.isRewardVideoBtnBind2Ad()) {
                    tip = adEntity.getRewardVideoBtnSecondText();
                } else {
                    tip = RewardVideoConfig.getInstance().getButtonTxt("VIDEO_PAGES_ENTRANCE");
                    eyeTitle = RewardVideoConfig.getInstance().getEyeTitle("VIDEO_PAGES_ENTRANCE");
                }

                boolean supportAnim = RewardVideoConfig.getInstance().isSupportAdAnim("VIDEO_PAGES_ENTRANCE");

                rewardEntrance.setTip(tip, eyeTitle, supportAnim);
                setTvRemainCounts(RewardVideoConfig.getInstance().getLimitCounts("VIDEO_PAGES_ENTRANCE"));
            }

            // The zoom starts last, after theming, so the button animates with its final colors.
            if (animEnabled) {
                AdViewUtils.startZoomAnim(ctaButton);
            }
        }

        @Override
        public void onDestroy() {
            AdViewUtils.cancelAnim(ctaButton);
            AdViewUtils.cancelAnim(rewardEntrance);
        }

        @Override
        public void onRewardVideoFinish() {
            resetRewardEntrance();
        }

        @Override
        public void onThemeChange(Context context) {
            // Posted to the UI thread since theme changes may be signalled from elsewhere; it
            // rebuilds the same count text as setTvRemainCounts but without invalidating the root.
            PluginRely.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateCtaTheme();

                    if (rewardEntrance != null) {
                        rewardEntrance.onThemeChange();
                    }

                    if (remainCountsView != null) {
                        int counts = RewardVideoConfig.getInstance().getLimitCounts("VIDEO_PAGES_ENTRANCE");
                        SpannableStringBuilder spanString = new SpannableStringBuilder()
                                .append("今日剩余 ")
                                .append(String.valueOf(counts))
                                .append(" 次");
                        // Span runs from index 4 to length minus 1; for a count of 3 the text has
                        // 8 chars and the span covers indexes 4 to 6, the count with its
                        // surrounding spaces.
                        spanString.setSpan(new StyleSpan(Typeface.BOLD), 4, spanString.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        spanString.setSpan(new ForegroundColorSpan(getThemeTextColor()), 4, spanString.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        remainCountsView.setTextColor(getNightTextColor());
                        remainCountsView.setText(spanString);
                    }
                }
            });
        }

        /**
         * Builds the count line with the number bold and theme-colored while the rest uses the
         * fixed text color, then invalidates the root so the change is drawn.
         */
        public void setTvRemainCounts(int counts) {
            if (AdDebugUtils.isDebug()) {
                LOG.D("zxb:", " setTvRemainCounts  counts " + counts);
            }
            SpannableStringBuilder spanString = new SpannableStringBuilder()
                    .append("今日剩余 ")
                    .append(String.valueOf(counts))
                    .append(" 次");
            // Same range as in onThemeChange: index 4 is the space after the four leading
            // characters and the span stops before the final character.
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 4, spanString.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spanString.setSpan(new ForegroundColorSpan(getThemeTextColor()), 4, spanString.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            if (remainCountsView != null) {
                remainCountsView.setTextColor(getNightTextColor());
                remainCountsView.setText(spanString);
            }

            if (rootView != null) {
                rootView.invalidate();
            }
        }

        @Override
        public void onVideoAdStartPlay() {
        }

        /**
         * Chooses a dark or light CTA style from the reader background so the button contrasts
         * with the page, and puts the reward entrance into the matching mode.
         */
        private void updateCtaTheme() {
            // 根据阅读器背景色确定按钮背景以及自适应文字颜色
            RenderConfig mRenderConfig = PluginRely.getRenderConfig();
            int bgColor = mRenderConfig.getBgColor();

            // 设置了背景图时，取背景图像素平均色替代背景色
            if (mRenderConfig.isUseBgImgPath()) {
                String imgPath = mRenderConfig.getBgImgPath();

                if (!TextUtils.isEmpty(imgPath)) {
                    // Only a bitmap the VolleyLoader already returns for this path is averaged;
                    // with none, the plain background color is used.
                    Bitmap bitmap = VolleyLoader.getInstance().get(rootView.getContext(), imgPath);
                    if (bitmap != null) {
                        bgColor = AdCommonUtils.getAverageColor(bitmap);
                    }
                }
            }

            // 根据亮度选择文字与背景颜色
            double[] lab = new double[3];
            ColorUtils.colorToLAB(bgColor, lab);
            // Lab lightness runs from 0 to 100; the first value from upperLuminanceColor below 50
            // selects the dark style, and 50 or more selects the light style with white text.
            double upperLum = AdCommonUtils.upperLuminanceColor(lab)[0];

            if (upperLum < 50) {
                ctaButton.setTextColor(PluginRely.getColor(R.color.text_night));
                ctaButton.setBackgroundResource(R.drawable.shape_bg_ad_btn_dark);
                // 暗色
                if (rewardEntrance != null) {
                    rewardEntrance.setNightMode(true);
                }
            } else {
                ctaButton.setTextColor(Color.WHITE);
                ctaButton.setBackgroundResource(R.drawable.shape_bg_ad_btn);
                if (rewardEntrance != null) {
                    rewardEntrance.setNightMode(false);
                }
            }
        }

        /**
         * Called after a reward video: stops the entrance animation, clears the count, then
         * refills it from the config or hides both views once the limit is used up or support is
         * off.
         */
        private void resetRewardEntrance() {
            if (rewardEntrance == null || remainCountsView == null) {
                return;
            }

            rewardEntrance.cancelAnim();
            remainCountsView.setText("");

            RewardVideoConfig confMcnagter = RewardVideoConfig.getInstance();
            boolean isSupport = confMcnagter.isSupportVideoReward("VIDEO_PAGES_ENTRANCE");
            int counts = confMcnagter.getLimitCounts("VIDEO_PAGES_ENTRANCE");
            if (isSupport && counts > 0) {
                setTvRemainCounts(counts);
            } else {
                rewardEntrance.setVisibility(View.GONE);
                remainCountsView.setVisibility(View.GONE);
            }
        }

        /**
         * The bold count color depends on night mode, while getNightTextColor returns one color
         * for the rest of the line in both modes.
         */
        private int getThemeTextColor() {
            if (PluginRely.getEnableNight()) {
                return 0xff585858;
            }
            // 亮色
            return 0xffe8554d;
        }

        private int getNightTextColor() {
            return 0xff585858;
        }

        /**
         * Bubble text and animation are cleared before the quick-click check, so even a throttled
         * tap stops them; only a non-throttled tap sends the reward-video event.
         */
        private void onRewardEntranceClick(WeakReference<AdEventListener> renderCallback, AbstractAdRender adRender) {
            rewardEntrance.setBubbleTxt(null);
            rewardEntrance.cancelAnim();

            if (PluginRely.inQuickClick()) {
                return;
            }

            if (renderCallback != null && renderCallback.get() != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("param_ad_id", adRender.getAdIdSpec());
                renderCallback.get().onCustomEvent("event_click_reward_video_btn", bundle);
            }
        }
    }

    /**
     * Vertical layout: the container, image and video all use ratio 0.5625 (9/16, the inverse of
     * the single-image ratio) with all corners rounded, and it has no reward entrance.
     */
    public static class VerticalImgViewHolder implements ViewHolder {
        boolean animEnabled;
        private View rootView;
        private FixRatioRoundImageView imageView;
        private TextView ctaButton;
        private TextView bubbleView;

        /**
         * CTR视图
         */
        private View ctrView;

        private List<View> clickViews = new ArrayList<>();
        private List<View> creativeViews = new ArrayList<>();

        @Override
        public View generateView(Activity activity, ViewGroup adContainer, BaseAdEntity adEntity, WeakReference<AdEventListener> renderCallback, InsertPageAd adRender) {
            try {
                // As in the single-image holder, attachToRoot true makes convertView the container
                // itself.
                View convertView = LayoutInflater.from(adContainer.getContext()).inflate(R.layout.ad_pattern_pages_vertical_img, adContainer, true);
                FixRatioRoundFrameLayout flAdContainer = convertView.findViewById(R.id.fl_ad_container);
                imageView = convertView.findViewById(R.id.iv_ad);

                FixRatioRoundFrameLayout flVideo = convertView.findViewById(R.id.fl_video);
                FixRatioRoundImageView ivLogo = convertView.findViewById(R.id.iv_ad_logo);
                FrameLayout ivClose = convertView.findViewById(R.id.iv_close);
                RelativeLayout containerText = convertView.findViewById(R.id.rl_ad_text_container);
                TextView descView = convertView.findViewById(R.id.tv_desc);
                TextView titleView = convertView.findViewById(R.id.tv_title);
                ctaButton = convertView.findViewById(R.id.tv_btn_pages);
                bubbleView = convertView.findViewById(R.id.tv_bubble);

                ctrView = convertView.findViewById(R.id.view_ctr);

                flAdContainer.setRatio(0.5625f);
                imageView.setRatio(0.5625f);
                imageView.setRadius(cornerRadius);
                flVideo.setRatio(0.5625f);
                flVideo.setRadios(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
                // The logo rounds a single corner, selected by the last flag.
                ivLogo.setRadius(cornerRadius, false, false, false, true);
                ivLogo.setImageResource(adEntity.getAdLogoRes());
                titleView.setText(adEntity.getAdTitle());
                descView.setText(adEntity.getAdDesc());
                ctaButton.setText(adEntity.getBtnText());

                if (adContainer instanceof CreativeButtonHost) {
                    ((CreativeButtonHost) adContainer).setCreativeButton(ctaButton);
                }

                if (adEntity.getAdImgUrl() != null && adEntity.getAdImgUrl().length > 0)
                    PluginRely.loadImage(imageView, adEntity.getAdImgUrl()[0], 0, 0, R.drawable.ic_ad_place_holder, null, null);

                // 添加视频播放View
                if (adEntity.getVideoView(activity) != null) {
                    flVideo.addView(adEntity.getVideoView(activity));
                    flVideo.setVisibility(View.VISIBLE);
                } else {
                    flVideo.setVisibility(View.GONE);
                }

                // 关闭
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PluginRely.removeAD();
                    }
                });

                // Unlike the single-image layout, the picture, video, logo and text area are all
                // click views, so a tap anywhere on the creative counts as an ad click.
                clickViews.add(imageView);
                clickViews.add(flVideo);
                clickViews.add(containerText);
                clickViews.add(ivLogo);
                clickViews.add(ctrView);

                rootView = convertView;
                return rootView;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public List<View> getClickViewList() {
            return clickViews;
        }

        @Override
        public List<View> getCreativeViewList() {
            return creativeViews;
        }

        @Override
        public BaseAdEntity.AdStyle getStyle() {
            return BaseAdEntity.AdStyle.VERTICAL_IMG;
        }

        @Override
        public View getView() {
            return rootView;
        }

        @Override
        public void onAdShow(Activity activity) {

        }

        @Override
        public void onAdClick(BaseAdEntity adEntity) {
            animEnabled = false;

            AdViewUtils.cancelAnim(ctaButton);

            if (bubbleView != null && bubbleView.getVisibility() == View.VISIBLE) {
                bubbleView.setVisibility(View.GONE);
            }

            // Unlike the single-image holder, there is no reward entrance to stop; only the button
            // animation, bubble and CTR are affected.
            ctrView.setVisibility(View.GONE);
        }

        @Override
        public void hideCTR() {
        }

        @Override
        public void onAddToViewTree(WeakReference<Activity> activityRef,
                                    BaseAdEntity adEntity, InsertPageAd adRender,
                                    final WeakReference<AdEventListener> renderCallback) {
            // Same activity fallback as the single-image holder, then binding with the click list
            // built in generateView.
            Activity act = activityRef == null || activityRef.get() == null ? PluginRely.getCurrActivity() : activityRef.get();

            adEntity.bindView(act, rootView, clickViews, creativeViews);

            updateButtonTheme();

            if (adEntity.isShowCTR()) {
                ctrView.setVisibility(View.VISIBLE);
            } else {
                ctrView.setVisibility(View.GONE);
            }

            // Same priority as the single-image layout, except the last branch needs only bubble
            // text and does not check isAdAllowBubble.
            if (adEntity.isAllowIncentiveClick() && !TextUtils.isEmpty(adEntity.getBubbleTxt())) {
                animEnabled = false;
                bubbleView.setText(adEntity.getBubbleTxt());
                bubbleView.setVisibility(View.VISIBLE);
            } else if (adEntity.isAdAllowAnim()) {
                animEnabled = true;
                bubbleView.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(adEntity.getBubbleTxt())) {
                animEnabled = false;
                bubbleView.setText(adEntity.getBubbleTxt());
                bubbleView.setVisibility(View.VISIBLE);
            }

            if (animEnabled) {
                AdViewUtils.startZoomAnim(ctaButton);
            }
        }

        @Override
        public void onDestroy() {
            AdViewUtils.cancelAnim(ctaButton);
        }

        @Override
        public void onRewardVideoFinish() {
        }

        @Override
        public void onThemeChange(Context context) {
            updateButtonTheme();
        }

        @Override
        public void onVideoAdStartPlay() {
        }

        /**
         * Same background-luminance rule as updateCtaTheme, applied to the CTA button alone since
         * this layout has no reward entrance.
         */
        private void updateButtonTheme() {
            // 根据阅读器背景色确定按钮背景以及自适应文字颜色
            RenderConfig mRenderConfig = PluginRely.getRenderConfig();
            int bgColor = mRenderConfig.getBgColor();

            // 设置了背景图时，取背景图像素平均色替代背景色
            if (mRenderConfig.isUseBgImgPath()) {
                String imgPath = mRenderConfig.getBgImgPath();

                if (!TextUtils.isEmpty(imgPath)) {
                    // A missing cached bitmap leaves bgColor at the configured background color.
                    Bitmap bitmap = VolleyLoader.getInstance().get(rootView.getContext(), imgPath);

                    if (bitmap != null) {
                        bgColor = AdCommonUtils.getAverageColor(bitmap);
                    }
                }
            }

            // 根据亮度选择文字与背景颜色
            double[] lab = new double[3];
            ColorUtils.colorToLAB(bgColor, lab);
            double upperLum = AdCommonUtils.upperLuminanceColor(lab)[0];

            // Lightness below 50 gives the dark button background with the night text color;
            // otherwise a light background with white text.
            if (upperLum < 50) {
                ctaButton.setTextColor(PluginRely.getColor(R.color.text_night));
                ctaButton.setBackgroundResource(R.drawable.shape_bg_ad_btn_dark);
                // 暗色
            } else {
                ctaButton.setTextColor(Color.WHITE);
                ctaButton.setBackgroundResource(R.drawable.shape_bg_ad_btn);
            }
        }

        /**
         * Returns null, so the drawing-cache request passes no image view for this layout either.
         */
        @Override
        public ImageView getImgView() {
            return null;
        }
    }
}
