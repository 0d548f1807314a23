/*
 * A FrameLayout that wraps a BVI banner delegate built by ZyAdManager's factory. Each constructor
 * checks the ids, the optional size and the manifest declarations in turn, and reports any failure
 * once through onNoAD with error 212. ADListenerAdapter turns the delegate's AdEvent type codes
 * into BannerADListener callbacks and posts them on NetManager.handler. loadAD and the setters
 * forward to the delegate only when it exists, and loadAD also needs both validity flags set.
 */
package com.torbedor.ireader.zyadsdk.ads.banner;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbedor.ireader.zyadsdk.ads.model.ZyNativeAd;
import com.torbedor.ireader.zyadsdk.ads.nativ.ADSize;
import com.torbedor.ireader.zyadsdk.comm.adevent.AdEvent;
import com.torbedor.ireader.zyadsdk.comm.adevent.AdEventListener;
import com.torbedor.ireader.zyadsdk.comm.managers.ZyAdManager;
import com.torbedor.ireader.zyadsdk.comm.net.NetManager;
import com.torbedor.ireader.zyadsdk.comm.pi.BVI;
import com.torbedor.ireader.zyadsdk.comm.util.StringUtils;
import com.torbedor.ireader.zyadsdk.comm.util.AdUtils;
import com.torbedor.ireader.zyadsdk.comm.util.AdLogger;
import com.torbedor.we.valueadded.ssp.core.util.DebugConfig;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends FrameLayout
{
    /**
     * Set only after AdUtils.checkParam passes; loadAD needs it together with mParamValid.
     */
    private boolean mPermissionValid;
    private boolean mParamValid;
    /**
     * Null when validation failed or the factory returned null, which is why every public method
     * checks it before forwarding.
     */
    private BVI mBannerAdM;
    private BannerADListener mAdListener;

    /**
     * Registered on the delegate in both constructors; maps event codes to listener methods and
     * ignores codes that no case names.
     */
    class ADListenerAdapter implements AdEventListener
    {

        @Override
        public void onADEvent(final AdEvent event)
        {
            // Delivery is deferred to NetManager.handler, so listener callbacks run on that
            // handler's thread rather than on the thread that raised the event.
            NetManager.handler.post(new Runnable()
            {

                @Override
                public void run()
                {
                    // Stays null unless a case fills it, so onADClicked and onADExposure can
                    // receive null.
                    List<String> para = null;
                    int i;
                    if (mAdListener == null)
                    {
                        if (DebugConfig.isDebug())
                        {
                            AdLogger.e("BannerADListener == null");
                        }
                    }
                    else
                    {
                        int type = event.getType();
                        switch (type)
                        {
                        case 13:
                            // Unlike cases 2 and 4, this case has no null check, so it needs
                            // getParas() to be non-null with an Integer first element; otherwise
                            // the cast or the array access throws.
                            int waittime = (int) event.getParas()[0];
                            mAdListener.onADExposureFail(waittime);
                            break;
                        case 7:
                            mAdListener.onADReceive();
                            break;
                        case 8:
                            mAdListener.onADClosed();
                            break;
                        case 2:
                            // With no paras, no onNoAD callback is sent at all.
                            if (event.getParas() != null)
                            {
                                mAdListener.onNoAD(AdUtils.contructAdError((int) event.getParas()[0]));
                            }
                            break;
                        case 4:
                            if (event.getParas() != null)
                            {
                                // A list is built only for result 1 with extra elements, taken
                                // from index 1 onward. For example, paras {1,"a","b"} give
                                // ["a","b"], while {0,"a"} or {1} leave para null.
                                int clickResult = (int) event.getParas()[0];
                                if (clickResult == 1 && event.getParas().length > 1)
                                {
                                    para = new ArrayList<String>();
                                    Object[] objects = event.getParas();
                                    for (i = 1; i < objects.length; i++)
                                    {
                                        para.add((String) objects[i]);
                                    }
                                }
                            }
                            mAdListener.onADClicked(para);
                            break;
                        case 6:
                            // Every element is cast to String. For example, {"u1","u2"} gives a
                            // two-item list, and null paras pass null on.
                            Object[] objectsex = event.getParas();
                            if (objectsex != null)
                            {
                                para = new ArrayList<String>();
                                for (i = 0; i < objectsex.length; i++)
                                {
                                    para.add((String) objectsex[i]);
                                }
                            }
                            mAdListener.onADExposure(para);
                            break;
                        case 9:
                            mAdListener.onADLeftApplication();
                            break;
                        case 10:
                            mAdListener.onADOpenOverlay();
                            break;
                        case 11:
                            mAdListener.onADCloseOverlay();
                            break;
                        case 12:

                            //信息流
                            List<ZyNativeAd> nfListener = new ArrayList<>();
                            // Each element is cast to ZyNativeAd. Unlike the click and exposure
                            // cases, missing paras produce an empty list, not null.
                            Object[] objects = event.getParas();
                            if (objects != null)
                            {
                                for (Object ayNativeAd : objects)
                                {
                                    nfListener.add(((ZyNativeAd) ayNativeAd));
                                }
                            }
                            mAdListener.onFeedAdLoad(nfListener);
                            break;
                        default:
                            break;
                        }
                    }
                }
            });

        }

    }

    /**
     * The listener is stored first so that onNoAD can report failures from the checks that follow.
     */
    public BannerView(Activity activity, String appid, String advId, BannerADListener listener)
    {
        super(activity);
        mAdListener = listener;
        // With an empty or null id, both flags stay false and the delegate stays null, so loadAD
        // later does nothing.
        if (StringUtils.isEmptyNull(appid) || StringUtils.isEmptyNull(advId))
        {
            onNoAD();
            if (DebugConfig.isDebug())
            {
                AdLogger.e(String.format("NativeExpressAD Constructor params error, appid=%s,bannerId=%s", appid, advId));
            }
        }
        else
        {
            mParamValid = true;

            // mParamValid is already true here, but mPermissionValid stays false, which still
            // blocks loadAD.
            if (!AdUtils.checkParam(activity))
            {
                onNoAD();
                if (DebugConfig.isDebug())
                {
                    AdLogger.e("Required Activity/Service/Permission Not Declared in AndroidManifest.xml");
                }
            }
            else
            {
                mAdListener = listener;
                mPermissionValid = true;
                // Fills the parent's width and wraps its height.
                this.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                mBannerAdM = ZyAdManager.getInstance().getPOFactory().getBannerView(activity, appid, advId);
                if (mBannerAdM == null)
                {
                    onNoAD();
                    if (DebugConfig.isDebug())
                    {
                        AdLogger.e("BannerView created by factory return null");
                    }
                }
                else
                {
                    // This constructor registers the adapter but does not add the delegate's view
                    // as a child of this layout.
                    mBannerAdM.setAdListener(new ADListenerAdapter());
                }
            }
        }
    }

    /**
     * Same validation chain as the other constructor, plus a required non-null size that is passed
     * on to the factory.
     */
    public BannerView(Activity activity, ADSize size, String appid, String advId, BannerADListener listener)
    {
        super(activity);
        mAdListener = listener;
        if (StringUtils.isEmptyNull(appid) || StringUtils.isEmptyNull(advId) || size == null)
        {
            onNoAD();
            if (DebugConfig.isDebug())
            {
                AdLogger.e(String.format("NativeExpressAD Constructor params error, appid=%s,bannerId=%s", appid, advId));
            }
        }
        else
        {
            mParamValid = true;

            if (!AdUtils.checkParam(activity))
            {
                onNoAD();
                if (DebugConfig.isDebug())
                {
                    AdLogger.e("Required Activity/Service/Permission Not Declared in AndroidManifest.xml");
                }
            }
            else
            {
                mAdListener = listener;
                mPermissionValid = true;
                this.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                mBannerAdM = ZyAdManager.getInstance().getPOFactory().getBannerView(activity, size, appid, advId);
                if (mBannerAdM == null)
                {
                    onNoAD();
                    if (DebugConfig.isDebug())
                    {
                        AdLogger.e("BannerView created by factory return null");
                    }
                }
                else
                {
                    mBannerAdM.setAdListener(new ADListenerAdapter());
                    // Unlike the sizeless constructor, this one places the delegate's view inside
                    // this layout.
                    this.addView(mBannerAdM.getView());
                }
            }
        }
    }

    /**
     * Every constructor failure ends here with error code 212. Nothing is reported when no
     * listener was given.
     */
    private void onNoAD()
    {
        if (mAdListener != null)
        {
            mAdListener.onNoAD(AdUtils.contructAdError(212));
        }
    }

    /**
     * Forwards to the delegate but keeps the reference, so later calls still reach the destroyed
     * delegate.
     */
    public void destroy()
    {
        if (mBannerAdM != null)
        {
            mBannerAdM.destroy();
        }
    }

    /**
     * Returns an empty string when there is no delegate.
     */
    public String getAdSource()
    {
        String result = "";
        if (mBannerAdM != null)
        {
            result = mBannerAdM.getAdSource();
        }
        return result;
    }

    public boolean isWebAd()
    {
        boolean isWebAd = false;
        if (mBannerAdM != null)
        {
            isWebAd = mBannerAdM.isWebAd();
        }
        return isWebAd;
    }

    /**
     * Fetches only when both checks passed and a delegate exists. In every other case it returns
     * silently, since the constructor already sent onNoAD. It returns this so calls can be
     * chained.
     */
    public BannerView loadAD()
    {
        if (mParamValid && mPermissionValid)
        {
            if (mBannerAdM != null)
            {
                mBannerAdM.fetchAd();
            }
        }
        return this;

    }

    /**
     * Forwards a manual click to the delegate with a null argument; does nothing without a
     * delegate.
     */
    public void onCallClick()
    {
        if (mBannerAdM != null)
            mBannerAdM.onCallClick(null);
    }

    /**
     * Forwards a manual exposure to the delegate with a null argument; does nothing without a
     * delegate.
     */
    public void onCallExpose()
    {
        if (mBannerAdM != null)
            mBannerAdM.onCallExpose(null);
    }
    /**
     * Like the other chainable setters, the value is dropped silently when there is no delegate.
     */
    public BannerView setAdPos(String adPos)
    {
        if (mBannerAdM != null)
            mBannerAdM.setAdPos(adPos);
        return this;
    }

    public BannerView setChKey(String chKey)
    {
        if (mBannerAdM != null)
            mBannerAdM.setChKey(chKey);
        return this;
    }

    public BannerView setOaid(String oaid)
    {
        if (mBannerAdM != null)
            mBannerAdM.setOaid(oaid);
        return this;
    }

    public BannerView setPidSign(String pidSign)
    {
        if (mBannerAdM != null)
        {
            mBannerAdM.setPidSign(pidSign);
        }
        return this;
    }

    public BannerView setPriority(String priority)
    {
        if (mBannerAdM != null)
            mBannerAdM.setPriority(priority);
        return this;
    }

    /**
     * Returns void, unlike most setters here, so it cannot be chained.
     */
    public void setRefresh(int interval)
    {
        if (mBannerAdM != null)
        {
            mBannerAdM.setRefresh(interval);
        }
    }

    public BannerView setScheduleId(String scheduleId)
    {
        if (mBannerAdM != null)
            mBannerAdM.setScheduleId(scheduleId);
        return this;
    }

    /**
     * Also returns void; the flag is dropped when there is no delegate.
     */
    public void setShowCloseButton(boolean isShow)
    {
        if (mBannerAdM != null)
        {
            mBannerAdM.setShowCloseButton(isShow);
        }

    }

    public BannerView setUserType(String userType)
    {
        if (mBannerAdM != null)
            mBannerAdM.setUserType(userType);
        return this;
    }

    public BannerView setUsr(String usr)
    {
        if (mBannerAdM != null)
            mBannerAdM.setUsr(usr);
        return this;
    }
}
