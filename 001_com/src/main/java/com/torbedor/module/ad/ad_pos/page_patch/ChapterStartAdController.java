/*
 * Runs a chapter-start ad slot. loadAd and needShowAd start a preload on a worker thread. The
 * preload fetches one self-render ad, renders it and keeps it in preloadedAd. When the reader
 * flips forward off a chapter's last page, needShowAd gives that ad a generated id, moves it into
 * adsById and starts the next preload. getAdView, onAdShow, pause, resume and dismiss then look
 * the ad up by that id. onDestroy releases the ads and unregisters the read-time observer.
 */
package com.torbedor.module.ad.ad_pos.page_patch;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.statistic.ReadTimeBean;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.module.ad.Utils.readtime.ReadTimeListener;
import com.torbedor.module.ad.Utils.readtime.ReadTimeManager;
import com.torbedor.module.ad.ad_pos.AdPosition;
import com.torbedor.we.ad.ad_pos.PagePatchAdIdManager;
import com.torbedor.module.ad.ad_render.base.AdEventListener;
import com.torbedor.module.ad.ad_render.chapter_start.ChapterStartAd;
import com.torbedor.module.ad.ad_render.entity.SelfRenderAdEntity;
import com.torbedor.module.ad.manager.AdConfigManager;
import com.torbedor.we.valueadded.ssp.core.engine.IAdFetchListener;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;
import com.torbedor.we.valueadded.ssp.core.engine.render.SelfRenderAd;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 章首广告控制器，实现 AdPosition 接口
 */
public class ChapterStartAdController implements AdPosition {

    // 预加载完成、等待展示的广告
    private volatile ChapterStartAd preloadedAd;
    /**
     * Set under lock just before the SDK request and cleared by onFail or at the end of the render
     * task, so preloadAd does not start a second request while one is pending.
     */
    private volatile boolean loading = false;
    /**
     * Guards the check of preloadedAd and loading and the setting of loading in preloadAd, so two
     * worker tasks cannot both pass the checks.
     */
    private final Object lock = new Object();

    // ── 基本信息 ────────────────────────────────────────────────────────────
    private WeakReference<Activity> activityRef;
    /**
     * onAdShow posts the ad's show call to this handler; onDestroy sets it to null.
     */
    private Handler handler;
    /**
     * Slot id passed to the SDK request and printed in debug logs.
     */
    private String adPosition;
    /**
     * Filled only while empty by applyBookParams; sent to the show-config check and to every
     * preload.
     */
    private String bookId;
    private String bookName;
    /**
     * getAdView overwrites this each time, but transact sets it only while it is still empty.
     */
    private String chapterName;
    /**
     * Index from the last getAdView call, reported to callback.checkNeedStay when an ad is first
     * shown.
     */
    private int chapterIndex;
    private Bundle extras;  // 外部传入的 extras，用于获取书籍价格参数

    // ── 广告状态 ────────────────────────────────────────────────────────────
    private AdSpecPositionCallback callback;

    /**
     * Ads handed out by needShowAd, keyed by their generated id; onAdDismiss removes one and
     * onDestroy destroys all of them.
     */
    private ConcurrentHashMap<Integer, ChapterStartAd> adsById;


    /**
     * 构造函数 - 接收 AdSpecPositionCallback 回调
     *
     * @param callback AdSpecPositionCallback
     */
    public ChapterStartAdController(AdSpecPositionCallback callback, Activity activity, String adPosition, Handler handler) {
        this.callback = callback;
        this.adsById = new ConcurrentHashMap<>();
        this.activityRef = new WeakReference<>(activity);
        this.handler = handler;
        this.adPosition = adPosition;
        // The registration is removed only in onDestroy, so every controller needs onDestroy to
        // drop it.
        ReadTimeManager.getInstance().registerReadTimeObserver(readTimeListener);
    }

