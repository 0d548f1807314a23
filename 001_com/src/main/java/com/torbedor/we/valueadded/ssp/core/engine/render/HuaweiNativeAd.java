/*
 * Wraps an INativeAd as a SelfRenderAd. The caller's CreativeButtonHost must supply a
 * PPSNativeView container, normally the HuaweiNativeContainer returned by getSelfRenderContainer.
 * registerViewForInteraction installs click and status listeners that report clicks and
 * impressions and forward them to the AdEventListener. It then registers the ad with the click
 * views and, for video creatives, with the NativeVideoView made by getVideoView, so getVideoView
 * has to run before registration for that view to be included. Download creatives also get a
 * hidden AppDownloadButton whose status drives the creative button text. getImageMode maps
 * creative type codes to layout modes 100, 101 and 102.
 */
package com.torbedor.we.valueadded.ssp.core.engine.render;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.openalliance.ad.download.app.AppStatus;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.views.AppDownloadButton;
import com.huawei.openalliance.ad.views.NativeVideoView;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.ireader.zyadsdk.comm.util.AdUrlReporter;
import com.torbedor.we.valueadded.ssp.core.util.DebugConfig;
import com.torbedor.we.valueadded.ssp.core.util.EventReporter;

import java.util.ArrayList;
import java.util.List;

import plugin.torbedor.com.sk.R;

/**
 * 华为原生广告
 */
