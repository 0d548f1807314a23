/*
 * Wraps one SDK self-render ad and adapts it to the reader's ad-entity interface. Getters read
 * title, description, images, logo and layout style from the wrapped ad, while most setters just
 * store display options such as bubble text, button styles, CTR and incentive-click flags for
 * other code to read back. The ad container is created lazily by getSpecialAdContainer, and
 * bindView and registerViewForInteraction do nothing until it exists, so the container must be
 * requested first. Video ads (image modes 102 and 103) share one cached video view between
 * bindView and getVideoView. Reading-screen stay behavior is delegated to a StayPolicy built from
 * the ad's stay strings and replaced by setStayParam. SDK click, show and video-start callbacks
 * reach this entity's own listeners through two listener fields.
 */
package com.torbedor.module.ad.ad_render.entity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.we.valueadded.ssp.core.engine.render.CreativeButtonHost;
import com.torbedor.we.valueadded.ssp.core.engine.render.SelfRenderAd;
import com.torbedor.we.valueadded.ssp.core.engine.render.SspRenderAd;

import java.util.List;

import plugin.torbedor.com.ad_sdk.R;

/**
 * SSP 自渲染广告 实体
 */
public class SelfRenderAdEntity extends BaseAdEntity<SelfRenderAd> {

    /**
     * Never null after construction, since the constructor throws on a null ad and nothing else
     * assigns it.
     */
    private SelfRenderAd ad;
    /**
     * Log tag; the constructor replaces it only with a non-empty caller tag.
     */
    private String tag = "SSPAdEntity";
    private boolean allowAnim; // 是否支持动效
    private boolean allowSwipeClick;
    private boolean allowIncentiveClick;
    private boolean rewardVideoBtnBind2Ad; // 视频激励按钮是否绑定在广告上
    private boolean adAllowBubble;
    private String incentiveDownloadRewardId;
    private String incentiveNonDownloadRewardId;
    private String adBtnStyle; // 自渲染按钮样式
    private String bubbleTxt; // 自渲染 底部气泡文字
    private String rewardVideoBtnStyle; // 激励视频按钮样式
    private String rewardVideoBtnSecondText; // 激励视频按钮文案
    private int touchClickType; // 点击类型
    private int stayTimeSec;
    private boolean ctrBindToReadBottom = false; // ctr交互样式是否绑定在底部
    private boolean showCTR;
    /**
     * Created lazily by bindView or getVideoView for image modes 102 and 103 and reused
     * afterwards, so both hand out the same view.
     */
    private View videoView;
    /**
     * Stay policy for this ad; setDominantStay writes into whichever instance is current, and
     * setStayParam swaps in a fresh one.
     */
    private StayPolicy stayHover;

    /**
     * 以下3个 字段 为阅读驻停使用
     */
    private String adDelayTime; // 驻停时长
    private String startChapter; // 驻停起始章节
    private String showRate; // 驻停概率

    /**
     * Read back by getCurChapter only; the StayPolicy keeps its own chapter, set through
     * setDominantStay.
     */
    private int curChapter; // 当前章节
    private int curStayCounts; // 驻停发生次数
    /**
     * Null until getSpecialAdContainer succeeds; binding and registration are skipped while it is
     * null.
     */
    private CreativeButtonHost selfRenderContainer;

    /**
     * Throws NullPointerException for a null ad. Animation is allowed only when the ad's animation
     * flag equals "yes" ignoring case, so "YES" enables it and null or "no" disables it. The three
     * stay strings are kept as given and also turned into the initial StayPolicy.
     */
    public SelfRenderAdEntity(SelfRenderAd ad, String tag) {
        if (ad == null) {
            throw new NullPointerException("SelfRenderAd is null!");
        }
        if (!TextUtils.isEmpty(tag)) {
            this.tag = tag;
        }
        LOG.I(this.tag, "渲染的广告实体：title = " + ad.getTitle() + " ,desc = " + ad.getDesc() + " ,图片类型 = " + ad.getImageMode());
        this.ad = ad;

        allowAnim = "yes".equalsIgnoreCase(this.ad.getAdAnimation());
        bubbleTxt = this.ad.getBubbleTxt();

        adDelayTime = ad.getAdDelayTime();
        startChapter = ad.getStartChapter();
        showRate = ad.getShowRate();
        stayHover = new StayPolicy(adDelayTime, startChapter, showRate);

    }

