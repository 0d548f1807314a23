package com.torbedor.module.ad.Utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /**
     * A screen longer than 16:9 (a tall or notched screen).
     */
    public static boolean isDiffScreen(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float longSide = Math.max(dm.widthPixels, dm.heightPixels);
        float shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        return shortSide > 0 && longSide / shortSide > 16 / 9f + 0.01f;
    }
}
