package com.torbedor.module.ad.ad_pos.page_patch.rest;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.statistic.ReadTimeBean;
import com.torbedor.module.ad.Utils.readtime.ReadTimeListener;
import com.torbedor.module.ad.Utils.readtime.ReadTimeManager;
import com.torbedor.module.ad.ad_pos.AdPosition;
import com.torbedor.module.ad.ad_pos.page_patch.AdSpecPositionCallback;
import com.torbedor.module.ad.ad_render.base.AdEventListener;
import com.torbedor.module.ad.ad_render.entity.RestPageAdEntity;
import com.torbedor.module.ad.ad_render.rest_page.RestPageAd;
import com.torbedor.module.ad.rewardvideo.RewardVideoConfig;
import com.torbedor.module.ad.rewardvideo.RewardVideoController;
import com.torbedor.we.ad.ad_pos.PagePatchAdIdManager;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosCfg;
import com.torbedor.we.valueadded.ssp.core.engine.model.ReadCfgBean;
import com.torbedor.we.valueadded.ssp.core.engine.model.SlotCfg;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 阅读时长激励视频页：当日阅读时长首次达到 firstAppearReadMins 分钟、之后每隔
 * followUpIntervalReadMins 分钟，在下一次向后翻页时插入休息页，提供激励视频
 */
public class ReadTimeVideoAd implements AdPosition {
    private final AdSpecPositionCallback callback;
    private WeakReference<Activity> activityRef;
    private Handler handler;
    private final String adPosition;
    private String bookId;
    private String bookName;
    private int chapterIndex;
    private volatile ReadTimeBean readTime;
    // 下一次展示所需的当日阅读分钟数，-1 为尚未按配置初始化
    private int nextShowMins = -1;

    private final ConcurrentHashMap<Integer, RestPageAd> adsById = new ConcurrentHashMap<>();

    private final ReadTimeListener readTimeListener = new ReadTimeListener() {
        @Override
        public void onReadTimeUpdate(ReadTimeBean readTimeBean) {
            readTime = readTimeBean;
        }
    };

    public ReadTimeVideoAd(AdSpecPositionCallback callback, Activity activity, String adPosition, Handler handler) {
        this.callback = callback;
        this.activityRef = new WeakReference<>(activity);
        this.adPosition = adPosition;
        this.handler = handler;
        ReadTimeManager.getInstance().registerReadTimeObserver(readTimeListener);
        readTime = ReadTimeManager.getInstance().getCachedReadTimeData();
    }

    @Override
    public PagePatchAdIdManager.AdType getAdSpecType() {
        return PagePatchAdIdManager.AdType.AD_TYPE_REST_PAGE;
    }

    /**
     * The reading-time segment of the config, when one matches, decides the show switch, start
     * chapter, thresholds and auto-play; the copy, picture and reward come from the slot config.
     */
    @Override
    public synchronized int needShowAd(Bundle bundle) {
        int curChapter = bundle.getInt("chapter_index");
        AdPosCfg adPosCfg = ZYSDKHolder.getAdPosCfg(adPosition);
        SlotCfg cfg = adPosCfg != null ? adPosCfg.getNormalCfg() : null;
        ReadTimeBean time = readTime;
        if (cfg == null || time == null || !bundle.getBoolean("is_next_flip")
                || RewardVideoConfig.getInstance().getLimitCounts(adPosition) <= 0) {
            return 0;
        }
        int todayMins = time.getTodayReadTime() + time.getCurReadTime();
        ReadCfgBean readCfg = adPosCfg.getReadCfgByReadTime(time.getTotalReadTime() + time.getCurReadTime(), todayMins);
        if (readCfg != null && !readCfg.isShowAd) return 0;
        int startChapter = readCfg != null ? readCfg.startChapter : cfg.startChapter;
        int followUpMins = readCfg != null ? readCfg.followUpIntervalReadMins : cfg.followUpIntervalReadMins;
        if (nextShowMins < 0) nextShowMins = readCfg != null ? readCfg.firstAppearReadMins : cfg.firstAppearReadMins;
        if (curChapter + 1 < startChapter || todayMins < nextShowMins) return 0;
        Activity activity = activityRef != null ? activityRef.get() : null;
        if (activity == null || activity.isFinishing()) return 0;

        boolean autoPlay = readCfg != null && "YES".equalsIgnoreCase(readCfg.autoPlay);
        RestPageAdEntity entity = new RestPageAdEntity(cfg.copyWriting, cfg.buttonText, cfg.imgUrl,
                String.valueOf(cfg.rewardId), autoPlay, readCfg != null ? readCfg.countDownTime : 0);
        RestPageAd ad = new RestPageAd();
        if (ad.render(activity, entity, adListener, null) == null) {
            ad.onDestroy();
            return 0;
        }
        nextShowMins = todayMins + Math.max(followUpMins, 1);
        int adId = PagePatchAdIdManager.getInstance().generateAdId(PagePatchAdIdManager.AdType.AD_TYPE_REST_PAGE);
        ad.setAdIdSpec(adId);
        adsById.put(adId, ad);
        chapterIndex = curChapter;
        return adId;
    }

    @Override
    public View getAdView(Activity activity, int adId, Bundle extras) {
        RestPageAd ad = adsById.get(adId);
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
        final RestPageAd ad = adsById.get(adId);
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
        RestPageAd ad = adsById.get(adId);
        if (ad != null) ad.onPause();
    }

    @Override
    public void onAdResume(int adId) {
        RestPageAd ad = adsById.get(adId);
        if (ad != null) ad.onResume();
    }

    @Override
    public void onAdDismiss(int adId) {
        RestPageAd ad = adsById.remove(adId);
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
        ReadTimeManager.getInstance().unregisterReadTimeObserver(readTimeListener);
        for (RestPageAd ad : adsById.values()) {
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
                RestPageAd ad = adsById.get(adId);
                if (bundle != null && bundle.getBoolean("reward_video_success", false) && ad != null) {
                    ad.onRewardVideoFinish(true);
                }
            }
        });
    }

    private AdEventListener adListener = new AdEventListener() {
        @Override
        public void onCustomEvent(String event, Bundle extras, Object... args) {
            if ("event_click_reward_video_btn".equals(event)) {
                showRewardVideo(extras.getInt("param_ad_id"));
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
