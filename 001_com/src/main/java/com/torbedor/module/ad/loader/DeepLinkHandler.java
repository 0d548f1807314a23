package com.torbedor.module.ad.loader;

import android.app.Activity;

import com.torbedor.we.ad.loader.DbLink;

/**
 * Opens an ad's deep link in the app it names; when no installed app takes it, opens the ad's
 * page instead.
 */
public class DeepLinkHandler {

    public static void performDeepLink(String deepLink, Activity activity, String openUrl) {
        if (!DbLink.processUrl(deepLink)) {
            DbLink.performDeepLink(deepLink, activity, openUrl);
        }
    }
}
