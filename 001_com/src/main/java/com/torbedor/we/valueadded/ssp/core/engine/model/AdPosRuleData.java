/*
 * Holds one ad-placement rule: its ad source, ad type code, active time window, pricing, display
 * options, tracking URL lists and the current request and bid state. The predicate methods
 * classify the rule by comparing string or int fields with fixed codes. isValid checks the current
 * time against the start and end strings, and ssp_hashCode folds the identifying fields into one
 * hash.
 */
package com.torbedor.we.valueadded.ssp.core.engine.model;

import android.text.TextUtils;

import com.torbedor.we.valueadded.ssp.core.engine.model.EventModel.GStatus;
import com.torbedor.we.valueadded.ssp.core.util.TimeUtils;

import java.util.List;

public class AdPosRuleData {
    /**
     * Ad type codes are strings, matched exactly against adType, so "1" is a splash ad but " 1" or
     * "01" matches no type.
     */
    public static final String AdType_Splash = "1";
    public static final String AdType_Banner = "2";
    public static final String AdType_Native = "3";
    public static final String AdType_Interstitial = "4";
    public static final String AdType_RewardedVideo = "5";
    public static final String AdType_Native_Draw = "6";

    public String id;
    public String pos;
    public String adType;
    public String endTime;
    public String source;
    public String pid;
    public String dealId;
    public String filterId;
    public List<Integer> week;
    public String startTime;
    public String showTime;
    public double price;
    public List<Period> period;
    public String floatText;
    public int hasFloat;
    public String adAnimation;
    public String adDelayTime;
    public int startPage;
    public String startChapter;
    public int isCircular;
    public String style;
    public String title;

    public String showRate;
    public String responseRate;
    public int interval;
    public String pidSign;
    public List<String> bidUrl;
    public String billing_name;
    public List<String> clickUrl;
    public List<String> impUrl;
    public List<String> rewardedUrl;
    public int cast_rate;
    public int cast_interval;
    public int delayRate;
    public List<Integer> template_ids;
    public String curReqId;
    public String curReqStatus;
    public String curBidStatus;
    public GStatus mBidStatus;

    /**
     * One time slot of the rule, kept both as strings and as millisecond values.
     */
    public static class Period {
        public String startTime;
        public String endTime;
        public long startTimeMillis;
        public long endTimeMillis;

        /**
         * Only the two strings feed the hash, so the millis fields never change it; ssp_hashCode
         * reaches this through period.hashCode(), which combines each element's hash.
         */
        @Override
        public int hashCode() {
            int result = startTime != null ? startTime.hashCode() : 0;
            result = 31 * result + (endTime != null ? endTime.hashCode() : 0);
            return result;
        }
    }

    public boolean isSSP(){
        return "ssp".equals(source);
    }

    public boolean isCSJ(){
        return "csj".equals(source);
    }

    public boolean isGDT(){
        return "gdt".equals(source);
    }

    /**
     * Returns false when either bound is empty; otherwise both strings are converted by
     * TimeUtils.getTimestamp and compared with the wall clock.
     */
    public boolean isValid(){
        if(TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)){
            return false;
        }
        long start = TimeUtils.getTimestamp(startTime);
        long end = TimeUtils.getTimestamp(endTime);
        long cur = System.currentTimeMillis();
        // Both ends are inclusive: with start 1000, end 2000, a cur of 1000 or 2000 is valid and
        // 2001 is not.
        if(cur >= start && end >= cur){
            return true;
        }
        return false;
    }

    public boolean isSplash(){
        return AdType_Splash.equals(adType);
    }

    public boolean isBanner(){
        return AdType_Banner.equals(adType);
    }

    public boolean isNative(){
        return AdType_Native.equals(adType);
    }

    public boolean isDrawNative(){
        return AdType_Native_Draw.equals(adType);
    }

    public boolean isInterstitial(){
        return AdType_Interstitial.equals(adType);
    }

    public boolean isRewardedVideo(){
        return AdType_RewardedVideo.equals(adType);
    }

    /**
     * Combines ten identifying fields in fixed order with the 31 multiplier, a null field counting
     * as 0. adType, price, times and URLs are left out, so rules differing only there hash alike.
     * If only pos is set, with hash h, the result is h times 31 to the ninth power.
     */
    public int ssp_hashCode() {
        int result = pos != null ? pos.hashCode() : 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (pid != null ? pid.hashCode() : 0);
        result = 31 * result + (source != null ? source.hashCode() : 0);
        result = 31 * result + (dealId != null ? dealId.hashCode() : 0);
        result = 31 * result + (filterId != null ? filterId.hashCode() : 0);
        result = 31 * result + (style != null ? style.hashCode() : 0);
        result = 31 * result + (week != null ? week.hashCode() : 0);
        result = 31 * result + (period != null ? period.hashCode() : 0);
        result = 31 * result + (pidSign != null ? pidSign.hashCode() : 0);
        return result;
    }

    public boolean isFullScreen(){
        return "full".equals(style);
    }

    /**
     * Any non-zero value counts as circular, while hasFloat needs exactly 1, so a value of 2 gives
     * true here but false there.
     */
    public boolean isCircular() {
        return isCircular != 0;
    }

    public boolean hasFloat() {
        return hasFloat == 1;
    }

    public String getAdSourceCodeId() {
        return pid;
    }
}
