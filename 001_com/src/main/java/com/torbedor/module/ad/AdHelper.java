/*
 * Static helpers that gate and report the splash ("SCREEN") ad and read cached backup data for the
 * ad module. getPath and openTask work as a pair: getPath finds a file in the work directory's
 * "backup" folder whose name ends with the user name, the p2 query parameter and a type number,
 * and openTask reads that file, gunzips it with unGZip and decodes it as UTF-8. The switch and
 * timing checks read shared preferences through MainProxy. processEvent runs the splash checks in
 * a fixed order and reports the first one that fails as an analytics event. openTask is
 * synchronized on the class, so concurrent backup reads run one at a time.
 */
package com.torbedor.module.ad;

import android.net.Uri;
import android.text.TextUtils;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.module.proxy.AccountProxy;
import com.torbedor.iReader.module.proxy.MainProxy;
import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdCommonUtils;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.module.ad.Utils.AdUtils;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

public class AdHelper {

    /**
     * Shared proxy used by isThirdSwitchOn and processEvent; isColdLaunchAdEnable and
     * processEventMessage create their own.
     */
    private static MainProxy mainProxy = ProxyFactory.createProxy(MainProxy.class);

    // Finds the backup file whose name ends with the user name, the p2 parameter and the type
    public static String getPath(final int type){
        File dir = new File(PATH.getWorkDir()+ "backup");
        // p2 is read from the parameters that NetProxy appends to a fixed URL. If p2 or the user
        // name is absent, concatenation turns it into the text "null" inside the suffix.
        Uri uri = Uri.parse(ProxyFactory.createProxy(NetProxy.class).appendURLParamNoSign("http://ad-api.example"));
        final String p2 = uri.getQueryParameter("p2");
        final String userName = ProxyFactory.createProxy(AccountProxy.class).getUserName();
        // With user "u1", p2 "x9" and type 3, a file name must end in "u1&x9_3".
        File[] list = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(userName + "&" + p2 + "_" + type);
            }
        });
        // listFiles returns null when the folder is missing, so null covers both that case and no
        // match. With several matches, the first array entry is taken, and its order is not
        // defined.
        if (list != null && list.length > 0) {
            return list[0].getAbsolutePath();
        }
        return null;
    }

    public static boolean isAdTimeOn(String adPosition) {
        return ZYSDKHolder.isHaveAdStrategy(adPosition);
    }

    public static boolean isColdLaunchAdEnable() {
        MainProxy mainProxy = ProxyFactory.createProxy(MainProxy.class);
        // The last third-party ad time is stored in seconds and converted to milliseconds. A value
        // of 0, meaning never stored, makes the interval span the whole epoch, so the check
        // passes.
        int time = mainProxy.getSpInt("com.torbedor.iReader.SharedPreferences", "SP_THIRDAD_LAST_TIME", 0);
        long thirdAdLastTime = time * 1000L;
        long intervalMilliseconds = Math.abs(System.currentTimeMillis() - thirdAdLastTime);
        // The interval is stored in minutes, with a default of 15. Example: an ad shown 10 minutes
        // ago gives 600000 < 900000, so the method returns false. Math.abs makes a future
        // timestamp count as elapsed distance too.
        long coldLaunchIntervalMs = mainProxy.getSpInt("com.torbedor.iReader.SharedPreferences.temp", "KEY_SP_COLD_AD_INTERVAL_TIME", 15) * 60000L;
        return intervalMilliseconds >= coldLaunchIntervalMs;
    }

    public static boolean isThirdSwitchOn() {
        // A missing preference counts as switched off.
        return mainProxy.getSpBoolean("com.torbedor.iReader.SharedPreferences",
                "thirdAdSwitch", false);
    }

    public static boolean isFrequencyOn() {
        return true;
    }

    public static String isPartnersAdTimeOn(String position) {
        return "";
    }

    // Reads the backup file for the given type and returns its gunzipped UTF-8 content
    public synchronized static String openTask(int type) {
        // A null path means no matching backup file, which is the only case that returns null.
        // Every other failure returns "".
        String path = getPath(type);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        String message = "";
        BufferedInputStream buffin = null;
        ByteArrayOutputStream baos = null;
        try {
            if (file.exists()) {
                int bufsize = 1024 * 8;
                byte[] buffer = new byte[bufsize];
                int len = 0;
                buffin = new BufferedInputStream(new FileInputStream(file));
                baos = new ByteArrayOutputStream();
                // Reads in 8 KB chunks until read returns -1 at end of file.
                while ((len = buffin.read(buffer, 0, bufsize)) > 0) {
                    baos.write(buffer, 0, len);
                }
                if (baos.size() > 0) {
                    // unGZip catches its own errors and returns null. new String then throws
                    // NullPointerException, which the catch below turns into an empty result.
                    byte[] data = unGZip(baos.toByteArray());
                    message = new String(data, "UTF-8");
                }
            }

        } catch (Exception e) {
            if (AdDebugUtils.isDebug()) {
                LOG.E("log", e.getMessage(), e.getCause());
            }
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close.
            if (buffin != null) {
                try {
                    buffin.close();
                } catch (Exception e) {
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {
                }
            }
        }
        return message;
    }

    public static void processEvent(String cmdType) {
        String msg = "";

        int version = PluginRely.getAPIVersion();
        // Below this API version, the order is: global switch ("1-"), display-time strategy
        // ("2-"), cold-launch frequency ("4-"), then the partner check. From this version on, only
        // the strategy and partner checks run. The else-if chain keeps only the first failing
        // reason.
        if (version < 7190000) {
            if (!isThirdSwitchOn()) {
                msg = "1-" + "开屏广告开关不允许";
            } else if (!isAdTimeOn("SCREEN")) {
                msg = "2-" + "开屏广告展示时间无效";
            } else if (!isFrequencyOn()) {
                msg = "4-" + "开屏广告冷启动时间间隔不满足";
            } else if (AdCommonUtils.isOV() && TextUtils.isEmpty(isPartnersAdTimeOn("SCREEN"))) {
                msg = "2-" + "开屏广告展示时间无效";
            }
        } else {
            if (!isAdTimeOn("SCREEN")) {
                msg = "2-" + "开屏广告展示时间无效";
            } else if (AdCommonUtils.isOV() && TextUtils.isEmpty(isPartnersAdTimeOn("SCREEN"))) {
                msg = "2-" + "开屏广告展示时间无效";
            }
        }
        // When every check passes, msg stays empty and nothing is logged or reported.
        if (!TextUtils.isEmpty(msg)) {
            if (AdDebugUtils.isDebug()) {
                LOG.E("ad2_Log_output", "广告异常 ： " + msg);
            }
            // The event is tagged as a cold-start splash exposure. show_reason carries the coded
            // message, and ad_source depends on AdUtils.isOPPO().
            EventMapData data = new EventMapData();
            data.page_type = "screen_mine";
            data.page_name = "商业化开屏";
            data.cli_res_type = "expose";
            HashMap<String, String> map = new HashMap<String, String>();
            if (AdUtils.isOPPO()) {
                map.put("ad_source", "OPPO");
            } else {
                map.put("ad_source", "SSP");
            }
            map.put("show_reason", msg);
            map.put("start_up", "cold");
            data.ext = map;
            mainProxy.bEventExt(false, data);
        }
    }

    public static void processEventMessage(int code, String msg) {
        // Only on API version 780 or later does this write a constant display-time range string
        // into the temporary preferences, so repeated calls store the same value.
        if (PluginRely.getAPIVersion() >= 780) {
            MainProxy mainProxy = ProxyFactory.createProxy(MainProxy.class);
            mainProxy.setSpString("com.torbedor.iReader.SharedPreferences.temp", "7.7thirdAdShowTime", "2018/1/28 1:11-2039/8/31 22:30");
        }
    }

    /**
     * Decompresses a complete gzip byte array in memory. It returns null instead of throwing when
     * the input is not valid gzip.
     */
    public static byte[] unGZip(byte[] data) {
        byte[] result = null;
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            GZIPInputStream gzip = new GZIPInputStream(bis);
            byte[] buf = new byte[1024];
            int num = -1;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Copies 1 KB at a time until the gzip stream reports its end with -1.
            while ((num = gzip.read(buf, 0, buf.length)) != -1) {
                baos.write(buf, 0, num);
            }

            result = baos.toByteArray();
            baos.flush();
            baos.close();
            gzip.close();
            bis.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
