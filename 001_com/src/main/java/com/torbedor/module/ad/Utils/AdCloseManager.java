/*
 * Records when an ad slot was closed and reports whether that close fell on the same day as now,
 * keeping one timestamp per key in AdPreferences; the search and detail helpers only fix which key
 * is used.
 */
package com.torbedor.module.ad.Utils;

import com.torbedor.module.ad.AdPreferences;

public class AdCloseManager {


    public static boolean isADCloseSearch(){
        return isADClose("search_ad_show");
    }

    public static void closeADSearch() {
        closeAD("search_ad_show");
    }

    public static boolean isADCloseDetail(){
        return isADClose("detail_ad_show");
    }

    public static void closeADDetail() {
        closeAD("detail_ad_show");
    }

    //获取广告关闭并校验时间
    public static boolean isADClose(String key){
        // A key that was never written reads as 0, and that stored time is compared with the
        // current time by AdCommonUtils.isSameDay.
        return AdCommonUtils.isSameDay(AdPreferences.getInstance().getLong(key,0), System.currentTimeMillis());
    }

    //广告关闭后，记录广告关闭时间
    public static void closeAD(String key){
        AdPreferences.getInstance().setLong(key,System.currentTimeMillis());
    }
}
