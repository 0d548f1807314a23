/*
 * Wraps a BookDetail bean as an ad entity of style BOOK_DETAIL, so the ad rendering code can treat
 * a book detail page like any other ad. Only a few members carry data: getAd and getAdImgUrl read
 * the bean, and setBookDetailBean swaps it and stamps the current user SSID into its note field.
 * The title, button, description and bubble text share one fixed label. Every other getter returns
 * false, zero or null, and every setter, binding method and lifecycle hook does nothing, so flags
 * set by callers are not remembered.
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
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.module.ad.model.bookdetail.BookDetail;

import java.util.List;

public class BookDetailAdEntity extends BaseAdEntity<BookDetail> {
    /**
     * May be null; set by the constructor or setBookDetailBean, and read by getAd and getAdImgUrl.
     */
    private BookDetail bookDetailBean;
    /**
     * Filled only by setBookDetailBean from PluginRely.getUserSSID; it remains null until that
     * method runs.
     */
    private String userSsid;


    /**
     * Stores the bean as given. Unlike setBookDetailBean, it writes no SSID into the bean's note,
     * and the ssid argument is not kept.
     */
    public BookDetailAdEntity(BookDetail bookDetailBean,String ssid) {
        this.bookDetailBean = bookDetailBean;
    }

    @Override
    public AdStyle getAdStyle() {
        return AdStyle.BOOK_DETAIL;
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
        // Title, button text, description and bubble text all return this same fixed label rather
        // than data from the bean.
        return "书籍详情页";
    }

    @Override
    public String getBtnText() {
        return "书籍详情页";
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
        return "书籍详情页";
    }

    @Override
    public String[] getAdImgUrl() {
        // A null bean yields null, not an empty array, so callers must null-check. Otherwise the
        // result is a one-element array holding picUrl, which may itself be null.
        if (bookDetailBean == null) {
            return null;
        }

        return new String[]{bookDetailBean.picUrl};
    }

    @Override
    public BookDetail getAd() {
        return bookDetailBean;
    }

    public void setBookDetailBean(BookDetail bookDetailBean) {
        this.bookDetailBean = bookDetailBean;
        // The SSID is fetched on every call, even for a null bean, so userSsid is refreshed
        // whenever the bean is replaced.
        userSsid = PluginRely.getUserSSID();
        if (bookDetailBean != null) {
            // Overwrites whatever note the bean already held with the current user SSID. The bean
            // is changed in place, so any other holder of the same object sees the new note.
            bookDetailBean.note =userSsid;
        }
    }

    @Override
    public void bindView(Activity activity, View targetView, @NonNull List<View> clickViews, @Nullable List<View> creativeViews) {

    }

    /**
     * Overrides the base method despite lacking the annotation. Like bindView it registers
     * nothing, so this class never fires the click or expose callbacks.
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
        return null;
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
        // Builds a fresh StayPolicy from three "0" strings on each call, so callers always get a
        // non-null value and each call returns a distinct instance.
        return new StayPolicy("0", "0", "0");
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

    /**
     * Returns the same fixed label as the title, not bubble text taken from the bean; setBubbleTxt
     * does not change it.
     */
    @Override
    public String getBubbleTxt() {
        return "书籍详情页";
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

    /**
     * Does nothing with the bundle, so an expose call on this entity records nothing and notifies
     * no listener.
     */
    @Override
    public void onCallExpose(Bundle bundle) {
    }

    public interface NetResponseListener {
        void onNetResponse();
    }

    /**
     * 默认不使用此容器
     */
    @Override
    public ViewGroup getSpecialAdContainer(Context context) {
        return null;
    }

    /**
     * Nothing to resume or release; the bean reference stays set after onDestroy.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {

    }
}
