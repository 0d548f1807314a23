/*
 * Supplies a placeholder ad entity with no payload: every getter returns null, false, zero or an
 * empty value, and every setter, binding method and lifecycle hook does nothing. Callers can pass
 * it wherever a BaseAdEntity is required, but must handle null from getAd, getAdStyle,
 * getStayHover and the text getters. Its defaults differ from BookDetailAdEntity in several
 * places, so code that works with one entity may not work with the other.
 */
package com.torbedor.module.ad.ad_render.entity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;

import java.util.List;

/**
 * Parameterised with Object because it carries no payload of any specific type.
 */
public class EmptyAdEntity extends BaseAdEntity<Object> {
    @Override
    public Object getAd() {
        // Always null, so casting the result of getAd gives null rather than a usable ad.
        return null;
    }

    @Override
    public View getVideoView(Activity activity) {
        return null;
    }

    @Override
    public VideoDrawingCacheEntity getVideoViewDrawingCache(ImageView loadingView) {
        return null;
    }

    @Override
    public AdStyle getAdStyle() {
        // Returns null rather than AdStyle.UNKNOW, so a caller must check before switching on the
        // result; a switch on a null enum throws NullPointerException.
        return null;
    }

    @Override
    public String[] getAdImgUrl() {
        // An empty array, not null, so loops over image URLs run zero times; BookDetailAdEntity
        // instead returns null when its bean is missing.
        return new String[0];
    }

    @Override
    public int getAdLogoRes() {
        return 0;
    }

    @Override
    public String getAdLogoUrl() {
        return null;
    }

    @Override
    public String getAdSource() {
        return null;
    }

    @Override
    public String getAdTitle() {
        return null;
    }

    @Override
    public String getBtnText() {
        return null;
    }

    @Override
    public String getAdBtnStyle() {
        return null;
    }

    @Override
    public void setAdBtnStyle(String buttonStyle) {
    }

    @Override
    public String getAdDesc() {
        return null;
    }

    @Override
    public void bindView(Activity activity, View targetView, @NonNull List<View> clickViews, @Nullable List<View> creativeViews) {

    }

    /**
     * Overrides the base method though unannotated. No views are registered, so this class never
     * calls the listeners set on the base.
     */
    public void registerViewForInteraction(Activity activity, View targetView, @NonNull List<View> clickViews, @Nullable List<View> creativeViews) {

    }

    @Override
    public boolean getHasLogo() {
        return false;
    }

    @Override
    public boolean isDownloadTypeAd() {
        return false;
    }

    @Override
    public boolean isVideoAd() {
        return false;
    }

    @Override
    public int getImageMode() {
        return 0;
    }

    @Override
    public boolean isShowCTR() {
        return false;
    }

    @Override
    public void setShowCTR(boolean showCTR) {

    }

    @Override
    public int getTouchClickType() {
        return 0;
    }

    @Override
    public boolean isRewardVideoBtnBind2Ad() {
        return false;
    }

    @Override
    public void setRewardVideoBtnBind2Ad(boolean rewardVideoBtnBind2Ad) {

    }

    @Override
    public String getRewardVideoBtnStyle() {
        // The only text getter here that returns an empty string instead of null, so a null check
        // alone passes for this one.
        return "";
    }

    @Override
    public void setRewardVideoBtnStyle(String buttonStyle) {

    }

    @Override
    public String getRewardVideoBtnSecondText() {
        return null;
    }

    @Override
    public void setRewardVideoBtnSecondText(String secondBtnText) {

    }

    @Override
    public int getStayTimeSec() {
        return 0;
    }

    @Override
    public void setTouchClickType(int touchClickType) {

    }

    @Override
    public void setCurStayCounts(int curStayCounts) {

    }

    @Override
    public int getCurStayCounts() {
        return 0;
    }

    @Override
    public void setAllowSwipeClick(boolean allowSwipeClick) {

    }

    @Override
    public boolean isAllowSwipeClick() {
        return false;
    }

    @Override
    public void setStayParam(int minStay, int speed, int outerTime) {

    }

    @Override
    public void setDominantStay(boolean enable, int alpha, int startDistance, int hoverPolicy, int timeOrScroll) {

    }

    @Override
    public StayPolicy getStayHover() {
        // Null here, whereas BookDetailAdEntity always builds a StayPolicy, so code reading the
        // stay policy must null-check first.
        return null;
    }

    @Override
    public void setIncentiveClick(boolean allowIncentive, String url, String text, int type) {

    }

    @Override
    public String getIncentiveClickRewardId() {
        return null;
    }

    @Override
    public boolean isAllowIncentiveClick() {
        return false;
    }

    @Override
    public void setAllowAnim(boolean allowAnim) {

    }

    @Override
    public boolean isAdAllowAnim() {
        return false;
    }

    @Override
    public boolean isAdAllowBubble() {
        return false;
    }

    @Override
    public void setAdAllowBubble(boolean isAdAllowBubble) {

    }

    @Override
    public String getBubbleTxt() {
        // Null, unlike BookDetailAdEntity's fixed label, so any bubble display must tolerate
        // missing text.
        return null;
    }

    @Override
    public void setBubbleTxt(String bubbleTxt) {

    }

    @Override
    public void setCurChapter(int curChapter) {

    }

    @Override
    public int getCurChapter() {
        return 0;
    }

    @Override
    public boolean isCTRBindToReadBottom() {
        return false;
    }

    @Override
    public void setCTRBindToReadBottom(boolean CTRBindToReadBottom) {

    }



    @Override
    public void onCallExpose(Bundle bundle) {
    }

    @Override
    public ViewGroup getSpecialAdContainer(Context context) {
        return null;
    }

    @Override
    public void onResume() {
    }


    /**
     * Also overrides the base method without the annotation; nothing is held, so there is nothing
     * to release.
     */
    public void onDestroy() {}

}
