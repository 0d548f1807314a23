/*
 * Pay-mode fallback ad whose readiness check runs the three inherited asset copies first, then
 * copies four more reward-video and order assets, stopping at the first failure.
 */
package com.torbedor.we.ad.Utils;

import com.torbedor.module.ad.Utils.AdResourceUtils;

public class GenerateDefaultADImg717ForPayMode extends GenerateDefaultADImg715ForPayMode {
    /**
     * 将本地广告源所需的图片从 assets 复制到广告默认目录
     */
    @Override
    protected boolean canShowAd() {
        return super.canShowAd()
                && BitmapUtils.copyFromAssets(AdResourceUtils.getAdDefaultsDirPath(), "icon_reward_video_arrow.png")
                && BitmapUtils.copyFromAssets(AdResourceUtils.getAdDefaultsDirPath(), "order_btn_bg.png")
                && BitmapUtils.copyFromAssets(AdResourceUtils.getAdDefaultsDirPath(), "ad_video_icon.png")
                && BitmapUtils.copyFromAssets(AdResourceUtils.getAdDefaultsDirPath(), "icon_reward_video_gift.png");
    }
}
