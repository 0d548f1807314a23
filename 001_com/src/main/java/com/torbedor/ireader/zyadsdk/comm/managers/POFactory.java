package com.torbedor.ireader.zyadsdk.comm.managers;

import android.app.Activity;

import com.torbedor.ireader.zyadsdk.ads.nativ.ADSize;
import com.torbedor.ireader.zyadsdk.ads.nativ.NativeExpressAD;
import com.torbedor.ireader.zyadsdk.comm.pi.BVI;
import com.torbedor.ireader.zyadsdk.comm.pi.NSPVI;
import com.torbedor.ireader.zyadsdk.comm.pi.NVADI;

/**
 * Makes the managers behind the own SDK's ad APIs.
 */
public interface POFactory {

    NSPVI getNativeSplashAdView(Activity activity, String appId, String slotId);

    BVI getBannerView(Activity activity, String appId, String slotId);

    BVI getBannerView(Activity activity, ADSize adSize, String appId, String slotId);

    NVADI getNativeExpressView(Activity activity, String appId, String slotId);

    NVADI getNativeExpressView(Activity activity, ADSize adSize, NativeExpressAD.NativeType type, String appId, String slotId);
}
