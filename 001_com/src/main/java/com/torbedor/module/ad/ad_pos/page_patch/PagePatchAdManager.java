/*
 * Dispatches the reader's page-patch ad positions and coordinates the reward dialogs shown while
 * reading. The constructor fills an ordered list of AdPosition objects. needShowAd counts page
 * turns, writes the counts into extras and returns the first position's ad id that wants to show.
 * The view, show, dismiss and notify calls parse the ad type from "param_ad_id" and hand off to
 * the first position of that type. transact handles pause and resume, which clear or store the
 * host callback that checkNeedStay uses to lock and unlock page turning. The newcomer dialog is
 * tried before the red-envelope dialog, so at most one of them is offered per attempt.
 */
package com.torbedor.module.ad.ad_pos.page_patch;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.module.ad.ad_pos.AdPosition;
import com.torbedor.we.ad.ad_pos.PagePatchAdIdManager;
import com.torbedor.we.ad.ad_pos.PagePatchAdIdManager.AdType;
import com.torbedor.module.ad.ad_pos.newcomer.NewcomerDialogManager;
import com.torbedor.module.ad.ad_pos.page_patch.insert_page.InsertPageAd;
import com.torbedor.module.ad.ad_pos.page_patch.red_envelope.RedEnvelopeDialog;
import com.torbedor.module.ad.ad_pos.page_patch.rest.ReadTimeVideoAd;
import com.torbedor.module.ad.ad_render.base.AdRenderable;
import com.torbedor.module.ad.Utils.readtime.ReadTimeManager;
import com.torbedor.module.ad.manager.AdConfigManager;
import com.torbedor.module.ad.rewardvideo.RewardVideoConfig;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @describe 阅读器插页广告管理器，管理所有阅读器广告位
 */
public class PagePatchAdManager implements IAdPosManager, AdSpecPositionCallback {

    /**
     * Scanned in full by isHaveAdStrategy; the constructor also takes entries 0 and 1 as the keys
     * for the chapter-start and insert-page positions.
     */
    private static String[] adPosKeys = new String[]{
            "READ_CPT_TOP",            //阅读器：章节开头部的广告
            "PAGES",                   //阅读器翻页广告
            "VIDEO_WELFARE_ADFREE",    //翻页领红包
            "VIDEO_PAGES_PAY",
            "VIDEO_FREEMEMBER",        //新用户免费领会员
            "READER_TIME_VIDEO",
    };

    /**
     * 广告类型
     */
    private List<AdPosition> adPositions = new ArrayList<>();

    /**
     * Host callback held only between resume and pause, or until destroy; turn-page lock messages
     * are sent through it.
     */
    private Callback mCallback;
    private Handler handler;

    private String bookId;
    private String bookName;
    private boolean isFineBook;

    private int globalTurnPageCount = 0; //全局翻页计数，超过3页后才尝试弹出奖励弹窗
    private int turnPageCount = 0;       //翻页计数，展示广告后清零
    private int lastPageIndex = -1;      //上次的页码，同一页重复调用时不计数

    private RedEnvelopeDialog redEnvelopeManager;
    private NewcomerDialogManager newcomerManager;

    /**
     * Insertion order is priority order, because needShowAd returns the first position that has an
     * ad and the routing loops stop at the first type match.
     */
    public PagePatchAdManager(Activity mActivity, Handler handler) {
        ReadTimeManager.getInstance().getNewestReadTimeData();//预先拉取最新阅读时长数据
        this.handler = handler;

        if (RewardVideoConfig.getInstance().isSupportVideoReward("READER_TIME_VIDEO")) {
            adPositions.add(new ReadTimeVideoAd(this, mActivity, "READER_TIME_VIDEO", handler));
        }
        adPositions.add(new VideoPagesPayAd(this, mActivity, "VIDEO_PAGES_PAY", handler));

        adPositions.add(new ChapterStartAdController(this, mActivity, adPosKeys[0], handler));
        adPositions.add(new InsertPageAd(this, mActivity, adPosKeys[1], handler));

        //翻页领红包初始化
        if (RewardVideoConfig.getInstance().isSupportVideoReward("VIDEO_WELFARE_ADFREE")) {
            redEnvelopeManager = new RedEnvelopeDialog();
        }

        // The newcomer manager exists only if its dialog was never shown and the reward video is
        // supported, so tryShowRewardDialog must allow for null.
        if (NewcomerDialogManager.hasLimits() && RewardVideoConfig.getInstance().isSupportVideoReward("VIDEO_FREEMEMBER")) {
            newcomerManager = new NewcomerDialogManager();
        }
    }

