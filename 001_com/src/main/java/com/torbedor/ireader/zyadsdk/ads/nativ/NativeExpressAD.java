/*
 * Wraps an ad object from ZyAdManager's factory behind a public facade. Each constructor checks
 * its arguments, then the activity's manifest setup via AdUtils.checkParam, then asks the factory
 * for an NVADI and attaches an ADListenerAdapter to it. If any check fails, the listener gets
 * onNoAD before the constructor returns, and the object does nothing afterwards. loadAD posts its
 * work to NetManager.handler, where the ad view is added to the container (when one was given)
 * before fetchAd runs. Events from NVADI are reposted to the same handler and turned into
 * NativeExpressADListener calls.
 */
package com.torbedor.ireader.zyadsdk.ads.nativ;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.ireader.zyadsdk.ads.model.ZyNativeAd;
import com.torbedor.ireader.zyadsdk.comm.adevent.AdEvent;
import com.torbedor.ireader.zyadsdk.comm.adevent.AdEventListener;
import com.torbedor.ireader.zyadsdk.comm.managers.ZyAdManager;
import com.torbedor.ireader.zyadsdk.comm.net.NetManager;
import com.torbedor.ireader.zyadsdk.comm.pi.NVADI;
import com.torbedor.ireader.zyadsdk.comm.util.AdLogger;
import com.torbedor.ireader.zyadsdk.comm.util.AdUtils;
import com.torbedor.ireader.zyadsdk.comm.util.StringUtils;
import com.torbedor.we.valueadded.ssp.core.util.DebugConfig;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {



    /**
     * Set when appId, slotId and the activity pass the null/empty check (plus container, size and
     * type in the templated constructor); loadAD needs both this and mPermissionValid to be true.
     */
    private boolean mParamValid;
    /**
     * Set only after AdUtils.checkParam accepts the activity, so it stays false whenever the
     * parameter check failed first.
     */
    private boolean mPermissionValid;
    private NativeExpressADListener mAdListener;
    /**
     * Only the templated constructor sets this; while it is null, loadAD fetches without attaching
     * the ad view anywhere.
     */
    private ViewGroup mContainer;
    /**
     * Every public method forwards to this object. It is null whenever construction failed at any
     * step, which turns each forwarding method into a no-op.
     */
    private NVADI mNativeAdM;

    /**
     * 构造函数
     *
     * @param activity      Context
     * @param appId         appid
     * @param slotId        nativeId
     * @param listener      监听
     */
    public NativeExpressAD(Activity activity, String appId, String slotId, NativeExpressADListener listener) {
        // The listener is stored before onNoAD because onNoAD skips a null field. mParamValid
        // stays false, so a later loadAD returns at once.
        if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(slotId) || activity == null) {
            // 参数错误，请求无广告
            mAdListener = listener;
            onNoAD();
            if (DebugConfig.isDebug()) {
                AdLogger.e(String.format("NativeExpressAD Constructor params error, appid=%s,nativeId=%s,activity=%s", appId, slotId, activity));
            }
            return;
        }

        mParamValid = true;
        mAdListener = listener;

        // 验证权限和配置
        if (!AdUtils.checkParam(activity)) {
            // 权限错误，请求无广告
            onNoAD();
            if (DebugConfig.isDebug()) {
                AdLogger.e("Required Activity/Service/Permission Not Declared in AndroidManifest.xml");
            }
            return;
        }
        mPermissionValid = true;

        // Without a container, loadAD only calls fetchAd, because mContainer stays null on this
        // path.
        mNativeAdM = ZyAdManager.getInstance().getPOFactory().getNativeExpressView(activity, appId, slotId);
        if (mNativeAdM != null) {
            // The adapter relays NVADI's events to mAdListener on NetManager.handler.
            mNativeAdM.setAdListener(new ADListenerAdapter());
        } else {
            onNoAD();
            if (DebugConfig.isDebug()) {
                AdLogger.e("NativeExpressView created by factory return null");
            }
        }
    }

    /**
     * 构造函数
     *
     * @param activity      Context
     * @param container     广告容器
     * @param adSize        广告尺寸
     * @param type          模板样式类型
     * @param appId         appid
     * @param slotId        nativeId
     * @param listener      监听
     */
    public NativeExpressAD(Activity activity, ViewGroup container, ADSize adSize, NativeType type, String appId, String slotId, NativeExpressADListener listener) {
        // Besides the ids and activity, a null container, ad size or template type also counts as
        // a parameter error here.
        if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(slotId) || container == null || activity == null || adSize == null || type == null) {
            // 参数错误，请求无广告
            mAdListener = listener;
            onNoAD();
            if (DebugConfig.isDebug()) {
                AdLogger.e(String.format("NativeExpressAD Constructor params error, appid=%s,nativeId=%s,activity=%s", appId, slotId, activity));
            }
            return;
        }

        mParamValid = true;
        mAdListener = listener;

        // 验证权限和配置
        if (!AdUtils.checkParam(activity)) {
            // 权限错误，请求无广告
            onNoAD();
            if (DebugConfig.isDebug()) {
                AdLogger.e("Required Activity/Service/Permission Not Declared in AndroidManifest.xml");
            }
            return;
        }
        mPermissionValid = true;

        mContainer = container;
        // The container is stored before the factory call, so loadAD can attach the ad view once
        // the object exists.
        mNativeAdM = ZyAdManager.getInstance().getPOFactory().getNativeExpressView(activity, adSize, type, appId, slotId);
        if (mNativeAdM != null) {
            mNativeAdM.setAdListener(new ADListenerAdapter());
        } else {
            onNoAD();
            if (DebugConfig.isDebug()) {
                AdLogger.e("NativeExpressView created by factory return null");
            }
        }
    }

    /**
     * Always reports the same error, built from AdUtils.contructAdError(212); with a null listener
     * the failure goes unreported.
     */
    private void onNoAD() {
        if (mAdListener != null) {
            mAdListener.onNoAD(AdUtils.contructAdError(212));
        }
    }

    public void destroy() {
        if (mNativeAdM != null) {
            mNativeAdM.destroy();
        }
    }

    public String getAdSource() {
        if (mNativeAdM != null) {
            return mNativeAdM.getAdSource();
        }
        // An empty string stands in when construction failed.
        return "";
    }

    public boolean isWebAd() {
        if (mNativeAdM != null) {
            return mNativeAdM.isWebAd();
        }

        return false;
    }

    /**
     * 请求广告
     *
     * @return NativeExpressAD
     */
    public NativeExpressAD loadAD() {
        // A construction that failed its checks has already reported onNoAD. Returning this keeps
        // chained setter calls working.
        if (!mParamValid || !mPermissionValid) {
            return this;
        }
        // Posting to NetManager.handler makes both steps run on that handler's thread, in a fixed
        // order: the view joins the container before fetchAd is called.
        NetManager.handler.post(new Runnable() {
            @Override
            public void run() {
                if (mNativeAdM != null) {
                    if (mContainer != null) {
                        mContainer.addView(mNativeAdM.getView());
                    }
                    mNativeAdM.fetchAd();
                }
            }
        });
        return this;
    }

    /**
     * Forwards to NVADI.onCallExpose with a null argument.
     */
    public void onCallExpose() {

        if (mNativeAdM != null) {
            mNativeAdM.onCallExpose(null);
        }
    }

    /**
     * 注册View交互
     *
     * @param container 容器
     * @param clickList 点击View
     * @param creatives 创意View
     * @param listener  交互监听
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickList, List<View> creatives, AdInteractionListener listener) {
        // The listener given here goes straight to the ad object and is separate from the
        // NativeExpressADListener given to the constructor.
        if (mNativeAdM != null) {
            mNativeAdM.registerViewForInteraction(container, clickList, creatives, listener);
        }
    }

    /**
     * 广告自定义传参函数
     *
     * @param adPos 广告位置
     * @return NativeExpressAD
     */
    public NativeExpressAD setAdPos(String adPos) {
        // Like every set* method below, it forwards one value to the ad object and returns this
        // for chaining; the value is dropped when construction failed.
        if (mNativeAdM != null) {
            mNativeAdM.setAdPos(adPos);
        }
        return this;
    }

    /**
     * 广告自定义传参函数
     *
     * @param bookId 书本id
     * @return NativeExpressAD
     */
    public NativeExpressAD setBookId(String bookId) {
        if (mNativeAdM != null) {
            mNativeAdM.setBookId(bookId);
        }
        return this;
    }

    /**
     * 广告自定义传参函数
     *
     * @param bookName 书本名称
     * @return NativeExpressAD
     */
    public NativeExpressAD setBookName(String bookName) {
        if (mNativeAdM != null) {
            mNativeAdM.setBookName(bookName);
        }
        return this;
    }

    /**
     * 广告自定义传参函数
     *
     * @param oaid oaid
     * @return NativeExpressAD
     */
    public NativeExpressAD setOaid(String oaid) {
        if (mNativeAdM != null) {
            mNativeAdM.setOaid(oaid);
        }
        return this;
    }

    /**
     * 广告自定义传参函数
     *
     * @param pidSign pidSign
     * @return NativeExpressAD
     */
    public NativeExpressAD setPidSign(String pidSign) {
        if (mNativeAdM != null) {
            mNativeAdM.setPidSign(pidSign);
        }
        return this;
    }

    /**
     * 广告自定义传参函数
     *
     * @param priority 优先级
     * @return NativeExpressAD
     */
    public NativeExpressAD setPriority(String priority) {
        if (mNativeAdM != null) {
            mNativeAdM.setPriority(priority);
        }
        return this;
    }

    /**
     * 广告自定义传参函数
     *
     * @param scheduleId 广告调度Id
     * @return NativeExpressAD
     */
    public NativeExpressAD setScheduleId(String scheduleId) {
        if (mNativeAdM != null) {
            mNativeAdM.setScheduleId(scheduleId);
        }
        return this;
    }

    /**
     * 广告自定义传参函数
     *
     * @param userType 用户类型
     * @return NativeExpressAD
     */
    public NativeExpressAD setUserType(String userType) {
        if (mNativeAdM != null) {
            mNativeAdM.setUserType(userType);
        }
        return this;
    }

    /**
     * 广告自定义传参函数
     *
     * @param usr 用户ID
     * @return NativeExpressAD
     */
    public NativeExpressAD setUsr(String usr) {
        if (mNativeAdM != null) {
            mNativeAdM.setUsr(usr);
        }
        return this;
    }

    /**
     * Template styles handed to the factory; value() gives each style's integer code, 1 to 3 in
     * declaration order.
     */
    public enum NativeType {
        STYLE_TWZ(1),
        STYLE_TW(2),
        STYLE_T(3);

        private int mStyleType;

        NativeType(int type) {
            mStyleType = type;
        }

        public final int value() {
            return mStyleType;
        }
    }


    /**
     * Reposts each NVADI event to NetManager.handler, so listener callbacks run on that handler's
     * thread rather than on the thread that raised the event.
     */
    class ADListenerAdapter implements AdEventListener {

        @Override
        public void onADEvent(AdEvent adEvent) {
            NetManager.handler.post(new Runnable() {

                @Override
                public void run() {

                    // mAdListener is read when the posted task runs, not when the event arrives.
                    if (mAdListener == null) {
                        if (DebugConfig.isDebug()) {
                            AdLogger.e("NativeExpressADListener == null");
                        }
                        return;
                    }
                    // Event types that match no case below are dropped without any callback.
                    switch (adEvent.getType()) {
                        case 2: // 无广告
                            // A no-ad event without parameters is dropped. Otherwise the first
                            // parameter is the error code passed to contructAdError.
                            if (adEvent.getParas() != null) {
                                mAdListener.onNoAD(AdUtils.contructAdError((int) adEvent.getParas()[0]));
                            }
                            break;
                        case 7: // 收到广告
                            mAdListener.onADReceiv();
                            break;
                        case 12:
                            // Each parameter is cast to ZyNativeAd. A null parameter array still
                            // calls onFeedAdLoad, with an empty list.
                            List<ZyNativeAd> infos = new ArrayList<>();
                            Object[] listParams = adEvent.getParas();
                            if (listParams != null) {
                                for (int index = 0; index < listParams.length; index++) {
                                    infos.add((ZyNativeAd) listParams[index]);
                                }
                            }
                            mAdListener.onFeedAdLoad(infos);
                            break;
                        case 6:
                            Object[] expImps = adEvent.getParas();
                            // In this case, unlike the feed case, a null parameter array reaches
                            // the listener as a null list.
                            List<String> expImpUrls = null;
                            if (expImps != null) {
                                expImpUrls = new ArrayList<>();
                                for (int index = 0; index < expImps.length; index++) {
                                    expImpUrls.add((String) expImps[index]);
                                }
                            }
                            mAdListener.onADExposure(expImpUrls);
                            break;
                        case 13:
                            // The first parameter is unboxed as the int error code.
                            int errCode = (int) adEvent.getParas()[0];
                            mAdListener.onADExposureFail(errCode);
                            break;
                        case 4:
                            List<String> callBackUrls = null;
                            if (adEvent.getParas() != null) {
                                // The first parameter is a code. Only code 1 followed by more
                                // entries yields URLs, taken from index 1 onward. Example: {1,
                                // "a", "b"} gives ["a", "b"], while {0, "a"} or {1} gives null.
                                int clikCode = (int) adEvent.getParas()[0];
                                if (clikCode == 1 && adEvent.getParas().length > 1) {
                                    callBackUrls = new ArrayList<>();
                                    Object[] clickParams = adEvent.getParas();
                                    for (int index = 1; index < clickParams.length; index++) {
                                        callBackUrls.add((String) clickParams[index]);
                                    }
                                }
                            }
                            mAdListener.onADClicked(callBackUrls);
                            break;
                    }
                }
            });
        }
    }


}
