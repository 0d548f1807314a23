/*
 * VIVO fallback ad built on 714 rather than 715: it copies three assets and builds its default
 * data from the first drawable and the first text pair.
 */
package com.torbedor.we.ad.Utils;

import com.torbedor.module.ad.Utils.AdResourceUtils;

public class GenerateDefaultADImgVIVO715 extends GenerateDefaultADImg714 {

    /**
     * 将本地广告源所需的图片从 assets 复制到广告默认目录
     */
    @Override
    protected boolean canShowAd() {
        return BitmapUtils.copyFromAssets(AdResourceUtils.getAdDefaultsDirPath(), "wordlink_bg_better.png")
                && BitmapUtils.copyFromAssets(AdResourceUtils.getAdDefaultsDirPath(), "wordlink_bg_tm.png")
                && BitmapUtils.copyFromAssets(AdResourceUtils.getAdDefaultsDirPath(), "ic_corn.png");
    }

    @Override
    public DefaultADImgGenerator.DefaultData getDefaultData() {
        // Needs drawableIds to hold at least one entry and texts[0] at least two.
        return new DefaultADImgGenerator.DefaultData(drawableIds[0], texts[0][0], texts[0][1]);
    }
}
