/*
 * Wraps a delegate splash-ad object so a caller can fetch a splash ad into a container and get
 * callbacks through SplashADListener. The constructor checks its arguments and the manifest, asks
 * ZyAdManager's factory for the delegate, then gives it the fetch delay, a listener adapter and
 * the skip view. If any step fails, the delegate stays null and onNoAD reports error 212. After
 * that, every setter and fetchAd does nothing except that fetchAd reports onNoAD again. Events
 * from the delegate go through ADListenerAdapter, which posts each one to NetManager.mainHandler
 * and turns it into a typed listener call.
 */
package com.torbedor.ireader.zyadsdk.ads.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.ireader.zyadsdk.comm.adevent.AdEvent;
import com.torbedor.ireader.zyadsdk.comm.adevent.AdEventListener;
import com.torbedor.ireader.zyadsdk.comm.managers.ZyAdManager;
import com.torbedor.ireader.zyadsdk.comm.net.NetManager;
import com.torbedor.ireader.zyadsdk.comm.pi.NSPVI;
import com.torbedor.ireader.zyadsdk.comm.util.AdUtils;
import com.torbedor.ireader.zyadsdk.comm.util.StringUtils;
import com.torbedor.ireader.zyadsdk.comm.util.AdLogger;
import com.torbedor.we.valueadded.ssp.core.util.DebugConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashAD {

    /**
     * Read at run time inside each posted event Runnable, so it must be set before the delegate
     * can raise any event.
     */
    private     SplashADListener        mAdListener;
    /**
     * Stays null when any constructor check fails; every public method tests it first, so a failed
     * instance answers with defaults or onNoAD instead of throwing.
     */
    private     NSPVI                   mSplashAdM;
    private     ViewGroup               mContainer;//广告容器

    /**
     * 构造拉取开屏广告的实例
     *
     * @param context
     * @param containner  广告下载解析后会在此布局中展现开屏
     * @param appId
     * @param slotId      开屏广告位
     * @param listener    回调接口
     */
    public SplashAD(Activity context, ViewGroup containner, String appId, String slotId, SplashADListener listener) {
        // Passes a fetch delay of 0 and no custom skip view down the chain to the full
        // constructor.
        this(context, containner, appId, slotId, listener, 0);
    }

    /**
     * 构造拉取开屏广告的实例
     *
     * @param context
     * @param containner  广告下载解析后会在此布局中展现开屏
     * @param appId
     * @param slotId      开屏广告位
     * @param listener    回调接口
     * @param fetchDelay  拉取广告最大超时时间
     */
    public SplashAD(Activity context, ViewGroup containner, String appId, String slotId, SplashADListener listener, int fetchDelay) {
        this(context, containner, null, appId, slotId, listener, fetchDelay);
    }

    /**
     * 构造拉取开屏广告的实例
     *
     * @param context
     * @param containner 广告下载解析后会在此布局中展现开屏
     * @param appId
     * @param slotId     开屏广告位
     * @param listener   回调接口
     * @param fetchDelay 拉取广告最大超时时间
     * @param skipView   自定义跳过View
     */
    public SplashAD(Activity context, ViewGroup containner, View skipView, String appId, String slotId, SplashADListener listener,
                    long fetchDelay) {
        // Set before any check so that the early-return failure paths below can still report
        // onNoAD to the caller.
        this.mAdListener = listener;
        // A null or empty id, or a null container or activity, fails at once with error 212, and
        // mContainer and mSplashAdM stay null.
        if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(slotId) || containner == null || context == null) {
            onNoAD();
            if (DebugConfig.isDebug()) {
                AdLogger.e(String.format("SplashAD Constructor params error, appid=%s,splashId=%s,context=%s", appId, slotId, context));
            }
            return;
        }
        //校验
        if (!AdUtils.checkParam(context)) {
            if (DebugConfig.isDebug()) {
                AdLogger.e("Required Activity/Service/Permission Not Declared in AndroidManifest.xml");
            }
            onNoAD();
            return;
        }

        // Kept only so fetchAd can hand it to the delegate; destroy clears it.
        this.mContainer = containner;// 广告下载解析后会在此布局中展现开屏
        // The factory may return null, which is handled just below as another no-ad case.
        mSplashAdM = ZyAdManager.getInstance().getPOFactory().getNativeSplashAdView(context, appId, slotId);
        if (mSplashAdM == null) {// 如果mSplashAdM为null
            if (DebugConfig.isDebug()) {
                AdLogger.e("SplashAdView created by factory return null");
            }
            onNoAD();
            return;
        }
        // All three settings are given to the delegate here, before any fetchAd call can reach it.
        mSplashAdM.setFetchDelay(fetchDelay);//set拉取广告最大超时时间
        mSplashAdM.setAdListener(new ADListenerAdapter());//set回调listener
        this.mSplashAdM.setSkipView(skipView);//设置开屏自定义跳过按钮
    }

    /**
     * 回调无广告
     */
    private void onNoAD() {
        // With no listener a failure is silent, because there is nowhere to report it.
        if (mAdListener != null) {
            mAdListener.onNoAD(AdUtils.contructAdError(212));
        }
    }

    /**
     * Releases the delegate and drops the container reference; a later fetchAd then finds
     * mContainer null and reports onNoAD rather than showing anything.
     */
    public void destroy() {
        if (mSplashAdM != null) {
            mSplashAdM.destroy();
        }
        if (mContainer != null) {
            mContainer = null;
        }
    }

    /**
     * Returns an empty string, not null, when no delegate exists.
     */
    public String getAdSource() {
        if (mSplashAdM != null) {
            return mSplashAdM.getAdSource();
        }
        return "";
    }

    public boolean isWebAd() {
        if (mSplashAdM != null) {
            return mSplashAdM.isWebAd();
        }
        return false;
    }

    /**
     * Each setter forwards to the delegate and returns this so calls can be chained; with no
     * delegate the value is dropped.
     */
    public SplashAD setAdPos(String adPos) {
        if (mSplashAdM != null) {
            mSplashAdM.setAdPos(adPos);
        }
        return this;
    }

    public SplashAD setOaid(String oaid) {
        if (mSplashAdM != null) {
            mSplashAdM.setOaid(oaid);
        }
        return this;
    }

    public SplashAD setPidSign(String pidSign) {
        if (mSplashAdM != null) {
            mSplashAdM.setPidSign(pidSign);
        }
        return this;
    }

    public SplashAD setPriority(String priority) {
        if (mSplashAdM != null) {
            mSplashAdM.setPriority(priority);
        }
        return this;
    }

    public SplashAD setScheduleId(String scheduleId) {
        if (mSplashAdM != null) {
            mSplashAdM.setScheduleId(scheduleId);
        }
        return this;
    }

    public SplashAD setUserType(String userType) {
        if (mSplashAdM != null) {
            mSplashAdM.setUserType(userType);
        }
        return this;
    }

    public SplashAD setUsr(String usr) {
        if (mSplashAdM != null) {
            mSplashAdM.setUsr(usr);
        }
        return this;
    }

    /**
     * 拉取开屏广告，成功后在容器中展示；
     * 广告实例或容器为空时回调onNoAD
     */
    public SplashAD fetchAd() {
        // Either failure reports error 212 through onNoAD; otherwise fetching and showing are left
        // wholly to the delegate, using the stored container.
        if (mSplashAdM == null || mContainer == null) {
            onNoAD();
        } else {
            mSplashAdM.fetchAndShowIn(mContainer);
        }
        return this;
    }

    /**
     * Turns the delegate's numeric AdEvent types into typed SplashADListener calls; parameters
     * arrive as an Object array whose layout depends on the type.
     */
    class ADListenerAdapter implements AdEventListener {

        @Override
        public void onADEvent(final AdEvent event) {
            // Each event is re-posted to NetManager.mainHandler, so listener methods run on that
            // handler's thread rather than the one that raised the event, and in the order they
            // were posted.
            NetManager.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked when the Runnable runs, not when the event arrives.
                    if (mAdListener == null) {
                        if (DebugConfig.isDebug()) {
                            AdLogger.e("SplashADListener == null");
                        }
                        return;
                    }

                    switch (event.getType()) {
                        // Type 3 carries a JSON string in slot 0; fields read with optString,
                        // optDouble or optInt fall back to "", NaN or 0 when missing, and a string
                        // that does not parse produces no callback.
                        case 3:
                            if (event.getParas() != null) {
                                String json = (String) event.getParas()[0];
                                if (!TextUtils.isEmpty(json)) {
                                    try {
                                        JSONObject extra = new JSONObject(json);
                                        String float_title = extra.optString("float_title");
                                        boolean hasFloatTitle = !StringUtils.isEmptyNull(float_title);
                                        // isFullscreen is true only for the exact string "1", so
                                        // "2" or a missing field gives false.
                                        boolean isFullscreen = "1".equals(extra.optString("full_screen"));
                                        boolean isAd = !"0".equals(extra.optString("full_screen"));
                                        String creative_type = extra.optString("creative_type");
                                        double price = extra.optDouble("price");
                                        int sid = extra.optInt("sid");
                                        String play_duration = extra.optString("play_duration");
                                        mAdListener.onADPresent(hasFloatTitle, float_title, isAd, isFullscreen, creative_type, price, sid, play_duration);
                                    } catch (JSONException e) {
                                    }
                                }
                            }
                            break;
                        // Every parameter is cast to String in order, so {"u1","u2"} becomes [u1,
                        // u2]; null parameters give a null list rather than an empty one.
                        case 6:
                            List<String> exposureUrls = null;
                            Object[] params = event.getParas();
                            if (params != null) {
                                exposureUrls = new ArrayList<String>();
                                for (int ix = 0; ix < params.length; ++ix) {
                                    exposureUrls.add((String) params[ix]);
                                }
                            }
                            mAdListener.onADExposure(exposureUrls);
                            break;
                        case 13:
                            mAdListener.onADExposureFail((Integer) event.getParas()[0]);
                            break;
                        case 1:
                            mAdListener.onADDismissed();
                            break;
                        // Slot 0 holds the click type as an Integer; for type 1 with extra slots,
                        // slots 1 onward are the click URLs, so {1,"a","b"} yields [a, b], while
                        // any other shape passes a null list.
                        case 4:
                            if (event.getParas() != null) {
                                int clickType = (Integer) event.getParas()[0];
                                if (clickType == 1 && event.getParas().length > 1) {
                                    List<String> clickUrls = new ArrayList<String>();
                                    Object[] clickParams = event.getParas();
                                    for (int ix = 1; ix < clickParams.length; ++ix) {
                                        clickUrls.add((String) clickParams[ix]);
                                    }
                                    mAdListener.onADClicked(clickType == 2, clickUrls);
                                } else {
                                    mAdListener.onADClicked(clickType == 2, null);
                                }
                            }
                            break;
                        // Slot 0 holds the error code, which is passed through
                        // AdUtils.contructAdError before reaching the listener.
                        case 2:
                            if (event.getParas() != null) {
                                mAdListener.onNoAD(AdUtils.contructAdError((Integer) event.getParas()[0]));
                            }
                            break;
                        // Slot 0 must be a Long; a different boxed type would throw
                        // ClassCastException inside the posted Runnable.
                        case 5:
                            if (event.getParas() != null) {
                                Long tick = (Long) event.getParas()[0];
                                mAdListener.onADTick(tick);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }
}
