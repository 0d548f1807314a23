/*
 * Loads one native ad from KsAdSDK for a code id and hands it to the fetch listener as
 * SelfRenderAd objects. doLoadAd builds a one-ad scene from the numeric code id, fails with code
 * 203 when the SDK's load manager is missing, and otherwise waits for the SDK callback. SDK errors
 * go straight to onFail. A successful load is handled on the main thread: it fails with 205 if the
 * fetcher was destroyed or lost its activity or listener, and with 202 when the first ad has no
 * image. Otherwise every ad is wrapped and delivered. Bidding is switched off for this source.
 */
package com.torbedor.we.valueadded.ssp.core.engine.fetcher;

import android.app.Activity;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.we.valueadded.ssp.core.engine.IAdFetchListener;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosRuleData;
import com.torbedor.we.valueadded.ssp.core.engine.render.KuaishouNativeAd;
import com.torbedor.we.valueadded.ssp.core.engine.render.SelfRenderAd;
import com.torbedor.we.valueadded.ssp.core.util.DebugConfig;
import com.torbedor.we.valueadded.ssp.core.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public class KsSelfRenderFetcher extends BaseFetcher {

    public KsSelfRenderFetcher(String codeId,AdPosRuleData rule) {
        super(codeId,rule);
    }

    @Override
    protected boolean isBiddingEnabled() {
        return false;
    }

    @Override
    public void doLoadAd(Activity activity, ViewGroup container) {
        // The code id text is turned into the SDK's numeric slot id with NumberUtil.getLong;
        // adNum(1) asks for a single ad per request.
        KsScene scene = new KsScene.Builder(NumberUtil.getLong(getCodeId()))
                .adNum(1)
                .build();
        if (DebugConfig.isDebug()) {
            LOG.I("ssp_KSSelfRenderFetcher", "开始请求");
        }
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        // When the SDK returns no load manager, the request ends at once with code 203, before any
        // SDK listener is registered.
        if (loadManager == null) {
            if (DebugConfig.isDebug()) {
                LOG.E("ssp_KSSelfRenderFetcher", "KsAdSDK.getLoadManager() = null");
            }
            onFail(203, "资源缺失");
            return;
        }
        loadManager.loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(final int i, final String s) {
                if (DebugConfig.isDebug()) {
                    LOG.E("ssp_KSSelfRenderFetcher_onError ", "curThread " + Thread.currentThread().getId() + " mainThread " + Looper.getMainLooper().getThread().getId() + "，" + i + " === " + s + " reqId " + reqId);
                }
                // The SDK's error code and message are passed to onFail unchanged, on whichever
                // thread the SDK uses for the callback.
                KsSelfRenderFetcher.this.onFail(i, s);
            }

            @Override
            public void onNativeAdLoad(@Nullable final List<KsNativeAd> ads) {
                // Handling of a successful load is posted to the main thread, so the destroyed
                // check and the listener call below run there.
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty ad list counts as a failure with code 205.
                        if (ads == null || ads.isEmpty()) {
                            if (DebugConfig.isDebug()) {
                                LOG.E("ssp_KSSelfRenderFetcheronNativeAdLoad", " ad is null! " + " reqId " + reqId);
                            }
                            onFail(205, "原生模板广告渲染失败");
                            return;
                        }
                        if (DebugConfig.isDebug()) {
                            LOG.D("ssp_KSSelfRenderFetcher", "请求成功");
                            StringBuilder log = new StringBuilder("\nreqId: " + reqId);
                            for (KsNativeAd ad : ads) {
                                log.append("\nMaterialType: ")
                                        .append(ad.getMaterialType())
                                        .append("; \n").append(ad.getAdDescription())
                                        .append("; \n").append(ad.getProductName())
                                        .append("; \n");
                                List<KsImage> imageList = ad.getImageList();
                                // A null image list is replaced with an empty one, so the debug
                                // log simply skips that ad's images.
                                for (KsImage i : imageList != null ? imageList : new ArrayList<KsImage>()) {
                                    log.append(i.getImageUrl())
                                            .append(", ")
                                            .append(i.getWidth())
                                            .append("/")
                                            .append(i.getHeight())
                                            .append(", ");
                                }
                                log.append(" ===========next ")
                                        .append("\n");
                            }
                            LOG.I("ssp_KSSelfRenderFetcher onNativeAdLoad ", log.toString()
                                    + "curThread " + Thread.currentThread().getId() + " mainThread " + Looper.getMainLooper().getThread().getId()
                                    + " isDestroy " + destroyed);
                        }
                        // Checked only after the SDK answers, because the fetcher can be
                        // destroyed, or can lose its activity or listener, while the request is in
                        // flight. In that case the result is reported as failure 205 instead of
                        // being delivered.
                        if ( KsSelfRenderFetcher.this.activity == null || destroyed || listener == null ) { //渲染完成时已经被销毁了
                            onFail(205, "原生模板广告渲染失败");
                            return;
                        }
                        // 没有图片也没有视频封面时丢弃当前广告
                        KsNativeAd ksNativeAd=ads.get(0);
                        // Only the first ad is checked: its first image is used, otherwise its
                        // video cover. If both are missing, the whole batch fails with 202.
                        List<KsImage> imageList = ksNativeAd.getImageList();
                        KsImage image = null;
                        if (imageList != null && imageList.size() > 0) {
                            image = imageList.get(0);
                        }
                        if (image == null) {
                            image = ksNativeAd.getVideoCoverImage();
                        }
                        if (image == null) {
                            onFail(202, "资源错误");
                            return;
                        }
                        // Each returned ad is wrapped in KuaishouNativeAd in the order the SDK
                        // gave.
                        List<SelfRenderAd> result = new ArrayList<>(ads.size());
                        for (KsNativeAd ad : ads) {
                            SelfRenderAd clingV2SelfRenderAd = new KuaishouNativeAd(ad);
                            result.add(clingV2SelfRenderAd);
                        }
                        // The inherited bid price is applied before the listener, cast to
                        // IAdFetchListener, receives the wrapped list.
                        setBidPrice(bidPrice);
                        ((IAdFetchListener) listener).onAdFetched(result);
                    }
                });

            }
        });
    }
}
