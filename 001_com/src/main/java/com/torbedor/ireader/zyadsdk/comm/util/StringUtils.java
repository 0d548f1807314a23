package com.torbedor.ireader.zyadsdk.comm.util;

/**
 * String checks of the own SDK.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Also true for the text "null", as a server may send it.
     */
    public static boolean isEmptyNull(String str) {
        return isEmpty(str) || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * True for a non-empty run of digits, e.g. "640".
     */
    public static boolean isNumeric(String str) {
        return !isEmpty(str) && str.matches("\\d+");
    }
}
