package com.torbedor.module.ad.rewardvideo;

import com.torbedor.iReader.cache.glide.Glide;
import com.torbedor.iReader.cache.glide.load.engine.DiskCacheStrategy;
import com.torbedor.iReader.plugin.PluginRely;

/**
 * Downloads the button image of the chapter-end coin reward into Glide's disk cache; the listener then
 * hands the cached file to the manager. Runs on the main thread.
 */
class ButtonImageDownloader implements Runnable {

    final ChapEndCoinRewardVideoManager manager;

    final RewardVideoConfig.RewardVideoBean rewardVideoBean;

    ButtonImageDownloader(ChapEndCoinRewardVideoManager manager, RewardVideoConfig.RewardVideoBean rewardVideoBean) {
        this.manager = manager;
        this.rewardVideoBean = rewardVideoBean;
    }

    @Override
    public void run() {
        Glide.with(PluginRely.getAppContext())
                .load(rewardVideoBean.buttonUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new ButtonImageLoadListener(this))
                .preload();
    }
}
