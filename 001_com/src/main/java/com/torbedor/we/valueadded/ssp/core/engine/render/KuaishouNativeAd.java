/*
 * Wraps a KsNativeAd as a SelfRenderAd. bindView, after the base binding, sets the creative
 * button's first text from the interaction type, where type 1 means app download throughout the
 * class. registerViewForInteraction hands the container and click views to the SDK with a listener
 * that reports clicks and impressions and forwards them. It then attaches a download listener that
 * rewrites the creative button text and updates the downloading flag, which the click callback
 * reads to show a toast. The image accessors fall back to the video cover when the ad has no image
 * list.
 */
package com.torbedor.we.valueadded.ssp.core.engine.render;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.internal.api.KSAdVideoPlayConfigImpl;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.ireader.zyadsdk.comm.util.AdUrlReporter;
import com.torbedor.we.valueadded.ssp.core.util.DebugConfig;
import com.torbedor.we.valueadded.ssp.core.util.EventReporter;

import java.util.ArrayList;
import java.util.List;

import plugin.torbedor.com.sk.R;

/**
 * 快手原生广告
 */
public class KuaishouNativeAd extends SelfRenderAd {
    private KsNativeAd ksNativeAd;
    /**
     * Written by the download callbacks and read in the click callback; volatile makes the latest
     * write visible whichever thread the callback runs on.
     */
    private volatile boolean downloading;


    public KuaishouNativeAd(@NonNull KsNativeAd ksNativeAd) {
        this.ksNativeAd = ksNativeAd;
    }

