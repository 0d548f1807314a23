/*
 * Creates separate Paint copies of one shared default Paint, with their flags set to the caller's
 * flags plus dithering.
 */
package com.torbedor.module.ad.Utils;

import android.graphics.Paint;

/**
 * 基于默认Paint复制新的Paint，并附加DITHER_FLAG标记
 */

public class PaintUtils {

    private static final Paint defaultPaint = new Paint();

    public static Paint getPaint(){
        return getPaint(0);
    }

    public static Paint getPaint(int flags){
        Paint paint = new Paint(defaultPaint);

        // setFlags replaces every flag, so only the passed flags and DITHER_FLAG remain set.
        paint.setFlags(flags | Paint.DITHER_FLAG);
        return paint;
    }
}
