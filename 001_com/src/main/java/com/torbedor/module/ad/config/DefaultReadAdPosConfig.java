package com.torbedor.module.ad.config;

import android.content.Context;
import android.os.Bundle;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.module.ad.rewardvideo.RewardVideoConfig;

/**
 * The reading page shows ads except in fine books, for a user with the ad-free privilege and
 * during ad-free time won by a reward video.
 */
public class DefaultReadAdPosConfig implements ReadAdPosConfig {

    private static final DefaultReadAdPosConfig instance = new DefaultReadAdPosConfig();

    public static DefaultReadAdPosConfig getInstance() {
        return instance;
    }

    @Override
    public boolean isShowAd(Context context, String bookId, boolean isFineBook, int chapterIndex,
                            boolean isTokenExpireTime, boolean isRejectADSettingsClose, String from) {
        boolean show = !isFineBook && !PluginRely.isFreeAd() && !RewardVideoConfig.getInstance().isRewardTimeValid();
        if (AdDebugUtils.isDebug()) {
            LOG.D("ReadAdPosConfig", from + " bookId " + bookId + " chapter " + chapterIndex + " isShowAd " + show);
        }
        return show;
    }

    @Override
    public Bundle getBookPriceBundle(Bundle extras, String bookId, int chapterIndex) {
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        bundle.putInt("chapterIndex", chapterIndex);
        if (extras != null) {
            bundle.putString("bookName", extras.getString("book_name", ""));
            bundle.putBoolean("isFineBook", extras.getBoolean("is_finebook"));
        }
        return bundle;
    }
}
