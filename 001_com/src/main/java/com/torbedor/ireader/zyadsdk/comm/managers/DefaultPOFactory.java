/*
 * Each factory method builds a fresh manager object and returns the view that object produces. The
 * factory itself keeps no state, so no two ads share a manager, and the activity, app id and slot
 * id pass straight through.
 */
package com.torbedor.ireader.zyadsdk.comm.managers;

import android.app.Activity;

import com.torbedor.ireader.zyadsdk.ads.nativ.ADSize;
import com.torbedor.ireader.zyadsdk.ads.nativ.NativeExpressAD;
import com.torbedor.ireader.zyadsdk.comm.pi.BVI;
import com.torbedor.ireader.zyadsdk.comm.pi.NSPVI;
import com.torbedor.ireader.zyadsdk.comm.pi.NVADI;

/**
 * Default factory returned by ZyAdManager.getPOFactory: a new SplashAdM, BannerAdM or
 * NativeExpressAdM for each ad.
 */
public class DefaultPOFactory implements POFactory {

    @Override
    public NSPVI getNativeSplashAdView(Activity activity, String appId, String slotId) {
        return new SplashAdM().getNativeSplashAdView(activity, appId, slotId);
    }

    @Override
    public BVI getBannerView(Activity activity, String appId, String slotId) {
        return new BannerAdM().requestAd(activity, appId, slotId);
    }

    @Override
    public BVI getBannerView(Activity activity, ADSize adSize, String appId, String slotId) {
        return new BannerAdM().setup(activity, adSize, appId, slotId);
    }

    @Override
    public NVADI getNativeExpressView(Activity activity, String appId, String slotId) {
        return new NativeExpressAdM().getNativeExpressView(activity, appId, slotId);
    }

    @Override
    public NVADI getNativeExpressView(Activity activity, ADSize adSize, NativeExpressAD.NativeType type, String appId, String slotId) {
        return new NativeExpressAdM().getNativeExpressView(activity, adSize, type, appId, slotId);
    }
}
