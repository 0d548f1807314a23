package com.torbedor.we.ad.loader;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdDebugUtils;

import java.util.HashSet;
import java.util.List;

/**
 * Opens an ad link. A known app scheme that some installed activity can handle is launched
 * directly. Other http(s) links go to the external browser or the in-app web page.
 */
public class DbLink {
    //可直接通过 scheme 唤起的第三方应用
    private static HashSet<String> getAppSchemes() {
        // Builds a new set on each call. Schemes are matched after lowercasing, so every entry
        // must be lowercase.
        HashSet<String> appSchemes = new HashSet<>();
        appSchemes.add("mqq");
        appSchemes.add("weixin");
        appSchemes.add("tencentweibo");
        appSchemes.add("sinaweibo");
        appSchemes.add("weico");
        appSchemes.add("mqqbrowser");
        appSchemes.add("dolphin");
        appSchemes.add("ohttp");
        appSchemes.add("sogoumse");
        appSchemes.add("baidumap");
        appSchemes.add("googlechrome");
        appSchemes.add("youku");
        appSchemes.add("openapp.jdmobile");
        appSchemes.add("imeituan");
        appSchemes.add("yddictproapp");
        appSchemes.add("dianping");
        appSchemes.add("sinavdisk");
        appSchemes.add("tenvideo");
        appSchemes.add("yanxuan");
        appSchemes.add("taobao");
        appSchemes.add("tbopen");
        appSchemes.add("tmall");
        appSchemes.add("dingtalk");
        appSchemes.add("alipay");
        appSchemes.add("alipays");
        appSchemes.add("fleamarket");
        appSchemes.add("taobaotravel");
        appSchemes.add("youkuad");
        appSchemes.add("eleme");
        appSchemes.add("snssdk143");
        appSchemes.add("snssdk35");
        appSchemes.add("snssdk1128");
        appSchemes.add("bytedance");
        appSchemes.add("suning");
        appSchemes.add("qmkege");
        appSchemes.add("baiduboxapp");
        appSchemes.add("iqiyi");
        appSchemes.add("snssdk1112");
        appSchemes.add("ctrip");
        return appSchemes;
    }

    public static void performDeepLink(String templateId, Activity activity,
                                       String url) {
        // A URL already launched as a deep link stops here and never reaches either browser path.
        if (!processUrl(url)) {
            // These three flags only apply to http/https URLs. Only "launch=outside" is matched
            // ignoring case; the other two are case-sensitive.
            boolean launchOutside = url != null && (url.startsWith("http://") || url.startsWith("https://")) && url.toLowerCase().contains("launch=outside");
            boolean isClose = url != null && (url.startsWith("http://") || url.startsWith("https://")) && url.contains("isClose=1");
            boolean needAppendArg = url != null && (url.startsWith("http://") || url.startsWith("https://")) && url.contains("needAppendArg=1");
            if (launchOutside) {//直接打开外部浏览器
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // With a null activity the external browser is silently not opened.
                    if (activity != null) {
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    if (AdDebugUtils.isDebug()) {
                        LOG.E("log", e.getMessage(), e.getCause());
                    }
                }
            } else {//内置浏览器打开
                // Extra parameters are appended only for the in-app page, never for the external
                // browser.
                if (needAppendArg) {//是否拼接参数
                    url = PluginRely.appendURLParam(url);
                }
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(
                            activity.getPackageName(), "com.torbedor.iReader.online.ui.ActivityWeb"));
                    intent.putExtra("url", url);
                    intent.putExtra("needStartBookShelf", true);
                    intent.putExtra("isClose", isClose);
                    Activity a = PluginRely.getCurrActivity();
                    // needStartBookShelf stays true only when there is no current activity or its
                    // class name contains "WelcomeActivity".
                    if (a != null && a.getClass() != null && a.getClass().getName() != null && !a.getClass().getName().contains("WelcomeActivity")) {
                        intent.putExtra("needStartBookShelf", false);
                    }
                    activity.startActivity(intent);
                    // getIdentifier returns 0 when an animation is missing, and 0 here means no
                    // animation for that side.
                    activity.overridePendingTransition(activity.getResources().getIdentifier("push_left_in", "anim", activity.getPackageName()), activity.getResources().getIdentifier("push_left_out", "anim", activity.getPackageName()));
                } catch (Exception e) {
                    if (AdDebugUtils.isDebug()) {
                        LOG.E("log", e.getMessage(), e.getCause());
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the scheme is listed and at least one activity resolves the intent. A
     * false result tells the caller to fall back to a browser.
     */
    public static boolean processUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        boolean isDeepLink = false;
        try {
            Uri uri = Uri.parse(url);
            // A URL without a scheme makes getScheme() null. The exception is caught and the
            // method returns false.
            String appScheme = uri.getScheme().toLowerCase();
            if (getAppSchemes().contains(appScheme)) {
                PackageManager manager = PluginRely.getAppContext().getPackageManager();
                Intent action = new Intent(Intent.ACTION_VIEW, uri);
                // Required because the intent is started from the application context, not an
                // activity.
                action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Checking for a handler first avoids starting an intent nothing can receive.
                List<ResolveInfo> list = manager.queryIntentActivities(action, 0);
                if (!list.isEmpty()) {
                    PluginRely.getAppContext().startActivity(action);
                    isDeepLink = true;
                }
            }
        } catch (Exception e) {
            if (AdDebugUtils.isDebug()) {
                LOG.E("log", e.getMessage(), e.getCause());
            }
        }
        return isDeepLink;
    }
}