    /**
     * 处理外部通知的命令
     *
     * @param paramsIn 参数
     * @param cb       回调（未使用）
     * @return 结果（始终为 null）
     */
    @Override
    public Bundle transact(Bundle paramsIn, Callback cb) {
        // Only "notify_index" acts; a null bundle, a missing command or any other command is
        // ignored, and the result is null in every case.
        if (paramsIn != null && !TextUtils.isEmpty(paramsIn.getString("transact_command"))) {
            String action = paramsIn.getString("transact_command");
            switch (action) {
                // 通知当前的广告id
                case "notify_index":
                    int adId = paramsIn.getInt("param_ad_id", 0);
                    String chapterName = paramsIn.getString("chapter_name", "");
                    // An id of 0 means the key was absent. The chapter name is taken only when
                    // none is known yet, so a later notification does not replace one already set.
                    if (adId != 0) {
                        if (TextUtils.isEmpty(this.chapterName) && !TextUtils.isEmpty(chapterName)) {
                            this.chapterName = chapterName;
                            ChapterStartAd chapterStartAd = adsById.get(adId);
                            if (chapterStartAd != null) {
                                chapterStartAd.setChapterName(this.chapterName);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return null;
    }


    /**
     * 设置广告额外参数
     * <p>
     * 额外参数可能不会立即获取到，如果加载的时候，没有获取到对应的信息，可以在外部再次调用这个方法重新载入
     *
     * @param extras 额外的参数Bundle，包含 book_id 和 book_name
     */
    @Override
    public void setExtras(Bundle extras) {

        // Kept for getBookPriceBundle in later preloads; applyBookParams fills only empty book
        // fields, so calling again can complete missing info but not replace it.
        this.extras = extras;
        applyBookParams(this.extras);

    }

    //  ========== 实现 AdPosition 接口 ==========

    @Override
    public synchronized int needShowAd(Bundle bundle) {
        // Missing keys read as 0 or false, so a bundle without "chapter_index" is treated as
        // chapter 0.
        int curChapterIndex = bundle.getInt("chapter_index");        // 从外部获取 chapterIndex
        boolean isTokenExpireTime = bundle.getBoolean("is_tokenExpireTime");   // 令牌失效
        boolean isRejectADSettingsClose = bundle.getBoolean("is_RejectADSettingsClose");  // 未开启个性化推荐
        boolean is_finebook = bundle.getBoolean("is_finebook");  // 是否精品书

        // The read-ad config decides first; 0 is the "no ad" result used by every path here.
        if (!AdConfigManager.getInstance().getReadAdPosConfig().isShowAd(null, bookId, is_finebook, curChapterIndex, isTokenExpireTime, isRejectADSettingsClose, "插页翻页加载")) {
            return 0;
        }

        int curPageIndex = bundle.getInt("page_index");
        int curPageCount = bundle.getInt("page_count");
        boolean isChapterLastPage = bundle.getBoolean("is_chapter_last_page");
        boolean isNextFlip = bundle.getBoolean("is_next_flip");
        int currentTab = bundle.getInt("param_global_turn_page_count"); // 外部传入的全局翻页次数
        int mPageTurnCount = bundle.getInt("param_turn_page_count"); // 外部传入的翻页次数

        // ⭐ 检查chapterIndex是否有效
        if (curChapterIndex < 0) {
            // chapterIndex无效时不预加载
            return 0;
        }

        // 如果是章节的最后一页,可以直接调用预加载,之后翻一页,展示广告
        if (isNextFlip && isChapterLastPage) {

            // Flipping forward from a chapter's last page promotes a ready ad. Without one,
            // nothing shows this time, but a preload starts so the next boundary may have an ad.
            if (preloadedAd != null) {
                ChapterStartAd chapterStartAd = this.preloadedAd;

                // 1.获取adId
                int adId = PagePatchAdIdManager.getInstance().generateAdId(PagePatchAdIdManager.AdType.AD_TYPE_CHAP_START);
                if (AdDebugUtils.isDebug()) {
                    LOG.I("章首", "生成的adId = " + adId);
                    LOG.I("章首", "广告类型 = " + PagePatchAdIdManager.parseAdType(adId) + ", 广告id = " + PagePatchAdIdManager.parseAdId(adId));
                }
                // The id stored on the ad is also the map key that every later call with this adId
                // uses.
                chapterStartAd.setAdIdSpec(adId);
                adsById.put(adId, chapterStartAd);

                // Cleared before scheduling because preloadAd returns at once while preloadedAd is
                // non-null.
                this.preloadedAd = null;
                schedulePreload(bookId, curChapterIndex);   // 预加载下一个
                return adId;
            } else {
                LOG.E("章首", "无广告");
                schedulePreload(bookId, curChapterIndex);
                return 0;
            }
        }
        // Any other page turn returns 0 and starts no preload.
        return 0;
    }

    @Override
    public synchronized View getAdView(Activity activity, int adId, Bundle extras) {
        // 获取章节名称和索引
        this.chapterName = extras.getString("chapter_name");
        // Stored for onAdShow, which passes it to checkNeedStay.
        this.chapterIndex = extras.getInt("chapter_index");

        ChapterStartAd chapterStartAd = adsById.get(adId);
        if (chapterStartAd != null) {
            chapterStartAd.setChapterName(this.chapterName);
        }
        // Null for an id that was dismissed or never issued.
        return chapterStartAd != null ? chapterStartAd.getAdView() : null;
    }

    @Override
    public PagePatchAdIdManager.AdType getAdSpecType() {
        return PagePatchAdIdManager.AdType.AD_TYPE_CHAP_START;
    }


    @Override
    public boolean isVideoAd(Activity activity, int adId, Bundle extras) {
        ChapterStartAd ad = adsById.get(adId);
        // An unknown id counts as not a video.
        return ad != null && ad.isVideoAd();
    }

    @Override
    public VideoDrawingCacheEntity getAdVideoDrawingCache(Activity activity, int adId, Bundle extras) {
        ChapterStartAd ad = adsById.get(adId);
        return ad != null ? ad.getVideoViewDrawingCache() : null;
    }

    /**
     * 加载广告
     */
    @Override
    public void loadAd(int chapterIndex) {
        // Uses whatever bookId is known at call time; the preload itself runs later on a worker
        // thread.
        schedulePreload(bookId, chapterIndex);
    }

    @Override
    public void onAdShow(Activity activity, int adId) {
        ChapterStartAd chapterStartAd = adsById.get(adId);
        // setIsShown runs before the show is posted, so a repeated call for the same id, even
        // before the runnable runs, neither notifies the callback again nor shows twice.
        if (chapterStartAd != null && !chapterStartAd.isShowed()) {
            // 通知外部判断是否需要停留
            callback.checkNeedStay(chapterStartAd, chapterIndex);
            chapterStartAd.setIsShown(); // 标记为已展示,只会展示一次
            // 通过 handler 执行展示
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    chapterStartAd.onAdShow(activity);
                }
            };
            // The ad's own show runs on the handler's thread, not the caller's.
            handler.post(runnable);
        }
    }

    /**
     * 销毁广告
     */
    @Override
    public void onDestroy() {
        // 清理 Activity 引用
        activityRef = null;
        // 清理 Handler 引用
        handler = null;

        // Clearing activityRef above makes any pending fetch or render task stop at its Activity
        // check. Then every handed-out ad and the waiting preloaded one are destroyed.
        if (adsById != null) {
            if (adsById.size() > 0) {
                for (Integer integer : adsById.keySet()) {
                    adsById.get(integer).onDestroy();
                }
            }
            adsById.clear();
        }
        if (preloadedAd != null) {
            preloadedAd.onDestroy();
            preloadedAd = null;
        }

        ReadTimeManager.getInstance().unregisterReadTimeObserver(readTimeListener);
    }


    @Override
    public void onAdPause(int adId) {
        ChapterStartAd chapterStartAd = adsById.get(adId);
        if (chapterStartAd != null) {
            chapterStartAd.onPause();
        }
    }

    @Override
    public void onAdResume(int adId) {
        ChapterStartAd chapterStartAd = adsById.get(adId);
        if (chapterStartAd != null) {
            chapterStartAd.onResume();
        }
    }

    @Override
    public void onAdDismiss(int adId) {
        ChapterStartAd chapterStartAd = adsById.get(adId);
        if (chapterStartAd != null) {
            chapterStartAd.onDestroy();
            // After removal, later lookups with this id return null and do nothing.
            adsById.remove(adId);
        }
    }

    /**
     * Empty body: read-time updates have no effect on this controller.
     */
    private ReadTimeListener readTimeListener = new ReadTimeListener() {

        @Override
        public void onReadTimeUpdate(ReadTimeBean readTime) {

        }

    };

    /**
     * Given to each rendered ad; every callback is empty, so ad events are not acted on here.
     */
    private AdEventListener adListener = new AdEventListener() {

        @Override
        public void onAdShow(String from, String reqId, Bundle extras) {
        }

        @Override
        public void onAdExpose(String from, String reqId, Bundle extras) {
        }

        @Override
        public void onAdClick(String from, String reqId, Bundle extras) {
        }

        @Override
        public void onAdDismissed(String from, String reqId, Bundle extras) {
        }

        @Override
        public void onAdRegister(String from, String reqId, Bundle extras, View button) {
        }

        @Override
        public void onCustomEvent(String from, Bundle extras, Object... args) {
        }

    };



    // ── 预加载逻辑 ───────────────────────────────────────────────────────────

    private void preloadAd(String bookId, int chapterIndex) {
        synchronized (lock) {
            // Either a rendered ad is already waiting or a request is pending; both make this call
            // a no-op.
            if (preloadedAd != null) return;   // 预加载完成等待显示,不需要预加载
            if (loading) return;  // 已在加载中,不重复加载

            if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing())
                return;

            // Price parameters come from the extras last given to setExtras.
            Bundle bundle = AdConfigManager.getInstance().getReadAdPosConfig().getBookPriceBundle(extras, bookId, chapterIndex);

            loading = true;

            // The request gets a new FrameLayout built on the current Activity; the result comes
            // back through this listener.
            ZYSDKHolder.loadADSelfRender(activityRef.get(), new FrameLayout(activityRef.get()), new IAdFetchListener() {
                @Override
                public void onAdFetched(List<SelfRenderAd> ads) {
                    PluginRely.submitTaskOnWorkThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first returned ad is used; one without an image URL is
                            // dropped.
                            SelfRenderAd selfAd = ads.get(0);
                            if (selfAd != null && !TextUtils.isEmpty(selfAd.getImageUrl())) {
                                LOG.I("章首", "onAdFetched "+ " from " + selfAd.getAdFrom()  + " reqId: " + selfAd.getReqId());

                                // 先判断 Activity 是否仍然有效
                                if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
                                    LOG.E("章首", "Activity 已经销毁，不渲染");
                                    return;  // 直接返回，避免继续执行
                                }

                                // 先createView
                                SelfRenderAdEntity baseAdEntity = new SelfRenderAdEntity(selfAd, "章首");
                                ChapterStartAd chapterStartAd = new ChapterStartAd();
                                // Rendering happens here, on a worker thread, so needShowAd can
                                // later hand out a view that is already built.
                                View adView = chapterStartAd.render(activityRef.get(), baseAdEntity, adListener, null);
                                // 能够请求到广告并且渲染成功
                                if (adView != null) {
                                    LOG.I("章首", "预渲染完成");
                                    // The next needShowAd at a chapter end picks this up; a failed
                                    // render destroys the ad and leaves no preloaded ad.
                                    preloadedAd = chapterStartAd;
                                } else {
                                    chapterStartAd.onDestroy();
                                    LOG.E("章首", "onAdFetched 请求到广告但是渲染失败");
                                }
                            } else {
                                LOG.E("章首", "onAdFetched 请求到广告但是没内容");
                            }
                            // Cleared after preloadedAd is set, so a later preloadAd call sees the
                            // ready ad instead of starting a new request.
                            loading = false;
                        }
                    });
                }

                @Override
                public void onFail(int errorCode, String message) {
                    // No ad is kept; the next chapter-end flip or loadAd call tries again.
                    loading = false;
                }
            }, adPosition, "", bundle);
        }
    }

    private void schedulePreload(final String bookId, final int chapter) {
        // Running preloadAd on a worker thread keeps the synchronized needShowAd from waiting on
        // the lock or the SDK call.
        PluginRely.submitTaskOnWorkThread(new Runnable() {
            @Override
            public void run() {
                preloadAd(bookId, chapter);
            }
        });
    }

    /**
     * 书籍信息为空时从 extras 中读取
     */
    protected void applyBookParams(Bundle extras) {
        // A null bundle changes nothing; missing keys become "", which still counts as empty, so a
        // later call can fill them.
        if (extras != null) {
            if (TextUtils.isEmpty(this.bookId)) {
                this.bookId = extras.getString("book_id", "");
            }

            if (TextUtils.isEmpty(this.bookName)) {
                this.bookName = extras.getString("book_name", "");
            }

            if (AdDebugUtils.isDebug()) {
                LOG.E("章首", " initBkParams-->>  ad position: " + this.adPosition + " bookId: " + this.bookId + " bookName: " + this.bookName);
            }
        }
    }
}
