package com.torbedor.we.ad.Utils;

public class GenerateDefaultADImg717ForPayMode extends GenerateDefaultADImg715ForPayMode {
    /**
     * 将本地广告源所需的图片从 assets 复制到广告默认目录
     */
    @Override
    protected boolean canShowAd() {
        // super is the pay-mode class, which uses GenerateDefaultADImg715's three images. The four
        // reward/order images are copied only if all of those succeed.
        return super.canShowAd()
                && BitmapUtils.copyFromAssets(AdHtmlUtils.getAdDefaultsDirPath(), "icon_reward_video_arrow.png")
                && BitmapUtils.copyFromAssets(AdHtmlUtils.getAdDefaultsDirPath(), "order_btn_bg.png")
                && BitmapUtils.copyFromAssets(AdHtmlUtils.getAdDefaultsDirPath(), "ad_video_icon.png")
                && BitmapUtils.copyFromAssets(AdHtmlUtils.getAdDefaultsDirPath(), "icon_reward_video_gift.png");
    }
}
