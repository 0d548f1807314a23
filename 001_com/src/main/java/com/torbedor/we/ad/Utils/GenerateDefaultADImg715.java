/*
 * Supplies the local fallback ad for the page surround and the page header. canShowAd copies three
 * asset images into the ad defaults directory. setGenerateImgNames fills the surround names and
 * the one-entry pageTopImageNames. onImagesReady moves from the surround images to the header
 * images, then records version 11 and publishes both name arrays through initDefaultADImages. The
 * page HTML getters read only the published arrays, and they fall back to version 0 when the first
 * image file is missing.
 */
package com.torbedor.we.ad.Utils;

import android.view.View;

import com.torbedor.module.ad.Utils.AdUtils;
import com.torbedor.module.ad.Utils.AdResourceUtils;

import plugin.torbedor.com.ad_sdk.R;

/**
 * 本地广告源
 */
public class GenerateDefaultADImg715 extends GenerateDefaultADImg714 {

    /**
     * Header image names set by setGenerateImgNames; onImagesReady matches this array by
     * reference.
     */
    String[] pageTopImageNames;

    /**
     * 将本地广告源所需的图片从 assets 复制到广告默认目录
     */
    @Override
    protected boolean canShowAd() {
        // && stops at the first failed copy, so the result is true only when all three files were
        // copied.
        return BitmapUtils.copyFromAssets(AdResourceUtils.getAdDefaultsDirPath(), "wordlink_bg_better.png")
                && BitmapUtils.copyFromAssets(AdResourceUtils.getAdDefaultsDirPath(), "wordlink_bg_tm.png")
                && BitmapUtils.copyFromAssets(AdResourceUtils.getAdDefaultsDirPath(), "ic_corn.png");
    }

    @Override
    public String getDefaultPageBottomHtml() {
        if (hasGenarated() && defaultImgNames != null) {
            final String imageUrl = AdResourceUtils.getAdDefaultsDirPath() + defaultImgNames[0];
            if (BitmapUtils.isExist(imageUrl)) {
                return AdResourceUtils.getAdPageBottomHtml("iReaderAdInsertParagraph://Bottom", imageUrl, "", "");
            } else {
                // A missing image file resets the version to 0, and the method then returns an
                // empty string.
                setADDefaultVersion(0);
            }
        }
        return "";
    }

    @Override
    public String getDefaultPageTopHtml() {
        if (hasGenarated() && activeTopImageNames != null) {
            final String imageUrl = AdResourceUtils.getAdDefaultsDirPath() + activeTopImageNames[0];
            if (BitmapUtils.isExist(imageUrl)) {
                return AdResourceUtils.getAdPageTopHtml("iReaderAdInsertParagraph://Top", imageUrl, "", "");
            } else {
                setADDefaultVersion(0);
            }
        }
        return "";
    }

    @Override
    protected void onImagesReady(String[] imageNames) {
        //页面四周布局
        if (imageNames == this.imgNames) {
            // imageNames is compared by identity, so only the exact arrays built in
            // setGenerateImgNames select a branch; an equal copy does nothing.
            showAdWindow(R.layout.layout_ad_in_page_top, pageTopImageNames, drawableIds, texts);
        }
        //页眉布局
        else if (imageNames == this.pageTopImageNames) {
            // The header images are the last step, so version 11 is recorded before the name
            // arrays are published.
            setADDefaultVersion(11);
            initDefaultADImages();
        }
    }


    @Override
    protected void toggleCloseButtons(View ivCloseView, View zyTextCloseView) {
        super.toggleCloseButtons(ivCloseView,zyTextCloseView);
        if(AdUtils.isVIVO() && ivCloseView != null && zyTextCloseView != null){
            ivCloseView.setVisibility(View.GONE);
            zyTextCloseView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initDefaultADImages() {
        // Runs once: after defaultImgNames is set, later calls keep the arrays that were published
        // first.
        if (defaultImgNames != null) {
            return;
        }
        defaultImgNames = imgNames;
        activeTopImageNames = pageTopImageNames;
    }

    // 当前生效的页眉广告图名
    private String[] activeTopImageNames;

    @Override
    public void setGenerateImgNames() {
        // super runs first so the inherited name arrays are filled before the header name is
        // added.
        super.setGenerateImgNames();
        pageTopImageNames = new String[]{
                "ad_df1_close_page_top.png",
        };
    }
}
