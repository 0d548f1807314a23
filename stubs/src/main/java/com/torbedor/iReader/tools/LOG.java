package com.torbedor.iReader.tools;

import android.util.Log;

/**
 * Stand-in for the host app's log helper (the host is not in this repository): writes to
 * android.util.Log.
 */
public class LOG {

    public static void D(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void I(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void E(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void E(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void e(Throwable tr) {
        Log.e("LOG", String.valueOf(tr), tr);
    }
}
