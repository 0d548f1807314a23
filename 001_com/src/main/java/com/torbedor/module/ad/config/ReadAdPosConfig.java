package com.torbedor.module.ad.config;

import android.content.Context;
import android.os.Bundle;

/**
 * What the reading page asks of a channel before it places an ad.
 */
public interface ReadAdPosConfig {

    /**
     * Whether the reading page of this book and chapter may show an ad.
     *
     * @param isTokenExpireTime       the user's ad-free token has expired
     * @param isRejectADSettingsClose the user has switched ads off in the reader's settings
     * @param from                    who asks, for the log
     */
    boolean isShowAd(Context context, String bookId, boolean isFineBook, int chapterIndex,
                     boolean isTokenExpireTime, boolean isRejectADSettingsClose, String from);

    /**
     * The book's data that goes with an ad request of the reading page.
     */
    Bundle getBookPriceBundle(Bundle extras, String bookId, int chapterIndex);
}