    @Override
    public boolean isDownloadTypeAd() {
        // Uses the same type-1 test that bindView uses to choose the button text.
        return ksNativeAd != null && ksNativeAd.getInteractionType() == 1;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public String getAdFrom() {
        return "kuaishou";
    }

    @DrawableRes
    @Override
    public int getAdLogo() {
        return R.drawable.zy_union_ic_logo_kuaishou;
    }

    /**
     * 注册快手广告的点击与曝光回调，并绑定下载状态监听
     */
    @Override
    public void registerViewForInteraction(Activity activity, @NonNull CreativeButtonHost creativeButtonHost, List<View> clickViews, List<View> creativeViews, AdEventListener listener) {
        // Unlike HuaweiNativeAd, the container is passed to the SDK without any type check.
        ksNativeAd.registerViewForInteraction(creativeButtonHost.getContainer(), clickViews,
                new KsNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                        AdUrlReporter.report3SdkClickUrl(reqId, clickUrls, getAdFrom());
                        EventReporter.reportEvent(getAdFrom(), "", adPos, "click", pidId, "", scheduleId, "", "", "");
                        if (listener != null) {
                            listener.onAdClicked(view, KuaishouNativeAd.this);
                        }
                        // The toast appears only after a progress update has set the flag;
                        // onDownloadStarted alone does not set it.
                        if (downloading) {
                            PluginRely.showToast("下载中");
                        }
                    }

                    @Override
                    public void onAdShow(KsNativeAd ksNativeAd) {
                        AdUrlReporter.report3SdkImpUrl(reqId, impUrls, getAdFrom(), getPrice());
                        EventReporter.reportEvent(getAdFrom(), "", adPos, "expose", pidId, "", scheduleId, "", "", "");
                        if (listener != null) {
                            listener.onAdShow(KuaishouNativeAd.this);
                        }
                    }

                    @Override
                    public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                       return false;
                    }
                });
        // The download listener is bound only when the host has a creative button, so without one
        // the downloading flag stays false and no toast is shown.
        final TextView creativeButton = creativeButtonHost.getCreativeButton();
        if (creativeButton != null) {
            bindDownloadListener(creativeButton, creativeButtonHost.getContainer(), ksNativeAd);
        }
    }

    @Override
    public String getTitle() {
        return ksNativeAd != null ? ksNativeAd.getProductName() : "";
    }

    @Override
    public String getDesc() {
        return ksNativeAd != null ? ksNativeAd.getAdDescription() : "";
    }


    @Override
    public View getVideoView(Activity activity) {
        // A new play config is built on each call, and the SDK's own view is returned.
        return ksNativeAd.getVideoView(activity, new KSAdVideoPlayConfigImpl());
    }

    @Override
    public void bindView(Activity activity, @NonNull CreativeButtonHost creativeButtonHost, @NonNull List<View> clickViews, @Nullable List<View> creativeViews, AdEventListener adEventListener, VideoAdListener videoAdListener) {
        // The base binding runs first, and the button text set here then overrides anything it
        // wrote.
        super.bindView(activity, creativeButtonHost, clickViews, creativeViews, adEventListener, videoAdListener);
        final TextView creativeButton = creativeButtonHost.getCreativeButton();
        if (creativeButton != null) {
            // Non-download ads show the details text; download ads show the same start-download
            // text that onIdle restores.
            if (ksNativeAd.getInteractionType() != 1) {
                creativeButton.setVisibility(View.VISIBLE);
                creativeButton.setText("查看详情");
            } else {
                // 应用下载
                creativeButton.setVisibility(View.VISIBLE);
                creativeButton.setText("开始下载");
            }
        }
    }

    @Override
    public boolean isSupportVideoStatus() {
        return true;
    }

    @Override
    public boolean isVideoHasLoading() {
        return true;
    }

    @Override
    public int getImageMode() {
        int mode = 0;
        if (DebugConfig.isDebug()) {
            LOG.D("ssp_ad_mode", "---------------------" +
                    "\n\t当前广告的广告类型  = " + ksNativeAd.getMaterialType() +
                    "\n\t                  1 = 视频" +
                    "\n\t                  2 = 单图" +
                    "\n\t                  3 = 组图");
        }
        // Material 1 gives 102, 2 gives 100, 3 gives 101, and any other value leaves 0.
        if (ksNativeAd.getMaterialType() == 1) {
            mode = 102;
        } else if (ksNativeAd.getMaterialType() == 2) {
            mode = 100;
        } else if (ksNativeAd.getMaterialType() == 3) {
            mode = 101;
        }
        return mode;
    }

    @Override
    public String getImageUrl() {
        // Falls back from the first image to the video cover image, and then to an empty string.
        return (ksNativeAd != null && ksNativeAd.getImageList() != null && ksNativeAd.getImageList().size() > 0) ? ksNativeAd.getImageList().get(0).getImageUrl()
                : ksNativeAd.getVideoCoverImage() != null ? ksNativeAd.getVideoCoverImage().getImageUrl() : "";
    }

    @Override
    public List<String> getImageList() {
        // For example, two images give both URLs, no images but a cover give a one-element list
        // with the cover URL, and neither gives null.
        List<KsImage> ksImages = ksNativeAd.getImageList();
        if (ksImages != null && ksImages.size() > 0) {
            List<String> md5PathList = new ArrayList<>();
            if (ksNativeAd != null && ksNativeAd.getImageList() != null && ksNativeAd.getImageList().size() > 0) {
                for (KsImage info : ksImages) {
                    md5PathList.add(info.getImageUrl());
                }
                return md5PathList;
            }
        }
        if (ksNativeAd.getVideoCoverImage() != null) {
            List<String> md5PathList = new ArrayList<>();
            md5PathList.add(ksNativeAd.getVideoCoverImage().getImageUrl());
            return md5PathList;
        }
        return null;
    }


    /**
     * 绑定下载状态监听
     */
    private void bindDownloadListener(final TextView creativeButton, final View container, KsNativeAd ksNativeAd) {
        // Setting the listener replaces any earlier one on the SDK ad. Button text follows the
        // state: idle shows start, started and progress show downloading, finished shows install,
        // and installed shows open.
        ksNativeAd.setDownloadListener(new KsAppDownloadListener() {
            @Override
            public void onIdle() {
                creativeButton.setText("开始下载");
            }

            @Override
            public void onDownloadStarted() {
                PluginRely.showToast("开始下载");
                creativeButton.setText("下载中");
            }

            @Override
            public void onProgressUpdate(int i) {
                downloading = true;
                creativeButton.setText("下载中");
            }

            @Override
            public void onDownloadFinished() {
                downloading = false;
                creativeButton.setText("立即安装");
            }

            @Override
            public void onDownloadFailed() {
                // A failure clears the flag but leaves the button text at its last value, such as
                // the downloading text.
                downloading = false;
            }

            @Override
            public void onInstalled() {
                downloading = false;
                creativeButton.setText("打开应用");
            }
        });

    }

}
