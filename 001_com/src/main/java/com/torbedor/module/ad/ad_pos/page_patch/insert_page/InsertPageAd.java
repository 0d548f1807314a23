/*
 * Runs one insert-page ad slot in the reader. It fetches a self-rendered ad on a worker thread and
 * keeps it pre-rendered in cachedAd. needShowAd hands that ad out when a page turn passes the
 * policy checks. Handing out moves the render into adsById under a newly generated id, records its
 * chapter, and starts another fetch to refill the cache. The host then passes that id to getAdView
 * and to onAdShow, onAdPause, onAdResume and onAdDismiss. Render events return through adListener,
 * which updates policy counters and lastShowTime, and starts reward video or reward reporting.
 */
package com.torbedor.module.ad.ad_pos.page_patch.insert_page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdCommonUtils;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.module.ad.Utils.RewardVideoReporter;
import com.torbedor.module.ad.ad_pos.AdPosition;
import com.torbedor.we.ad.ad_pos.PagePatchAdIdManager;
import com.torbedor.module.ad.ad_pos.page_patch.PagePatchAdManager;
import com.torbedor.module.ad.ad_render.base.AdEventListener;
import com.torbedor.module.ad.ad_render.entity.SelfRenderAdEntity;
import com.torbedor.module.ad.ad_render.insert_page.InsertPageAdViewRender;
import com.torbedor.module.ad.constant.AdUrlConstants;
import com.torbedor.module.ad.manager.AdConfigManager;
import com.torbedor.module.ad.model.RewardBean;
import com.torbedor.module.ad.rewardvideo.RewardVideoConfig;
import com.torbedor.module.ad.rewardvideo.RewardVideoController;
import com.torbedor.ireader.zyadsdk.comm.util.AdCommUtils;
import com.torbedor.we.valueadded.ssp.core.engine.IAdFetchListener;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;
import com.torbedor.we.valueadded.ssp.core.engine.render.SelfRenderAd;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 插页
 */
public class InsertPageAd implements AdPosition {
    /**
     * Renders already handed to the host, keyed by the id that needShowAd returned. needShowAd
     * adds entries; onAdDismiss and onDestroy remove them.
     */
    private ConcurrentHashMap<Integer, InsertPageAdViewRender> adsById = new ConcurrentHashMap<>();
    /**
     * Chapter index at the moment each id was issued. Later callbacks for that ad, such as the
     * stay check and reward video, use the chapter it was shown in rather than the reader's
     * current chapter.
     */
    private final ConcurrentHashMap<Integer, Integer> chaptersById = new ConcurrentHashMap<>();
    private WeakReference<Activity> activityRef;
    private Handler handler;
    /**
     * Set under lock before an SDK request and cleared in the fetch callbacks, so only one request
     * is started at a time.
     */
    private volatile boolean fetching;
    /**
     * The first needShowAd call that passes the policy check starts a fetch with the real book id.
     * The fetch started by init uses an empty book id.
     */
    private volatile boolean adRequested; // 是否已经加载过广告
    /**
     * The single pre-rendered ad waiting to be shown. The fetch callback writes it, and needShowAd
     * takes it and sets it back to null. While it is non-null, fetchAd returns without requesting.
     */
    private volatile InsertPageAdViewRender cachedAd;
    private Bundle extras;
    private final Object lock = new Object();
    private String adPosId;  // 广告位id
    private PagePatchAdManager pagePatchListener;
    private String bookId;//书籍id
    private String bookName;
    private int chapterIndex; //章节

    /**
     * Stay counter copied into each new ad entity. It goes up for each rendered ad that needs
     * stay, and is reset to 0 when that ad is dominant-slow.
     */
    public volatile int stayCount;  // 停留广告计数

    /*上次显示插页广告时间*/
    private long lastShowTime;

    /**
     * Policy from AdConfigManager. It supplies the start chapter, page interval and time interval,
     * and it receives click, exposure and reward reports.
     */
    private InsertPageAdPolicy strategy;

    /**
     * Wall-clock time of the last onAdPause. A value of 0 means no pause is waiting to be
     * corrected on resume.
     */
    private long lastPauseTime = 0;

