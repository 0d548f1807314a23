/*
 * Fallback ad that behaves like 716 but also needs the order button background and the video icon
 * copied; these copies run only after the parent's three succeed.
 */
package com.torbedor.we.ad.Utils;

import com.torbedor.module.ad.Utils.AdResourceUtils;

/**
 * 本地广告源
 */
public class GenerateDefaultADImg717 extends GenerateDefaultADImg716 {

    /**
     * 将本地广告源所需的图片从 assets 复制到广告默认目录
     */
    @Override
    protected boolean canShowAd() {
        return super.canShowAd()
                && BitmapUtils.copyFromAssets(AdResourceUtils.getAdDefaultsDirPath(), "order_btn_bg.png")
                && BitmapUtils.copyFromAssets(AdResourceUtils.getAdDefaultsDirPath(), "ad_video_icon.png");
    }
}
