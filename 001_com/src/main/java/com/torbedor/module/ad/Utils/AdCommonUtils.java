package com.torbedor.module.ad.Utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import com.torbedor.iReader.plugin.PluginRely;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Map;

/**
 * Helpers shared by the ad views and positions: sizes, colours, drawables, dates, URL parameters
 * and the host's version and brand.
 */
public class AdCommonUtils {

    public static int dipToPixel(Context context, float dipValue) {
        return dipToPixel(context.getResources(), dipValue);
    }

    public static int dipToPixel(Resources res, float dipValue) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, res.getDisplayMetrics()) + 0.5f);
    }

    public static boolean isOPPO() {
        return AdUtils.isOPPO();
    }

    public static boolean isVIVO() {
        return AdUtils.isVIVO();
    }

    public static boolean isOV() {
        return AdUtils.isOV();
    }

    /**
     * OPPO and VIVO builds report clicks and exposures to their monitors on any host version.
     */
    public static boolean isOVMiaozhen() {
        return isOV();
    }

    public static boolean isGionee(Context context) {
        return context != null && "com.vellelor.iReaderGionee".equals(context.getPackageName());
    }

    public static boolean isVersionAbove7400() {
        return PluginRely.getAPIVersion() >= 7400000;
    }

    public static boolean isVersionAbove790() {
        return PluginRely.getAPIVersion() >= 7090000;
    }

    /**
     * The host app's version code, 0 when it can't be read.
     */
    public static int getVersionCode() {
        try {
            Context context = PluginRely.getAppContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * Empty, or the text "null".
     */
    public static boolean isEmptyNull(String str) {
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str.trim());
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The time left from now to end, both in milliseconds, as "d天hh:mm:ss" or "hh:mm:ss".
     */
    public static String parseDifferenceTime(long end, long now) {
        long seconds = Math.max(0, (end - now) / 1000);
        long days = seconds / 86400;
        String time = String.format(java.util.Locale.US, "%02d:%02d:%02d", seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60);
        return days > 0 ? days + "天" + time : time;
    }

    public static String getStackTraceString(String msg) {
        return Log.getStackTraceString(new Throwable(msg));
    }

    /**
     * Joins the parameters as key=value&..., each value URL-encoded. firstKeys, when given, go
     * first in that order.
     */
    public static String getUrledParamStr(Map<String, String> params, String... firstKeys) {
        StringBuilder sb = new StringBuilder();
        for (String key : firstKeys) {
            appendParam(sb, key, params.get(key));
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            boolean first = false;
            for (String key : firstKeys) {
                first |= key.equals(entry.getKey());
            }
            if (!first) {
                appendParam(sb, entry.getKey(), entry.getValue());
            }
        }
        return sb.toString();
    }

    private static void appendParam(StringBuilder sb, String key, String value) {
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        if (sb.length() > 0) {
            sb.append('&');
        }
        try {
            sb.append(key).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            sb.append(key).append('=').append(value);
        }
    }

    /**
     * The colour with its alpha scaled by alpha (0 to 1).
     */
    public static int getAlphaColor(float alpha, int color) {
        return Color.argb((int) (Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * "#RRGGBB" style colour text with its two alpha digits replaced: ("ff222222", "CC") gives
     * "CC222222".
     */
    public static String colorChangeAlpha(String color, String alpha) {
        if (color == null) {
            return alpha;
        }
        String rgb = color.length() > 6 ? color.substring(color.length() - 6) : color;
        return alpha + rgb;
    }

    /**
     * The average colour of the bitmap, opaque.
     */
    public static int getAverageColor(Bitmap bitmap) {
        Bitmap one = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
        int color = one.getPixel(0, 0);
        if (one != bitmap) {
            one.recycle();
        }
        return color | 0xFF000000;
    }

    /**
     * A CIE LAB colour made lighter: its L (0 to 100) raised by 5, at most 100. A new array.
     */
    public static double[] upperLuminanceColor(double[] lab) {
        return new double[]{Math.min(100, lab[0] + 5), lab[1], lab[2]};
    }

    /**
     * Dims an image for night reading.
     */
    public static ColorMatrixColorFilter getNightModeColorFilter() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(0.6f, 0.6f, 0.6f, 1f);
        return new ColorMatrixColorFilter(matrix);
    }

    public static GradientDrawable getShapeRoundBg(int strokeWidth, int strokeColor, int radius, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    public static StateListDrawable getStateListDrawable(Drawable pressed, Drawable normal) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }
}
