package com.torbedor.ireader.zyadsdk.comm.pi;

import android.view.View;

/**
 * A banner ad manager.
 */
public interface BVI extends BI {

    void fetchAd();

    View getView();

    void setChKey(String chKey);

    void setRefresh(int seconds);

    void setShowCloseButton(boolean show);
}
