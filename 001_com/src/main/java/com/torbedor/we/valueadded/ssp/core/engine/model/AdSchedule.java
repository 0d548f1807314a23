package com.torbedor.we.valueadded.ssp.core.engine.model;

import java.util.List;

/**
 * 广告排期：广告服务返回的全部广告位策略（slots，每个 AdRule 的 slotId 即广告位），
 * 以及退出弹窗、激励视频入口的配置
 */
public class AdSchedule {
    public List<AdRule> slots;
    public ExitWindow exitWindow;
    public PopExitWindow popExitWindow;
    public VideoAdBean videoAd;
    public VideoCacheParams videoCacheParams;

    /**
     * 退出挽留（激励视频）窗口
     */
    public static class ExitWindow {
        public String videoBackgroundUrl;
        public String videoDrawBackgroundUrl;
        public int frequency;
        public int daysInterval;
        public String[] locations;
    }

    /**
     * 退出弹窗
     */
    public static class PopExitWindow {
        public String picUrl;
        public String jumpUrl;
        public String buttonText;
        public String[] locations;
    }

    /**
     * 激励视频入口，每个入口一组参数
     */
    public static class VideoAdBean {
        public ReadChapterBean VIDEO_PAGES_ENTRANCE;
        public ReadChapterBean VIDEO_PAGES_PAY;
        public ReadChapterBean VIDEO_CHAPTEREND;
        public ReadChapterBean VIDEO_CHAPTEREND_FREE;
        public ReadChapterBean VIDEO_CHAPTEREND_PAY;
        public ReadChapterBean LOCALBOOK_CHAPTEREND;
        public ReadChapterBean VIDEO_BOOKSHELF_TOP;
        public ReadChapterBean VIDEO_FREEMEMBER;
        public ReadChapterBean VIDEO_WELFARE_ADFREE;
        public ReadChapterBean READER_TIME_VIDEO;
        // 会员特权试用
        public ReadChapterBean VIDEO_CLOSE;
        public ReadChapterBean VIDEO_MEMBER;
        public ReadChapterBean VIDEO_DOWNLOAD;
        public ReadChapterBean VIDEO_LISTEN;
        public ReadChapterBean VIDEO_FLIP;
    }

    /**
     * 一个激励视频入口的参数
     */
    public static class ReadChapterBean {
        public String id;
        public String giftType;
        public String text;
        public int noAdTimeAmount;
        public int voucherAmount;
        public int chapterAmount;
        public int timeInterval;        // 秒
        public int localBookMaxChapter;
        public int perChapter;
        public String adAnimation;
        public String remainTimes;
        public int limitCount;
        public String title;
        public int startPage;
        public int castInterval;
        public int castRate;
        public String firstCopy;
        public String secondCopy;
        public String imgUrl;
        public String buttonUrl;
        public String buttonCopy;
        public int payStartChapter;
        public int payEndChapter;
        public String masterSwitch;
    }

    /**
     * 激励视频缓存参数
     */
    public static class VideoCacheParams {
    }
}
