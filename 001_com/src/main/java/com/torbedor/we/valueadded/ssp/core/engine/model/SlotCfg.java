/*
 * Per-slot ad configuration as plain public fields. It covers placement and creative text, chapter
 * and reading-minute thresholds, show and reward intervals, per-source click and reward caps,
 * button appearance, touch-click mode and a list of show-time entries. Constants name the accepted
 * strings and numbers for buttonType, touchClickType and adBtnStyle, but the fields are plain
 * values and nothing here checks them against those constants. SelfRenderAd.getAdShowTime reads
 * adsShowTimes from the slot returned by getNormalCfg and picks a value by the ad's price. The
 * nested AnimationTimeBean is also used by ReadCfgBean.
 */
package com.torbedor.we.valueadded.ssp.core.engine.model;

import java.util.List;

public class SlotCfg {
    public int insertPosition; //插入位置
    public String imgUrl; //图片地址
    public String copyWriting; //文案

    public int startChapter; // 开始章节

    public int responseRate; //响应率
    public int showRate; //曝光率

    public int dailyReadMins; // 每日累计阅读时长限制(分钟)
    public int firstAppearReadMins; // 第一次出现阅读时长阈值(单位: 分钟)
    public int followUpIntervalReadMins; // 后续出现阅读时长阈值(单位: 分钟)

    public int showIntervalMins; // 展示间隔

    public boolean isAdAnimation; // 是否需要开启动画
    public String adAnimationTitle; // 动画内容
    /**
     * Each entry gives a start and end time as strings. The list is null when the config supplies
     * none, so readers must check before iterating.
     */
    public List<AnimationTimeBean> animationTime; // 动画展示时间
    public int adDelayTimeMs; // 广告延迟展示时间
    public int delayRate; // 延迟加载相关
    public int showNum; //弹出次数
    public int rewardInterval; //奖励间隔

    public int showTimeSec; //弹出时间
    public int pageInterval; // 页数间隔
    public int timeIntervalSecond; // 时间间隔

    /**
     * Each entry pairs an ad source string with a limit count. Duplicate sources are not merged
     * here; how a repeated source is handled depends on the code that reads the list.
     */
    public List<AdSourceLimitsBean> ctrAdSourceLimits; // 满足CTR次数的广告源配置
    public int ctrTotalClick; // 可点击次数

    /**
     * Whether slow mode applies is given by this flag; slowModeStartChapter gives the chapter it
     * begins at. Both default to false and 0.
     */
    public boolean isSlowMode;
    public int slowModeStartChapter;

    public int rewardId;

    public int unexposeClick; // 未曝光点击

    public int amount;

    public int rewardCount; //奖励次数

    public boolean isDominantSlowMode;
    public int dominantDelayTimeMs;
    public int dominantInterval;

    public boolean isShowClickReward;// 点击打开广告是否领取激励

    public String clickRewardText;
    public int totalClick; // 当天一共可点击的次数
    /**
     * Same source-and-limit pairs as ctrAdSourceLimits, but applied to the click-reward text
     * feature, next to totalReward as the daily reward cap.
     */
    public List<AdSourceLimitsBean> clkRewardAdSourceLimits; // 点击奖励语配置的广告源配置
    public int totalReward; // 当天一共可领取的奖励次数

    /**
     * Written explicitly as 0, which is also the default for an unset int, so a missing value and
     * a zero id look the same.
     */
    public int webRewardId = 0;
    public int appRewardId = 0;

    public int stayTimeSec; // 停留时长

    public String buttonText;
    public String buttonType; // 按钮样式
    /**
     * buttonType is a free String, so compare it with equals against these constants; any other
     * value, or null, matches neither style.
     */
    public static final String BUTTON_TYPE_TEXT_LINK = "TEXT_LINK";
    public static final String BUTTON_TYPE_STRIP_ORANGE = "STRIP_ORANGE";

    /**
     * SelfRenderAd.getAdShowTime passes this list and the ad price to NumberUtil.inPriceRegion to
     * pick a show time. A null list is passed through as is.
     */
    public List<AdShowTime> adsShowTimes;

