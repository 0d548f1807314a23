package com.torbedor.module.ad.contract;

import android.os.Bundle;

/**
 * The presenter of the chapter-end reward view.
 */
public interface AdPresenterContract {

    void setBookInfo(String bookId, String bookName);

    boolean isLoadAd(Bundle bundle);

    boolean isShowAd(Bundle bundle);

    void onPageChange(Bundle bundle);

    void reportShow();

    void playRewardVideo();

    /**
     * The user switched the reward off for local books.
     */
    void forceClose();

    void destroy();
}
