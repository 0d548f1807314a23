package com.torbedor.ireader.zyadsdk.comm.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens deep links of ads in the apps that handle them.
 */
public class DeepLinkHelper {

    /**
     * True when the link is not a web or file URL but an app's scheme, e.g. "app://open".
     */
    public static boolean isSchemeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return scheme != null && !scheme.startsWith("http") && !"file".equals(scheme) && !"about".equals(scheme)
                && !"javascript".equals(scheme) && !"data".equals(scheme);
    }

    /**
     * Starts the app behind a scheme link; false when it is no scheme link or no app takes it.
     */
    public static boolean openApp(Context context, String deepLink) {
        if (context == null || !isSchemeUrl(deepLink)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
