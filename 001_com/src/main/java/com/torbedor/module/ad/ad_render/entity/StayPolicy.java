/*
 * Decides, for an ad in the reading screen, whether the reader is held on it and for how long. The
 * constructor parses three config strings (stay time in milliseconds, start chapter, show rate)
 * into numbers; setters then supply the current chapter, the count of past stays and the
 * dominant-stay settings. checkNeedStay combines the chapter threshold with a random roll and
 * stores the outcome in needStay, dominantSlow and stayTime, which getStayTime(int) and the
 * getters read back, so it must run first. getStayTime() instead makes its own independent roll.
 */
package com.torbedor.module.ad.ad_render.entity;

import android.text.TextUtils;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.module.ad.Utils.AdUtils;
import com.torbedor.module.ad.Utils.RandomUtils;

/**
 * 阅读界面 广告驻停随机概率计算策略
 */
public class StayPolicy {
    /**
     * 驻停参数
     */
    private String stayTimeConfig;
    private String startChapterConfig;
    private String showRateConfig;

    /**
     * Parsed once in the constructor by AdUtils; the raw strings are kept for the emptiness check
     * and logs.
     */
    private int startChapterThreshold; // 起始章节
    private int showRate; // 概率
    private long stayTimeMs; // 驻停时长 ms

    /**
     * Result of the last checkNeedStay: the dominant delay or stayTimeMs on a hit, 0 otherwise.
     */
    private long stayTime; // 当次驻停时间
    private boolean needStay; // 当次是否需要驻停
    private boolean dominantSlow;

    ///////// 策略计算参数 ////////
    private int curChapter;
    private int curStayCounts;
    private boolean dominantSlowMode;
    private int dominantInterval;
    private int dominantDelayTimeMs;

    public StayPolicy(String stayTime, String startChapter, String showRate) {
        stayTimeConfig = stayTime;
        startChapterConfig = startChapter;
        showRateConfig = showRate;

        startChapterThreshold = AdUtils.getInt(startChapter);
        this.showRate = AdUtils.getInt(showRate);
        stayTimeMs = AdUtils.getLong(stayTime);
    }

    /**
     * 根据概率随机算法 计算是否需要驻停
     *
     * @return 是否命中概率
     */
    private boolean needStayByShowRate() {
        if (AdDebugUtils.isDebug()) {
            LOG.E("zxb:", " needStayByShowRate 驻停概率计算 ");
        }
        return rollShowRate(showRate);
    }

    /**
     * Resets dominantSlow and stayTime on every call. Returns false when the start chapter or rate
     * string is empty. Otherwise a stay needs the chapter at or past the threshold and a winning
     * roll. A dominant stay applies when dominant mode is on and curStayCounts has reached the
     * interval. Its delay is already in milliseconds.
     */
    public boolean checkNeedStay() {
        // Cleared first so a miss never leaves an earlier stay's values behind; needStay itself is
        // reassigned only past the emptiness check, so an empty config keeps its previous value.
        dominantSlow = false;
        stayTime = 0L;
        if (AdDebugUtils.isDebug()) {
            LOG.E("zxb:", " 预计算>>>> checkNeedStay "
                    + "\n curChapter: " + curChapter + "\n start" +
                    "Chapter: " + startChapterConfig + "\n 服务端返回原始数据: "
                    + "\n 驻停时长: " + stayTimeConfig + "\n 出现概率:" +
                    " " + showRateConfig + "\n " +
                    "curChapter >= startChapter 当前章节是否满足起始章节 ??? "
                    + (curChapter >= startChapterThreshold));
        }

        if (TextUtils.isEmpty(startChapterConfig) || TextUtils.isEmpty(showRateConfig)) {
            if (AdDebugUtils.isDebug()) {
                LOG.E("zxb:", " 参数错误!!!! ");
            }
            return false;
        }
        // Example: threshold 5 and curChapter 6 (from setCurChapter(5)) pass the chapter test and
        // the roll decides; when the chapter is too low the roll is skipped.
        needStay = curChapter >= startChapterThreshold && needStayByShowRate();
        if (needStay) {
            // 阅读驻停
            if (AdDebugUtils.isDebug()) {
                LOG.E("zxb:",
                        " 是否显性广告驻停 " + dominantSlowMode + " 当前隐性驻停次数 " + curStayCounts + " "
                                + ">=  两次显性驻停之间间隔 " + dominantInterval);
            }
            if (dominantSlowMode && curStayCounts >= dominantInterval) {
                dominantSlow = true;
                stayTime = dominantDelayTimeMs;
            }
            // Reads the flag just set, so a hit that is not dominant gets the configured
            // stayTimeMs.
            if (!isDominantSlow()) {
                stayTime = stayTimeMs;
            }
        }
        if (AdDebugUtils.isDebug()) {
            int stayCounts = 0;
            if (needStay) { // 要驻停且非显性驻停时 次数加 1, 显性驻停时为 0
                if (!dominantSlow) {
                    stayCounts = curStayCounts + 1;
                }
            } else {
                stayCounts = curStayCounts;
            }
            LOG.E("zxb:", "最终驻停时间 stayTime " + stayTime + " needStay " + needStay
                    + " 当次参与计算的驻停发生次数 " + curStayCounts +
                    " 计算后在OnAdShow时候对应的真正发生驻停次数： " + stayCounts);
        }
        return needStay;
    }

