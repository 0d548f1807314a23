package com.torbedor.ireader.zyadsdk.comm.net;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torbedor.ireader.zyadsdk.ads.model.AdInfo;
import com.torbedor.ireader.zyadsdk.ads.model.ZyNativeAd;
import com.torbedor.ireader.zyadsdk.ads.nativ.AdInteractionListener;
import com.torbedor.ireader.zyadsdk.comm.adevent.AdEvent;
import com.torbedor.ireader.zyadsdk.comm.adevent.AdEventListener;
import com.torbedor.ireader.zyadsdk.comm.pi.BI;
import com.torbedor.ireader.zyadsdk.comm.util.AdCommonParams;
import com.torbedor.ireader.zyadsdk.comm.util.AdDownloader;
import com.torbedor.ireader.zyadsdk.comm.util.AdEnvironment;
import com.torbedor.ireader.zyadsdk.comm.util.AdError;
import com.torbedor.ireader.zyadsdk.comm.util.AdUrlReporter;
import com.torbedor.ireader.zyadsdk.comm.util.AdUtils;
import com.torbedor.ireader.zyadsdk.comm.util.AdVideoReporter;
import com.torbedor.ireader.zyadsdk.comm.util.DeepLinkHelper;
import com.torbedor.ireader.zyadsdk.comm.util.ImageLoader;
import com.torbedor.ireader.zyadsdk.comm.util.ScreenUtils;
import com.torbedor.ireader.zyadsdk.comm.util.StringUtils;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

import plugin.zhangyue.com.ad_core.R;

/**
 * The common part of the own SDK's ad managers: it fetches an ad from the ad service
 * (/ad/fetch, answered as AdInfo parses it), fetches its picture (or a video's cover), and hands
 * it to the subclass (showAd, onImageDownloaded, handleAdResponse); it reports exposure and
 * clicks and performs the click. Its events go to adListener, which is the manager itself unless
 * a subclass sets another; the manager hands them on to the caller's adEventListener.
 * No-ad codes: 504 transport error, 205 status not 200, 206 no content, 209 no usable ad, 207 no
 * activity.
 */
public abstract class BaseAdManager implements BI, View.OnClickListener, AdEventListener {

    protected WeakReference<Activity> activityRef;
    /**
     * The app id and the slot id of the ad: splash managers keep them in splashAppId and
     * splashSlotId, banners in bannerAppId and bannerSlotId, native ads in nativeAppId and
     * nativeSlotId.
     */
    protected String splashAppId, splashSlotId, bannerAppId, bannerSlotId, nativeAppId, nativeSlotId;
    protected BI splashView, adHolder;
    /**
     * The ad being shown.
     */
    protected AdInfo adObject;
    protected AdEventListener adListener = this;
    protected AdEventListener adEventListener;
    public ImageView adLogoView;
    protected ImageView closeButton;
    protected long fetchDelay = 3000L, requestTimeout = 30000L, refreshIntervalMs;
    protected String userType, adPos, oaid, pidSign, priority, scheduleId, usr, chKey, bookId, bookName;

    private boolean destroyed;
    private boolean loading;
    private boolean exposed;
    private boolean needReportClick = true;
    private long fetchStart, fetchedAt;

    protected Context getContext() {
        return activityRef == null ? null : activityRef.get();
    }

    protected boolean isDestroyed() {
        return destroyed || getContext() == null;
    }

    public AdInfo getAdInfo() {
        return adObject;
    }

    /**
     * True while a fetch is under way.
     */
    protected boolean isLoading() {
        return loading;
    }

    protected void fetchAd(Context context) {
        loadAd(context);
    }

