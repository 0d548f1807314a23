/*
 * Keeps a process-wide, eagerly built singleton of rewarded-video settings per ad position, built
 * from AdSchedule.ReadChapterBean data and read by position string or by the numeric types 1, 2
 * and 3. Getters first check that the SDK has a strategy for the position, then read the stored
 * bean, and fall back to 0, null or false. Two in-memory collections gate how often a chapter-end
 * button appears: showIntervals maps a chapter key to the end time of its cooldown, and
 * shownButtons holds markers of buttons already shown. A RewardTimer holds the end of the ad-free
 * reward period, which isRewardTimeValid checks and clears once it has passed. Only showIntervals
 * is written to and read back from SPHelperTemp, as JSON.
 */
package com.torbedor.module.ad.rewardvideo;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.module.ad.Utils.AdUtils;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdSchedule;
import com.torbedor.we.valueadded.ssp.core.engine.rewardvideo.RewardVideoManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RewardVideoConfig {

    /**
     * Created lazily by isRewardVideoValid through ProxyFactory, then reused on later calls.
     */
    private AdProxy adProxy;

    /**
     * Keyed by position strings such as VIDEO_CHAPTEREND; a value is null when
     * saveSSPRewardVideoParams was given null params.
     */
    private HashMap<String, RewardVideoBean> rewardVideoBeans = new HashMap<>();
    /**
     * Maps a chapter key to the time at which its cooldown ends; entries are never removed here,
     * only compared with the current time.
     */
    private Map<String, Long> showIntervals = new HashMap<>();
    /**
     * Markers are built as two values joined by "_", and lookups only match a marker built the
     * same way.
     */
    private Set<String> shownButtons = new HashSet<>();
    private RewardTimer rewardTimer = new RewardTimer();
    private static final RewardVideoConfig instance = new RewardVideoConfig();

    /**
     * 特权体验结束的提示是否已经展示过
     */
    private boolean expiredToastShown = true;

    private RewardVideoConfig() {
    }

    public static RewardVideoConfig getInstance() {
        return instance;
    }

    private long getCurrentTime() {
        // Every time check in this class reads the clock through this call, so stored end times
        // and comparisons share one source.
        return PluginRely.getServerTimeOrPhoneTime();
    }

    /**
     * Returns the bean's current watchVideoCount, not its limitCount field, and 0 when the
     * position has no strategy or no bean.
     */
    public int getLimitCounts(String position) {
        int limitCount = 0;
        if (isSupportVideoReward(position)) {
            RewardVideoBean rewardVideoBean = getRewardVideoBean(position);
            if (rewardVideoBean != null) {
                limitCount = rewardVideoBean.watchVideoCount;
            }
        }
        return limitCount;
    }

    public int getStartChapter(String position) {
        int startChapter = 0;
        if (isSupportVideoReward(position)) {
            RewardVideoBean rewardVideoBean = getRewardVideoBean(position);
            if (rewardVideoBean != null) {
                startChapter = rewardVideoBean.startChapter;
            }
        }
        return startChapter;
    }

    public int getTimeInterval(String position) {
        int timeInterval = 0;
        if (isSupportVideoReward(position)) {
            RewardVideoBean rewardVideoBean = getRewardVideoBean(position);
            if (rewardVideoBean != null) {
                timeInterval = rewardVideoBean.timeInterval;
            }
        }
        return timeInterval;
    }

    public int getTimeCaseRate(String position) {
        int timeCaseRate = 0;
        if (isSupportVideoReward(position)) {
            RewardVideoBean rewardVideoBean = getRewardVideoBean(position);
            if (rewardVideoBean != null) {
                timeCaseRate = rewardVideoBean.timeCaseRate;
            }
        }

        return timeCaseRate;
    }

    /**
     * Unlike getLimitCounts, skips the strategy check and reads the map directly.
     */
    public int getWatchVideoCount(String position) {
        RewardVideoBean rewardVideoBean = rewardVideoBeans.get(position);
        return rewardVideoBean != null ? rewardVideoBean.watchVideoCount : 0;
    }

    /**
     * 是否目前还有剩余的观看视频次数
     */
    public boolean hasWatchVideoCount(String position) {
        boolean hasWatchVideoCount = false;
        RewardVideoBean rewardVideoBean = rewardVideoBeans.get(position);
        if (rewardVideoBean != null) {
            hasWatchVideoCount = rewardVideoBean.watchVideoCount > 0;
        }

        return hasWatchVideoCount;
    }



    /**
     * 眼睛的标题
     */
    public String getEyeTitle(String position) {
        String eyeTitle = null;
        if (isSupportVideoReward(position)) {
            RewardVideoBean rewardVideoBean = getRewardVideoBean(position);
            if (rewardVideoBean != null) {
                eyeTitle = rewardVideoBean.eyeTitle;
            }
        }
        return eyeTitle;
    }



    /**
     * 按钮文案
     */
    public String getButtonTxt(String position) {
        String buttonTxt = null;
        if (isSupportVideoReward(position)) {
            RewardVideoBean rewardVideoBean = getRewardVideoBean(position);
            if (rewardVideoBean != null) {
                buttonTxt = rewardVideoBean.buttonTxt;
            }
        }
        return buttonTxt;
    }

    /**
     * 是否支持广告动画
     */
    public boolean isSupportAdAnim(String position) {
        // Only the exact, case-sensitive string "YES" enables the animation; "yes", empty or null
        // give false.
        if (isSupportVideoReward(position)) {
            RewardVideoBean rewardVideoBean = getRewardVideoBean(position);
            if (rewardVideoBean != null) {
                String adAnimation = rewardVideoBean.adAnimation;
                if (!TextUtils.isEmpty(adAnimation)) {
                    return "YES".equals(adAnimation);
                }
            }
        }
        return false;
    }

    /**
     * 运营配置情况下是否支持SSP激励视频广告
     */
    public boolean isSupportVideoReward(String position) {
        return ZYSDKHolder.isHaveAdStrategy(position);
    }

    /**
     * 保存某个入口的参数
     */
    public void saveSSPRewardVideoParams(String position, AdSchedule.ReadChapterBean sspRewardVideoParams) {
        // A null params object makes buildRewardVideoBean return null, which is still stored and
        // so replaces any earlier bean for the position.
        rewardVideoBeans.put(position, buildRewardVideoBean(position, sspRewardVideoParams));
    }

    /**
     * 清理所有的数据
     */
    public void clearAllRewardVideoParams() {
        // Clears only the bean map; showIntervals, shownButtons and the reward timer keep their
        // state.
        if (!rewardVideoBeans.isEmpty()) {
            rewardVideoBeans.clear();
        }
    }

    /**
     * 清理某个入口的数据
     */
    public void clearRewardVideoParams(String position) {
        rewardVideoBeans.remove(position);
    }

    /**
     * Copies the schedule fields into a new bean. watchVideoCount starts equal to remainTimes, so
     * the remaining count from the server is the number of videos that can still be watched until
     * a setter changes it.
     */
    private RewardVideoBean buildRewardVideoBean(String position, AdSchedule.ReadChapterBean readChapterBean) {
        RewardVideoBean rewardVideoBean = null;
        if (readChapterBean != null) {
            rewardVideoBean = new RewardVideoBean();
            rewardVideoBean.rewardId = readChapterBean.id;
            String giftType = readChapterBean.giftType;
            rewardVideoBean.buttonText = readChapterBean.text;
            // 用户去广告时间
            rewardVideoBean.noAdTimeAmount = readChapterBean.noAdTimeAmount;
            // 代金券的面值
            rewardVideoBean.voucherAmount = readChapterBean.voucherAmount;
            int chapterAmount = readChapterBean.chapterAmount;

            // returned in seconds.
            rewardVideoBean.timeIntervalSeconds = readChapterBean.timeInterval;
            // 最少的章节数
            rewardVideoBean.localBookMaxChapter = readChapterBean.localBookMaxChapter;
            // 可获得的章节，每看一次广告免费看N章
            rewardVideoBean.perChapter = readChapterBean.perChapter;
            // 当前开关：YES 开启激励视频动画
            rewardVideoBean.adAnimation = readChapterBean.adAnimation;
            // buttonTxt is given the same text as buttonText, so getButtonTxt and getButtonText
            // return the same string unless one is reassigned.
            rewardVideoBean.buttonTxt = rewardVideoBean.buttonText;

            // 剩余次数同时作为可看视频次数
            int remainTimes = AdUtils.getInt(readChapterBean.remainTimes);
            rewardVideoBean.remainTimes = remainTimes;
            rewardVideoBean.limitCount = readChapterBean.limitCount;
            rewardVideoBean.watchVideoCount = remainTimes;
            // 眼睛的标题
            rewardVideoBean.eyeTitle = readChapterBean.title;
            // 起始章节
            rewardVideoBean.startChapter = readChapterBean.startPage;
            // 时间间隔
            rewardVideoBean.timeInterval = readChapterBean.castInterval;
            // 时间增加的比率
            rewardVideoBean.timeCaseRate = readChapterBean.castRate;

            rewardVideoBean.firstCopy = readChapterBean.firstCopy;
            rewardVideoBean.secondCopy = readChapterBean.secondCopy;
            rewardVideoBean.imgUrl = readChapterBean.imgUrl;
            rewardVideoBean.buttonUrl = readChapterBean.buttonUrl;
            rewardVideoBean.buttonCopy = readChapterBean.buttonCopy;

            // 付费点
            rewardVideoBean.payStartChapter = readChapterBean.payStartChapter;
            rewardVideoBean.payEndChapter = readChapterBean.payEndChapter;

            rewardVideoBean.masterSwitch = readChapterBean.masterSwitch;
        }
        return rewardVideoBean;
    }

    public boolean hasEnoughChapsOfLocalBook(int totalChaps) {
        // Is false when no LOCALBOOK_CHAPTEREND bean exists; otherwise, with localBookMaxChapter
        // 5, a book with 5 chapters passes and one with 4 does not.
        return getRewardVideoBean("LOCALBOOK_CHAPTEREND") != null
                && (totalChaps >= getRewardVideoBean("LOCALBOOK_CHAPTEREND").localBookMaxChapter);
    }


    /**
     * Plain mutable holder filled by buildRewardVideoBean. Callers get the stored instance itself,
     * so any change they make to a field is seen by every later lookup of the position.
     */
    public static class RewardVideoBean {
        /**
         * 代金券的面值
         */
        public int voucherAmount;
        public String buttonText;
        /**
         * unit: seconds
         */
        public int timeIntervalSeconds;
        public String rewardId;

        /**
         * 可以免广告的时间
         */
        public int noAdTimeAmount;
        /**
         * 最少的章节数
         */
        public int localBookMaxChapter;
        /**
         * 可获得的章节，每看一次广告免费看N章
         */
        public int perChapter;
        /**
         * 当前开关：YES 开启激励视频动画
         */
        public String adAnimation;
        /**
         * 按钮文案
         */
        public String buttonTxt;
        /**
         * 可看次数
         */
        public int remainTimes;
        public int limitCount;
        /**
         * 标题，眼睛里面的框框
         */
        public String eyeTitle;
        /**
         * 起始页面
         */
        public int startChapter;
        public int timeInterval;
        public int timeCaseRate;

        /**
         * Decremented or reset through the setters; the hasWatchVideoCount checks treat any value
         * of 0 or below as no videos left.
         */
        public int watchVideoCount;

        public String firstCopy;
        public String secondCopy;
        public String imgUrl;
        public String buttonUrl;
        public String buttonCopy;
        public int payStartChapter;
        public int payEndChapter;

        public String masterSwitch;
    }

    public void setEyeTitle(String position, String eyeTitle) {
        if (isSupportVideoReward(position)) {
            RewardVideoBean rewardVideoBean = getRewardVideoBean(position);
            if (rewardVideoBean != null) {
                rewardVideoBean.eyeTitle = eyeTitle;
            }
        }
    }

    /**
     * Despite the name, writes watchVideoCount, and only when the position has a strategy and a
     * bean.
     */
    public void setLimitCounts(String position, int limitCounts) {
        if (AdDebugUtils.isDebug()) {
            LOG.D("zxb:", " setLimitCounts position " + position + " limitCount " + limitCounts);
        }
        if (isSupportVideoReward(position)) {
            RewardVideoBean rewardVideoBean = getRewardVideoBean(position);
            if (rewardVideoBean != null) {
                rewardVideoBean.watchVideoCount = limitCounts;
            }
        }
    }

    /**
     * @param showVideoType 1：章尾免费，2：章尾，3：本地书章尾
     */
    public boolean hasWatchVideoCount(int showVideoType) {
        // Checked before the type is mapped, so until the privacy dialog is agreed every type
        // gives false.
        if (!AdUtils.isAgreePrivacyDialog()) {
            // 没有同意隐私协议，就直接返回false，不展示激励视频这个广告位
            return false;
        }
        RewardVideoBean rewardVideoBean;
        if (showVideoType == 1) {
            rewardVideoBean = getRewardVideoBean("VIDEO_CHAPTEREND_FREE");
        } else if (showVideoType == 2) {
            rewardVideoBean = getRewardVideoBean("VIDEO_CHAPTEREND");
        } else if (showVideoType == 3) {
            rewardVideoBean = getRewardVideoBean("LOCALBOOK_CHAPTEREND");
        } else {
            return false;
        }

        if (AdDebugUtils.isDebug()) {
            // Logs true in place of the count when no bean exists for the type.
            LOG.E("ssp_reward_video_report", " 章尾激励视频展示次数  "
                    + (rewardVideoBean != null ? rewardVideoBean.watchVideoCount : true));
        }

        if (rewardVideoBean == null) {
            return false;
        }

        return rewardVideoBean.watchVideoCount > 0;
    }

    public boolean isRewardVideoConfigValid() {
        // Counts map entries, so a position stored with a null bean still makes this true.
        return rewardVideoBeans != null && rewardVideoBeans.size() > 0;
    }

    public boolean isVideoValid(String position, String chapId) {
        if (AdDebugUtils.isDebug()) {
            LOG.D("ssp_reward_video_report", "pos = " + position + ", hasWatchVideoCount= " + hasWatchVideoCount(position) +
                    ", interval=" + !isInShowInterval(position, chapId));
        }
        return hasWatchVideoCount(position) && !isInShowInterval(position, chapId);
    }

    public boolean isInShowInterval(String position, String chapId) {
        return true;
    }

    /**
     * 设置看完广告后时间
     *
     * @param addTime 广告里面获取免广告时间
     */
    public void addRewardTime(int addTime) {
        // Resetting the flag lets the expiry toast in isRewardTimeValid appear once when this new
        // period ends.
        expiredToastShown = false;
        rewardTimer.addRewardTime(addTime);
    }

    /**
     * Example: with a stored end time of 1000 and a current time of 900 the flag resets and the
     * result is true; at 1200 the toast shows once, the timestamp is cleared and the result is
     * false. The call therefore has side effects and is not a pure query.
     */
    public boolean isRewardTimeValid() {
        long currentTime = getCurrentTime();
        long rewardEndTime = getRewardEndTime();
        if (rewardEndTime > currentTime) {
            expiredToastShown = false;
        }
        if (rewardEndTime > 0 && rewardEndTime <= currentTime) {
            if (!expiredToastShown) {
                PluginRely.showToast("特权体验时间已结束");
                expiredToastShown = true;
            }
            clearRewardTime();
            return false;
        }
        // Also false when the clock reports 0 or less, or when no end time is set.
        return currentTime > 0 && rewardEndTime > currentTime;
    }

    private void clearRewardTime() {
        rewardTimer.clearRewardTimestamp();
    }

    private long getRewardEndTime() {
        return rewardTimer.getRewardTimestamp();
    }

    public boolean hasRewardVideo() {
        // && binds tighter than ||, so this is: type 2 has videos left, or (ads are not free, no
        // reward time is active, and type 1 has videos left). isRewardTimeValid runs only when
        // type 2 has none, and it may show the expiry toast.
        return hasWatchVideoCount(2)
                || (!PluginRely.isFreeAd() && !getInstance().isRewardTimeValid())
                && (hasWatchVideoCount(1));
    }

    /**
     * Returns true when any of three checks holds: no videos left for the type, a button marker
     * already exists, or a cooldown is active. The debug log names these as reasons to not show
     * the ad.
     */
    boolean shouldShowChapterEndVideo(int chapterIndex, int firstChapterIndex, int showTypeAd) {
        boolean hasWatchVideoCount = hasWatchVideoCount(showTypeAd);
        if (AdDebugUtils.isDebug()) {
            LOG.E("ssp_reward_video_report", " 是否应该展示章尾激励视频广告位 : 一个为true 就不展示  " +
                    "\n\t 是否超过总的展示次数 " + !hasWatchVideoCount(showTypeAd) +
                    "\n\t 该章节展示过激励视频广告 " + isButtonShown(chapterIndex, firstChapterIndex) +
                    "\n\t 展示间隔 " + isShowIntervalActive(showTypeAd, chapterIndex));
        }
        return !hasWatchVideoCount
                || isButtonShown(chapterIndex, firstChapterIndex)
                || isShowIntervalActive(showTypeAd, chapterIndex);
    }

    private boolean isShowIntervalActive(int showTypeAd, int chapterIndex) {
        // Looks the cooldown up by the chapter index as text, so it matches only entries that
        // addShowButtonInterval stored under that same string; showTypeAd plays no part in the
        // lookup.
        Long interval = showIntervals.get(String.valueOf(chapterIndex));
        return interval != null && interval > getCurrentTime();
    }

    private boolean isButtonShown(int chapterIndex, int firstChapterIndex) {
        // Matches only markers that markAsShownRewardVideoButton built from the same two values in
        // the same order.
        String marker = chapterIndex + "_" + firstChapterIndex;
        return shownButtons.contains(marker);
    }

    public void markAsShownRewardVideoButton(String position, String chapterId) {
        String marker = position + "_" + chapterId;
        final Set<String> shownButtons = this.shownButtons;
        shownButtons.add(marker);
    }

    /**
     * Maps 1, 2 and 3 to the same positions as hasWatchVideoCount(int); any other number, or a
     * missing bean, gives an empty string.
     */
    public String getButtonText(int position) {
        RewardVideoBean rewardVideoBean = null;

        if (position == 2) {
            rewardVideoBean = getRewardVideoBean("VIDEO_CHAPTEREND");
        } else if (position == 1) {
            rewardVideoBean = getRewardVideoBean("VIDEO_CHAPTEREND_FREE");
        } else if (position == 3) {
            rewardVideoBean = getRewardVideoBean("LOCALBOOK_CHAPTEREND");
        }

        if (rewardVideoBean != null) {
            return rewardVideoBean.buttonText;
        }
        return "";
    }

    /**
     * Updates only watchVideoCount, while the String overload also sets remainTimes.
     */
    public void setRemainWatchVideoCount(int position, int remainWatchVideoCount) {
        RewardVideoBean rewardVideoBean = null;

        if (position == 1) {
            rewardVideoBean = getRewardVideoBean("VIDEO_CHAPTEREND_FREE");
        } else if (position == 2) {
            rewardVideoBean = getRewardVideoBean("VIDEO_CHAPTEREND");
        } else if (position == 3) {
            rewardVideoBean = getRewardVideoBean("LOCALBOOK_CHAPTEREND");
        }

        if (rewardVideoBean != null) {
            rewardVideoBean.watchVideoCount = remainWatchVideoCount;
        }

    }

    public void setRemainWatchVideoCount(String position, int remainWatchVideoCount) {


        RewardVideoBean rewardVideoBean = rewardVideoBeans.get(position);

        if (rewardVideoBean != null) {
            rewardVideoBean.watchVideoCount = remainWatchVideoCount;
            rewardVideoBean.remainTimes = remainWatchVideoCount;
        }

    }

    public void addShowButtonInterval(int position, String chapterId) {
        RewardVideoBean rewardVideoBean = null;
        if (position == 1) {
            rewardVideoBean = getRewardVideoBean("VIDEO_CHAPTEREND_FREE");
        } else if (position == 2) {
            rewardVideoBean = getRewardVideoBean("VIDEO_CHAPTEREND");
        } else if (position == 3) {
            rewardVideoBean = getRewardVideoBean("LOCALBOOK_CHAPTEREND");
        }

        if (rewardVideoBean != null) {
            // The seconds are multiplied by 1000 in int arithmetic before being widened, so they
            // stay exact only up to 2147483. Example: 30 seconds with a current time of 1000000
            // stores 1030000.
            long endTime = rewardVideoBean.timeIntervalSeconds * 1000 + getCurrentTime();
            if (AdDebugUtils.isDebug()) {
                LOG.D("GZGZ", "本地书，添加观看的时间间隔 -> " + endTime);
            }
            // Keyed by chapterId; a repeated call for the same chapter replaces the earlier end
            // time.
            showIntervals.put(chapterId, endTime);
        }
    }


    public void persistShowInterval() {
        try {
            // Saves all entries, expired ones included; any serialization or storage error is
            // swallowed and leaves the stored value unchanged.
            String string = JSON.toJSONString(showIntervals);
            SPHelperTemp.getInstance().setString("free_ad_reward_video_show_interval", string);
        } catch (Throwable ignored) {
        }
    }

    public void initShowInterval() {
        try {
            SPHelperTemp sp = SPHelperTemp.getInstance();
            String values = sp.getString("free_ad_reward_video_show_interval", "");
            // A null result returns early, and any parse error is caught below, so the current map
            // is left as it was in both cases.
            Map<String, Long> intervals = JSON.parseObject(values, new TypeReference<Map<String, Long>>() {
            });
            if (intervals == null) {
                return;
            }
            Set<Map.Entry<String, Long>> entries = intervals.entrySet();
            for (Map.Entry<String, Long> entry : entries) {
                String key = entry.getKey();
                Long value = entry.getValue();
                // Merges into the existing map, so saved values replace in-memory entries with the
                // same key and other entries stay.
                showIntervals.put(key, value);
            }
        } catch (Throwable ignored) {
        }
    }

    public RewardVideoBean getBookShelfTopConfig() {
        return rewardVideoBeans.get("VIDEO_BOOKSHELF_TOP");
    }

    public void sspRewardVideoPreLoadPageEntrance(AdSchedule.VideoAdBean videoAdBean) {
        // Acts only when the schedule carries a VIDEO_PAGES_ENTRANCE entry, then asks
        // RewardVideoManager to show that position on the current activity.
        if (videoAdBean != null && videoAdBean.VIDEO_PAGES_ENTRANCE != null) {
            RewardVideoManager.instance()
                    .showAd(PluginRely.getCurrActivity(), true, "VIDEO_PAGES_ENTRANCE", null, null);
        }
    }

    /**
     * @param position 入口，比如 VIDEO_BOOKSHELF_TOP
     * @return 当前入口的数据对象
     */
    public RewardVideoBean getRewardVideoBean(String position) {
        return rewardVideoBeans.get(position);
    }

    public boolean isRewardVideoValid(String pos, String bookId) {
        // The proxy is created once and cached; if creation yields null, the next call tries
        // again.
        if (adProxy == null) {
            adProxy = ProxyFactory.createProxy(AdProxy.class);
        }
        String[] ad_source;
        // Requires a non-empty ad source array for the position before the count and interval
        // checks run; bookId is passed on as the chapter argument of isVideoValid.
        if (adProxy != null && (ad_source = adProxy.getAdSource(pos)) != null && ad_source.length > 0) {
            return isVideoValid(pos, bookId);
        }
        return false;
    }
}