    /**
     * Returns without binding when no container has been created yet. For video modes 102 and 103
     * the cached video view is created if needed and attached to the ad before binding, so the SDK
     * binds with the video in place; the SDK then reports back through adListener and
     * videoListener.
     */
    @Override
    public void bindView(Activity activity, View uiView, @NonNull List<View> clickViews, @Nullable List<View> creativeViews) {
        if (ad == null || selfRenderContainer == null) {
            return;
        }
        if (ad.getImageMode() == 102 || ad.getImageMode() == 103) {
            if (videoView == null) {
                videoView = ad.getVideoView(activity);
            }
            ad.setVideoAd(true, videoView);
        }

        ad.bindView(activity, selfRenderContainer, clickViews, creativeViews, adListener, videoListener);
    }

    @Override
    public String getAdBtnStyle() {
        return adBtnStyle == null ? "" : adBtnStyle;
    }

    @Override
    public String getAdDesc() {
        return ad != null ? ad.getDesc() : "";
    }

    /**
     * Returns up to the first three image URLs, e.g. a list of five gives a three-element array; a
     * null list entry leaves a null slot. With no list it falls back to a one-element array
     * holding the single image URL, and returns null if that is empty too.
     */
    @Override
    public String[] getAdImgUrl() {
        if (ad == null) {
            return null;
        }
        List<String> imageList = ad.getImageList();

        if (imageList != null && imageList.size() > 0) {
            int size = imageList.size();
            size = size > 3 ? 3 : size;
            String[] urls = new String[size];
            for (int i = 0; i < size; i++) {
                if (imageList.get(i) != null) {
                    urls[i] = imageList.get(i);
                }
            }
            return urls;
        } else if (!TextUtils.isEmpty(ad.getImageUrl())) {
            return new String[]{ad.getImageUrl()};
        }
        return null;
    }

    @Override
    public int getAdLogoRes() {
        return ad != null ? ad.getAdLogo() : 0;
    }

    @Override
    public String getAdLogoUrl() {
        return ad == null ? "" : ad.getAdFromLogo();
    }

    /**
     * Any SspRenderAd reports "ssp"; other ads report their own source string.
     */
    @Override
    public String getAdSource() {
        if (ad instanceof SspRenderAd) {
            return "ssp";
        }
        return ad.getAdFrom();
    }

    /**
     * Maps the image mode to a layout style. Mode 100 compares the height and width strings parsed
     * as integers: height "1280" and width "720" give VERTICAL_IMG, while equal sizes give
     * SINGLE_IMG. Modes 102, 104, 105 and 107 are single-image, 103 and 106 vertical, 101 a group;
     * any other mode yields UNKNOW.
     */
    @Override
    public AdStyle getAdStyle() {
        if (ad != null) {
            if (ad.getImageMode() == 100) {
                if (Integer.parseInt(ad.getHeight()) > Integer.parseInt(ad.getWidth())) {
                    return AdStyle.VERTICAL_IMG;
                } else {
                    return AdStyle.SINGLE_IMG;
                }
            } else if (ad.getImageMode() == 101) {
                return AdStyle.GROUP_IMG;
            } else if (ad.getImageMode() == 102
                    || ad.getImageMode() == 104
                    || ad.getImageMode() == 105
                    || ad.getImageMode() == 107) {
                return AdStyle.SINGLE_IMG;
            } else if (ad.getImageMode() == 103
                    || ad.getImageMode() == 106) {
                return AdStyle.VERTICAL_IMG;
            }
        }
        return AdStyle.UNKNOW;
    }

    @Override
    public String getAdTitle() {
        return ad != null ? ad.getTitle() : "";
    }

    @Override
    public String getBubbleTxt() {
        return bubbleTxt;
    }

    @Override
    public String getBtnText() {
        // Fixed button text, the same for every ad.
        return "查看详情";
    }

    @Override
    public int getCurChapter() {
        return curChapter;
    }

    @Override
    public int getCurStayCounts() {
        return curStayCounts;
    }

    @Override
    public boolean getHasLogo() {
        return ad.getHasAdLogo();
    }

    @Override
    public int getImageMode() {
        if (ad != null) {
            return ad.getImageMode();
        }
        // -999 marks the case with no ad.
        return -999;
    }