    /**
     * The activity is held only through a WeakReference, so this slot does not keep a finished
     * reader alive. init runs last because it uses the fields set above and starts a prefetch.
     */
    public InsertPageAd(PagePatchAdManager pagePatchListener, Activity activity, String adPosId, Handler handler) {
        this.pagePatchListener = pagePatchListener;
        this.activityRef = new WeakReference<>(activity);
        this.handler = handler;
        this.adPosId = adPosId;
        init();

    }

    @Override
    public PagePatchAdIdManager.AdType getAdSpecType() {
        return PagePatchAdIdManager.AdType.AD_TYPE_PAGES;
    }

    @Override
    public VideoDrawingCacheEntity getAdVideoDrawingCache(Activity activity, int frameBgId, Bundle bundle) {
        // Returns null for an unknown id, for example one that was already dismissed.
        InsertPageAdViewRender adViewRender = adsById.get(frameBgId);
        return adViewRender != null ? adViewRender.getVideoViewDrawingCache() : null;
    }

    /**
     * Synchronized on this instance, like needShowAd, so a lookup does not interleave with a
     * cached render being moved into the map.
     */
    @Override
    public synchronized View getAdView(Activity activity, int frameBgId, Bundle bundle) {
        InsertPageAdViewRender adRender = adsById.get(frameBgId);
        if (adRender != null) {
            return adRender.getAdView();
        }
        return null;
    }

    @Override
    public boolean isVideoAd(Activity activity, int frameBgId, Bundle bundle) {
        InsertPageAdViewRender render = adsById.get(frameBgId);
        return render != null && render.isVideoAd();
    }

    @Override
    public void loadAd(int chapterIndex) {
        // Uses the stored bookId, which stays empty until setExtras runs. fetchAd still returns
        // early when an ad is cached or a request is running.
        loadAdAsync(bookId, chapterIndex);
    }

