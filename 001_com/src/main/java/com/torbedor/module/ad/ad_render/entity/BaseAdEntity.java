/*
 * Defines the contract for every ad entity in this package. An entity exposes a payload of type T
 * through getAd, plus display text and image data, view binding, many behaviour flags with getters
 * and setters, and lifecycle hooks. Subclasses implement all abstract members. The base keeps only
 * the two listener fields, which the setters replace and subclasses may read to report events. No
 * call order is enforced here.
 */
package com.torbedor.module.ad.ad_render.entity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;

import java.util.List;

public abstract class BaseAdEntity<T> {

    /**
     * Protected so subclasses can fire click and expose callbacks; it stays null until
     * setAdEventListener is called, and nothing here checks for null.
     */
    protected AdEventListener adEventListener;
    protected VideoAdListener videoAdListener;

    /**
     * Overwrites any earlier listener; passing null clears it.
     */
    public void setAdEventListener(AdEventListener adEventListener) {
        this.adEventListener = adEventListener;
    }

    /**
     * Same replace-or-clear behaviour as setAdEventListener; neither subclass shown here invokes
     * this listener.
     */
    public void setVideoAdListener(VideoAdListener videoAdListener) {
        this.videoAdListener = videoAdListener;
    }

    public abstract AdStyle getAdStyle();

    /**
     * Returns the underlying ad object typed by T, so BookDetailAdEntity hands back its BookDetail
     * bean directly.
     */
    public abstract T getAd();

    public abstract View getVideoView(Activity activity);

    public abstract VideoDrawingCacheEntity getVideoViewDrawingCache(ImageView loadingView);

    @DrawableRes
    public abstract int getAdLogoRes();

    public abstract String getAdLogoUrl();

    public abstract String getAdSource();

    public abstract String getAdTitle();

    public abstract String getBtnText();

    public abstract String getAdBtnStyle();

    public abstract void setAdBtnStyle(String buttonStyle);

    public abstract String getAdDesc();

    public abstract String[] getAdImgUrl();

    /**
     * clickViews is annotated non-null while creativeViews may be null, so implementations must
     * tolerate a missing creative list.
     */
    public abstract void bindView(Activity activity, View targetView, @NonNull List<View> clickViews, @Nullable List<View> creativeViews);

    public abstract void registerViewForInteraction(Activity activity, View targetView, @NonNull List<View> clickViews, @Nullable List<View> creativeViews);

    public abstract boolean getHasLogo();

    public abstract boolean isDownloadTypeAd();

    public abstract boolean isVideoAd();

    public abstract int getImageMode();

    public abstract boolean isShowCTR();

    public abstract void setShowCTR(boolean showCTR);

    public abstract int getTouchClickType();

    public abstract boolean isRewardVideoBtnBind2Ad();

    public abstract void setRewardVideoBtnBind2Ad(boolean rewardVideoBtnBind2Ad);

    public abstract String getRewardVideoBtnStyle();

    public abstract void setRewardVideoBtnStyle(String buttonStyle);

    public abstract String getRewardVideoBtnSecondText();

    public abstract void setRewardVideoBtnSecondText(String secondBtnText);

    public abstract int getStayTimeSec();

    public abstract void setTouchClickType(int touchClickType);

    public abstract void setCurStayCounts(int curStayCounts);

    public abstract int getCurStayCounts();

    public abstract void setAllowSwipeClick(boolean allowSwipeClick);

    public abstract boolean isAllowSwipeClick();

    public abstract void setStayParam(int minStay, int speed, int outerTime);

    public abstract void setDominantStay(boolean enable, int alpha, int startDistance, int hoverPolicy, int timeOrScroll);

    public abstract void setIncentiveClick(boolean allowIncentive, String url, String text, int type);

    public abstract String getIncentiveClickRewardId();

    public abstract boolean isAllowIncentiveClick();

    public abstract void setAllowAnim(boolean allowAnim);

    public abstract boolean isAdAllowAnim();

    public abstract boolean isAdAllowBubble();

    public abstract void setAdAllowBubble(boolean isAdAllowBubble);

    public abstract String getBubbleTxt();

    public abstract void setBubbleTxt(String bubbleTxt);

    public abstract void setCurChapter(int curChapter);

    public abstract int getCurChapter();

    public abstract boolean isCTRBindToReadBottom();

    public abstract void setCTRBindToReadBottom(boolean CTRBindToReadBottom);

    /**
     * The two subclasses here differ: one builds a new StayPolicy on each call, the other returns
     * null.
     */
    public abstract StayPolicy getStayHover();

    public interface AdEventListener {
        void onAdClick();
        void onAdExpose();
    }

    public interface VideoAdListener {
        void onVideoAdStartPlay();
    }

    /**
     * Values returned by getAdStyle; BookDetailAdEntity reports BOOK_DETAIL, while EmptyAdEntity
     * returns null rather than UNKNOW.
     */
    public enum AdStyle {
        SINGLE_IMG, GROUP_IMG, VERTICAL_IMG, BOOK_DETAIL,
        UNKNOW
    }

    /**
     * The Bundle's contents are left to each implementation; both subclasses here ignore it.
     */
    public abstract void onCallExpose(Bundle bundle);

    /**
     * Implementations may return null, and both subclasses here do.
     */
    public abstract ViewGroup getSpecialAdContainer(Context context);

    /**
     * No base behaviour; both subclasses here implement onResume and onDestroy as no-ops.
     */
    public abstract void onResume();

    public abstract void onDestroy();
}