    /**
     * Chooses between the two reward ids stored by setIncentiveClick by whether the ad is a
     * download ad; the result is null if setIncentiveClick has not been called.
     */
    @Override
    public String getIncentiveClickRewardId() {
        if (ad == null) {
            return "";
        }
        if (ad.isDownloadTypeAd()) {
            return incentiveDownloadRewardId;
        } else {
            return incentiveNonDownloadRewardId;
        }
    }

    @Override
    public SelfRenderAd getAd() {
        return ad;
    }

    @Override
    public String getRewardVideoBtnSecondText() {
        return rewardVideoBtnSecondText;
    }

    @Override
    public String getRewardVideoBtnStyle() {
        return rewardVideoBtnStyle == null ? "" : rewardVideoBtnStyle;
    }

    /**
     * Creates the container once from the ad and caches it, sizing it with -1 by -1 layout params,
     * which is MATCH_PARENT in both directions; later calls return the same container. If the ad
     * yields no container, null is returned and the next call tries again.
     */
    @Override
    public ViewGroup getSpecialAdContainer(Context context) {
        if (selfRenderContainer == null) {
            selfRenderContainer = ad.getSelfRenderContainer(context);
            if (selfRenderContainer != null) {
                selfRenderContainer.getContainer().setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                return selfRenderContainer.getContainer();
            }
            return null;
        } else {
            return selfRenderContainer.getContainer();
        }
    }

    @Override
    public StayPolicy getStayHover() {
        return stayHover;
    }

    @Override
    public int getStayTimeSec() {
        return stayTimeSec;
    }

    @Override
    public int getTouchClickType() {
        return touchClickType;
    }

    /**
     * Only image modes 102 and 103 have a video view; it is created on first request and shared
     * with bindView.
     */
    @Override
    public View getVideoView(Activity activity) {
        if (ad.getImageMode() == 102
                || ad.getImageMode() == 103) {
            if (videoView == null) {
                videoView = ad.getVideoView(activity);
            }
            return videoView;
        }
        return null;
    }

    /**
     * Describes how to draw a still of the video in imageView. Without video status support, or
     * while the video has started and is playing, a captured frame is requested; before the video
     * starts, a default rectangle is requested. A started but not playing video, a null imageView
     * or any exception gives null.
     */
    @Override
    public VideoDrawingCacheEntity getVideoViewDrawingCache(ImageView imageView) {
        LOG.I(tag, "当前的视频view：" + (videoView != null) + "  当前是否支持输出视频状态：" + ad.isSupportVideoStatus()
                + "  视频是否正在播放：" + ad.isVideoPlaying() + "  视频是否已经开始：" + ad.isVideoHasStarted());
        if (imageView == null) {
            return null;
        }
        try {
            if (!ad.isSupportVideoStatus()) {
                return createVideoDrawingCache(imageView, true);
            }
            if (ad.isVideoHasStarted() && ad.isVideoPlaying()) {
                return createVideoDrawingCache(imageView, true);
            } else if (!ad.isVideoHasStarted()) {
                return createVideoDrawingCache(imageView, false);
            }
        } catch (Exception e) {
            if (AdDebugUtils.isDebug()) {
                LOG.e(e);
            }
        }
        return null;
    }

    @Override
    public boolean isAdAllowAnim() {
        return allowAnim;
    }

    @Override
    public boolean isAdAllowBubble() {
        return adAllowBubble;
    }

    @Override
    public boolean isAllowIncentiveClick() {
        return allowIncentiveClick;
    }

    @Override
    public boolean isAllowSwipeClick() {
        return allowSwipeClick;
    }

    @Override
    public boolean isCTRBindToReadBottom() {
        return ctrBindToReadBottom;
    }

    @Override
    public boolean isDownloadTypeAd() {
        return ad.isDownloadTypeAd();
    }

    @Override
    public boolean isRewardVideoBtnBind2Ad() {
        return rewardVideoBtnBind2Ad;
    }

    @Override
    public boolean isShowCTR() {
        return showCTR;
    }

    @Override
    public boolean isVideoAd() {
        return ad.getImageMode() == 102
                || ad.getImageMode() == 103;
    }


    @Override
    public void onCallExpose(Bundle bundle) {
        // The ad is told of the exposure with a null bundle whatever argument arrives.
        ad.onCallExpose(null);
    }

