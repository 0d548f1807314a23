package com.torbedor.we.valueadded.ssp.core.engine.fetcher;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;
import com.torbedor.we.valueadded.ssp.core.engine.IAdFetchListener;
import com.torbedor.we.valueadded.ssp.core.engine.manager.AdManager;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosRuleData;
import com.torbedor.we.valueadded.ssp.core.engine.render.GdtBannerAd;
import com.torbedor.we.valueadded.ssp.core.engine.render.SelfRenderAd;

import java.util.Collections;

/**
 * 广点通 Banner：收到广告后把 Banner 视图放进容器再交回
 */
public class GdtBannerFetcher extends BaseFetcher {

    private GdtBannerAd bannerAd;

    public GdtBannerFetcher(String codeId, AdPosRuleData rule) {
        super(codeId, rule);
    }

    @Override
    protected void doLoadAd(Activity activity, final ViewGroup container) {
        bannerAd = new GdtBannerAd(activity, AdManager.getInstance().getGDTAppId(), getCodeId(), new GdtBannerAd.GdtBannerLoadListener() {
            @Override
            public void onNoAD(AdError adError) {
                onFail(adError.getErrorCode(), adError.getErrorMsg());
            }

            @Override
            public void onADReceive(GdtBannerAd self) {
                if (destroyed) {
                    return;
                }
                container.addView(self.getAdView(), new ViewGroup.LayoutParams(-1, -2));
                ((IAdFetchListener) listener).onAdFetched(Collections.<SelfRenderAd>singletonList(self));
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }
}
