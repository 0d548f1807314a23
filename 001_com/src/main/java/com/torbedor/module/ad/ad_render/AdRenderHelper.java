/*
 * Supplies shared styling for ad renderers: rounded left-to-right gradient backgrounds in an
 * opaque and a translucent variant, plus view-holder creation handed to a factory. Every setting
 * is a public mutable static, so changing one affects every drawable that any caller builds
 * afterwards.
 */
package com.torbedor.module.ad.ad_render;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.module.ad.Utils.AdCommonUtils;
import com.torbedor.module.ad.widget.readpage.holder.ReadPageHolderFactory;

public class AdRenderHelper {
    public static GradientDrawable.Orientation gradientOrientation = GradientDrawable.Orientation.LEFT_RIGHT;

    public static int whiteColor = 0xFFFFFFFF;
    public static int translucentDarkColor = 0xA6FFFFFF;
    public static int overlayColor = 0xA6000000;
    public static int translucentLightColor = 0x59000000;
    public static int[] lightGradientColors = new int[]{0xFFFFA824, 0xFFFF8C49};
    /**
     * Same two hues as the light pair, but with alpha 0xA6 (166 of 255, about 65% opacity) instead
     * of fully opaque.
     */
    public static int[] darkGradientColors = new int[]{0xA6FFA824, 0xA6FF8C49};
    public static float cornerRadiusDp = 18.6f;

    public static <T> T createViewHolder(Context context, Class<T> cls) {
        return ReadPageHolderFactory.createViewHolder(context, cls);
    }

    public static GradientDrawable getGradientDrawable(int[] colors){
        // A new drawable is built on each call, so a caller can change the one it gets without
        // affecting anyone else's.
        GradientDrawable gradientDrawable = new GradientDrawable(gradientOrientation, colors);
        gradientDrawable.setCornerRadius(AdCommonUtils.dipToPixel(PluginRely.getAppContext(), cornerRadiusDp));
        return gradientDrawable;
    }

    public static GradientDrawable getGradientDrawableLight(){
        return getGradientDrawable(lightGradientColors);
    }

    public static GradientDrawable getGradientDrawableDark(){
        return getGradientDrawable(darkGradientColors);
    }

}