    /**
     * Source-and-limit pairs for touch clicks. touchClickCount holds the overall count of clicks
     * allowed.
     */
    public List<AdSourceLimitsBean> touchClickAdSourceLimits;   // 误触配置的广告源配置
    public int touchClickCount;             // 广告可点击的次数

    public int touchClickType;              // 误触类型  0 关闭  1  概率误触 2  开启
    /**
     * The three allowed touchClickType values: 0 turns it off, 1 makes it probabilistic, 2 turns
     * it on. An int field can still hold other numbers.
     */
    public static final int TOUCH_CLICK_TYPE_OFF = 0;
    public static final int TOUCH_CLICK_TYPE_PROBABILITY = 1;
    public static final int TOUCH_CLICK_TYPE_ON = 2;

    public String adBtnStyle;
    /**
     * Named values for adBtnStyle. Like buttonType, the field is an unchecked String.
     */
    public static final String AD_BTN_STYLE_SHORT = "SHORT";
    public static final String AD_BTN_STYLE_LONG = "LONG";
    /**
     * Logs many fields but not all. copyWriting, the reading-minute thresholds,
     * timeIntervalSecond, the dominant slow-mode fields, the touch-click fields, adsShowTimes,
     * ctrAdSourceLimits' sibling touch list and adBtnStyle are left out.
     */
    @Override
    public String toString() {
        return "SlotCfg{" +
                "startChapter=" + startChapter +
                ", unexposeClick=" + unexposeClick +
                ", isAdAnimation=" + isAdAnimation +
                ", adAnimationTitle='" + adAnimationTitle + '\'' +
                ", dailyReadMins=" + dailyReadMins +
                ", ctrTotalClick=" + ctrTotalClick +
                ", ctrAdSourceLimits=" + ctrAdSourceLimits +
                ", delayRate=" + delayRate +
                ", pageInterval=" + pageInterval +
                ", isSlowMode=" + isSlowMode +
                ", adDelayTimeMs=" + adDelayTimeMs +
                ", slowModeStartChapter=" + slowModeStartChapter +
                ", responseRate=" + responseRate +
                ", showRate=" + showRate +
                ", isShowClickReward=" + isShowClickReward +
                ", animationTime=" + animationTime +
                ", totalReward=" + totalReward +
                ", clkRewardAdSourceLimits=" + clkRewardAdSourceLimits +
                ", appRewardId=" + appRewardId +
                ", webRewardId=" + webRewardId +
                ", stayTimeSec=" + stayTimeSec +
                ", clickRewardText='" + clickRewardText + '\'' +
                ", totalClick=" + totalClick +
                ", buttonText='" + buttonText + '\'' +
                ", buttonType='" + buttonType + '\'' +
                ", showIntervalMins=" + showIntervalMins +
                ", showTimeSec=" + showTimeSec +
                ", showNum=" + showNum +
                ", rewardId=" + rewardId +
                ", amount=" + amount +
                ", rewardCount=" + rewardCount +
                ", rewardInterval=" + rewardInterval +
                ", insertPosition=" + insertPosition +
                ", imgUrl=" + imgUrl +
                '}';
    }

    /**
     * One ad source name with its count limit. It is used by the CTR, click-reward and touch-click
     * lists above.
     */
    public static class AdSourceLimitsBean {
        public String source; // 广告源
        public int limit; // 限制次数

        @Override
        public String toString() {
            // Logs appear under the label AdSourceClicksBean rather than the class name, which
            // matters when searching log output.
            return "AdSourceClicksBean{" +
                    "source='" + source + '\'' +
                    ", limit=" + limit +
                    '}';
        }
    }

    /**
     * A start and end time kept as unparsed strings. Their format is decided by whoever fills and
     * reads them.
     */
    public static class AnimationTimeBean {
        public String startTime; // 开始时间
        public String endTime; // 结束时间

        @Override
        public String toString() {
            return "AnimationTimeBean{" +
                    "startTime='" + startTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    '}';
        }
    }
}
