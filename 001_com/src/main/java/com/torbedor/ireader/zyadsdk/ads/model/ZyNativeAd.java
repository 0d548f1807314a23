package com.torbedor.ireader.zyadsdk.ads.model;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.ireader.zyadsdk.ads.nativ.AdInteractionListener;
import com.torbedor.ireader.zyadsdk.comm.pi.BI;

import java.util.ArrayList;
import java.util.List;

import plugin.zhangyue.com.ad_core.R;

/**
 * An own-SDK ad handed to a self-render view: the fields of its AdInfo, and the calls of the
 * manager that loaded it.
 */
public class ZyNativeAd {

    private final BI adManager;
    private AdInfo adInfo = new AdInfo();
    private boolean showAppPop;
    public String channelKey;
    public int pageNumber;

    public ZyNativeAd(BI adManager) {
        this.adManager = adManager;
    }

    public void initFromAdInfo(AdInfo info) {
        if (info != null) {
            adInfo = info;
        }
    }

    /**
     * "0" opens a web page, "1" downloads an app.
     */
    public String getInteractionType() {
        return adInfo.target_type == null ? "" : adInfo.target_type;
    }

    public String getTitle() {
        return adInfo.title;
    }

    public String getContent() {
        return adInfo.content;
    }

    public String getFrom() {
        return adInfo.from;
    }

    public String getFromLogo() {
        return adInfo.from_logo;
    }

    public boolean getHasAdLogo() {
        return "YES".equals(adInfo.has_ad_logo);
    }

    public int getAdLogo() {
        return getHasAdLogo() ? R.drawable.zy_union_ad_logo_dsp : R.drawable.zy_union_sdk_icon_ad_logo;
    }

    public String getButtonText() {
        return adInfo.isDownloadAdType() ? "立即下载" : "查看详情";
    }

    public String getWidth() {
        return adInfo.width;
    }

    public String getHeight() {
        return adInfo.height;
    }

    public ArrayList<String> getSrcUrls() {
        return adInfo.srcUrls;
    }

    public boolean isVideoCreative() {
        return adInfo.isVideoCreative();
    }

    /**
     * The cover of a video, else the first picture.
     */
    public String getImgUrl() {
        if (isVideoCreative() && !TextUtils.isEmpty(adInfo.video_cover)) {
            return adInfo.video_cover;
        }
        return adInfo.srcUrls != null && !adInfo.srcUrls.isEmpty() ? adInfo.srcUrls.get(0) : "";
    }

    public String getMark() {
        return adInfo.mark;
    }

    public ArrayList<String> getMzMurl() {
        return adInfo.mzMurl;
    }

    public int getPlace() {
        return adInfo.place;
    }

    public int getSid() {
        return adInfo.sid;
    }

    public Templates getTemplates() {
        return adInfo.templates;
    }

    public ArrayList<String> getTitles() {
        return listOf(adInfo.title);
    }

    public ArrayList<String> getSubTitles() {
        return listOf(adInfo.content);
    }

    public ArrayList<String> getVideoCovers() {
        return listOf(adInfo.video_cover);
    }

    private static ArrayList<String> listOf(String value) {
        ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(value)) {
            list.add(value);
        }
        return list;
    }

    public void setShowAppPop(boolean show) {
        showAppPop = show;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener) {
        if (adManager != null) {
            adManager.registerViewForInteraction(container, clickViews, creativeViews, listener);
        }
    }

    public void onCallClick(Bundle args) {
        if (adManager != null) {
            adManager.onCallClick(args);
        }
    }

    public void onCallExpose(Bundle args) {
        if (adManager != null) {
            adManager.onCallExpose(args);
        }
    }

    public View getVideoView(Activity activity) {
        return adManager == null ? null : adManager.getVideoView(activity);
    }

    public void destroy() {
        if (adManager != null) {
            adManager.destroy();
        }
    }
}
