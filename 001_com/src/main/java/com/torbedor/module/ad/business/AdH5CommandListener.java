package com.torbedor.module.ad.business;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * Handles a command of an H5 page, which hears the answer in the web view.
 */
public interface AdH5CommandListener extends AdCommandListener {

    void parseCommandH5(Bundle bundle, WebView webView);
}
