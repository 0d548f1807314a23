package com.torbedor.we.valueadded.ssp.core.engine.fetcher;

import android.app.Activity;
import android.view.ViewGroup;

import com.torbedor.ireader.zyadsdk.ads.model.ZyNativeAd;
import com.torbedor.ireader.zyadsdk.ads.nativ.NativeExpressAD;
import com.torbedor.ireader.zyadsdk.ads.nativ.NativeExpressADListener;
import com.torbedor.ireader.zyadsdk.comm.util.AdError;
import com.torbedor.we.valueadded.ssp.core.engine.IAdFetchListener;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;
import com.torbedor.we.valueadded.ssp.core.engine.manager.AdManager;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosRuleData;
import com.torbedor.we.valueadded.ssp.core.engine.render.SelfRenderAd;
import com.torbedor.we.valueadded.ssp.core.engine.render.ZyNativeSelfRenderAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 自有 SDK 的信息流自渲染广告（NativeExpressAD 的 feed 广告）
 */
public class ZySelfRenderFetcher extends BaseFetcher {

    private NativeExpressAD nativeAD;

    public ZySelfRenderFetcher(String codeId, AdPosRuleData rule) {
        super(codeId, rule);
    }

    @Override
    protected void doLoadAd(Activity activity, ViewGroup container) {
        nativeAD = new NativeExpressAD(activity, AdManager.getInstance().getZYADAppId(), getCodeId(), new NativeExpressADListener() {
            @Override
            public void onNoAD(AdError error) {
                onFail(error.getErrorCode(), error.getErrorMsg());
            }

            @Override
            public void onADReceiv() {
            }

            @Override
            public void onFeedAdLoad(List<ZyNativeAd> ads) {
                if (ads == null || ads.isEmpty() || destroyed) {
                    onFail(205, "原生模板广告渲染失败");
                    return;
                }
                List<SelfRenderAd> result = new ArrayList<>();
                for (ZyNativeAd ad : ads) {
                    result.add(new ZyNativeSelfRenderAd(ad));
                }
                ((IAdFetchListener) listener).onAdFetched(result);
            }

            @Override
            public void onADExposure(List<String> exposureUrls) {
            }

            @Override
            public void onADExposureFail(int code) {
            }

            @Override
            public void onADClicked(List<String> clickUrls) {
            }
        });
        nativeAD.setAdPos(rule.pos).setScheduleId(rule.id).setPidSign(rule.pidSign)
                .setUsr(ZYSDKHolder.getAdConfig().getUsr()).setOaid(ZYSDKHolder.getAdConfig().getOaid());
        if (param != null) {
            nativeAD.setBookId(param.getString("bookId")).setBookName(param.getString("bookName"));
        }
        nativeAD.loadAD();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (nativeAD != null) {
            nativeAD.destroy();
        }
    }
}
