package com.torbedor.ireader.zyadsdk.comm.pi;

import android.view.View;
import android.view.ViewGroup;

/**
 * A splash ad manager.
 */
public interface NSPVI extends BI {

    void setFetchDelay(long millis);

    void setSkipView(View view);

    void fetchAndShowIn(ViewGroup container);

    /**
     * 2 after a skip click, 3 after a voice click.
     */
    int whoChildHandle();
}