public class HuaweiNativeAd extends SelfRenderAd {
    private INativeAd nativeAd;
    private PPSNativeView nativeView;
    /**
     * Created lazily by getVideoView and reused after that; registration passes it for video
     * creatives, where it is still null unless getVideoView has run.
     */
    private NativeVideoView videoView2;
    /**
     * Replaced on each registration; destroy unregisters it before unregistering the native view.
     */
    private AppDownloadButton downloadButton;
    public HuaweiNativeAd(INativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public void destroy() {
        super.destroy();
        // nativeView is set only by registerViewForInteraction, so an ad that was never registered
        // gets only the base cleanup.
        if (nativeView != null) {
            nativeView.unregister(downloadButton);
            nativeView.unregister();
        }
    }

    @Override
    public int getAdLogo() {
        return R.drawable.zy_union_ic_logo_huawei;
    }

    @Override
    public boolean isDownloadTypeAd() {
        // Types 102, 103 and 106 are the download-button codes that getImageMode also maps; any
        // other code returns false.
        return nativeAd.getCreativeType() == 102
                || nativeAd.getCreativeType() == 103
                || nativeAd.getCreativeType() == 106;
    }

    @Override
    public CreativeButtonHost getSelfRenderContainer(Context context) {
        // This container extends PPSNativeView, so it passes the type check in
        // registerViewForInteraction.
        return new HuaweiNativeContainer(context);
    }

    @Override
    public String getAdFrom() {
        return "pps";
    }

    /**
     * 注册点击与曝光回调；视频创意同时注册 {@link NativeVideoView}，
     * 下载类创意额外注册 {@link AppDownloadButton} 并同步按钮文案
     */
    @Override
    public void registerViewForInteraction(Activity activity, @NonNull CreativeButtonHost creativeButtonHost, @NonNull List<View> clickViews, @Nullable List<View> creativeViews, AdEventListener listener) {
        // Fails fast because the listeners and register calls below exist only on PPSNativeView.
        if (!(creativeButtonHost.getContainer() instanceof PPSNativeView)) {
            throw new IllegalArgumentException("ISelfRenderContainer.getContainer() is not PPSNativeView !!!");
        } else {
            // Only HuaweiNativeContainer uses the click views, for its swipe-click touch handling.
            if (creativeButtonHost instanceof HuaweiNativeContainer) {
                ((HuaweiNativeContainer) creativeButtonHost).setClickViewList(clickViews);
            }

            nativeView = (PPSNativeView) creativeButtonHost.getContainer();
            nativeView.setOnNativeAdClickListener(new PPSNativeView.OnNativeAdClickListener() {
                @Override
                public void onClick(View view) {
                    AdUrlReporter.report3SdkClickUrl(reqId, clickUrls, getAdFrom());
                    EventReporter.reportEvent(getAdFrom(), "", adPos, "click", pidId, "", scheduleId, "", "", "");
                    if (listener != null) {
                        listener.onAdClicked(view, HuaweiNativeAd.this);
                    }
                }
            });
            // The status-changed callback serves as the exposure signal: every call reports an
            // impression and calls onAdShow again.
            nativeView.setOnNativeAdStatusChangedListener(new PPSNativeView.OnNativeAdStatusChangedListener() {
                @Override
                public void onStatusChanged() {
                    AdUrlReporter.report3SdkImpUrl(reqId, impUrls, getAdFrom(), getPrice());
                    EventReporter.reportEvent(getAdFrom(), "", adPos, "expose", pidId, "", scheduleId, "", "", "");
                    if (listener != null) {
                        listener.onAdShow(HuaweiNativeAd.this);
                    }
                }
            });

            // Types 6 and 106 are registered together with videoView2 so the SDK drives playback
            // in that view.
            if (isVideoCreative()) {
                nativeView.register(nativeAd, clickViews, videoView2);
            } else {
                nativeView.register(nativeAd, clickViews);
            }
            // The button is created on every registration, but registering it is tried only for
            // download types; a false result from register skips the status wiring.
            downloadButton = new AppDownloadButton(activity);
            if (isDownloadTypeAd() && nativeView.register(downloadButton)) {
                final TextView creativeButton = creativeButtonHost.getCreativeButton();
                // Added at index 0 with a 1x1 size, so it sits beneath the other children and is
                // effectively invisible; a HuaweiNativeContainer routes it into its inner
                // FrameLayout.
                nativeView.addView(downloadButton, 0, new ViewGroup.LayoutParams(1, 1));
                // 设置下载状态改变监听器
                downloadButton.setOnDownloadStatusChangedListener(new AppDownloadButton.OnDownloadStatusChangedListener() {
                    @Override
                    public void onStatusChanged(AppStatus appStatus) {
                        if (creativeButton != null){
                            creativeButton.setText(getStatusText(appStatus));
                        }
                    }
                });
                // Sets the text at once from the current status, so the button is right before the
                // first status change.
                if (creativeButton != null){
                    creativeButton.setText(getStatusText(downloadButton.getStatus()));
                }

            }
        }
    }

    @Override
    public String getTitle() {
        return nativeAd != null ? nativeAd.getTitle() : "";
    }

    @Override
    public String getDesc() {
        // The SDK label is used as the description.
        return nativeAd != null ? nativeAd.getLabel() : "";
    }

    @Override
    public View getVideoView(Activity activity) {
        if (videoView2 == null) {
            videoView2 = new NativeVideoView(activity);
        }
        return videoView2;
    }

    @Override
    public int getImageMode() {
        // Stays 0 for codes with no mapping, such as 1 (text) or 7 (small image with text).
        int mode = 0;
        if (DebugConfig.isDebug()) {
            LOG.D("ssp_ad_mode", "---------------------" +
                    "\n\t当前广告的广告类型 : " + nativeAd.getCreativeType() +
                    "\n\t 1 = 文字 " +
                    "\n\t 2 = 纯图，大图片 " +
                    "\n\t 3 = 大图文 " +
                    "\n\t 6 = 视频文 " +
                    "\n\t 7 = 小图文 " +
                    "\n\t 8 = 三小图文 " +
                    "\n\t 9 = 视频 " +
                    "\n\t 10 = 图标文 " +
                    "\n\t 101 = 文字带下载按钮 " +
                    "\n\t 102 = 大图片带下载按钮 " +
                    "\n\t 103 = 大图文带下载按钮 " +
                    "\n\t 106 = 视频文带下载按钮 " +
                    "\n\t 107 = 小图文带下载按钮 " +
                    "\n\t 110 = 图标文带下载按钮 ");
        }
        // Types 2, 3, 102 and 103 give 100, type 8 gives 101, and 6 and 106 give 102. This matches
        // KuaishouNativeAd, where single image, image group and video material map to 100, 101 and
        // 102. For example, type 106 yields 102, the same as 6.
        switch (nativeAd.getCreativeType()) {
            case 2:
            case 3:
                mode = 100;
                break;
            case 6:
                mode = 102;
                break;
            case 8:
                mode = 101;
                break;
            case 102:
            case 103:
                mode = 100;
                break;
            case 106:
                mode = 102;
                break;
            default:
                break;
        }
        return mode;
    }

    @Override
    public String getImageUrl() {
        // Returns the first image URL, or an empty string when there are no images.
        return (nativeAd != null && nativeAd.getImageInfos() != null && nativeAd.getImageInfos().size() > 0) ? nativeAd.getImageInfos().get(0).getUrl() : "";
    }

    @Override
    public List<String> getImageList() {
        // Returns null rather than an empty list when there are no images; otherwise it returns
        // the URLs in the order the SDK lists them.
        if (nativeAd!= null && nativeAd.getImageInfos() != null && nativeAd.getImageInfos().size() > 0) {
            List<com.huawei.openalliance.ad.inter.data.ImageInfo> ksImages = nativeAd.getImageInfos();
            List<String> md5PathList = new ArrayList<>();
            for (com.huawei.openalliance.ad.inter.data.ImageInfo info : ksImages) {
                md5PathList.add(info.getUrl());
            }
            return md5PathList;
        } else {
            return null;
        }
    }

    private boolean isVideoCreative() {
        return nativeAd.getCreativeType() == 6
                || nativeAd.getCreativeType() == 106;
    }

    /**
     * A null or unmapped status keeps the default text. DOWNLOAD and PAUSE share one label, so a
     * paused download offers to download again.
     */
    private String getStatusText(AppStatus status) {
        String statusText = "查看详情";
        if (status != null) {
            switch (status) {
                case DOWNLOAD:
                case PAUSE:
                    statusText = "下载";
                    break;
                case WAITING:
                    statusText = "等待中";
                    break;
                case DOWNLOADING:
                case RESUME:
                    statusText = "下载中";
                    break;
                case DOWNLOADED:
                    statusText = "已下载";
                    break;
                case INSTALLING:
                    statusText = "安装中";
                    break;
                case INSTALLED:
                    statusText = "打开应用";
                    break;
                case DOWNLOADFAILED:
                    statusText = "下载失败";
                    break;
                case INSTALL:
                    statusText = "安装";
                    break;
                default:
                    break;
            }
        }
        return statusText ;
    }
}
