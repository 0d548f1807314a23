/*
 * Requests card ads for a channel page from an ad server and turns the answer into per-ad objects
 * sent through an AdEventListener. A caller first binds an Activity, book id and pid with
 * getChannelCardAD, sets the request fields through the setters, then calls fetchAd.
 * fetchAdMaterial sends a GET whose answer comes back to onResponse or onException on this same
 * object. A usable body goes to a fresh CardAdParser, which later serves AdInfo lookups for the
 * click and exposure callbacks. Each failure path shown ends in onNoAD with a numeric code, and
 * destroy stops further fetches through fetchAd and further event delivery.
 */
package com.torbedor.we.valueadded.ssp.core.engine.selectcard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.ireader.zyadsdk.ads.model.AdInfo;
import com.torbedor.ireader.zyadsdk.ads.model.ZyNativeAd;
import com.torbedor.ireader.zyadsdk.ads.nativ.AdInteractionListener;
import com.torbedor.ireader.zyadsdk.comm.net.HttpRequest;
import com.torbedor.ireader.zyadsdk.comm.net.NetCallback;
import com.torbedor.ireader.zyadsdk.comm.net.NetResponse;
import com.torbedor.ireader.zyadsdk.comm.net.NetManager;
import com.torbedor.ireader.zyadsdk.comm.net.Request;
import com.torbedor.ireader.zyadsdk.comm.pi.BI;
import com.torbedor.ireader.zyadsdk.comm.pi.CCI;
import com.torbedor.ireader.zyadsdk.comm.adevent.AdEventListener;
import com.torbedor.ireader.zyadsdk.comm.util.AdCommonParams;
import com.torbedor.ireader.zyadsdk.comm.util.DeviceUtils;
import com.torbedor.ireader.zyadsdk.comm.util.AdEnvironment;
import com.torbedor.ireader.zyadsdk.comm.util.AdLogger;
import com.torbedor.ireader.zyadsdk.comm.util.AdUtils;
import com.torbedor.ireader.zyadsdk.comm.util.StringUtils;
import com.torbedor.ireader.zyadsdk.comm.util.AdVideoReporter;
import com.torbedor.we.valueadded.ssp.core.engine.selectcard.listener.CardRequestConfig;
import com.torbedor.we.valueadded.ssp.core.util.JumpHandler;
import com.torbedor.we.valueadded.ssp.core.util.SdkDebug;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelCardAdM implements NetCallback, CardRequestConfig, CCI {

    protected String              scheduleId;
    protected String              bookId;
    protected String              pid;
    protected String              usr;
    private String                chKey;
    private int                   pageNum;
    protected String              adPos;
    protected String              priority;
    protected String              pidSign;
    protected String              userType;
    private String                oaid;
    protected AdEventListener     adListener;
    /**
     * Held weakly so a pending request does not keep the Activity alive; once it is cleared,
     * fetches are skipped and a response ends with code 207.
     */
    protected WeakReference<Activity> contextRef;
    /**
     * Null until the first usable response and replaced on each later one, so ad lookups only see
     * the most recently parsed cards.
     */
    private CardAdParser          cardParser;
    /**
     * Set by destroy and cleared again by getChannelCardAD; only fetchAd checks it, so a direct
     * fetchAdMaterial call ignores it.
     */
    private boolean               destroyed;
    /**
     * Stamped when a request is sent and read only by the debug timing log in onResponse.
     */
    private long                  requestTime = 0;
    /**
     * Points back to this instance once getChannelCardAD has run and is null before that call; it
     * is handed to every ZyNativeAd and to the parser.
     */
    protected BI                  bi;

    private String getCardsUrl() {
        // Server modes 1 and 2 pick the plain-HTTP endpoint on port 8080, and any other value
        // picks the HTTPS endpoint; both end in "?" so the parameters can follow directly.
        int env = AdEnvironment.serverMode;
        String url;
        switch (env) {
            case 1:
            case 2:
                url = "http://ads-server.example:8080/ad/cards?";
                break;
            default:
                url = "https://ads-server.example/ad/cards?";
                break;
        }
        return url;
    }

    private boolean isContextInvalid() {
        // Tests contextRef for null before dereferencing it, because getContext does not.
        return contextRef == null || getContext() == null;
    }

    protected Context getContext() {
        return contextRef.get();
    }

    @Override
    public void destroy() {
        // Clearing the listener makes onNoAD and onFetchedSuccess drop their events for a request
        // still in flight, since both test adListener for null.
        adListener = null;
        destroyed = true;
    }

    @Override
    public void fetchAd() {
        if (!isContextInvalid() && !destroyed) {
            fetchAdMaterial(getContext());
        }
    }

    public void fetchAdMaterial(Context context) {
        // The context argument is only used to collect device info; the validity check still looks
        // at contextRef.
        if (isContextInvalid()) {
            return;
        }
        HashMap<String, String> basicParams = DeviceUtils.constructBasicAndroidInfo(context);
        basicParams.put("pid", pid);
        basicParams.put("app_id", bookId);
        // Empty or null userType, oaid and chKey are sent as empty strings, while pid, priority,
        // usr and pidSign go into the map as they are.
        basicParams.put("user_type", TextUtils.isEmpty(userType) ? "" : userType);
        basicParams.put("device_oaid", TextUtils.isEmpty(oaid) ? "" : oaid);
        basicParams.put("priority", priority);
        basicParams.put("usr", usr);
        basicParams.put("pidSign", pidSign);
        basicParams.put("ch_key", !TextUtils.isEmpty(chKey) ? chKey : "");
        basicParams.put("page_num", String.valueOf(pageNum));
        AdCommonParams.getNetCommonParams(basicParams);
        requestTime = System.currentTimeMillis();
        // 拼接通用参数
        String url = PluginRely.appendURLParam(getCardsUrl()) + AdUtils.getUrledParamStr(basicParams, false);
        if (SdkDebug.isDebug()){
            AdLogger.d("ssp_card" + " fetch material: url-->> " + url);
        }

        // 传入为null，请求仍用get请求。

        NetManager.call(new HttpRequest(url, Request.Method.GET, null), this);
    }

    @Override
    public String getAdSource() {
        // Returns an empty string until a response has been parsed.
        if (cardParser != null) {
            return cardParser.getAdSource();
        }
        return "";
    }

    public ChannelCardAdM getChannelCardAD(final Activity context, String bookId, String pid) {
        // Rebinds this instance rather than creating a new one and resets destroyed, so a
        // destroyed object can fetch again; the listener and the old parser are left as they were.
        this.contextRef = new WeakReference<>(context);
        this.bookId = bookId;
        this.pid = pid;
        this.destroyed = false;
        this.bi = this;
        return this;
    }

    @Override
    public boolean isWebAd() {
        return false;
    }

    @Override
    public View getVideoView(Activity activity) {
        return null;
    }

    @Override
    public void onCallClick(Bundle args) {
        // Does nothing when the bundle does not resolve to a parsed ad. With network, the ad is
        // filtered by ad_index (0 if the key is absent) and flagged before the jump, and the click
        // is reported only after jumpToAd. Without network, only a toast is shown and no click is
        // reported.
        AdInfo adInfo = getAdInfoFromBundle(args);
        if (adInfo == null) {
            return;
        }
        int index = args.getInt("ad_index");
        if(AdUtils.isNetworkAvailable(getContext())){

            AdInfo.filterAdInfo(adInfo, index);
            adInfo.jumpADActivityFromSource = 1;
            adInfo.supportSeek = false;

            jumpToAd(getContext(), adInfo, adListener);
            AdVideoReporter.reportAdClick(adInfo);
        }else{
            AdUtils.showSystemToast(getContext(), "请检查网络连接是否正常");
        }
    }

    private AdInfo getAdInfoFromBundle(Bundle bundle) {
        // Resolves a tapped or exposed card back to its AdInfo: the parser key comes from
        // position, pageKey and page_number, then mark and place pick the entry. Missing int keys
        // read as 0. A null bundle, no parser yet, or an empty mark all give null.
        if (bundle == null) {
            return null;
        }
        if (cardParser == null) {
            return null;
        }
        String adId = bundle.getString("mark");
        if (StringUtils.isEmptyNull(adId)) {
            return null;
        }
        String position = bundle.getString("position");
        String pageKey = bundle.getString("pageKey");
        int pageNumber = bundle.getInt("page_number");
        int index = bundle.getInt("place");

        return cardParser.getAdInfo(CardAdParser.generatorKey(position, pageKey, pageNumber),
                                    adId,
                                    index);
    }

    private void jumpToAd(Context context, AdInfo adInfo, AdEventListener listener) {
        JumpHandler.handleJump(context, adInfo, listener);
    }

    @Override
    public void onCallExpose(Bundle args) {
        // The lookup result is passed on even when it is null.
        AdVideoReporter.reportAdMonitor(getAdInfoFromBundle(args));
    }

    @Override
    public void setPageNum(int pageNum) {
        // Used both as the page_num request parameter and as the page number stamped on each
        // ZyNativeAd in onFetchedSuccess. A change between request and response tags the ads with
        // the newer value.
        this.pageNum = pageNum;
    }

    @Override
    public void setPidSign(String pidSign) {
        this.pidSign = pidSign;
    }

    @Override
    public void setUsr(String usr) {
        this.usr = usr;
    }

    @Override
    public void setUserType(String userType) {
        this.userType = userType;
    }

    @Override
    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    @Override
    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    @Override
    public void setBookName(String bookName) {

    }

    @Override
    public void setBookId(String bookId) {

    }

    @Override
    public void setAdPos(String adPos) {
        // adPos is not sent in the request; it only goes to the CardAdParser constructor.
        this.adPos = adPos;
    }

    @Override
    public void setPriority(String priority) {
        this.priority = priority;
    }

    @Override
    public void setChKey(String channelKey) {
        this.chKey = channelKey;
    }

    @Override
    public void registerViewForInteraction(ViewGroup group, List<View> clickableViews, List<View> creativeViews, AdInteractionListener listener) {

    }

    public void setContext(Activity context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public void onException(Request request, Exception e) {
        // Network failures are reported as code 504; the exception message is only logged in debug
        // builds.
        if (SdkDebug.isDebug()){
            AdLogger.e("spp_card" + " fetch " + " Exception " + e.getMessage());
        }
        onNoAD(new Object[]{504});
    }

    @Override
    public void onFetchedSuccess(List<AdInfo> list) {
        // A null or empty list is reported as code 209 instead of an empty success event.
        if (list == null || list.isEmpty()) {
            onNoAD(new Object[]{209});
            return;
        }
        List<ZyNativeAd> bas = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            AdInfo adInfo = list.get(i);
            // 一个广告生成一个维护类
            ZyNativeAd nativeAd = new ZyNativeAd(bi);
            nativeAd.initFromAdInfo(adInfo);
            nativeAd.channelKey = chKey;
            nativeAd.pageNumber = pageNum;
            bas.add(nativeAd);
        }
        if (adListener != null) {
            // Event type 12 carries the wrapped ads as an Object array in list order; nothing is
            // sent when no listener is set.
            adListener.onADEvent(AdUtils.constructAdEvent(12,
                                                             bas.toArray()));
        }
    }

    @Override
    public void onNoAD(Object[] args) {
        // Each failure code is wrapped in event type 2; with no listener set, the code is dropped.
        if (adListener != null) {
            adListener.onADEvent(AdUtils.constructAdEvent(2,
                                                             args));
        }
    }

    @Override
    public void onResponse(Request request, NetResponse response) {
        //解析 response
        if (response == null) {
            if (SdkDebug.isDebug()){
                AdLogger.e("Ad fetch" + " response null ");
            }
            onNoAD(new Object[]{211});
            return;
        }

        // The checks run in order: null response (211), status 204 (206), then any other non-200
        // status (205). Testing 204 first gives it its own code instead of 205, and only a 200
        // reaches the body.
        if (response.getStatusCode() == HttpURLConnection.HTTP_NO_CONTENT) {
            if (SdkDebug.isDebug()){
                AdLogger.e("Ad fetch" + " code error: 204");
            }
            onNoAD(new Object[]{206});
            return;
        }

        if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
            if (SdkDebug.isDebug()){
                AdLogger.e("Ad fetch" + " code error: " + response.getStatusCode());
            }
            onNoAD(new Object[]{205});
            return;
        }

        try {
            // time1 minus requestTime gives the request round trip; the second log measures only
            // the reading of the body string.
            long time1 = System.currentTimeMillis();
            if (SdkDebug.isDebug()){
                AdLogger.e("Ad fetch" + " Material begin 解析物料前接口耗时 " + (time1 - requestTime));
            }

            String contents = response.getStringContent();

            if (SdkDebug.isDebug()){
                AdLogger.e("Ad fetch" + " Material after 解析物料后解析耗时 " + (System.currentTimeMillis() - time1));
                AdLogger.e("Ad fetch" + " response: " + contents);
            }

            // The empty body is tested first, so when the body is empty and the context is also
            // gone the code is 206, not 207.
            if (StringUtils.isEmptyNull(contents) || isContextInvalid()) {
                //	说明这个response有问题，直接返回
                if (StringUtils.isEmptyNull(contents)) {
                    onNoAD(new Object[]{206});
                } else if (isContextInvalid()) {
                    onNoAD(new Object[]{207});
                }
                return;
            }

            // A new parser replaces any earlier one, which drops lookups for ads from earlier
            // responses; it gets adPos, chKey and pageNum as they are now.
            cardParser = new CardAdParser(adPos, chKey, pageNum, this);
            cardParser.parse(contents, bookId, usr, pid, scheduleId, bi);

        } catch (Exception e) {
            if (SdkDebug.isDebug()){
                AdLogger.e("Ad fetch" + " Exception: " + e.getMessage());
            }

            // Any exception, a NumberFormatException too, is reported as no-ad code 502.
            onNoAD(new Object[]{502});
        }
    }

    public void setListener(AdEventListener listener) {
        // setListener and setAdListener assign the same field; a listener set after a request
        // still receives that request's events.
        this.adListener = listener;
    }

    @Override
    public void setAdListener(AdEventListener listener) {
        this.adListener = listener;
    }
}