    /**
     * 按广告id将命令转发给对应的广告位
     */
    private void routeToAd(Bundle bundle) {
        int adId = bundle.getInt("param_ad_id", 0);
        // An id of 0 means the command names no ad, so no position is notified.
        if (adId == 0) return;

        for (AdPosition adPosition : adPositions) {
            AdType curPosType = PagePatchAdIdManager.parseAdType(adId);
            if (adPosition.getAdSpecType() == curPosType) {
                adPosition.transact(bundle, null);
                break;
            }
        }
    }

    /**
     * 暂停广告
     */
    private void pauseAd(Bundle bundle) {
        // Clearing the callback also silences any delayed unlock already posted by checkNeedStay,
        // because enableTurnPage ignores a null callback.
        mCallback = null;
        if (redEnvelopeManager != null) {
            redEnvelopeManager.onPause();
        }
        int adId = bundle.getInt("param_ad_id", 0);
        // Every position gets the pause, even when the id is 0.
        for (AdPosition adPosition : adPositions) {
            adPosition.onAdPause(adId);
        }
    }

    /**
     * 是否有任一阅读器广告位的广告策略
     *
     * @return true 有广告策略
     */
    public static boolean isHaveAdStrategy() {
        for (String adPosKey : adPosKeys) {
            if (ZYSDKHolder.isHaveAdStrategy(adPosKey)) return true;
        }
        return false;
    }

