/*
 * OPPO pay-mode fallback ad that copies the same three assets as 715 and never shows a close
 * button. It uses the pay-mode image and text set, and keeps its version under its own preference
 * key rather than the inherited storage.
 */
package com.torbedor.we.ad.Utils;

import com.torbedor.module.ad.Utils.AdResourceUtils;
import com.torbedor.iReader.DB.SPHelperTemp;

import plugin.torbedor.com.ad_sdk.R;

/**
 * - OPPO 在付费模式下，不使用关闭按钮
 * - OPPO 在付费模式下，单独一个本地广告源版本号
 */
public class GenerateDefaultADImgOPPO715ForPayMode extends GenerateDefaultADImg715 {
    private static final String KEY_AD_ALL_IMAGE_SUCC_OPPO_FOR_PAY_MODE = "ad_source_version_for_oppo_mode_pay";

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
        // Returns null until a version has been written.
        return SPHelperTemp.getInstance().getString(KEY_AD_ALL_IMAGE_SUCC_OPPO_FOR_PAY_MODE, null);
    }

    @Override
    public void setADDefaultVersion(int version) {
        // Stored as the version plus the class name; for example 11 becomes
        // "11@GenerateDefaultADImgOPPO715ForPayMode". The inherited calls that set 0 or 11 are
        // stored here too.
        SPHelperTemp.getInstance().setString(KEY_AD_ALL_IMAGE_SUCC_OPPO_FOR_PAY_MODE, String.valueOf(version) + "@" + GenerateDefaultADImgOPPO715ForPayMode.class.getSimpleName());
    }

    @Override
    public void setGenerateImgNames() {
        imgNames = new String[]{"ad_df1_mode_pay.png"};
        pageTopImageNames = new String[]{"ad_df1_page_top_mode_pay.png"};
        drawableIds = new int[]{R.drawable.ad_df3};
        texts = new String[][]{{"正版小说看过瘾", "多彩阅读时光"}};
    }
}
