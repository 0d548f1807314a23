package com.torbedor.module.ad.ad_pos.page_patch;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.RewardVideoReporter;
import com.torbedor.module.ad.ad_pos.AdPosition;
import com.torbedor.module.ad.ad_render.base.AdEventListener;
import com.torbedor.module.ad.ad_render.chapter_end.ChapterEndAd;
import com.torbedor.module.ad.ad_render.entity.CoinRewardAdEntity;
import com.torbedor.module.ad.loader.ReadingRewardManager;
import com.torbedor.module.ad.model.RewardBean;
import com.torbedor.module.ad.rewardvideo.RewardVideoConfig;
import com.torbedor.module.ad.rewardvideo.RewardVideoController;
import com.torbedor.we.ad.ad_pos.PagePatchAdIdManager;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosCfg;
import com.torbedor.we.valueadded.ssp.core.engine.model.SlotCfg;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 付费章节章末页：向后翻过付费区间内一章的最后一页时展示，配置了金币则领取读完本章的金币，另有激励视频入口
 */
public class VideoPagesPayAd implements AdPosition {
    private final AdSpecPositionCallback callback;
    private WeakReference<Activity> activityRef;
    private Handler handler;
    private final String adPosition;
    private String bookId;
    private String bookName;
    private int chapterIndex;

    private final ConcurrentHashMap<Integer, ChapterEndAd> adsById = new ConcurrentHashMap<>();
    private final Set<Integer> shownChapters = new HashSet<>();

    public VideoPagesPayAd(AdSpecPositionCallback callback, Activity activity, String adPosition, Handler handler) {
        this.callback = callback;
        this.activityRef = new WeakReference<>(activity);
        this.adPosition = adPosition;
        this.handler = handler;
    }

    @Override
    public PagePatchAdIdManager.AdType getAdSpecType() {
        return PagePatchAdIdManager.AdType.AD_TYPE_CHAP_END;
    }

    /**
     * Shows once per chapter on a forward flip off its last page when the chapter (1-based) lies in
     * the bean's pay range and videos remain.
     */
    @Override
    public synchronized int needShowAd(Bundle bundle) {
        int curChapter = bundle.getInt("chapter_index");
        if (!bundle.getBoolean("is_next_flip") || !bundle.getBoolean("is_chapter_last_page")) return 0;

        RewardVideoConfig.RewardVideoBean bean = RewardVideoConfig.getInstance().getRewardVideoBean(adPosition);
        if (!RewardVideoConfig.getInstance().isSupportVideoReward(adPosition) || bean == null || bean.watchVideoCount <= 0) {
            return 0;
        }
        if (curChapter + 1 < bean.payStartChapter || curChapter + 1 > bean.payEndChapter || shownChapters.contains(curChapter)) {
            return 0;
        }
        Activity activity = activityRef != null ? activityRef.get() : null;
        if (activity == null || activity.isFinishing()) return 0;

        // 本章读完的金币数
        AdPosCfg adPosCfg = ZYSDKHolder.getAdPosCfg(adPosition);
        SlotCfg cfg = adPosCfg != null ? adPosCfg.getNormalCfg() : null;
        boolean hasCoin = cfg != null && cfg.amount > 0;
        ChapterEndAd ad = new ChapterEndAd();
        if (ad.render(activity, new CoinRewardAdEntity(hasCoin ? cfg.amount : 0), adListener, null) == null) {
            ad.onDestroy();
            return 0;
        }
        ad.setHasCoin(hasCoin);
        int adId = PagePatchAdIdManager.getInstance().generateAdId(PagePatchAdIdManager.AdType.AD_TYPE_CHAP_END);
        ad.setAdIdSpec(adId);
        adsById.put(adId, ad);
        shownChapters.add(curChapter);
        chapterIndex = curChapter;
        return adId;
    }

    @Override
    public View getAdView(Activity activity, int adId, Bundle extras) {
        ChapterEndAd ad = adsById.get(adId);
        return ad != null ? ad.getAdView() : null;
    }

    @Override
    public boolean isVideoAd(Activity activity, int adId, Bundle extras) {
        return false;
    }

    @Override
    public VideoDrawingCacheEntity getAdVideoDrawingCache(Activity activity, int adId, Bundle extras) {
        return null;
    }

    @Override
    public void loadAd(int chapterIndex) {
    }

    @Override
    public void onAdShow(final Activity activity, int adId) {
        final ChapterEndAd ad = adsById.get(adId);
        if (ad != null && !ad.isShowed() && handler != null) {
            callback.checkNeedStay(ad, chapterIndex);
            ad.setIsShown();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ad.onAdShow(activity);
                }
            });
        }
    }

    @Override
    public void onAdPause(int adId) {
    }

    @Override
    public void onAdResume(int adId) {
    }

    @Override
    public void onAdDismiss(int adId) {
        ChapterEndAd ad = adsById.remove(adId);
        if (ad != null) ad.onDestroy();
    }

    @Override
    public void setExtras(Bundle extras) {
        if (extras == null) return;
        if (TextUtils.isEmpty(bookId)) bookId = extras.getString("book_id", "");
        if (TextUtils.isEmpty(bookName)) bookName = extras.getString("book_name", "");
    }

    @Override
    public Bundle transact(Bundle bundle, Callback callback) {
        return null;
    }

    @Override
    public void onDestroy() {
        for (ChapterEndAd ad : adsById.values()) {
            ad.onDestroy();
        }
        adsById.clear();
        activityRef = null;
        handler = null;
    }

    private void showRewardVideo(final int adId) {
        RewardVideoController.instance().setBook(bookId, bookName, String.valueOf(chapterIndex));
        RewardVideoController.instance().showAd(PluginRely.getCurrActivity(), false, true, adPosition, null, "", new Callback() {
            @Override
            public void onReply(Bundle bundle, Object... objects) {
                ChapterEndAd ad = adsById.get(adId);
                if (bundle != null && bundle.getBoolean("reward_video_success", false) && ad != null) {
                    ad.onRewardVideoFinish();
                }
            }
        });
    }

    /**
     * 领取整章阅读的金币
     */
    private void drawCoinReward() {
        ReadingRewardManager.getInstance().drawReward(adPosition, bookId, new ReadingRewardManager.RewardCallback() {
            @Override
            public void onSuccess(RewardBean bean, boolean drawOrPass) {
                if (bean != null && bean.body != null && bean.body.giftAmount > 0) {
                    PluginRely.showToast("阅读奖励 +" + bean.body.giftAmount + "金币");
                }
            }

            @Override
            public void onFail(String msg) {
                LOG.E("章末", "领取金币失败：" + msg);
            }
        }, true);
    }

    private AdEventListener adListener = new AdEventListener() {
        @Override
        public void onCustomEvent(String event, Bundle extras, Object... args) {
            if ("event_click_reward_video_btn".equals(event)) {
                showRewardVideo(extras.getInt("param_ad_id"));
            } else if ("event_show_reward_video_btn".equals(event)) {
                RewardVideoReporter.reportRewardVideoMonitor("1", "", adPosition, String.valueOf(bookId));
            } else if ("event_click_ad_reward".equals(event)) {
                drawCoinReward();
            }
        }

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
        public void onAdRegister(String from, String reqId, Bundle extras, View view) {
        }
    };
}
