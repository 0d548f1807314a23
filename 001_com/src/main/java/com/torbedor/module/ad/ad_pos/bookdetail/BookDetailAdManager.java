package com.torbedor.module.ad.ad_pos.bookdetail;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;

import java.util.ArrayList;

/**
 * 书籍详情页前沿插页管理器：转发给 BookDetailPrefaceAdPosition
 */
public class BookDetailAdManager implements IAdPosManager {
    private static final String AD_POSITION = "FREE_BOOKDETAIL_AD";

    private final BookDetailPrefaceAdPosition adPosition;

    public BookDetailAdManager(Activity activity, Bundle bundle, Handler handler) {
        adPosition = new BookDetailPrefaceAdPosition(this, activity, bundle, handler);
        adPosition.setExtras(bundle);
    }

    public static boolean isHaveAdStrategy() {
        return ZYSDKHolder.isHaveAdStrategy(AD_POSITION);
    }

    private int getAdId(Bundle extras) {
        return extras != null ? extras.getInt("param_ad_id", 0) : 0;
    }

    @Override
    public Bundle needShowAd(Bundle extras) {
        int adId = adPosition.needShowAd(extras);
        if (adId == 0) return null;
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(adId);
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("param_ad_id", ids);
        return bundle;
    }

    @Override
    public View getAdView(Activity activity, Bundle extras) {
        return adPosition.getAdView(activity, getAdId(extras), extras);
    }

    @Override
    public boolean isVideoAd(Activity activity, Bundle extras) {
        return adPosition.isVideoAd(activity, getAdId(extras), extras);
    }

    @Override
    public VideoDrawingCacheEntity getAdVideoDrawingCache(Activity activity, Bundle extras) {
        return adPosition.getAdVideoDrawingCache(activity, getAdId(extras), extras);
    }

    @Override
    public Bundle onAdShow(Activity activity, Bundle extras) {
        adPosition.onAdShow(activity, getAdId(extras));
        return null;
    }

    @Override
    public Bundle onAdDismiss(Activity activity, Bundle extras) {
        adPosition.onAdDismiss(getAdId(extras));
        return null;
    }

    @Override
    public void setExtras(Bundle extras) {
        adPosition.setExtras(extras);
    }

    /**
     * on_pause / on_resume reach the shown page; measure_view sizes the pages to the reader's
     * page; anything else (on_theme_change) goes to the position.
     */
    @Override
    public Bundle transact(Bundle bundle, Callback callback) {
        String command = bundle != null ? bundle.getString("transact_command") : null;
        if ("on_pause".equals(command)) {
            adPosition.onAdPause(getAdId(bundle));
        } else if ("on_resume".equals(command)) {
            adPosition.onAdResume(getAdId(bundle));
        } else if ("measure_view".equals(command)) {
            adPosition.measureView(bundle, callback);
        } else {
            adPosition.transact(bundle, callback);
        }
        return null;
    }

    @Override
    public Object transactObject(int cmd, Object obj, Callback callback) {
        return null;
    }

    @Override
    public void onDestroy() {
        adPosition.onDestroy();
    }
}
