package com.torbedor.ireader.zyadsdk.comm.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Loads the own SDK's drawables.
 */
public class DrawableUtil {

    public static Drawable getDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }
}
