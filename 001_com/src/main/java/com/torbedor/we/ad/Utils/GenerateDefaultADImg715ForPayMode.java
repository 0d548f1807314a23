/*
 * Pay-mode variant of the 715 fallback ad: both close views are always hidden, the image, drawable
 * and text arrays are replaced with one pay-mode entry each, and the version is kept under its own
 * name.
 */
package com.torbedor.we.ad.Utils;

import android.support.annotation.NonNull;
import android.view.View;

import plugin.torbedor.com.ad_sdk.R;

public class GenerateDefaultADImg715ForPayMode extends GenerateDefaultADImg715 {

    @Override
    protected void toggleCloseButtons(View ivCloseView, View zyTextCloseView) {
        if (ivCloseView != null) {
            ivCloseView.setVisibility(View.GONE);
        }

        zyTextCloseView.setVisibility(View.GONE);
    }

    @Override
    public void setGenerateImgNames() {
        // super is not called, so none of the parent's names remain.
        imgNames = new String[]{"ad_df1_mode_pay.png"};
        pageTopImageNames = new String[]{"ad_df1_page_top_mode_pay.png"};
        drawableIds = new int[]{R.drawable.ad_df3};
        texts = new String[][]{{"正版小说看过瘾", "多彩阅读时光"}};
    }

    @NonNull
    @Override
    public String getADDefaultVersionName() {
        return "default_ad_source_version_for_mode_pay";
    }

}
