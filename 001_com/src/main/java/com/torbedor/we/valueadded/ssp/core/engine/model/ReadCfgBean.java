/*
 * Holds the reading-related ad display settings as public fields. They cover whether ads show, a
 * reading-hour range and a daily minute cap, page and time intervals, animation settings, click
 * limits, touch-click settings and a list of time-window entries. It has no logic or validation:
 * nothing checks that minReadHours is at most maxReadHours, or that the touch-click type is 0, 1
 * or 2. Fields not assigned keep Java defaults (0, false, null), except isShowAd.
 */
package com.torbedor.we.valueadded.ssp.core.engine.model;

import java.util.List;

public class ReadCfgBean {

    /**
     * 广告需要显示
     * */
    public boolean isShowAd = true;
    /**
     * 阅读时长区间(小时)
     * */
    public int minReadHours;
    public int maxReadHours;

    public int dailyReadMins; // 每日累计阅读时长限制(分钟)

    public int pageInterval; // 页数间隔

    public boolean isAdAnimation; // 是否需要开启动画
    public String adAnimationTitle; // 动画内容
    /**
     * Uses the AnimationTimeBean type from SlotCfg, so both configs describe an animation window
     * with the same pair of string times. It stays null when not provided.
     */
    public List<SlotCfg.AnimationTimeBean> animationTime; // 动画展示时间

    public int unexposeClick; // 未曝光点击

    public int showIntervalMins; // 展示间隔

    public int delayRate; // 延迟加载相关
    public int startChapter; //开始章节
    public int showNum; //弹出次数
    public int showTimeSec; //弹出时间

    public int totalClick; // 当天一共可点击的次数

    public String buttonType; // 按钮样式:STRIP_ORANGE 橙色条、TEXT_LINK 文字链

    public boolean isShowClickReward;// 点击打开广告后是否领取激励

    public String autoPlay;//自动播放设置
    public int countDownTime;//倒计时时长
    public int jumpCount; //跳过次数
    public int daysToShow; //展示天数

    public int touchClickType;              // 误触类型  0 关闭  1  概率误触 2  开启
    public int touchClickIntervalMin;       // 误触间隔时长  单位:分钟
    public int firstAppearReadMins;         // 第一次首次出现阅读时长  单位:分钟
    public int followUpIntervalReadMins;   // 后续出现阅读时长阈值(单位: 分钟)

    /**
     * Prints only part of the state. autoPlay, countDownTime, jumpCount, daysToShow, the
     * touch-click fields, firstAppearReadMins, followUpIntervalReadMins and showCfg never appear
     * in the log output.
     */
    @Override
    public String toString() {
        return "ReadCfgBean{" +
                "阅读时长区间(小时) = [" + minReadHours + " , " + maxReadHours + "]" +
                ", 当日阅读时长限制(分钟) =" + dailyReadMins +
                ", isShowAd='" + isShowAd +
                ", pageInterval=" + pageInterval +
                ", isAdAnimation=" + isAdAnimation +
                ", adAnimationTitle='" + adAnimationTitle +
                ", unexposeClick=" + unexposeClick +
                ", showIntervalMins=" + showIntervalMins +
                ", delayRate=" + delayRate +
                ", startChapter=" + startChapter +
                ", showNum=" + showNum +
                ", showTimeSec=" + showTimeSec +
                ", totalClick=" + totalClick +
                ", buttonType='" + buttonType + '\'' +
                ", isShowClickReward=" + isShowClickReward +
                ", animationTime=" + animationTime +
                '}';
    }

    /**
     * One time-window entry: start and end times as strings, with the page interval and second
     * interval to use in that window. Entries live in the outer showCfg list.
     */
    public static class ShowCfgTimeBean {
        public String startTime; // 开始时间
        public String endTime; // 结束时间
        public int pageInterval; // 展示间隔页数
        public int timeIntervalSecond; // 时间间隔，单位秒

        @Override
        public String toString() {
            return "ShowCfgTimeBean{" +
                    "startTime='" + startTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", pageInterval='" + pageInterval + '\'' +
                    ", timeIntervalSecond='" + timeIntervalSecond + '\'' +
                    '}';
        }

    }

    /**
     * Declared after the nested class but is an ordinary instance field. It stays null when absent
     * and is not printed by toString.
     */
    public List<ShowCfgTimeBean> showCfg; // 广告配置时间对象

}
