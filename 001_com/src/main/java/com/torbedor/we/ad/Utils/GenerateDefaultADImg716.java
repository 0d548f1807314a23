/*
 * Extends the 715 fallback ad by recording where its close button sits. When an ad view is bound,
 * the bounds of the surround or header view and the bounds of the close button inside it are
 * stored in preferences, under one key per layout. The close-area getters read that record back
 * and map it onto the rectangle the caller passes. Bottom and paragraph queries share the surround
 * record, and every getter returns null until a usable record exists.
 */
package com.torbedor.we.ad.Utils;

import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.module.ad.Utils.AdUtils;
import com.torbedor.module.ad.Utils.AdResourceUtils;

import plugin.torbedor.com.ad_sdk.R;

/**
 * 本地广告源
 * <p>
 * 记录本地广告源关闭按钮的区域
 */
public class GenerateDefaultADImg716 extends GenerateDefaultADImg715 {
    /**
     * Holds the surround layout's record, which the bottom and paragraph areas also read.
     */
    private static final String KEY_CLOSE_RECT_FOR_PAGES_AD = "ad_source_close_rect_pages";

    private static final String KEY_CLOSE_RECT_FOR_PAGE_TOP_AD = "ad_source_close_rect_page_top";

    @Override
    protected void onAdBound(View adView, String[] imageNames) {
        saveCloseRect(adView, imageNames);
    }

    void saveCloseRect(View adView, String[] imageNames) {
        //页面四周布局
        if (imageNames == this.imgNames) {
            // Only the exact imgNames or pageTopImageNames arrays match; any other array stores
            // nothing.
            View closeView = adView.findViewById(R.id.iv_close);

            // On VIVO the close button is hidden, but its bounds are still measured and saved.
            if (AdUtils.isVIVO()) {
                closeView.setVisibility(View.GONE);
            }

            // The ad bounds come from the view's position in its parent; the close bounds come
            // from getParentRectF, relative to the ad view.
            RectF rectFAD = new RectF(adView.getLeft(), adView.getTop(), adView.getRight(), adView.getBottom());
            RectF rectFClose = AdResourceUtils.getParentRectF(closeView, (ViewGroup) adView);
            if (AdDebugUtils.isDebug()) {
                LOG.D("saveCloseRect", "rectFAD: " + rectFAD.toShortString() + ", rectFClose: " + rectFClose.toShortString());
            }
            saveCloseRectToPrefs(KEY_CLOSE_RECT_FOR_PAGES_AD, rectFAD, rectFClose);
        }
        //页眉布局
        else if (imageNames == this.pageTopImageNames) {
            View closeView = adView.findViewById(R.id.iv_close);

            if (AdUtils.isVIVO()) {
                closeView.setVisibility(View.GONE);
            }

            RectF rectFAD = new RectF(adView.getLeft(), adView.getTop(), adView.getRight(), adView.getBottom());
            RectF rectFClose = AdResourceUtils.getParentRectF(closeView, (ViewGroup) adView);
            if (AdDebugUtils.isDebug()) {
                LOG.D("saveCloseRect", "rectFAD: " + rectFAD.toShortString() + ", rectFClose: " + rectFClose.toShortString());
            }
            saveCloseRectToPrefs(KEY_CLOSE_RECT_FOR_PAGE_TOP_AD, rectFAD, rectFClose);
        }
    }

    @Override
    public RectF getCloseRFPageBottom(RectF rectf) {
        // The bottom area reuses the surround record.
        return getCloseRFPages(rectf);
    }

    @Override
    public RectF getCloseRFPageTop(RectF rectf) {
        return loadCloseRect(KEY_CLOSE_RECT_FOR_PAGE_TOP_AD, rectf);
    }

    @Override
    public RectF getCloseRFPages(RectF rectf) {
        return loadCloseRect(KEY_CLOSE_RECT_FOR_PAGES_AD, rectf);
    }

    @Override
    public RectF getCloseRFParagraphs(RectF rectf) {
        return getCloseRFPages(rectf);
    }

    // 将广告区域和关闭热区格式化为 "a;b;c;d" 字符串
    public static String formatRectf(RectF rectFAD, RectF rectFClose) {
        // A null result from formatCloseRect gives an empty string, which loadCloseRect later
        // treats as no record.
        float[] result = AdResourceUtils.formatCloseRect(rectFAD, rectFClose);
        if (result == null) {
            return "";
        }

        // Example: a result of {1.0, 2.0, 3.0, 4.0} becomes "1.0;2.0;3.0;4.0".
        return result[0] + ";" + result[1] + ";" + result[2] + ";" + result[3];
    }

    private static String[] parseCloseRect(String closeRectStr) {
        if (TextUtils.isEmpty(closeRectStr)) {
            return null;
        }

        String[] closeRectStrs = closeRectStr.split(";");
        // Anything other than exactly four parts is rejected; for example "1;2;3" gives null.
        if (closeRectStrs != null && closeRectStrs.length == 4) {
            return closeRectStrs;
        }

        return null;
    }

    private void saveCloseRectToPrefs(String key, RectF rectFAD, RectF rectFClose) {
        SPHelperTemp.getInstance().setString(key, formatRectf(rectFAD, rectFClose));
    }

    private RectF loadCloseRect(String key, RectF bottomRF) {
        // With a null default, both an absent key and an empty stored value end in a null return.
        String closeRectStr = SPHelperTemp.getInstance().getString(key, null);
        String[] closeRectStrs = parseCloseRect(closeRectStr);
        if (closeRectStrs == null) {
            return null;
        }

        // A part that is not a number makes Float.parseFloat throw NumberFormatException.
        float[] closeRect = {Float.parseFloat(closeRectStrs[0]), Float.parseFloat(closeRectStrs[1]), Float.parseFloat(closeRectStrs[2]), Float.parseFloat(closeRectStrs[3])};

        // The four stored numbers and the caller's rectangle go to reformatCloseRect, which builds
        // the returned rectangle.
        return AdResourceUtils.reformatCloseRect(closeRect, bottomRF);
    }
}
