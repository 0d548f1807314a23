/*
 * Wraps a ZyNativeAd so it can be rendered through the SelfRenderAd and SspRenderAd contracts.
 * Most getters and calls are forwarded to the wrapped ad, falling back to the superclass value or
 * an empty string when it is null. bindView sets up the creative button from the ad's interaction
 * type. registerViewForInteraction hands the container and views to the wrapped ad and relays its
 * show and click callbacks to the host listener. Those callbacks are passed on only while
 * AdInteractionManager still holds the same listener for the container, so a container reused by a
 * later registration stops receiving events from this one.
 */
package com.torbedor.we.valueadded.ssp.core.engine.render;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.ireader.zyadsdk.ads.model.Templates;
import com.torbedor.ireader.zyadsdk.ads.model.ZyNativeAd;
import com.torbedor.ireader.zyadsdk.ads.nativ.AdInteractionListener;
import com.torbedor.we.valueadded.ssp.core.util.AdInteractionManager;
import com.torbedor.we.valueadded.ssp.core.util.DebugConfig;

import java.util.ArrayList;
import java.util.List;

public class ZyNativeSelfRenderAd extends SelfRenderAd implements SspRenderAd {

    private ZyNativeAd nativeAd;

    public ZyNativeSelfRenderAd(@NonNull ZyNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public void bindView(Activity activity,
                         @NonNull CreativeButtonHost creativeButtonHost,
                         @NonNull List<View> clickViewList,
                         @Nullable List<View> creativeViewList,
                         AdEventListener adEventListener,
                         VideoAdListener videoAdListener) {
        super.bindView(activity, creativeButtonHost, clickViewList, creativeViewList, adEventListener, videoAdListener);
        TextView creativeButton = creativeButtonHost.getCreativeButton();
        //特殊处理的按钮显示问题
        if (creativeButton != null) {
            // The string switch compares with equals. "0" shows a view-details label, and "1"
            // shows a start-download label that matches isDownloadTypeAd. Any other value hides
            // the button.
            switch (nativeAd.getInteractionType()) {
                case "0":
                    creativeButton.setVisibility(View.VISIBLE);
                    creativeButton.setText("查看详情");
                    break;
                case "1":
                    creativeButton.setVisibility(View.VISIBLE);
                    creativeButton.setText("开始下载");
                    break;
                default:
                    creativeButton.setVisibility(View.GONE);
                    // The unexpected type is logged only when DebugConfig reports a debug build.
                    if (DebugConfig.isDebug()) {
                        LOG.E(tag, "交互类型异常");
                    }
            }
        }
    }

    @Override
    public void registerViewForInteraction(Activity activity,
                                           @NonNull CreativeButtonHost creativeButtonHost,
                                           List<View> clickViewList,
                                           List<View> creativeViewList,
                                           AdEventListener adEventListener) {
        nativeAd.registerViewForInteraction(creativeButtonHost.getContainer(), clickViewList, creativeViewList, new AdInteractionListener() {

            // Captured once so that isCurrentInteraction can compare it by reference against the
            // manager's current value.
            final AdEventListener listener = adEventListener;

            private boolean isCurrentInteraction() {
                // This is a reference comparison: if another registration has since stored a
                // different listener for the same container, it returns false and this ad's
                // callbacks are dropped.
                return AdInteractionManager.getInstance().getInteractionValue(creativeButtonHost.getContainer()) == this.listener;
            }

            @Override
            public void onAdClicked(View view, ZyNativeAd zyNativeAd) {
                if (isCurrentInteraction() && listener != null) {
                    // The host receives this wrapper rather than the SDK's ZyNativeAd, so it sees
                    // the same object it bound.
                    listener.onAdClicked(view, ZyNativeSelfRenderAd.this);
                }
            }

            @Override
            public void onAdShow(ZyNativeAd zyNativeAd) {
                if (isCurrentInteraction() && listener != null) {
                    listener.onAdShow(ZyNativeSelfRenderAd.this);
                }
            }
        });
    }

    @Override
    public void destroy() {
        if (null != nativeAd) {
            // The wrapped ad is released before the superclass destroy runs.
            nativeAd.destroy();
        }
        super.destroy();
    }

    @Override
    public String getAdFrom() {
        if (null != nativeAd) {
            return nativeAd.getFrom();
        }
        // Falls back to the superclass value when there is no wrapped ad, as do the other getters
        // written in this form.
        return super.getAdFrom();
    }

    @Override
    public String getAdFromLogo() {
        // Returns an empty string, not null, when there is no wrapped ad; getImageUrl, getTitle
        // and getDesc follow the same rule.
        return nativeAd != null ? nativeAd.getFromLogo() : "";
    }

    @Override
    @DrawableRes
    public int getAdLogo() {
        return nativeAd.getAdLogo();
    }

    /**
     * Not an override in this class; it returns an empty string when there is no wrapped ad.
     */
    public String getButtonText() {
        if (null != nativeAd) {
            return nativeAd.getButtonText();
        }
        return "";
    }

    public String getContent() {
        if (null != nativeAd) {
            return nativeAd.getContent();
        }
        return "";
    }

    @Override
    public String getDesc() {
        // Returns the same content as getContent.
        return nativeAd != null ? nativeAd.getContent() : "";
    }

    @Override
    public boolean isDownloadTypeAd() {
        // True only for interaction type "1", the case bindView labels as a download.
        return nativeAd != null && nativeAd.getInteractionType().equals("1");
    }

    @Override
    public boolean getHasAdLogo() {
        if (null != nativeAd) {
            return nativeAd.getHasAdLogo();
        }
        return super.getHasAdLogo();
    }

    @Override
    public String getHeight() {
        if (null != nativeAd) {
            return nativeAd.getHeight();
        }
        return super.getHeight();
    }

    @Override
    public List<String> getImageList() {
        return nativeAd.getSrcUrls();
    }

    @Override
    public int getImageMode() {
        // Video creatives give 102 whatever their images. Otherwise one source URL gives 100, two
        // or more give 101 (three URLs also give 101), and a null or empty list gives 0.
        return nativeAd.isVideoCreative() ? 102 :
                (nativeAd.getSrcUrls() != null && nativeAd.getSrcUrls().size() > 0)
                        ? (nativeAd.getSrcUrls().size() == 1 ?
                        100 : 101)
                        : 0;
    }

    @Override
    public String getImageUrl() {
        return nativeAd != null ? nativeAd.getImgUrl() : "";
    }

    @Override
    public String getMark() {
        if (null != nativeAd) {
            return nativeAd.getMark();
        }
        return super.getMark();
    }

    @Override
    public ArrayList<String> getMzMurl() {
        if (null != nativeAd) {
            return nativeAd.getMzMurl();
        }
        return super.getMzMurl();
    }

    @Override
    public int getPlace() {
        if (null != nativeAd) {
            return nativeAd.getPlace();
        }
        return super.getPlace();
    }

    @Override
    public int getSid() {
        return nativeAd == null ? super.getSid() : nativeAd.getSid();
    }

    @Override
    public ArrayList<String> getSubTitles() {
        if (null != nativeAd) {
            return nativeAd.getSubTitles();
        }
        return super.getSubTitles();
    }

    @Override
    public Templates getTemplates() {
        if (null != nativeAd) {
            return nativeAd.getTemplates();
        }
        return super.getTemplates();
    }

    @Override
    public String getTitle() {
        return nativeAd != null ? nativeAd.getTitle() : "";
    }

    @Override
    public ArrayList<String> getTitles() {
        if (null != nativeAd) {
            return nativeAd.getTitles();
        }
        return super.getTitles();
    }

    @Override
    public ArrayList<String> getVideoCovers() {
        if (null != nativeAd) {
            return nativeAd.getVideoCovers();
        }
        return super.getVideoCovers();
    }

    @Override
    public String getWidth() {
        if (null != nativeAd) {
            return nativeAd.getWidth();
        }
        return super.getWidth();
    }

    @Override
    public boolean isPostAd() {
        return false;
    }

    @Override
    public void onCallClick(Bundle bundle) {
        // Click, expose and app-popup calls are forwarded to the wrapped ad and ignored when it is
        // null.
        if (null != nativeAd) {
            nativeAd.onCallClick(bundle);
        }
    }

    @Override
    public void onCallExpose(Bundle bundle) {
        if (null != nativeAd) {
            nativeAd.onCallExpose(bundle);
        }
    }

    @Override
    public void setShowAppPop(boolean isShow) {
        if (null != nativeAd) {
            nativeAd.setShowAppPop(isShow);
        }
    }

    @Override
    public View getVideoView(Activity activity) {
        // Creation of the video view is left to the wrapped ad.
        return nativeAd.getVideoView(activity);
    }

    @Override
    public boolean isVideoHasLoading() {
        // Constant true, independent of the wrapped ad and of whether it is a video creative.
        return true;
    }


}
