/*
 * VIVO pay-mode fallback ad, matching the OPPO pay-mode one: three asset copies, no close button,
 * the pay-mode image and text set, and a version stored under a VIVO pay-mode preference key.
 */
package com.torbedor.we.ad.Utils;

import com.torbedor.module.ad.Utils.AdResourceUtils;
import com.torbedor.iReader.DB.SPHelperTemp;

import plugin.torbedor.com.ad_sdk.R;

public class GenerateDefaultADImgVIVO715ForPayMode extends GenerateDefaultADImg715 {
    /**
     * This key keeps the VIVO version apart from the OPPO pay-mode key.
     */
    private static final String KEY_AD_ALL_IMAGE_SUCC_VIVO_FOR_PAY_MODE = "ad_source_version_for_vivo_mode_pay";

    @Override
    protected boolean canShowAd() {
        return BitmapUtils.copyFromAssets(AdResourceUtils.getAdDefaultsDirPath(), "wordlink_bg_better.png")
                && BitmapUtils.copyFromAssets(AdResourceUtils.getAdDefaultsDirPath(), "wordlink_bg_tm.png")
                && BitmapUtils.copyFromAssets(AdResourceUtils.getAdDefaultsDirPath(), "ic_corn.png");
    }

    @Override
    protected boolean shouldShowClose() {
        return false;
    }

    @Override
    public String getADDefaultVersion() {
        // Returns null until setADDefaultVersion has stored a value.
        return SPHelperTemp.getInstance().getString(KEY_AD_ALL_IMAGE_SUCC_VIVO_FOR_PAY_MODE, null);
    }

    @Override
    public void setADDefaultVersion(int version) {
        // The value is the version joined to the simple class name; for example 0 becomes
        // "0@GenerateDefaultADImgVIVO715ForPayMode".
        SPHelperTemp.getInstance().setString(KEY_AD_ALL_IMAGE_SUCC_VIVO_FOR_PAY_MODE, String.valueOf(version) + "@" + GenerateDefaultADImgVIVO715ForPayMode.class.getSimpleName());
    }

    @Override
    public void setGenerateImgNames() {
        imgNames = new String[]{"ad_df1_mode_pay.png"};
        pageTopImageNames = new String[]{"ad_df1_page_top_mode_pay.png"};
        drawableIds = new int[]{R.drawable.ad_df3};
        texts = new String[][]{{"正版小说看过瘾", "多彩阅读时光"}};
    }
}
