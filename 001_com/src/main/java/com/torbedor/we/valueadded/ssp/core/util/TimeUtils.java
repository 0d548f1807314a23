package com.torbedor.we.valueadded.ssp.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtils {

    /**
     * "yyyy-MM-dd HH:mm:ss" in local time to epoch milliseconds; 0 when the text does not parse.
     */
    public static long getTimestamp(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
