package com.torbedor.we.valueadded.ssp.core.engine.fetcher;

import android.app.Activity;
import android.view.ViewGroup;

import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.torbedor.we.valueadded.ssp.core.engine.IAdFetchListener;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosRuleData;
import com.torbedor.we.valueadded.ssp.core.engine.render.OppoNativeAd;
import com.torbedor.we.valueadded.ssp.core.engine.render.SelfRenderAd;

import java.util.ArrayList;
import java.util.List;

/**
 * OPPO 联盟信息流自渲染广告
 */
public class OppoSelfRenderFetcher extends BaseFetcher {

    public OppoSelfRenderFetcher(String codeId, AdPosRuleData rule) {
        super(codeId, rule);
    }

    @Override
    protected void doLoadAd(Activity activity, ViewGroup container) {
        new NativeAd(activity, getCodeId(), new NativeAd.Listener() {
            @Override
            public void onAdSuccess(List<INativeAdData> ads) {
                List<SelfRenderAd> result = new ArrayList<>();
                for (INativeAdData ad : ads) {
                    result.add(new OppoNativeAd(ad));
                }
                ((IAdFetchListener) listener).onAdFetched(result);
            }

            @Override
            public void onAdFailed(int code, String msg) {
                onFail(code, msg);
            }
        }).loadAd();
    }
}
