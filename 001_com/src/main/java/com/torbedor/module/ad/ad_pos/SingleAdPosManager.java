package com.torbedor.module.ad.ad_pos;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;

import java.util.ArrayList;

/**
 * An IAdPosManager over one AdPosition: hands the host's calls on with the ad id that the extras
 * carry under "param_ad_id".
 */
public abstract class SingleAdPosManager<P extends AdPosition> implements IAdPosManager {
    protected P adPosition;

    protected int getAdId(Bundle extras) {
        return extras != null ? extras.getInt("param_ad_id", 0) : 0;
    }

    @Override
    public Bundle needShowAd(Bundle extras) {
        if (extras == null) return null;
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

    @Override
    public Object transactObject(int cmd, Object obj, Callback callback) {
        return null;
    }

    @Override
    public void onDestroy() {
        adPosition.onDestroy();
    }
}
