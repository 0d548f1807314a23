package com.torbedor.module.ad.model.bookdetail;

import android.text.TextUtils;

public class BookAttribute {
    public String voteNum;
    public double star;
    public int starStyle;
    public String weekDownPv;
    public String weekDownPvDesc;
    public String likeNum;
    public String likeNumDesc;
    public String fansNum;
    public String fansNumDesc;
    public String popularity;
    public String popularityDesc;
    public String completeStateDesc;
    public String fansNumStr;
    public String likeNumStr;
    public String popularityStr;
    public String wordCountStr;
    public String secName;
    public int rank;
    public String isbn;
    public String rankName;
    public int rankNumber;
    public String heatValue;
    public String heatLabel;
    public double score;
    public int scoreCount;

    /**
     * Shortens a count for display: 12345 gives "1.2万", 123456789 gives "1.2亿"; other text is
     * returned as is.
     */
    public String resetNumStr(String num) {
        if (TextUtils.isEmpty(num)) {
            return "";
        }
        try {
            double value = Double.parseDouble(num);
            if (value >= 100000000) {
                return String.format(java.util.Locale.US, "%.1f亿", value / 100000000);
            } else if (value >= 10000) {
                return String.format(java.util.Locale.US, "%.1f万", value / 10000);
            }
        } catch (NumberFormatException e) {
            return num;
        }
        return num;
    }
}