    @Override
    public void onDestroy() {
        ad.destroy();
    }

    @Override
    public void onResume() {
        ad.resume();
    }

    /**
     * Like bindView but without the video setup and video listener; does nothing until
     * getSpecialAdContainer has created the container.
     */
    @Override
    public void registerViewForInteraction(Activity activity, View uiView, @NonNull List<View> clickViews,
                                           @Nullable List<View> creativeViews) {
        if (ad == null) {
            return;
        }
        if (selfRenderContainer != null) {
            ad.registerViewForInteraction(activity, selfRenderContainer, clickViews, creativeViews, adListener);
        }
    }

    @Override
    public void setAdAllowBubble(boolean adAllowBubble) {
        this.adAllowBubble = adAllowBubble;
    }

    @Override
    public void setAdBtnStyle(String adBtnStyle) {
        this.adBtnStyle = adBtnStyle;
    }

    @Override
    public void setAllowAnim(boolean allow) {
        this.allowAnim = allow;
    }

    /**
     * The flag reaches only a container that already exists; getSpecialAdContainer does not pass
     * it to a container it creates later.
     */
    @Override
    public void setAllowSwipeClick(boolean allowSwipeClick) {
        this.allowSwipeClick = allowSwipeClick;
        if (selfRenderContainer != null) {
            selfRenderContainer.setAllowSwipeClick(allowSwipeClick);
        }
    }

    @Override
    public void setBubbleTxt(String txt) {
        this.bubbleTxt = txt;
    }

    @Override
    public void setCTRBindToReadBottom(boolean ctrBindToReadBottom) {
        this.ctrBindToReadBottom = ctrBindToReadBottom;
    }

    @Override
    public void setCurChapter(int chapter) {
        this.curChapter = chapter;
    }

    @Override
    public void setCurStayCounts(int count) {
        this.curStayCounts = count;
    }

    /**
     * Pushes reading-stay settings into the current StayPolicy, which stores curChapter plus one.
     * Because setStayParam replaces the policy with a fresh one, these settings must be applied
     * again after any setStayParam call.
     */
    @Override
    public void setDominantStay(boolean slow, int interval, int stayTime, int curChapter,
                                int curStayCounts) {
        if (getStayHover() != null) {
            getStayHover().setDominantSlowMode(slow);
            getStayHover().setDominantInterval(interval);
            getStayHover().setDominantDelayTimeMs(stayTime);
            getStayHover().setCurChapter(curChapter);
            getStayHover().setCurStayCounts(curStayCounts);
        }
    }

    /**
     * Stores the incentive-click switch, the two reward ids read by getIncentiveClickRewardId, and
     * the seconds returned by getStayTimeSec.
     */
    @Override
    public void setIncentiveClick(boolean allow, String downloadType, String nonDownloadType,
                                  int stayTimeSec) {
        this.allowIncentiveClick = allow;
        this.incentiveDownloadRewardId = downloadType;
        this.incentiveNonDownloadRewardId = nonDownloadType;
        this.stayTimeSec = stayTimeSec;
    }

    @Override
    public void setRewardVideoBtnBind2Ad(boolean bindToAd) {
        this.rewardVideoBtnBind2Ad = bindToAd;
    }

    @Override
    public void setRewardVideoBtnSecondText(String txt) {
        this.rewardVideoBtnSecondText = txt;
    }

    @Override
    public void setRewardVideoBtnStyle(String style) {
        this.rewardVideoBtnStyle = style;
    }

    @Override
    public void setShowCTR(boolean showCTR) {
        this.showCTR = showCTR;
    }

    /**
     * Converts the ints to strings and rebuilds the StayPolicy from them, e.g. (3000, 5, 3) gives
     * "3000", "5" and "3"; dominant settings, chapter and counts from setDominantStay go with the
     * old policy.
     */
    @Override
    public void setStayParam(int delayTime, int startChapter, int showRate) {
        adDelayTime = String.valueOf(delayTime);
        this.startChapter = String.valueOf(startChapter);
        this.showRate = String.valueOf(showRate);
        stayHover = new StayPolicy(adDelayTime, this.startChapter, this.showRate);
    }

    @Override
    public void setTouchClickType(int touchClickType) {
        this.touchClickType = touchClickType;
    }

