package com.torbedor.module.ad.config;

import android.content.Context;

/**
 * The channel's reading-page rules: the default ones, and no ads once the user has switched them
 * off in the reader's settings.
 */
public class ReadAdPosConfigImpl extends DefaultReadAdPosConfig {

    private static final ReadAdPosConfigImpl instance = new ReadAdPosConfigImpl();

    public static ReadAdPosConfigImpl getInstance() {
        return instance;
    }

    @Override
    public boolean isShowAd(Context context, String bookId, boolean isFineBook, int chapterIndex,
                            boolean isTokenExpireTime, boolean isRejectADSettingsClose, String from) {
        if (isRejectADSettingsClose) {
            return false;
        }
        return super.isShowAd(context, bookId, isFineBook, chapterIndex, isTokenExpireTime, isRejectADSettingsClose, from);
    }
}
