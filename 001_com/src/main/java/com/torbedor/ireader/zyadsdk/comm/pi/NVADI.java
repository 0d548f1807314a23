package com.torbedor.ireader.zyadsdk.comm.pi;

import android.view.View;

/**
 * A native (template or self-render) ad manager.
 */
public interface NVADI extends BI {

    void fetchAd();

    View getView();

    void setBookId(String bookId);

    void setBookName(String bookName);

    boolean isVideoTypeAd();
}