    public int getCurChapter() {
        return curChapter;
    }

    public long getStayTime() {
        if (AdDebugUtils.isDebug()) {
            LOG.E("zxb:", " stayNow "
                    + "\n startChapter: " + startChapterConfig + "\n 服务端返回原始数据: "
                    + "\n 驻停时长: " + stayTimeConfig + "\n 出现概率:" +
                    " " + showRateConfig + "\n");
        }
        // Rolls afresh on every call without consulting checkNeedStay, the chapter or dominant
        // mode.
        if (needStayByShowRate()) {
            return stayTimeMs;
        }
        return 0;
    }

    /**
     * Returns the stayTime stored by the last checkNeedStay once chapter reaches the threshold;
     * this chapter is compared as given, while setCurChapter stores one more.
     */
    public long getStayTime(int chapter) {
        if (chapter >= startChapterThreshold) {
            if (AdDebugUtils.isDebug()) {
                LOG.E("zxb:", "当次获取的驻停时间 stayTime " + stayTime +
                        " 包含当次真正发生驻停次数：" + curStayCounts);
            }
            return stayTime;
        }
        return 0;
    }

    public boolean isDominantSlow() {
        return dominantSlow;
    }

    public boolean isNeedStay() {
        return needStay;
    }

    /**
     * Stores one more than the argument, so chapter 4 becomes 5 for the threshold check in
     * checkNeedStay.
     */
    public void setCurChapter(int curChapter) {
        this.curChapter = curChapter + 1;
    }

    public void setCurStayCounts(int curStayCounts) {
        this.curStayCounts = curStayCounts;
    }

    public void setDominantDelayTimeMs(int dominantDelayTimeMs) {
        this.dominantDelayTimeMs = dominantDelayTimeMs;
    }

    public void setDominantInterval(int dominantInterval) {
        this.dominantInterval = dominantInterval;
    }

    public void setDominantSlowMode(boolean dominantSlowMode) {
        this.dominantSlowMode = dominantSlowMode;
    }

    /**
     * Sets stayTime to the configured duration with no roll or chapter check.
     */
    public void setStayTime() {
        this.stayTime = this.stayTimeMs;
    }

    /**
     * 随机数计算: 随机因子落在 (0, showRate * 10) 内即命中
     */
    private boolean rollShowRate(int showRate) {
        // random is 0 to 99 and hits only when 0 < random < showRate * 10: a rate of 5 hits on 1
        // to 49, 49 of 100 values; a rate of 10 or more hits on 1 to 99; a zero or negative rate
        // never hits, and zero skips the roll.
        if (showRate != 0) {
            int random = RandomUtils.getRandom().nextInt(100);

            if (AdDebugUtils.isDebug()) {
                LOG.E("zxb:",
                        "\n =============概率计算=============== \n" + "概率 ："
                                + showRate + "\n参与计算概率 ：" + (showRate * 10) + "\n"
                                + "误触区间 ：[ 0," + (showRate * 10) + "]\n"
                                + "生成随机因子区间 :[0, 100]\n" + "生成随机因子 seed ："
                                + random);
            }
            if (random < (showRate * 10) && random > 0) {
                if (AdDebugUtils.isDebug()) {
                    LOG.E("zxb:", "命中 !!!! ");
                }
                return true;
            }
        }
        if (AdDebugUtils.isDebug()) {
            LOG.E("zxb:", "未命中 !!!! ");
        }
        return false;
    }
}