    public void checkNeedStay(AdRenderable adRenderable, int selectedIndex) {
        if (mCallback != null && handler != null) {
            // Without stay settings, page turning is unlocked straight away.
            if (adRenderable == null || adRenderable.getAdEntity() == null || adRenderable.getAdEntity().getStayHover() == null) {
                enableTurnPage(mCallback);
            } else {
                // The stay time is looked up with a one-based index.
                long stayTime = adRenderable.getAdEntity().getStayHover().getStayTime(selectedIndex + 1);
                // Example: a stay time of 3000 locks page turning and posts an unlock after 3000
                // ms. With 0 and no swipe click, no message is sent at all.
                if (stayTime > 0 || adRenderable.getAdEntity().isAllowSwipeClick()) {
                    disableTurnPage(mCallback);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Reads mCallback at run time, so a pause or destroy in the meantime
                            // turns this unlock into nothing.
                            enableTurnPage(mCallback);
                        }
                    }, stayTime);
                }
            }
        }
    }

    /**
     * 获取视频广告的绘制缓存
     */
    @Override
    public VideoDrawingCacheEntity getAdVideoDrawingCache(Activity activity, Bundle extras) {
        if (extras != null) {
            int adId = extras.getInt("param_ad_id", 0);
            if (adId == 0) return null;

            AdType curPosType = PagePatchAdIdManager.parseAdType(adId);
            for (AdPosition adPosition : adPositions) {
                if (adPosition.getAdSpecType() == curPosType) {
                    // Only the first position whose type matches the parsed ad type is asked; with
                    // no match the result is null.
                    return adPosition.getAdVideoDrawingCache(activity, adId, extras);
                }
            }
        }
        return null;
    }

    /**
     * 获取广告view
     */
    @Override
    public View getAdView(Activity activity, Bundle extras) {
        if (extras != null) {
            int adId = extras.getInt("param_ad_id", 0);
            if (adId == 0) return null;

            AdType curPosType = PagePatchAdIdManager.parseAdType(adId);
            for (AdPosition adPosition : adPositions) {
                if (adPosition.getAdSpecType() == curPosType) {
                    return adPosition.getAdView(activity, adId, extras);
                }
            }
        }
        return null;
    }

    /**
     * 当前广告是否是视频广告
     */
    @Override
    public boolean isVideoAd(Activity activity, Bundle extras) {
        if (extras != null) {
            int adId = extras.getInt("param_ad_id", 0);
            if (adId == 0) return false;

            AdType curPosType = PagePatchAdIdManager.parseAdType(adId);
            for (AdPosition adPosition : adPositions) {
                if (adPosition.getAdSpecType() == curPosType) {
                    return adPosition.isVideoAd(activity, adId, extras);
                }
            }
        }
        return false;
    }

    /**
     * 判断是否需要展示广告，返回需展示的广告id列表
     */
    @Override
    public Bundle needShowAd(Bundle extras) {
        if (extras == null) return null;

        //【不要随意修改下面代码】
        int chapterIndex = extras.getInt("chapter_index");
        boolean isTokenExpireTime = extras.getBoolean("is_tokenExpireTime");//isTokenExpireTime==true 已过期
        boolean isRejectAdSettingsClose = extras.getBoolean("is_RejectADSettingsClose");
        extras.putBoolean("is_finebook", isFineBook);//建议有需求的统一加在此处
        int currentPageIndex = extras.getInt("page_index");
        int totalPageCount = extras.getInt("page_count");
        boolean isChapterEndPage = extras.getBoolean("is_chapter_last_page");
        boolean isNextPage = extras.getBoolean("is_next_flip");

        boolean isOpenConfig = AdConfigManager.getInstance().getReadAdPosConfig().isShowAd(null, bookId, isFineBook, chapterIndex,
                isTokenExpireTime, isRejectAdSettingsClose, "插页翻页加载");
        // This uses the count from before this call's increment. After four counted forward turns
        // the count is 4, so the fifth qualifying call on a page past index 1 tries the dialog.
        if (isOpenConfig && currentPageIndex > 1 && globalTurnPageCount > 3) {
            tryShowRewardDialog(chapterIndex, isTokenExpireTime);
        }
        // Only forward flips to a new index count, so repeated calls for the same page do not
        // inflate the counters.
        if (isNextPage && currentPageIndex != lastPageIndex) {
            globalTurnPageCount++;
            turnPageCount++;
        }
        lastPageIndex = currentPageIndex;
        // Written before the positions are asked, so each position sees the counts that include
        // this turn.
        extras.putInt("param_global_turn_page_count", globalTurnPageCount);
        extras.putInt("param_turn_page_count", turnPageCount);
        //*【不要随意修改上面代码】

        if (adPositions != null && adPositions.size() > 0) {
            ArrayList<Integer> integerList = new ArrayList<>();
            for (AdPosition adPosition : adPositions) {
                int adId = adPosition.needShowAd(extras);
                // An id of 0 means the position has nothing to show; -1 resets the per-ad turn
                // count and the loop moves on to the next position.
                if (adId != 0 && adId != -1) {
                    integerList.add(adId);

                    Bundle bundle = new Bundle();
                    bundle.putIntegerArrayList("param_ad_id", integerList);
                    // A page-pay video leaves the turn count running, while any other position's
                    // ad restarts it from zero.
                    if (!(adPosition instanceof VideoPagesPayAd)) {
                        turnPageCount = 0;
                    }
                    // The list always holds exactly one id, wrapped for the host under
                    // "param_ad_id".
                    return bundle;                //返回第一个需要展示的广告
                } else if (adId == -1) {
                    turnPageCount = 0;
                }
            }
        }
        return null;
    }

    @Override
    public Bundle onAdDismiss(Activity activity, Bundle extras) {
        if (extras != null) {
            int adId = extras.getInt("param_ad_id", 0);
            if (adId == 0) return null;

            AdType curPosType = PagePatchAdIdManager.parseAdType(adId);
            for (AdPosition adPosition : adPositions) {
                if (adPosition.getAdSpecType() == curPosType) {
                    // Only the first matching position is told, and the method returns null
                    // whether or not a match exists.
                    adPosition.onAdDismiss(adId);
                    break;
                }
            }
        }
        return null;
    }

    @Override
    public Bundle onAdShow(Activity activity, Bundle extras) {
        if (extras != null) {
            int adId = extras.getInt("param_ad_id", 0);
            if (adId == 0) return null;

            AdType curPosType = PagePatchAdIdManager.parseAdType(adId);
            for (AdPosition adPosition : adPositions) {
                if (adPosition.getAdSpecType() == curPosType) {
                    adPosition.onAdShow(activity, adId);
                    break;
                }
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        for (AdPosition adPosition : adPositions) {
            adPosition.onDestroy();
        }

        if (redEnvelopeManager != null) {
            // Releasing the newcomer manager here is what unregisters its read-time observer.
            redEnvelopeManager.destory();
            redEnvelopeManager = null;
        }

        if (newcomerManager != null) {
            newcomerManager.onDestroy();
            newcomerManager = null;
        }

        mCallback = null;
    }

    @Override
    public void setExtras(Bundle extras) {
        // Book info is taken before the positions see the same extras.
        initBookInfo(extras);

        for (AdPosition adPosition : adPositions) {
            adPosition.setExtras(extras);
        }
    }

    /**
     * 处理暂停、恢复、页码通知等命令
     */
    @Override
    public Bundle transact(Bundle bundle, Callback callback) {
        // A missing or empty command is ignored, and every path returns null.
        if (bundle == null || TextUtils.isEmpty(bundle.getString("transact_command"))) {
            return null;
        }

        String command = bundle.getString("transact_command");
        switch (command) {
            case "on_pause":
                pauseAd(bundle);
                break;

            case "on_resume":
                // Resume is the only place the host callback is stored, so turn-page locking works
                // only after an "on_resume".
                resumeAd(bundle, callback);
                break;

            case "notify_index":
                routeToAd(bundle);
                break;

            default:
                break;
        }
        return null;
    }

    @Override
    public Object transactObject(int cmd, Object obj, Callback callback) {
        return null;
    }

    /**
     * Sends the lock command to the host through the callback; a null callback sends nothing.
     */
    private void disableTurnPage(Callback callback) {
        if (callback != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "disable_turn_page");
            callback.onReply(bundle);
        }
    }

    /**
     * 恢复广告
     */
    private void resumeAd(Bundle bundle, Callback callback) {
        if (redEnvelopeManager != null) {
            redEnvelopeManager.onResume();
        }
        mCallback = callback;
        int adId = bundle.getInt("param_ad_id", 0);
        for (AdPosition adPosition : adPositions) {
            adPosition.onAdResume(adId);
        }
    }

    private void enableTurnPage(Callback callback) {

        if (callback != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "enable_turn_page");
            callback.onReply(bundle);
        }
    }

    private void tryShowRewardDialog(int chapterIndex, boolean isTokenExpireTime) {
        //免费领会员弹窗与翻页领红包弹窗互斥
        if (newcomerManager != null && newcomerManager.checkNeedShow(bookId, bookName)) return;
        if (redEnvelopeManager == null) return;

        // The increment changes the local variable, so the red-envelope manager and the bundle
        // both get the next chapter. Example: chapter_index 4 is passed on as 5.
        redEnvelopeManager.setCurrentChapterIndex(chapterIndex += 1);
        Bundle bundle = new Bundle();
        bundle.putString("book_id", bookId);
        bundle.putString("book_name", bookName);
        bundle.putBoolean("is_finebook", isFineBook);
        bundle.putInt("chapter_index", chapterIndex);
        bundle.putBoolean("is_tokenExpireTime", isTokenExpireTime);
        redEnvelopeManager.showPageRewardVideoDialog(PluginRely.getCurrActivity(), bundle);
    }

    protected void initBookInfo(Bundle extras) {
        if (extras != null) {
            // Book id and name are kept from the first call that supplies them, but the fine-book
            // flag is overwritten on every call.
            if (TextUtils.isEmpty(bookId)) {
                bookId = extras.getString("book_id", "");
            }
            if (TextUtils.isEmpty(bookName)) {
                bookName = extras.getString("book_name", "");
            }
            isFineBook = extras.getBoolean("is_finebook");
        }
    }
}