    protected void loadAd(Context context) {
        if (context == null || destroyed) {
            onNoAD(new Object[]{207});
            return;
        }
        loading = true;
        fetchStart = SystemClock.uptimeMillis();
        HashMap<String, String> params = AdCommonParams.getNetCommonParams();
        params.put("app_id", first(splashAppId, bannerAppId, nativeAppId));
        params.put("pid", first(splashSlotId, bannerSlotId, nativeSlotId));
        params.put("user_type", userType);
        params.put("ad_pos", adPos);
        params.put("device_oaid", oaid);
        params.put("pidSign", pidSign);
        params.put("priority", priority);
        params.put("usr", usr);
        params.put("schedule_id", scheduleId);
        params.put("ch_key", chKey);
        params.put("book_id", bookId);
        String url = AdEnvironment.adUrl("fetch") + "?" + AdUtils.getUrledParamStr(params, true);
        NetManager.call(new HttpRequest(url, Request.Method.GET, null), new NetCallback() {
            @Override
            public void onException(Request request, Exception exception) {
                postNoAD(504);
            }

            @Override
            public void onResponse(Request request, NetResponse response) {
                if (response.getStatusCode() == HttpURLConnection.HTTP_NO_CONTENT) {
                    postNoAD(206);
                    return;
                }
                if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
                    postNoAD(205);
                    return;
                }
                final AdInfo info = new AdInfo();
                if (!info.initFromJson(response.getStringContent(), BaseAdManager.this) || !info.isSrcValid()) {
                    postNoAD(209);
                    return;
                }
                NetManager.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAdLoaded(info);
                    }
                });
            }
        });
    }

    private static String first(String... values) {
        for (String v : values) {
            if (!TextUtils.isEmpty(v)) {
                return v;
            }
        }
        return "";
    }

    private void postNoAD(final int code) {
        NetManager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onNoAD(new Object[]{code});
            }
        });
    }

    private void onAdLoaded(final AdInfo info) {
        loading = false;
        if (isDestroyed()) {
            return;
        }
        fetchedAt = SystemClock.uptimeMillis();
        info.isDiffScreen = isDiffScreen();
        info.scheduleId = scheduleId;
        info.pidPos = adPos;
        adObject = info;
        exposed = false;
        adListener.onADEvent(AdUtils.constructAdEvent(7, null));
        if (info.hasPolyTwoLevel()) {
            ImageLoader.getInstance().loadImage(info.templates.getEyeOpenParams().secFloorPicUrl, new ImageLoader.ImageLoadListener() {
                @Override
                public void onSuccess(String url, byte[] bytes, boolean fromCache) {
                    info.twoLevelPic = bytes;
                    handleAdShow();
                }

                @Override
                public void onError(String url, AdError error) {
                    handleAdShow();
                }
            });
        } else {
            handleAdShow();
        }
    }

    /**
     * Shows the loaded ad: a subclass that fills its view from the response does so in
     * handleAdResponse; otherwise the picture (a video's cover) is fetched for
     * onImageDownloaded.
     */
    public void handleAdShow() {
        AdInfo info = getAdInfo();
        if (info == null) {
            return;
        }
        if (handleAdResponse(true, info.bodyJson == null ? null : info.bodyJson.getBytes())) {
            reportExpose();
            return;
        }
        String url = info.isVideoCreative() ? info.video_cover : info.srcUrls.get(0);
        if (TextUtils.isEmpty(url)) {
            if (onImageDownloaded(true, null)) {
                reportExpose();
            }
            return;
        }
        ImageLoader.getInstance().loadImage(url, new ImageLoader.ImageLoadListener() {
            @Override
            public void onSuccess(String url, byte[] bytes, boolean fromCache) {
                if (onImageDownloaded(false, bytes)) {
                    reportExpose();
                }
            }

            @Override
            public void onError(String url, AdError error) {
                if (onImageDownloaded(true, null)) {
                    reportExpose();
                }
            }
        });
    }

    /**
     * True when the subclass has shown the ad from the response itself.
     */
    protected boolean handleAdResponse(boolean isSuccess, byte[] responseContent) {
        return false;
    }

    /**
     * A picture ad without its picture is no ad; a video plays without its cover.
     */
    protected boolean onImageDownloaded(boolean fail, byte[] imageBytes) {
        AdInfo info = getAdInfo();
        if (info == null || isDestroyed()) {
            return false;
        }
        if (imageBytes == null && !info.isVideoCreative()) {
            onNoAD(new Object[]{AdError.ERROR_CODE_PIC_DOWNLOAD_NET_ERROR});
            return false;
        }
        return showAd(info.isVideoCreative(), imageBytes);
    }

    protected boolean showAd(boolean isMp4Type, byte[] imageBytes) {
        return false;
    }

    /**
     * How long the ad is shown, in ms (play_duration seconds, else 4 s); 0 when the ad came
     * later than fetchDelay allows, unless ignoreDelay.
     */
    public long getShowTime(boolean ignoreDelay) {
        AdInfo info = getAdInfo();
        if (info == null || isDestroyed() || (!ignoreDelay && fetchDelay > 0 && fetchedAt - fetchStart > fetchDelay)) {
            return 0;
        }
        long seconds = StringUtils.isNumeric(info.play_duration) ? Long.parseLong(info.play_duration) : 0;
        return seconds > 0 ? seconds * 1000 : 4000L;
    }

    /**
     * An ad loaded more than 30 minutes ago is no longer shown.
     */
    protected boolean isExpired() {
        return SystemClock.uptimeMillis() - fetchedAt > 30 * 60 * 1000L;
    }

    public boolean isDiffScreen() {
        Context context = getContext();
        return context != null && ScreenUtils.isDiffScreen(context);
    }

    protected boolean isEyesOpen() {
        return getAdInfo() != null && getAdInfo().isEyesOpen();
    }

    /**
     * The drawn "ad" badge stands in for an ad that brings no logo of its own.
     */
    protected boolean isShowMiLogo() {
        return getAdInfo() != null && !"YES".equals(getAdInfo().has_ad_logo);
    }

    protected void showAdLogo(ImageView logoView) {
        if (logoView != null && getAdInfo() != null) {
            boolean hasLogo = "YES".equals(getAdInfo().has_ad_logo);
            if (hasLogo) {
                logoView.setImageResource(R.drawable.zy_union_ad_logo_dsp);
            }
            logoView.setVisibility(hasLogo ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Keeps the touch position for the click URLs' macros.
     */
    protected void clickMacroReplace(MotionEvent ev) {
        AdInfo info = getAdInfo();
        if (info == null) {
            return;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            info.__DOWN_X__ = String.valueOf((int) ev.getX());
            info.__DOWN_Y__ = String.valueOf((int) ev.getY());
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            info.__UP_X__ = String.valueOf((int) ev.getX());
            info.__UP_Y__ = String.valueOf((int) ev.getY());
        }
    }

    protected AdInfo buildClickInfo() {
        return getAdInfo();
    }

    protected void setNeedReportClick(boolean need) {
        needReportClick = need;
    }

    @Override
    public void onClick(View view) {
        if (getAdInfo() != null && !isDestroyed()) {
            handleClick(view);
        }
    }

    /**
     * A click on the ad: reported, told to the listener, then performed.
     */
    public boolean handleClick(View view) {
        doClick(getContext(), buildClickInfo(), view);
        return true;
    }

    /**
     * Opens the deep link of the ad, unless its landing page comes first or no app takes it;
     * otherwise a download ad downloads and any other ad opens its landing page.
     */
    protected void doClick(Context context, AdInfo info, View view) {
        if (context == null || info == null) {
            return;
        }
        if (needReportClick) {
            AdVideoReporter.reportAdClick(info);
        }
        int clickType = info.isDownloadAdType() ? 2 : 1;
        Object[] paras = new Object[1 + (clickType == 1 ? info.getClickUrlCount() : 0)];
        paras[0] = clickType;
        for (int i = 1; i < paras.length; i++) {
            paras[i] = info.clickUrl.get(i - 1);
        }
        adListener.onADEvent(AdUtils.constructAdEvent(4, paras));
        if (!info.isWebPageFirst() && DeepLinkHelper.openApp(context, info.deep_link)) {
            AdUrlReporter.report(info.deep_link_action, info);
            adListener.onADEvent(AdUtils.constructAdEvent(9, null));
        } else {
            AdDownloader.handleNoDeepLink(context, info, info.isVideoCreative() && info.hasVideoHead(), adListener);
        }
    }

    /**
     * Reports the exposure of the ad once.
     */
    protected void reportExpose() {
        AdInfo info = getAdInfo();
        if (info == null || exposed) {
            return;
        }
        exposed = true;
        AdVideoReporter.reportAdMonitor(info);
        List<String> urls = info.monitorUrl;
        adListener.onADEvent(AdUtils.constructAdEvent(6, urls == null ? null : urls.toArray()));
    }

    protected void initAdView() {
        reportExpose();
    }

    /**
     * Hands the ad to the listener as a self-render ad (event 12).
     */
    protected void prepareAdView() {
        ZyNativeAd ad = new ZyNativeAd(this);
        ad.initFromAdInfo(getAdInfo());
        adListener.onADEvent(AdUtils.constructAdEvent(12, new Object[]{ad}));
    }

    protected void reportShowFallback() {
        prepareAdView();
    }

    public void onNoAD(Object[] args) {
        loading = false;
        adListener.onADEvent(AdUtils.constructAdEvent(2, args));
    }

    @Override
    public void onADEvent(AdEvent event) {
        AdEventListener listener = adEventListener;
        if (listener != null) {
            listener.onADEvent(event);
        }
    }

    @Override
    public void setAdListener(AdEventListener listener) {
        adEventListener = listener;
    }

    @Override
    public void destroy() {
        destroyed = true;
        adEventListener = null;
    }

    @Override
    public String getAdSource() {
        return getAdInfo() == null ? "" : getAdInfo().from;
    }

    @Override
    public boolean isWebAd() {
        return getAdInfo() != null && getAdInfo().isWebAdType();
    }

    @Override
    public void onCallClick(Bundle args) {
    }

    @Override
    public void onCallExpose(Bundle args) {
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener) {
    }

    @Override
    public View getVideoView(Activity activity) {
        return null;
    }

    @Override
    public void setAdPos(String adPos) {
        this.adPos = adPos;
    }

    @Override
    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    @Override
    public void setPidSign(String pidSign) {
        this.pidSign = pidSign;
    }

    @Override
    public void setPriority(String priority) {
        this.priority = priority;
    }

    @Override
    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    @Override
    public void setUserType(String userType) {
        this.userType = userType;
    }

    @Override
    public void setUsr(String usr) {
        this.usr = usr;
    }

    public void setChKey(String chKey) {
        this.chKey = chKey;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }
}
