/*
 * Static helpers for the ad module: host and package checks, number and time parsing, URL building
 * and rewriting, view-to-bitmap capture, file creation, reflective field reads, exposure and click
 * reporting, and dp-to-pixel conversion. Many checks compare PluginRely.getAPIVersion() with fixed
 * thresholds, or the app package name with fixed lists. The class holds no fields, so every check
 * is evaluated again on each call. Most parsers and converters return 0, null or an empty string
 * on bad input instead of throwing. Host services are reached through ProxyFactory proxies, and
 * some of those proxies are used without a null check.
 */
package com.torbedor.module.ad.Utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.torbedor.iReader.module.proxy.BusinessProxy;
import com.torbedor.iReader.module.proxy.MainProxy;
import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.AdFreeMode;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdUtils {
    /**
     * 检测广告是否符合ssp广告特殊处理条件
     */
    public static boolean isApiAd(String source) {
        // True for every source except exactly "GDT". A null source also counts as true, because
        // equals is called on the literal.
        return !"GDT".equals(source);
    }

    /**
     * Both instants are formatted as yyyyMMdd in the default time zone. Two times on the same
     * local day match even when hours apart, while one second either side of local midnight does
     * not.
     */
    public static boolean isToday(long lastCacheTime) {
        boolean toDay = false;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String lastCacheDay = formatter.format(lastCacheTime);
        String currentDay = formatter.format(System.currentTimeMillis());
        if (lastCacheDay.equals(currentDay)) {
            toDay = true;
        }
        return toDay;
    }

    /**
     * BigDecimal parsing rejects most non-numbers first, and a null str throws inside the try,
     * giving false. Its toString form must then match an optional minus, digits and an optional
     * fraction. For example, "1.50" stays "1.50" and passes, "+5" becomes "5" and passes, and
     * "1e3" becomes "1E+3" and fails.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
        String bigStr;
        try {
            bigStr = new BigDecimal(str).toString();
        } catch (Exception e) {
            return false;
        }

        Matcher isNum = pattern.matcher(bigStr);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    public static Bitmap getPicture(View v) {
        if (v == null) {
            return null;
        }

        Bitmap res = null;

        try {
            // An unmeasured view yields null, because a bitmap cannot be created with a zero
            // dimension.
            if (v.getMeasuredWidth() == 0 || v.getMeasuredHeight() == 0) {
                return null;
            }
            res = Bitmap.createBitmap(v.getMeasuredWidth(),
                    v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(res);

            // Drawing failures are caught here, so the bitmap already allocated is still returned,
            // possibly only partly drawn.
            try {
                if (v.getBackground() != null) {
                    v.getBackground().draw(canvas);
                }
                v.draw(canvas);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError during allocation leaves res null, so the method returns null
            // after requesting a collection.
            e.printStackTrace();
            System.gc();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return res;
    }


    public static Bitmap getViewBitmap(View view) {
        if (view == null) {
            return null;
        }
        // The drawing cache is copied into a new RGB_565 bitmap, so the result does not depend on
        // the cache that is turned off below. A null cache throws inside the try and the method
        // returns null. An Error, unlike an Exception, would skip the disabling step.
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = null;
        try {
            Bitmap cache = view.getDrawingCache();
            bitmap = Bitmap.createBitmap(cache.getWidth(), cache.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);

            Paint mPaint = new Paint();
            mPaint.setColor(Color.BLACK);
            canvas.drawBitmap(cache, 0, 0, mPaint);
        } catch (Exception e) {
            // 处理异常图片
            if (AdDebugUtils.isDebug())
                LOG.e(e);
        }
        view.setDrawingCacheEnabled(false);

        return bitmap;
    }

    public static boolean isNetworkAvailable(Context context) {
        // Starts true and is cleared when there is no ConnectivityManager, no active network, or a
        // network that is neither connected nor connecting, or when anything is thrown. A missing
        // context returns false at once.
        boolean result = true;
        if (context == null || context.getApplicationContext() == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            result = false;
        } else {
            try {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
                    result = false;
                }
            } catch (Throwable e) {
                if (AdDebugUtils.isDebug()) {
                    LOG.E("log", e.getMessage());
                }
                result = false;
            }
        }
        return result;
    }

    /**
     * An existing path is returned as it is, whether it is a file or not. Otherwise the missing
     * parent folders are made first, then the file. The result is null if mkdirs fails, if
     * createNewFile reports false (for example, the file appeared in between), or on IOException.
     */
    public static File createEmptyFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            // 文件存在, 直接返回
            return file;
        }
        else {
            // 文件不存在，创建文件所在的文件夹
            try {
                File parent = file.getParentFile();
                boolean isExitsParent = parent.exists();
                if (!isExitsParent) {
                    // 父目录创建失败时直接返回
                    if (!parent.mkdirs()) {
                        return null;
                    }
                }
                // 尝试创建文件
                if (!file.createNewFile()) {
                    // 创建失败
                    return null;
                } else {
                    return file;
                }
            }
            catch(IOException e) {
                return null;
            }
        }
    }

    public static boolean isVersion7140Above() {
        return PluginRely.getAPIVersion() >= 7140000;
    }

    public static boolean isVersion7170Above() {
        return PluginRely.getAPIVersion() >= 7170000;
    }

    /**
     * True only when the app package name is one of the listed names.
     */
    public static boolean isPartners() {
        boolean isPartners = false;
        switch (PluginRely.getAppContext().getPackageName()) {
            case "com.oppo.reader":
            case "com.vellelor.iReader":
            case "com.vellelor.iReaderGionee":
            case "com.vellelor.ireader.aliyun":
            case "com.huawei.hwireader":
            case "com.mci.smagazine":
            case "com.vellelor.iReaderNubia":
            case "com.heytap.reader":
                isPartners = true;
                break;
        }
        return isPartners;
    }

    /**
     * isNumeric filters first, but parseInt still rejects fractions and out-of-range values. For
     * example, "1.5" and "3000000000" both pass isNumeric, then throw and give 0. Every unparsable
     * input therefore cannot be told apart from "0".
     */
    public static int getInt(String value) {
        if (!TextUtils.isEmpty(value) && isNumeric(value)) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Same rules as getInt, with long range. "1.5" still gives 0.
     */
    public static long getLong(String value) {
        if (!TextUtils.isEmpty(value) && isNumeric(value)) {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public static void jumpToFreeAdPage() {
        // Does nothing unless getCurrentMode() is 1 or 5. A logged-in user gets the free-ad URL,
        // with the host parameters appended, opened from the current Activity. Other users are
        // sent to login instead.
        if (PluginRely.getCurrentMode() != 1 && PluginRely.getCurrentMode() != 5) {
            return;
        }
        if (PluginRely.isLoginSuccess()) {
            String linkUrl = PluginRely.getFreeAdUrl();
            linkUrl = PluginRely.appendURLParam(linkUrl);
            PluginRely.startActivityOrFragmentForResult(PluginRely.getCurrActivity(), linkUrl, null,
                    -1, true);
        } else {
            PluginRely.login(PluginRely.getCurrActivity());
        }
    }

    /**
     * 拼装map值为请求URL
     *
     * @param map
     * @return
     */
    public static String signParam(Map<String, String> map) {
        // The map is handed to addSignParam before the loop, so the output covers whatever entries
        // it holds afterwards. Values must be Strings because of the casts.
        PluginRely.addSignParam(map);
        StringBuilder sb = new StringBuilder(10);
        sb.setLength(0);
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            if (entry == null) {
                continue;
            }
            String key = entry.getKey();
            String value = (String) entry.getValue();
            // Entries with an empty key or value are dropped. Values are URL-encoded but keys are
            // not. For example, {a:"x y", b:""} gives "a=x+y".
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            sb.append(entry.getKey() + "=" + URLEncoder.encode((String) entry.getValue()) + "&");
        }
        String str = sb.toString();
        // Removes the trailing "&". When every entry was skipped, the result is an empty string.
        return str.length() < 1 ? "" : str.substring(0, str.length() - 1);
    }

    /**
     * Joins the set with commas in the set's own iteration order, for example {"a","b"} gives
     * "a,b" or "b,a". A null or empty set gives an empty string.
     */
    public static String set2Param(Set<String> set) {
        StringBuilder sb = new StringBuilder();
        String result = "";
        if (set != null && !set.isEmpty()) {
            Iterator<String> it = set.iterator();
            while (true) {
                sb.append(it.next());
                if (!it.hasNext()) {
                    break;
                }
                sb.append(",");
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * 将图片地址中的 https: 替换为 http:
     */
    public static String fixPicUrl(String url) {
        try {
            // A null url throws inside the try, which is swallowed, so null comes back unchanged.
            url = url.replace("https:", "http:");
        } catch (Throwable e) {
        }
        return url;
    }

    public static String getUrlParams(String name) {
        // Appends the host parameters to a fixed base URL through NetProxy, then reads one query
        // parameter back. The result is null when that parameter is absent. A null proxy would
        // throw.
        NetProxy proxy = ProxyFactory.createProxy(NetProxy.class);
        String appendUrl = proxy.appendURLParamNoSign("http://ad.example");
        Uri uri = Uri.parse(appendUrl);
        return uri.getQueryParameter(name);
    }

    public static String getAppStartPhpBaseUrl(NetProxy proxy) {
        // The proxy's PHP base URL (or the static constant when the proxy is null) is used only
        // below 7270000, and only when isVIVO() is false or the version is at most 7210400. For
        // example, 7250000 takes this branch when isVIVO() is false, and falls through to the
        // constant when it is true.
        if (PluginRely.getAPIVersion() < 7270000 && (!isVIVO() || PluginRely.getAPIVersion() <= 7210400)) {
            if (proxy != null) {
                return proxy.getPhpBaseUrl();
            }
            return PluginRely.URL_BASE_PHP;
        }
        try {
            return PluginRely.URL_BASE_PHP;
        } catch (Throwable e) {
            if (proxy != null) {
                return proxy.getPhpBaseUrl();
            }
            return PluginRely.URL_BASE_PHP;
        }
    }

    public static String fixAdUrl(String url) {
        try {
            // Only the exact substrings "tr=__REQUESTID__" and "m1a=__ANDROIDID__" are replaced,
            // with a fresh random UUID for tr on each call. Both values are computed even when url
            // is empty. Any failure returns the input unchanged.
            String tr = "tr=" + UUID.randomUUID().toString();
            String m1a = "m1a=" + Settings.System.getString(PluginRely.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (AdDebugUtils.isDebug()) {
                LOG.E("gdt", "原始值s : " + url);
            }
            if (!TextUtils.isEmpty(url)) {
                url = url.replace("tr=__REQUESTID__", tr);
                url = url.replace("m1a=__ANDROIDID__", m1a);
            }
        } catch (Exception e) {
            if (AdDebugUtils.isDebug())
                LOG.E("ad_AdUtil", e.getMessage(), e.getCause());
        }
        return url;
    }

    /**
     * 替换 URL 中的参数值，参数不存在时追加
     */
    public static String replaceUrlParam(String url, String name, String value) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // A parameter counts as present only right after "?" or "&". For example, "h/p?a=1" with
        // name "b" gives "h/p?a=1&b=v", and "h/p" gives "h/p?b=v".
        if (!url.contains("?" + name + "=") && !url.contains("&" + name + "=")) {
            if (url.contains("?")) {
                return url + "&" + name + "=" + value;
            }
            return url + "?" + name + "=" + value;
        }
        // The lookbehind keeps the separator and replaces every occurrence up to the next "&". For
        // example, "h/p?a=1&b=2" with name b and value 3 gives "h/p?a=1&b=3". The name and value
        // enter the regex and replacement unescaped, so "$" or "\" in the value, or regex
        // characters in the name, change the result.
        return url.replaceAll("(?<=[?&])(" + name + "=[^&]*)", name + "=" + value);
    }

    /**
     * Removes at most one leading zero: "09" gives "9" and "007" gives "07", while "0" stays "0".
     * A null src throws.
     */
    public static String trimFirstZero(String src) {
        String result = src;
        if (src.startsWith("0") && src.length() > 1)
            result = src.substring(1);
        return result;
    }

    /**
     * 将 yyyy-MM-dd HH:mm:ss 格式的时间解析为时间戳
     *
     * @param src
     * @return 时间戳
     */
    public static long parseDate(String src) {
        long timeStamp = 0;
        if (TextUtils.isEmpty(src))
            return 0;
        // Expects the date and time separated by one space. A missing part or a non-number throws
        // inside the try and gives 0, as does a year below 2000.
        String[] str = src.split(" ");
        try {
            String[] day_str = str[0].split("-");
            String[] time_str = str[1].split(":");
            int year = Integer.parseInt(day_str[0]);
            int month = Integer.parseInt(trimFirstZero(day_str[1]));
            int day = Integer.parseInt(trimFirstZero(day_str[2]));

            int hourOfDay = Integer.parseInt(trimFirstZero(time_str[0]));
            int minute = Integer.parseInt(trimFirstZero(time_str[1]));
            int second = Integer.parseInt(trimFirstZero(time_str[2]));
            if (year < 2000 || month < 0 || month > 12 || day < 0 || day > 31
                    || hourOfDay < 0 || hourOfDay >= 24 || minute < 0 || minute >= 60
                    || second < 0 || second >= 60) {
                return 0;
            } else {
                // 相对时间设置为 0 ，计算期望的时间戳
                Calendar calendar = Calendar.getInstance();
                // clear() zeroes the milliseconds and every other field, so the result is in whole
                // seconds in the default time zone. The month is passed as month - 1 because
                // Calendar months count from zero.
                calendar.clear();
                calendar.set(year, month - 1, day, hourOfDay, minute, second);
                timeStamp = calendar.getTimeInMillis();
            }
        } catch (Throwable e) {
            if (AdDebugUtils.isDebug())
                LOG.E("ad_AdUtil", e.getMessage(), e.getCause());
            return 0;
        }
        return timeStamp;
    }


    /**
     * 解析时分秒 9:00:00 转为秒
     */
    public static long parseDayTime(String row) {
        long time = 0;
        if (TextUtils.isEmpty(row)) {
            return 0;
        }
        // Needs exactly three colon-separated parts. For example, "9:00:00" gives 32400,
        // "09:30:15" gives 34215, and "9:00" or "25:00:00" give 0.
        String[] str = row.split(":");
        if (str == null || str.length != 3) {
            return 0;
        }
        try {
            long hour = Long.parseLong(AdUtils.trimFirstZero(str[0]));
            long minute = Long.parseLong(AdUtils.trimFirstZero(str[1]));
            long second = Long.parseLong(AdUtils.trimFirstZero(str[2]));
            if (hour < 0 || hour >= 24 || minute < 0 || minute >= 60
                    || second < 0 || second >= 60) {
                return 0;
            } else {
                time = calculateSeconds(hour, minute, second);
            }
        } catch (Throwable throwable) {
            if (AdDebugUtils.isDebug()) {
                LOG.E("LOG", throwable.getMessage());
            }
            return 0;
        }
        return time;
    }

    /**
     * 转换时分秒为秒
     *
     * @param hour   时 一整天的时数
     * @param min    分 一小时的分钟数
     * @param second 秒 一分钟内的秒数
     * @return 秒数
     */
    public static long calculateSeconds(long hour, long min, long second) {
        // For example, 1, 2, 3 gives 3600 + 120 + 3 = 3723. Nothing limits the ranges here;
        // parseDayTime checks them before calling.
        return hour * 60 * 60 + min * 60 + second;
    }

    /**
     * 包名为 com.oppo.reader 或 com.vellelor.iReader 时返回 true
     */
    public static boolean isOVNotScreenSupportGDT() {
        // True for exactly two package names, which are also in the isOPPO() and isVIVO() lists.
        boolean result = false;
        String packageName = PluginRely.getAppContext().getPackageName();
        switch (packageName) {
            case "com.oppo.reader":
            case "com.vellelor.iReader":
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 当前是否使用的OPPO App
     */
    public static boolean isOPPO() {
        // True for the two listed package names only.
        boolean result = false;
        switch (PluginRely.getAppContext().getPackageName()) {
            case "com.oppo.reader":
            case "com.heytap.reader":
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    // OPPO & VIVO
    public static boolean isOV() {
        // Any exception from the package lookups is reported as false.
        try {
            if (isOPPO() || isVIVO()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 当前是否使用的OPPO Free App
     */
    public static boolean isOppoFree() {
        boolean isFree = false;
        // The free mode is consulted only for packages where isOPPO() holds, and is false
        // everywhere else.
        if (isOPPO()) {
            isFree = AdFreeMode.isFreeMode();
        }
        return isFree;
    }

    public static boolean isVendor() {
        boolean result = false;
        switch (PluginRely.getAppContext().getPackageName()) {
            case "com.vellelor.iReaderFree15.store":
            case "com.vellelor.iReaderGionee":
            case "com.vellelor.ireader.aliyun":
            case "com.vellelor.iReaderNubia":
            case "com.oppo.reader":
            case "com.heytap.reader":
            case "com.vellelor.iReader":
                result = true;
                break;
        }
        return result;
    }


    public static boolean isVIVO() {
        // True for one package name only, so isOV() differs from isOPPO() by just this package.
        return "com.vellelor.iReader".equals(PluginRely.getAppContext().getPackageName());
    }

    public static boolean isSupportAdSource(String source) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        // Only the literal "iReaderAD" can pass, and only on hosts at 7160000 or higher whose
        // package is not in the isVendor() list.
        return "iReaderAD".equals(source) && PluginRely.getAPIVersion() >= 7160000 && !isVendor();
    }

    public static boolean isAgreePrivacyDialog() {
        // Hosts below 7340200 are treated as agreed. Newer hosts read the stored flag, which is
        // false when it is missing or the proxy is null.
        if (PluginRely.getAPIVersion() < 7340200) {
            return true;
        } else {
            boolean agree = false;
            MainProxy proxy = ProxyFactory.createProxy(MainProxy.class);
            if (proxy != null) {
                agree = proxy.getSpBoolean(
                        "com.torbedor.iReader.SharedPreferences", "net_warn_key", false);
            }
            return agree;
        }
    }

    /**
     * 宿主版本低于 7150000 时视为已初始化，否则查询广告 SDK 是否初始化
     */
    public static boolean isSdkInit() {
        // Short-circuits, so hosts below 7150000 never touch the proxy. On newer hosts, the proxy
        // is used without a null check.
        return PluginRely.getAPIVersion() < 7150000 ||
                ProxyFactory.createProxy(MainProxy.class).isSdkInit();
    }

    public static boolean isGif(String gifUrl) {
        // Matching is case-insensitive: ".gif" at the end, or followed by "?" or "&". For example,
        // "a.GIF?x=1" is true and "a.gifv" is false.
        return !TextUtils.isEmpty(gifUrl) &&
                (gifUrl.toLowerCase().endsWith(".gif")
                        || gifUrl.toLowerCase().contains(".gif&")
                        || gifUrl.toLowerCase().contains(".gif?"));
    }

    public static void adMzExposure(final List<String> activityUrlList, View view) {
        // 兼容O-V公版渠道
        if (activityUrlList == null || activityUrlList.isEmpty()
                || (!(AdCommonUtils.isOVMiaozhen() || PluginRely.getAPIVersion() >= 7120000))) {
            return;
        }
        for (int positionI = 0; positionI < activityUrlList.size(); positionI++) {
            final String curUrl = activityUrlList.get(positionI);
            if (view != null) {
                ProxyFactory.createProxy(BusinessProxy.class).onExpose(curUrl, view);
            } else {
                ProxyFactory.createProxy(BusinessProxy.class).onExpose(curUrl);
            }
        }
    }

    public static void adMzClick(final List<String> activityUrlList) {
        // 兼容O-V公版渠道
        if (activityUrlList == null || activityUrlList.isEmpty()
                || (!(AdCommonUtils.isOVMiaozhen() || PluginRely.getAPIVersion() >= 7120000))) {
            return;
        }
        for (int positionI = 0; positionI < activityUrlList.size(); positionI++) {
            final String curUrl = activityUrlList.get(positionI);
            ProxyFactory.createProxy(BusinessProxy.class).onClick(curUrl);
        }
    }

    public static Object getField(Object object, String fieldName) {
        if (object == null) {
            return null;
        }
        Field field = null;
        Class<?> cls = object.getClass();
        //判断是否找到目标字段
        while (field == null && cls != null) {
            try {
                field = cls.getDeclaredField(fieldName);
                if (field != null) {
                    //设置可访问权限
                    field.setAccessible(true);
                }
            } catch (Exception e) {
                // 未找到该 field 则忽略
            }

            //没找到，向该类的超类寻找，直到最顶层类
            if (field == null) {
                cls = cls.getSuperclass();
            }
        }

        Object obj = null;
        // The result is null when no class declares the field or the read fails, and also when the
        // field's value is itself null.
        if (field != null) {
            try {
                obj = field.get(object);
            } catch (IllegalArgumentException e) {
                if (AdDebugUtils.isDebug()){
                    LOG.E("ad_AdUtil", e.getMessage(), e.getCause());
                }
            } catch (IllegalAccessException e) {
                if (AdDebugUtils.isDebug()){
                    LOG.E("ad_AdUtil", e.getMessage(), e.getCause());
                }
            }
        }
        return obj;
    }

    /**
     * dip 转 px
     */
    public static final int dipToPixel(int dipValue) {
        // Adds 1 before truncating. For example, 10dp at density 2.0 gives 21, and 3dp at density
        // 1.5 gives 5.5, which truncates to 5. The three overloads differ only in where they get
        // the DisplayMetrics.
        return (int) (1.0f + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dipValue, PluginRely.getAppContext().getResources().getDisplayMetrics()));
    }

    /**
     * dip 转 px
     *
     * @param res      resources
     * @param dipValue dip
     * @return 转换后的值
     */
    public static final int dipToPixel(Resources res, int dipValue) {
        return (int) (1.0f + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dipValue, res.getDisplayMetrics()));
    }

    /**
     * dip 转 px
     *
     * @param mContext context
     * @param dipValue dip
     * @return 转换后的值
     */
    public static final int dipToPixel(Context mContext, int dipValue) {
        return (int) (1.0f + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dipValue, mContext.getResources().getDisplayMetrics()));
    }

}