    /**
     * Returns 0 when no ad should show, -1 when the slot is skipped on purpose, and otherwise the
     * new ad id. The checks run in a fixed order: read config, policy, flip direction, start
     * chapter, page interval, elapsed time, chapter position, and finally whether an ad is cached.
     */
    @Override
    public synchronized int needShowAd(Bundle bundle) {
        int chapterIndex = bundle.getInt("chapter_index");

        boolean isTokenExpireTime = bundle.getBoolean("is_tokenExpireTime");
        boolean isRejectAdSettingsClose = bundle.getBoolean("is_RejectADSettingsClose");
        boolean isFineBook = bundle.getBoolean("is_finebook");

        // A rejection here returns before chapterIndex is stored or any fetch is started.
        if (!AdConfigManager.getInstance().getReadAdPosConfig().isShowAd(null, bookId,
                isFineBook,
                chapterIndex,
                isTokenExpireTime, isRejectAdSettingsClose, "插页翻页加载")) {
            return 0;
        }
        int pageIndex = bundle.getInt("page_index");
        int pageCount = bundle.getInt("page_count");
        boolean isChapterLastPage = bundle.getBoolean("is_chapter_last_page");
        boolean isNextFlip = bundle.getBoolean("is_next_flip");
        int globalTurnPageCount = bundle.getInt("param_global_turn_page_count");
        int turnPageCount = bundle.getInt("param_turn_page_count");
        this.chapterIndex = chapterIndex;

        // 策略判断是否展示
        if (!strategy.canShowAd()) {
            LOG.E("插页", "策略判断不显示广告");
            return 0;
        }

        // The lazy first fetch starts only once the policy allows ads. Later fetches come from the
        // refill steps below.
        if (!adRequested) {
            adRequested = true;
            loadAdAsync(bookId, chapterIndex);
        }

        final int curPageIndex = globalTurnPageCount;
        LOG.I("插页", "翻页" + "，总翻页数 = " + curPageIndex + " , 广告间隔页 = " + turnPageCount);

        if (!isNextFlip) {
            LOG.E("插页", "倒着翻不满足");
            return 0;
        }

        // Adds 1 to the index before comparing with the start chapter. With a start chapter of 3,
        // index 1 gives 2 < 3 and is rejected, while index 2 gives 3 and continues.
        if (chapterIndex + 1 < strategy.getStartChapter()) {
            LOG.E("插页", "起始章节不满足");
            return 0;
        }

        // With an interval of 5, a turn count of 4 returns 0 and a count of 5 continues.
        if (turnPageCount < strategy.getInterval()) {
            LOG.E("插页", "广告间隔不满足");
            return 0;
        }

        // Worked example: a configured 30 s gives configTime 30000. If the last show was 12000 ms
        // ago, 12000 < 30000 and the method returns 0. lastShowTime starts at construction, so the
        // first ad also waits the full interval.
        long curTime = System.currentTimeMillis();
        long sliceTime = curTime - lastShowTime;
        long configTime = strategy.getTimeIntervalSecond() * 1000;
        LOG.I("插页", "距离上次显示插页时间间隔 = " + sliceTime + " , 配置的时间间隔 = " + configTime);
        // 设置的时间间隔和距离上次展示时间间隔
        if (sliceTime < configTime) {
            LOG.E("插页", "时间间隔不满足");
            return 0;
        }

        // 章首位置不展示
        if (isChapterLastPage) {
            LOG.E("插页", "章首位置，跳过此次展示");
            lastShowTime = System.currentTimeMillis();
            return -1;

        }

        // 如果已经缓存广告，直接展示
        if (cachedAd != null) {
            // The volatile field is read once into a local. The render moves from the cache into
            // adsById, and the field is cleared so fetchAd can fill it again.
            InsertPageAdViewRender curRender = cachedAd;
            // The id encodes the ad type. parseAdType and parseAdId split it back apart for the
            // debug log.
            int adId = PagePatchAdIdManager.getInstance().generateAdId(PagePatchAdIdManager.AdType.AD_TYPE_PAGES);
            if (AdDebugUtils.isDebug()) {
                LOG.I("插页", "生成的adId = " + adId);
                LOG.I("插页", "广告类型 = " + PagePatchAdIdManager.parseAdType(adId) + ", 广告id = " + PagePatchAdIdManager.parseAdId(adId));
            }
            curRender.setAdIdSpec(adId);

            if (strategy != null) {
                // Lets the policy adjust the entity just before display, after
                // applyConfigBeforeRender already configured it at render time.
                strategy.applyConfigBeforeShow(curRender.getAdEntity());
            }
            adsById.put(adId, curRender);
            chaptersById.put(adId, chapterIndex);
            cachedAd = null;
            // Starts refilling the cache right away, so the next eligible page turn can find an
            // ad.
            loadAdAsync(bookId, chapterIndex);
            return adId;
        } else {

            LOG.E("插页", "无缓存的广告");
            // A cache miss also starts a fetch, so the next eligible turn may find an ad ready.
            // Nothing here touches lastShowTime.
            loadAdAsync(bookId, chapterIndex);
            return 0;
        }
    }


    @Override
    public void onAdDismiss(int adId) {
        // Destroys the render and drops its entries from both maps. Unknown ids are ignored.
        InsertPageAdViewRender render = adsById.get(adId);
        if (render != null) {
            render.onDestroy();
            adsById.remove(adId);
            chaptersById.remove(adId);
        }
    }

    @Override
    public void onAdPause(int adId) {
        InsertPageAdViewRender render = adsById.get(adId);
        if (render != null) render.onPause();

        // The pause time is recorded even for an unknown id, so the resume correction still
        // applies.
        lastPauseTime = System.currentTimeMillis();
    }

    @Override
    public void onAdResume(int adId) {
        InsertPageAdViewRender render = adsById.get(adId);
        if (render != null) render.onResume();

        // Time spent paused is added to lastShowTime so it does not count toward the time
        // interval. For example, a 5000 ms pause moves lastShowTime 5000 ms later. Gaps of 1000 ms
        // or less are ignored, and resetting to 0 stops a second resume from adding again.
        if (lastPauseTime != 0) {
            long curTime = System.currentTimeMillis();
            long diffTime = curTime - lastPauseTime;
            lastPauseTime = 0;
            if (diffTime > 1000) {
                lastShowTime += diffTime;
                LOG.I("插页", "修正后台时间：+" + diffTime);
            }
        }
    }

