package com.torbedor.module.ad.Utils;

public class AdTimeUtils {

    /**
     * Seconds as text to the minute, for example 5400 gives "1小时30分钟" and 600 gives "10分钟".
     * Less than a minute counts as one minute.
     */
    public static String parseTimeAccurateToMin(int seconds) {
        int minutes = Math.max(1, seconds / 60);
        int days = minutes / (24 * 60);
        int hours = minutes % (24 * 60) / 60;
        int mins = minutes % 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        if (mins > 0) {
            sb.append(mins).append("分钟");
        }
        return sb.toString();
    }
}
