package com.torbedor.we.valueadded.ssp.core.engine.fetcher;

import android.app.Activity;
import android.view.ViewGroup;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeResponse;
import com.torbedor.we.valueadded.ssp.core.engine.IAdFetchListener;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosRuleData;
import com.torbedor.we.valueadded.ssp.core.engine.render.BaiduSelfRenderAd;
import com.torbedor.we.valueadded.ssp.core.engine.render.SelfRenderAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度信息流自渲染广告
 */
public class BaiduSelfRenderFetcher extends BaseFetcher {

    public BaiduSelfRenderFetcher(String codeId, AdPosRuleData rule) {
        super(codeId, rule);
    }

    @Override
    protected void doLoadAd(Activity activity, ViewGroup container) {
        new BaiduNative(activity, getCodeId(), new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> ads) {
                List<SelfRenderAd> result = new ArrayList<>();
                for (NativeResponse ad : ads) {
                    result.add(new BaiduSelfRenderAd(ad));
                }
                ((IAdFetchListener) listener).onAdFetched(result);
            }

            @Override
            public void onNativeFail(int code) {
                onFail(code, "百度无广告");
            }
        }).makeRequest();
    }
}
