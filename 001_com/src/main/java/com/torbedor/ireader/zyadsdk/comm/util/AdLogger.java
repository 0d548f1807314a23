package com.torbedor.ireader.zyadsdk.comm.util;

import android.util.Log;

/**
 * The own SDK's log, under one tag.
 */
public class AdLogger {

    private static final String TAG = "ZyAdSdk";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
