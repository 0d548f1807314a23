package com.torbedor.iReader.read.statistic;

/**
 * Stand-in for the host app's reading-time record (the host is not in this repository): plain
 * data, times as the host counts them.
 */
public class ReadTimeBean {
    public int totalReadTime;
    public int todayReadTime;
    public int curReadTime;

    public int getTotalReadTime() {
        return totalReadTime;
    }

    public int getTodayReadTime() {
        return todayReadTime;
    }

    public int getCurReadTime() {
        return curReadTime;
    }

    @Override
    public String toString() {
        return "ReadTimeBean{total=" + totalReadTime + ", today=" + todayReadTime + ", cur=" + curReadTime + "}";
    }
}