    /**
     * Uses the ImageView's current bitmap as the frame when its drawable is a BitmapDrawable; with
     * no bitmap and a zero width or height there is nothing to draw, so null is returned.
     */
    private VideoDrawingCacheEntity createVideoDrawingCache(ImageView imageView, boolean capTure) {
        Drawable drawable = imageView.getDrawable();
        Bitmap videoShot = null;
        if (drawable instanceof BitmapDrawable) {
            videoShot = ((BitmapDrawable) drawable).getBitmap();
        }
        LOG.I(tag, "" + capTure + "：当前的视频view 的截图：" + videoShot);
        if (videoShot == null && (imageView.getWidth() == 0 || imageView.getHeight() == 0)) {
            LOG.I(tag, "当前的视频view 的截图：" + null);
            return null;
        }
        VideoDrawingCacheEntity entity = new VideoDrawingCacheEntity();
        Drawable playDrawable = imageView.getResources().getDrawable(R.drawable.ic_video_play);
        if (playDrawable instanceof BitmapDrawable) {
            entity.setPlayBtnBitmap(((BitmapDrawable) playDrawable).getBitmap());
        }
        // capTure false asks for the default rectangle; a missing bitmap below forces it true
        // either way.
        entity.setDrawDefaultRect(!capTure);

        int[] location = new int[2];
        // Left and top start as the view's screen coordinates.
        imageView.getLocationOnScreen(location);
        entity.setLeftX(location[0]);
        entity.setLeftY(location[1]);

        // leftY 改为相对于当前 Activity content 视图顶部的坐标
        if (PluginRely.getCurrActivity() != null) {
            // Example: view top at screen y 300 and content top at y 75 give leftY 225; with no
            // current activity or content view the screen y is kept.
            View content = PluginRely.getCurrActivity().findViewById(android.R.id.content);
            if (content != null) {
                int[] loc = new int[2];
                content.getLocationOnScreen(loc);
                entity.setLeftY(location[1] - loc[1]);
            }
        }

        if (videoShot == null) {
            entity.setDrawDefaultRect(true);
        } else {
            entity.setVideoBitmap(videoShot);
        }

        // Right and bottom edges follow from the view size, e.g. leftY 225 and height 338 give
        // rightY 563.
        entity.setRightX(entity.getLeftX() + imageView.getWidth());
        entity.setRightY(entity.getLeftY() + imageView.getHeight());
        return entity;
    }

    // 自渲染广告 展示监听
    SelfRenderAd.AdEventListener adListener = new SelfRenderAd.AdEventListener() {

        // Plain and creative clicks both log and report a single onAdClick to the entity's
        // listener when one is set.
        @Override
        public void onAdClicked(View view, SelfRenderAd ad) {
            if (ad != null) {
                LOG.I(tag, "广告" + ad.getTitle() + "被点击");
            }
            // 回调广告点击监听
            if (adEventListener != null) {
                adEventListener.onAdClick();
            }
        }

        @Override
        public void onAdCreativeClick(View view, SelfRenderAd ad) {
            if (ad != null) {
                LOG.I(tag, "广告" + ad.getTitle() + "被点击");
            }
            // 回调广告点击监听
            if (adEventListener != null) {
                adEventListener.onAdClick();
            }

        }

        @Override
        public void onAdShow(SelfRenderAd ad) {
            if (ad != null) {
                LOG.I(tag, "onAdShow" + "广告" + ad.getTitle() + "展示");
            }
            if (ad != null) {
                ad.onCallExpose(null);
            }
            // 回调广告曝光监听
            if (adEventListener != null) {
                adEventListener.onAdExpose();
            }
        }

        // SDK errors are ignored here.
        @Override
        public void onADError(int i, String s) {

        }

    };

    // 自渲染广告 视频播放监听
    SelfRenderAd.VideoAdListener videoListener = new SelfRenderAd.VideoAdListener() {

        // Loading is not relayed; only the start of playback reaches the entity's video listener.
        @Override
        public void onVideoAdLoaded(SelfRenderAd ad) {

        }

        @Override
        public void onVideoAdStartPlay(SelfRenderAd ad) {
            // 回调视频播放开始监听
            if (videoAdListener != null) {
                videoAdListener.onVideoAdStartPlay();
            }
        }
    };

}
