package com.torbedor.module.ad.ad_pos.page_patch;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.module.ad.ad_pos.AdPosition;
import com.torbedor.module.ad.ad_render.base.AbstractAdRender;
import com.torbedor.module.ad.ad_render.base.AdEventListener;
import com.torbedor.module.ad.ad_render.entity.BaseAdEntity;
import com.torbedor.module.ad.rewardvideo.RewardVideoController;
import com.torbedor.we.ad.ad_pos.PagePatchAdIdManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A reader page of the plug-in's own that offers a reward video: keeps its renders by ad id, hands
 * the reader's calls on to them and plays the video when its button is tapped.
 */
public abstract class RewardPagePosition<T extends AbstractAdRender> implements AdPosition {
    private final AdSpecPositionCallback callback;
    private WeakReference<Activity> activityRef;
    private Handler handler;
    protected final String adPosition;
    protected String bookId;
    private String bookName;
    private int chapterIndex;

    private final ConcurrentHashMap<Integer, T> adsById = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, Integer> chaptersById = new ConcurrentHashMap<>();

    protected RewardPagePosition(AdSpecPositionCallback callback, Activity activity, String adPosition, Handler handler) {
        this.callback = callback;
        this.activityRef = new WeakReference<>(activity);
        this.adPosition = adPosition;
        this.handler = handler;
    }

    /**
     * Renders the page for the chapter and keeps it under a new ad id; 0 when the activity is gone
     * or the render fails.
     */
    protected int addAd(T ad, BaseAdEntity entity, int curChapter) {
        Activity activity = activityRef != null ? activityRef.get() : null;
        if (activity == null || activity.isFinishing()) return 0;
        if (ad.render(activity, entity, adListener, null) == null) {
            ad.onDestroy();
            return 0;
        }
        int adId = PagePatchAdIdManager.getInstance().generateAdId(getAdSpecType());
        ad.setAdIdSpec(adId);
        adsById.put(adId, ad);
        chapterIndex = curChapter;
        chaptersById.put(adId, curChapter);
        return adId;
    }

    private int chapterOf(int adId) {
        Integer chapter = chaptersById.get(adId);
        return chapter != null ? chapter : chapterIndex;
    }

    protected abstract void onRewardVideoFinish(T ad);

    /**
     * The page's custom events other than the reward-video tap.
     */
    protected void onPageEvent(String event) {
    }

    @Override
    public View getAdView(Activity activity, int adId, Bundle extras) {
        T ad = adsById.get(adId);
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
        final T ad = adsById.get(adId);
        if (ad != null && !ad.isShowed() && handler != null) {
            callback.checkNeedStay(ad, chapterOf(adId));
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
        T ad = adsById.get(adId);
        if (ad != null) ad.onPause();
    }

    @Override
    public void onAdResume(int adId) {
        T ad = adsById.get(adId);
        if (ad != null) ad.onResume();
    }

    @Override
    public void onAdDismiss(int adId) {
        T ad = adsById.remove(adId);
        chaptersById.remove(adId);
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
        for (T ad : adsById.values()) {
            ad.onDestroy();
        }
        adsById.clear();
        chaptersById.clear();
        activityRef = null;
        handler = null;
    }

    private void showRewardVideo(final int adId) {
        RewardVideoController.instance().setBook(bookId, bookName, String.valueOf(chapterOf(adId)));
        RewardVideoController.instance().showAd(PluginRely.getCurrActivity(), false, true, adPosition, null, "", new Callback() {
            @Override
            public void onReply(Bundle bundle, Object... objects) {
                T ad = adsById.get(adId);
                if (bundle != null && bundle.getBoolean("reward_video_success", false) && ad != null) {
                    onRewardVideoFinish(ad);
                }
            }
        });
    }

    private final AdEventListener adListener = new AdEventListener() {
        @Override
        public void onCustomEvent(String event, Bundle extras, Object... args) {
            if ("event_click_reward_video_btn".equals(event)) {
                showRewardVideo(extras.getInt("param_ad_id"));
            } else {
                onPageEvent(event);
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
