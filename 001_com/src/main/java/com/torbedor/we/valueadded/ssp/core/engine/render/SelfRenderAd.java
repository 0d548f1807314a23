/*
 * Abstract base for self-rendered ads from several sources. Subclasses supply the content getters,
 * the video view and registerViewForInteraction. The base keeps per-ad data that callers set
 * beforehand: request id, pid, position, schedule id, impression and click URLs, price and display
 * strings. bindView records the caller's AdEventListener in AdInteractionManager keyed by the
 * container, and destroy removes that entry. Many methods return fixed defaults such as null, "",
 * false, 0 or -1 so a source overrides only what it supports. getAdShowTime derives a show time
 * from the slot config of adPos and the ad price.
 */
package com.torbedor.we.valueadded.ssp.core.engine.render;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.torbedor.ireader.zyadsdk.ads.model.Templates;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosCfg;
import com.torbedor.we.valueadded.ssp.core.engine.model.SlotCfg;
import com.torbedor.we.valueadded.ssp.core.util.AdInteractionManager;
import com.torbedor.we.valueadded.ssp.core.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class SelfRenderAd {
    /**
     * Taken from the runtime subclass, so logs from BaiduSelfRenderAd carry that name.
     */
    public final String tag = getClass().getSimpleName();

    @DrawableRes
    public abstract int getAdLogo();

    public abstract String getTitle();

    public abstract String getDesc();

    public abstract String getImageUrl();

    public abstract List<String> getImageList();

    public abstract int getImageMode();

    public abstract boolean isDownloadTypeAd();

    public abstract void registerViewForInteraction(Activity activity,
                                                    @NonNull CreativeButtonHost container,
                                                    @NonNull List<View> dislikeViews,
                                                    @Nullable List<View> ignoreViews,
                                                    AdEventListener listener);

    /**
     * Subclasses name their source here; BaiduSelfRenderAd returns "baidu", which also goes into
     * its reports.
     */
    public String getAdFrom() {return "";}

    /**
     * Sizes are strings, defaulting to "0" when a source does not report them.
     */
    public String getHeight() {return "0";}
    public String getWidth() {return "0";}

    public Templates getTemplates() {return null;}
    public abstract View getVideoView(Activity activity);
    /**
     * Set through setImpUrl. It stays null until then, and subclasses pass it to their exposure
     * reporting.
     */
    protected List<String> impUrls;
    // 三方点击监测url
    protected List<String> clickUrls;
    protected String pidId;
    protected String adPos;
    protected String scheduleId;
    protected String reqId;
    /**
     * Separate from Object.hashCode; it holds only what setHashCode stores and starts at 0.
     */
    private int hashCode;
    protected double price;
    protected String startChapter;
    protected String showTime;
    protected String adDelayTime;
    protected String showRate;
    protected String responseRate;
    protected String adAnimation;
    protected String bubbleText;
    protected int adShowTime;

    /**
     * Acts only after bindView stored a container, so a second call or a call before binding does
     * nothing.
     */
    public void destroy() {
        if (container != null) {
            AdInteractionManager.getInstance().removeMapElement(container);
            container = null;
        }
    }

    /**
     * Set by bindView to the host's container view and cleared by destroy.
     */
    protected View container;

    // 是否正在播放广告(非广告生命周期)
    protected boolean videoPlaying;
    /**
     * Plain flags with no logic here; they change only through the setters below.
     */
    protected boolean videoHasStarted;
    // 是否支持视频start/pause/play/resume状态回调
    protected boolean supportVideoStatus;

    public boolean isVideoPlaying() {
        return videoPlaying;
    }

    public void setVideoPlaying(boolean videoPlaying) {
        this.videoPlaying = videoPlaying;
    }

    public boolean isVideoHasStarted() {
        return videoHasStarted;
    }

    public void setVideoHasStarted(boolean videoHasStarted) {
        this.videoHasStarted = videoHasStarted;
    }

    public boolean isSupportVideoStatus() {
        return supportVideoStatus;
    }

    public void setSupportVideoStatus(boolean supportVideoStatus) {
        this.supportVideoStatus = supportVideoStatus;
    }

    public void resume(){}

    public interface VideoAdListener {
        void onVideoAdLoaded(SelfRenderAd ad);                       // 视频广告已加载
        void onVideoAdStartPlay(SelfRenderAd ad);                    // 视频广告开始播放
    }

    protected View videoView;
    protected boolean videoAd;

    /**
     * Stores both values together; nothing here checks that videoView is non-null when isVideoAd
     * is true.
     */
    public void setVideoAd(boolean isVideoAd, View videoView) {
        videoAd = isVideoAd;
        this.videoView = videoView;
    }

    public interface AdEventListener {

        // 广告展示回调
        void onAdShow(SelfRenderAd ad);

        // 广告点击回调
        void onAdClicked(View view, SelfRenderAd ad);

        // 创意点击回调
        void onAdCreativeClick(View view, SelfRenderAd ad);

        // 广告出错回调
        void onADError(int code, String msg);
    }
    public ArrayList<String> getMzMurl(){return null;};
    /**
     * Maps an unset showTime to an empty string so callers need no null check.
     */
    public String getShowTime(){return (showTime == null)?"":showTime;};
    public String getAdAnimation() {
        return adAnimation;
    }

    public void setAdAnimation(String adAnimation) {
        this.adAnimation = adAnimation;
    }
    public boolean isPostAd(){return false;};

    public String getStartChapter() {
        return startChapter;
    }

    public void setStartChapter(String startChapter) {
        this.startChapter = startChapter;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getAdDelayTime() {
        return adDelayTime;
    }

    public ArrayList<String> getTitles(){return null;};
    public ArrayList<String> getSubTitles(){return null;};
    public ArrayList<String> getVideoCovers(){return null;};
    public boolean getHasAdLogo(){return false;};
    public String getAdFromLogo(){return "";};
    public double getPrice() {
        return price;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    /**
     * Default no-op and fallback values for optional features; a source overrides the ones it
     * supports.
     */
    public boolean isSupportCreativeView(){return false;};
    public void onCallClick(Bundle bundle){return;};
    public void onCallExpose(Bundle bundle){return;};
    public void setHashCode(int hashCode){this.hashCode = hashCode;};
    public int getHashCode(){return hashCode;};
    public int getSid(){return 0;};
    public int getPlace(){return -1;};
    public String getMark(){return "";};

    public String getBubbleTxt(){return bubbleText;};
    // 视频广告是否已加载
    public boolean isVideoHasLoading(){return false;};

    public String getResponseRate() {
        return responseRate;
    }

    public void setResponseRate(String responseRate) {
        this.responseRate = responseRate;
    }

    public String getShowRate() {
        return showRate;
    }

    public void setShowRate(String showRate) {
        this.showRate = showRate;
    }

    /**
     * Public and also set through setShowAppPop. BaiduSelfRenderAd reads it on click of download
     * ads to decide whether to show the app dialog first.
     */
    public boolean showAppPop; // 是否显示应用弹窗

    public void setClickUrl(List<String> clickUrls) {
        this.clickUrls = clickUrls;
    }

    public void setImpUrl(List<String> impUrl) {
        this.impUrls = impUrl;
    }

    public void setPidId(String pidId) {
        this.pidId = pidId;
    }

    public void setAdPos(String adPos) {
        this.adPos = adPos;
    }

    public void setAdDelayTime(String value){this.adDelayTime = value;};
    public void setAdShowTime(int value){this.adShowTime = value;};

    /**
     * When a config for adPos with a normal slot exists, this recomputes adShowTime from
     * adsShowTimes and price on every call, overwriting any value from setAdShowTime. Otherwise it
     * returns the last set value, or 0. adPos and price must be set first for the lookup to use
     * them.
     */
    public int getAdShowTime() {
        AdPosCfg posCfg = ZYSDKHolder.getAdPosCfg(adPos);
        if (posCfg != null){
            SlotCfg normalCfg = posCfg.getNormalCfg();
            if (normalCfg != null){
                adShowTime = NumberUtil.inPriceRegion(normalCfg.adsShowTimes, price,true);
            }
        }
        return adShowTime;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setShowAppPop(boolean showAppPop) {
        this.showAppPop = showAppPop;
    }

    public void bindView(Activity activity, @NonNull CreativeButtonHost container,
                         @NonNull List<View> dislikeViews,
                         @Nullable List<View> ignoreViews,
                         AdEventListener listener,VideoAdListener videoListener) {
        // Resets the TT value for this container to null before storing the new listener.
        AdInteractionManager.getInstance().putTTValue(container.getContainer(), null);
        // The subclass's interaction callbacks compare against this stored listener, so a later
        // bind on the same container silences the earlier ad.
        AdInteractionManager.getInstance().putInteractionValue(container.getContainer(), listener);
        // Remembered so destroy can remove this container's entry from the manager.
        this.container = container.getContainer();
    }

    public CreativeButtonHost getSelfRenderContainer(Context context) {
        // Returns a new container on each call; nothing is cached.
        return new CommonSelfRenderContainer(context);
    }
    public void setPrice(double price) {
        this.price = price;
    }

    public void setBubbleTxt(String bubbleText) {
        this.bubbleText = bubbleText;
    }

}