    @Override
    public void onAdShow(final Activity activity, int adId) {
        final InsertPageAdViewRender render = adsById.get(adId);
        // isShowed and setIsShown make this path run at most once per render. render.onAdShow is
        // posted to the handler, so it runs after this method returns.
        if (render != null && !render.isShowed()) {
            pagePatchListener.checkNeedStay(render, chapterOf(adId));
            render.setIsShown();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    render.onAdShow(activity);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // clearInstance undoes init's setInstance. Clearing activityRef makes fetchAd, and any
        // fetch callback still pending, return before rendering.
        InsertPageHolder.clearInstance();
        activityRef = null;
        handler = null;
        if (adsById != null) {
            if (adsById.size() > 0) {
                for (Integer adId : adsById.keySet()) {
                    adsById.get(adId).onDestroy();
                }
            }
            adsById.clear();
        }
        chaptersById.clear();
        // A cached render that was never shown is destroyed as well.
        if (cachedAd != null) {
            cachedAd.onDestroy();
            cachedAd = null;
        }
        if (strategy != null) {
            strategy.onDestroy();
        }
    }

    @Override
    public void setExtras(Bundle bundle) {
        // extras feeds the price bundle built in fetchAd. initBookParams fills bookId and bookName
        // only while they are empty, so the first book given is kept.
        this.extras = bundle;
        initBookParams(extras);
    }

    @Override
    public Bundle transact(Bundle extra, Callback callback) {
        // No operations are supported here; the method always returns null.
        return null;
    }

    /**
     * Forwards the call to every render currently handed out. Does nothing when none are.
     */
    public void tryHideReadBottomCtr() {
        if (adsById == null || adsById.size() <= 0) return;
        for (Map.Entry<Integer, InsertPageAdViewRender> entry : adsById.entrySet()) {
            entry.getValue().tryHideReadBottomCtr();
        }
    }

    /**
     * 拉取广告
     */
    private void fetchAd(final String bookId, final int chapterIndex) {
        // Runs on a worker thread through loadAdAsync. The lock covers the checks and the setting
        // of fetching, so two queued tasks cannot both start a request. The SDK callback may
        // arrive after the lock is released.
        synchronized (lock) {

            if (strategy != null) {
                if (!strategy.canShowAd()) {
                    return;
                }
            }
            if (cachedAd != null) return;

            if (fetching) return;

            if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }

            // Price parameters for the current book and chapter, built from extras and passed as
            // the last argument of the request.
            Bundle bundle = AdConfigManager.getInstance().getReadAdPosConfig().getBookPriceBundle(extras, bookId, chapterIndex);

            fetching = true;
            // A new FrameLayout container is created for each request.
            ZYSDKHolder.loadADSelfRender(activityRef.get(),
                    new FrameLayout(activityRef.get()),
                    new IAdFetchListener() {
                        @Override
                        public void onAdFetched(List<SelfRenderAd> list) {

                            // Only the first ad in the list is used. An ad with no image URL is
                            // treated as empty, and nothing is cached.
                            SelfRenderAd adl = list.get(0);
                            if (adl == null || TextUtils.isEmpty(adl.getImageUrl())) {
                                LOG.E("插页", "onAdFetched 请求到广告但是没内容");
                            } else {
                                LOG.I("插页", "onAdFetched " +
                                        " from " + adl.getAdFrom() +
                                        " reqId: " + adl.getReqId());

                                // The response can arrive after the reader has finished, so the
                                // activity is checked again before rendering.
                                if (activityRef == null
                                        || activityRef.get() == null
                                        || activityRef.get().isFinishing()) {
                                    LOG.E("插页", "Activity 已经销毁，不渲染");
                                    return;
                                }
                                // The entity carries the chapter and stay count from request time.
                                SelfRenderAdEntity adEntity = new SelfRenderAdEntity(adl, "插页");
                                adEntity.setCurChapter(chapterIndex);
                                adEntity.setCurStayCounts(stayCount);

                                if (strategy != null) {
                                    strategy.applyConfigBeforeRender(adEntity);
                                }

                                final InsertPageAdViewRender render = new InsertPageAdViewRender();

                                // Only a render that returns a non-null result is cached. A failed
                                // render is destroyed at once.
                                if (render.render(activityRef.get(), adEntity, adListener, null) != null) {
                                    LOG.I("插页", "预渲染完成");
                                    cachedAd = render;

                                    // 计算停留刷新
                                    if (render.getAdEntity() != null
                                            && render.getAdEntity().getStayHover() != null
                                            && render.getAdEntity().getStayHover().isNeedStay()) {
                                        // 占优慢刷置为0
                                        if (render.getAdEntity().getStayHover().isDominantSlow()) {
                                            stayCount = 0;
                                        } else {
                                            stayCount ++;
                                        }
                                        render.getAdEntity().getStayHover().setCurStayCounts(stayCount);
                                    }
                                } else {
                                    render.onDestroy();
                                    LOG.E("插页", "onAdFetched 请求到广告但是渲染失败");
                                }
                            }
                            // Clearing fetching after handling lets the next loadAdAsync call
                            // start a request.
                            fetching = false;
                        }

                        @Override
                        public void onFail(int i, String s) {
                            LOG.E("插页", "onFail " + i + ", " + s);
                            // On failure cachedAd stays null, so the next needShowAd call starts
                            // another fetch.
                            fetching = false;
                        }
                    }, adPosId, "", bundle);
        }
    }

