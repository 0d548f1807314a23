package com.torbedor.ireader.zyadsdk.comm.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.torbedor.ireader.zyadsdk.ads.model.MiniProgram;

/**
 * Opens a mini program through the messenger app's link.
 */
public class MiniProgramUtil {

    /**
     * False when there is no activity or program, or no app takes the link.
     */
    public static boolean sendReq(Activity activity, MiniProgram program) {
        if (activity == null || program == null || StringUtils.isEmpty(program.getOriginalId())) {
            return false;
        }
        Uri uri = Uri.parse("weixin://dl/business/?appid=" + Uri.encode(program.getAppId())
                + "&username=" + Uri.encode(program.getOriginalId()) + "&path=" + Uri.encode(program.getPath()));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}
