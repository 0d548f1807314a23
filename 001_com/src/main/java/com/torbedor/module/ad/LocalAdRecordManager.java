package com.torbedor.module.ad;

import com.torbedor.module.ad.Utils.AdCommonUtils;

/**
 * Local record of the own SDK's ads shown today, and their local priorities, kept in
 * AdPreferences.
 */
public class LocalAdRecordManager {

    private static final String KEY_RECORD_DAY = "local_ad_record_day";
    private static final String KEY_SHOWING_RECORD = "local_ad_showing_record";
    private static final String KEY_PRIORITY = "local_ad_priority";

    /**
     * Starts a new, empty record on the first start of a day.
     */
    public static void initLocalShowingRecord() {
        long now = System.currentTimeMillis();
        if (!AdCommonUtils.isSameDay(AdPreferences.getInstance().getLong(KEY_RECORD_DAY, 0), now)) {
            AdPreferences.getInstance().setLong(KEY_RECORD_DAY, now);
            AdPreferences.getInstance().setString(KEY_SHOWING_RECORD, "");
        }
    }

    /**
     * Sets every local priority back to its start, so the next request ranks all ads anew.
     */
    public static void initAllLocalPriority() {
        AdPreferences.getInstance().setString(KEY_PRIORITY, "");
    }
}