    /**
     * Registers with InsertPageHolder and takes the policy. lastShowTime is set to now, so the
     * time interval counts from opening. The prefetch uses an empty book id and chapter 0 because
     * book parameters arrive later through setExtras.
     */
    private void init() {
        InsertPageHolder.setInstance(this);
        strategy = AdConfigManager.getInstance().getInsertPageStrategyManager();
        lastShowTime = System.currentTimeMillis();
        loadAdAsync("", 0);
    }

    private void loadAdAsync(final String bookId, final int chapterId) {
        // Every fetch goes through a worker thread, so needShowAd returns without waiting for the
        // network.
        PluginRely.submitTaskOnWorkThread(new Runnable() {
            @Override
            public void run() {
                fetchAd(bookId, chapterId);
            }
        });
    }

    /**
     * Reports the click to the policy and passes the book and this ad's recorded chapter to the
     * video controller. On a successful reply, the render with that id gets onRewardVideoFinish.
     * If the ad was dismissed in the meantime, the reply does nothing.
     */
    private void showRewardVideo(final int adId) {
        if (strategy != null) {
            strategy.reportRewardVideoClick();
        }
        RewardVideoController.instance().setBook(bookId, bookName, String.valueOf(chapterOf(adId)));
        RewardVideoController.instance().showAd(PluginRely.getCurrActivity(), false, true, "VIDEO_PAGES_ENTRANCE", null, "", new Callback() {
            @Override
            public void onReply(Bundle bundle, Object... objects) {
                if (bundle != null) {
                    boolean success = bundle.getBoolean("reward_video_success", false);
                    if (success && adsById != null) {
                        InsertPageAdViewRender render = adsById.get(adId);
                        if (render != null) {
                            render.onRewardVideoFinish();
                        }
                    }
                }
            }
        });
    }

    /**
     * Falls back to the most recent chapterIndex when the id has no recorded chapter.
     */
    private int chapterOf(int adId) {
        Integer chapter = chaptersById.get(adId);
        return chapter != null ? chapter : chapterIndex;
    }

    protected void initBookParams(Bundle bundle) {
        if (bundle != null) {
            if (TextUtils.isEmpty(bookId)) {
                bookId = bundle.getString("book_id", "");
            }
            if (TextUtils.isEmpty(bookName)) {
                bookName = bundle.getString("book_name", "");
            }
            if (AdDebugUtils.isDebug()) {
                LOG.E("插页", " " + "initBkParams-->>  ad position: " + adPosId + " bookId: " + bookId + " bookName: " + bookName);
            }
        }
    }

