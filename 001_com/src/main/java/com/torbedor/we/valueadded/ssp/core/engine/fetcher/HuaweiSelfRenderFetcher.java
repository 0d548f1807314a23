package com.torbedor.we.valueadded.ssp.core.engine.fetcher;

import android.app.Activity;
import android.view.ViewGroup;

import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.torbedor.we.valueadded.ssp.core.engine.IAdFetchListener;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosRuleData;
import com.torbedor.we.valueadded.ssp.core.engine.render.HuaweiNativeAd;
import com.torbedor.we.valueadded.ssp.core.engine.render.SelfRenderAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 华为信息流自渲染广告
 */
public class HuaweiSelfRenderFetcher extends BaseFetcher {

    public HuaweiSelfRenderFetcher(String codeId, AdPosRuleData rule) {
        super(codeId, rule);
    }

    @Override
    protected void doLoadAd(Activity activity, ViewGroup container) {
        NativeAdLoader loader = new NativeAdLoader(activity, getCodeId());
        loader.setListener(new NativeAdLoader.NativeAdListener() {
            @Override
            public void onAdsLoaded(List<INativeAd> ads) {
                List<SelfRenderAd> result = new ArrayList<>();
                for (INativeAd ad : ads) {
                    result.add(new HuaweiNativeAd(ad));
                }
                ((IAdFetchListener) listener).onAdFetched(result);
            }

            @Override
            public void onAdFailed(int errorCode) {
                onFail(errorCode, "华为无广告");
            }
        });
        loader.loadAds();
    }
}
