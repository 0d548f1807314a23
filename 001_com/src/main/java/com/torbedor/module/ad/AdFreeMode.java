package com.torbedor.module.ad;

import android.content.Context;
import android.util.DisplayMetrics;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.module.ad.manager.AdConfigManager;

/**
 * The host's reading mode, the kind of the current start, and the page rules that follow from
 * them.
 */
public class AdFreeMode {

    /**
     * Set by the splash view: true when it runs in the host's ShowAdActivity, the splash of a warm
     * start.
     */
    public static boolean isShowAdActivity;

    /**
     * Free (ad-supported) reading: the host's modes 1 and 5.
     */
    public static boolean isFreeMode() {
        int mode = PluginRely.getCurrentMode();
        return mode == 1 || mode == 5;
    }

    /**
     * "hot" for a splash in ShowAdActivity, otherwise "cold".
     */
    public static String getStartUpEventStr(String position) {
        return isShowAdActivity ? "hot" : "cold";
    }

    /**
     * The name under which a position is reported.
     */
    public static String switchADPosName(String position) {
        if ("FREE_BOOKDETAIL_AD".equalsIgnoreCase(position)) {
            return "书籍详情页广告";
        } else if ("SEARCH".equalsIgnoreCase(position)) {
            return "搜索页广告";
        }
        return position;
    }

    /**
     * Height of a 16:9 insert-page image across the screen's width, in percent of the screen's
     * height: 31 on a 1080 x 1920 screen.
     */
    public static int getInsertAdHeightPercent(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = Math.min(dm.widthPixels, dm.heightPixels);
        int height = Math.max(dm.widthPixels, dm.heightPixels);
        return height <= 0 ? 0 : Math.round(100f * width * 9 / 16 / height);
    }

    /**
     * Chapter-start ads are off in fine books and wherever the reading page may show no ad.
     */
    public static boolean closeChapterStart(String bookId, int chapterIndex, boolean isFineBook, boolean isFreeBook) {
        return isFineBook || !AdConfigManager.getInstance().getReadAdPosConfig()
                .isShowAd(null, bookId, false, chapterIndex, false, false, "章首");
    }
}