    /**
     * One listener is shared by every render created in fetchAd.
     */
    private AdEventListener adListener = new AdEventListener() {
        @Override
        public void onAdRegister(String tag, String adFrom, Bundle options, View v) {

        }

        @Override
        public void onAdExpose(String tag, String adFrom, Bundle options) {
            // Each exposure adds to the policy's no-click count. Resetting lastShowTime measures
            // the time interval from the real exposure rather than from needShowAd.
            String adSource = options.getString("param_ad_source", "");
            boolean isShowCtr = options.getBoolean("param_is_show_ctr");
            boolean isShowIncentiveClick = options.getBoolean("param_is_show_incentive_click");
            if (strategy != null) {
                strategy.addNoClickAdCount();
                if (isShowCtr) {
                    strategy.reportCtrShow(adSource);
                }
            }
            lastShowTime = System.currentTimeMillis();
        }

        @Override
        public void onAdClick(String tag, String adFrom, Bundle options) {
            // A click resets the no-click count that exposures build up.
            if (strategy != null) {
                strategy.clearNoClickAdCount();
            }
        }

        @Override
        public void onAdDismissed(String tag, String adFrom, Bundle options) {

        }

        @Override
        public void onAdShow(String tag, String adFrom, Bundle options) {

        }

        @Override
        public void onCustomEvent(String event, Bundle params, Object... extra) {
            // Local constants map event names to codes for the second switch. An unknown name
            // stays -1 and matches no case.
            final int evt_video_start = 0;
            final int evt_video = evt_video_start + 1;
            final int evt_show_ctr_video = evt_video + 1;
            final int evt_swipe_click = evt_show_ctr_video + 1;

            int eventCode = -1;
            switch (event) {
                case "event_click_reward_video_btn":
                    eventCode = evt_video_start;
                    break;
                case "event_click_ad_reward":
                    eventCode = evt_video;
                    break;
                case "event_show_reward_video_btn":
                    eventCode = evt_show_ctr_video;
                    break;
                case "event_swipe_click":
                    eventCode = evt_swipe_click;
                    break;
                default:
                    break;
            }

            switch (eventCode) {
                case evt_video_start: {
                    // The ad id comes in params, so the reward video reply reaches the right
                    // render.
                    int adId = params.getInt("param_ad_id");
                    showRewardVideo(adId);
                }


                break;
                case evt_video: {
                    boolean isAward = params.getBoolean("param_is_reward");
                    int awardTime = params.getInt("param_config_reward_time");
                    String placeid = params.getString("param_reward_id", "");
                    boolean isDownLoad = params.getBoolean("param_is_download_type");
                    String adsource = params.getString("param_ad_source", "");
                    //判断奖励是否下发
                    if (isAward) {
                        reportReward("PAGES_REWARD", adsource, placeid, isDownLoad);
                    } else {
                        PluginRely.showToast("点击并【认真浏览】才会获得奖励 ");
                    }

                }
                break;
                case evt_show_ctr_video: {
                    // Reports that the reward video entrance was shown, tagged with the book id.
                    RewardVideoReporter.reportRewardVideoMonitor("1", "", "VIDEO_PAGES_ENTRANCE", String.valueOf(bookId));
                }
                break;
                case evt_swipe_click: {
                    LOG.E("插页", "滑动点击");
                    String adSource = params.getString("param_ad_source", "");
                    if (strategy != null) {
                        strategy.reportSwipeClick(adSource);
                    }
                }
                break;
            }
        }
    };

