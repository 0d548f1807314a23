package com.torbedor.ireader.zyadsdk.ads.nativ;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Makes the template of a native type; every type is drawn by the title-picture-text template.
 */
public class NativeViewFactory {

    public NativeExpressView createNativeView(WeakReference<Activity> activity, ADSize adSize, NativeExpressAD.NativeType type) {
        return new TWZNativeExpress(activity, adSize);
    }
}