    /**
     * Posts a reward claim for an ad click. The query carries the book id, app id, reward id and
     * download flag, and the body carries the signed position and user name. The listener turns
     * the reply into rewards and toasts.
     */
    private void reportReward(String adSpec, String adSource, String reportId, boolean isDownLoad) {
        String rewardUrl = AdCommUtils.getRewardReportUrl();
        PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {
            public <T> void onHttpEvent(int interfaceid, Object data, Object... objects) {

                // 只处理事件 5 且带返回数据的情况
                if (interfaceid == 5) {
                    if (data == null) return;

                    LOG.I("插页", "点击激励数据返回：" + data);

                    try {
                        String dataStr = (String) data;
                        JSONObject jsonObject = new JSONObject(dataStr);

                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        // Code 0 means success. The body is then parsed into RewardBean, and
                        // nothing more happens unless isSendGift is true.
                        if (code == 0) {
                            RewardBean rewardBean = JSON.parseObject(dataStr, RewardBean.class);
                            if (rewardBean == null) return;

                            if (!rewardBean.body.isSendGift) return;

                            strategy.reportIncentiveClickReward(adSource);

                            // A nonzero ad-free amount is added to the reward time and broadcast
                            // locally so other screens can react.
                            if (rewardBean.body.noAdTimeAmount != 0) {
                                RewardVideoConfig.getInstance().addRewardTime(rewardBean.body.noAdTimeAmount);
                                Intent intent = new Intent();
                                intent.setAction("action_no_ad_gift");
                                intent.putExtra("param_no_ad_gift_time", rewardBean.body.noAdTimeAmount);
                                PluginRely.sendLocalBroadCast(intent);
                            }
                            //阅读金币和时长
                            if ((rewardBean.body.noAdTimeAmount != 0) && (rewardBean.body.giftAmount != 0)) {
                                // The amount is shown divided by 60 in the minutes text, with
                                // anything under 60 shown as 1. For example, 150 shows 2 through
                                // integer division, and 30 shows 1.
                                PluginRely.showToast("成功浏览 +" + ((rewardBean.body.noAdTimeAmount < 60) ? 1 : rewardBean.body.noAdTimeAmount / 60) + "分钟免广告 +" + rewardBean.body.giftAmount + "金币 ");
                            }
                            //只有阅读金币
                            else if (rewardBean.body.giftAmount != 0) {
                                // Download ads get a different coin message from browse ads.
                                if (isDownLoad) {
                                    PluginRely.showToast("成功下载 +" + rewardBean.body.giftAmount + "金币，安装试玩奖励更多呦~");
                                } else {
                                    PluginRely.showToast("成功浏览 +" + rewardBean.body.giftAmount + "金币 ");
                                }
                            }
                            //只有阅读时长
                            else if (rewardBean.body.noAdTimeAmount != 0) {
                                PluginRely.showToast("成功浏览 +" + ((rewardBean.body.noAdTimeAmount < 60) ? 1 : rewardBean.body.noAdTimeAmount / 60) + "分钟免广告");
                            }
                        } else {
                            LOG.E("插页", "点击广告领取金币&免广告奖励 领取失败：接口返回" + code + "," + msg);
                        }
                    } catch (Exception e) {
                        if (AdDebugUtils.isDebug()) {
                            LOG.E("插页", e.getMessage());
                        }
                    }
                }

            }
        };

        Map<String, String> keyValues = new HashMap<>();
        keyValues.put("position", adSpec);
        keyValues.put("usr", PluginRely.getUserName());
        // The signature is added to the map before it is URL-encoded into the body.
        PluginRely.addSignParam(keyValues);

        StringBuilder sb = new StringBuilder();
        sb.append(AdUrlConstants.appendURLParamNoSign(rewardUrl));
        sb.append("&bookId=");
        sb.append(bookId);
        sb.append("&appId=");
        sb.append(AdConfigManager.getInstance().getZyMsAppId());
        sb.append("&id=");
        sb.append(reportId);
        sb.append("&isDownload=");
        sb.append(isDownLoad ? "1" : "0");

        String params = AdCommonUtils.getUrledParamStr(keyValues);
        try {
            // Exceptions thrown while posting are swallowed and logged only in debug builds.
            PluginRely.postUrlString(false, sb.toString(),
                    listener, null, params);
        } catch (Exception e) {
            if (AdDebugUtils.isDebug()) {
                LOG.E("插页", e.getMessage());
            }
        }
    }

}
