/*
 * Adapts a Baidu NativeResponse to the SelfRenderAd contract. Content getters forward to the
 * response, and exposure and click events are reported and passed to the caller's AdEventListener.
 * The expected order is bindView, then registerViewForInteraction. bindView's super call stores
 * the listener in AdInteractionManager keyed by the container, and each interaction callback runs
 * only while that stored listener is the same object it captured. bindView also prepares the
 * creative button, and registerViewForInteraction wires clicks and then renders video. For
 * download ads with showAppPop set, a click first opens an app-info dialog, and the SDK click is
 * sent from the dialog's callback. destroy drops the listeners so a later registration builds
 * fresh ones.
 */
package com.torbedor.we.valueadded.ssp.core.engine.render;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobads.component.INativeVideoListener;
import com.baidu.mobads.component.XNativeView;
import com.torbedor.ireader.zyadsdk.comm.util.AdUrlReporter;
import com.torbedor.ireader.zyadsdk.comm.util.AdLogger;
import com.torbedor.we.valueadded.ssp.core.engine.model.AppInfo;
import com.torbedor.we.valueadded.ssp.core.util.AdInteractionManager;
import com.torbedor.we.valueadded.ssp.core.util.DebugConfig;
import com.torbedor.we.valueadded.ssp.core.util.DownloadDialogUtils;
import com.torbedor.we.valueadded.ssp.core.util.EventReporter;

import java.util.List;

import plugin.torbedor.com.sk.R;

public class BaiduSelfRenderAd extends SelfRenderAd {

    /**
     * May be null. getTitle, getDesc, getImageUrl and isDownloadTypeAd guard against that, but
     * getHeight, getWidth, getImageList, getImageMode and registerViewForInteraction call it
     * directly.
     */
    private NativeResponse nativeResponse;
    private XNativeView nativeVideoView;
    private VideoAdListener videoListener;
    /**
     * Built once and shared by every dislike view. It keeps the container from its first creation
     * for as long as this ad lives.
     */
    private View.OnClickListener clickListener;
    /**
     * Built once by ensureInteractionListener with the container and callback of that call. Later
     * registrations reuse it unchanged until destroy sets it back to null.
     */
    private NativeResponse.AdInteractionListener interactionListener;

    public BaiduSelfRenderAd(NativeResponse nativeResponse) {
        this.nativeResponse = nativeResponse;
    }

    @Override
    public int getAdLogo() {
        return R.drawable.zy_union_ad_logo_bd;
    }

    @Override
    public String getTitle() {
        return nativeResponse != null ? nativeResponse.getTitle() : "";
    }

    @Override
    public String getDesc() {
        return nativeResponse != null ? nativeResponse.getDesc() : "";
    }

    @Override
    public String getHeight() {
        return String.valueOf(nativeResponse.getMainPicHeight());
    }

    @Override
    public String getWidth() {
        return String.valueOf(nativeResponse.getMainPicWidth());
    }

    @Override
    public String getImageUrl() {
        return nativeResponse != null ? nativeResponse.getImageUrl() : "";
    }

    @Override
    public List<String> getImageList() {
        return nativeResponse.getMultiPicUrls();
    }

    @Override
    public int getImageMode() {
        // 视频素材返回 102，其余返回 100
        if (nativeResponse.getMaterialType() == NativeResponse.MaterialType.VIDEO) {
            return 102;
        } else {
            return 100;
        }
    }

    @Override
    public boolean isDownloadTypeAd() {
        return nativeResponse != null && nativeResponse.isDownloadApp();
    }

    @Override
    public String getAdFrom() {
        return "baidu";
    }

    @Override
    public View getVideoView(Activity activity) {
        // Each call makes a new XNativeView and replaces the stored one, so only the most recent
        // view is rendered by initNativeVideo.
        if (nativeResponse != null) {
            nativeVideoView = new XNativeView(activity);
            return nativeVideoView;
        }
        return null;
    }

    @Override
    public boolean isVideoHasLoading() {
        // Always reports true for this source; the base class default is false.
        return true;
    }
    @Override
    public void bindView(Activity activity, @NonNull CreativeButtonHost container,
                         @NonNull List<View> dislikeViews,
                         @Nullable List<View> ignoreViews,
                         AdEventListener listener,VideoAdListener videoListener) {
        // The super call must run first: it records the listener for this container, which the
        // isCurrent check inside the interaction listener compares against.
        super.bindView(activity, container, dislikeViews, ignoreViews, listener,videoListener);
        ViewGroup groupView = container.getContainer();
        if (groupView == null) {
            return;
        }
        // Requires at least two children, so a lone child is never removed. An id-less ImageView
        // counts as top only when it sits last, above other content.
        if (groupView.getChildCount() > 1) {
            // 移除最上层无 id 的 ImageView
            View topView = groupView.getChildAt(groupView.getChildCount() - 1);
            if (topView instanceof ImageView && topView.getId() == -1) {
                groupView.removeView(topView);
            }
        }
        // Sets the initial button text now. onADStatusChanged refreshes it later as download
        // status changes.
        updateCreativeButton(container.getCreativeButton());
        // Merges ignoreViews into dislikeViews and skips views already present. For example,
        // dislike [a] and ignore [a, b] become [a, b]. dislikeViews must be a mutable list, and
        // the merged views all receive the click listener in registerViewForInteraction.
        if (ignoreViews != null) {
            for (View view : ignoreViews) {
                if (!dislikeViews.contains(view)) {
                    dislikeViews.add(view);
                }
            }
        }
        // Kept for the video rendering callback, which reports start of play through it.
        this.videoListener = videoListener;
    }

    @Override
    public void registerViewForInteraction(Activity activity, @NonNull CreativeButtonHost container, @NonNull List<View> dislikeViews, @Nullable List<View> ignoreViews, AdEventListener listener) {

        ViewGroup groupView = container.getContainer();
        // Guards against null even though the parameter is marked NonNull. If groupView is null,
        // createClickListener returns null and the views get no click handler.
        if (dislikeViews != null) {
            for (View view : dislikeViews) {
                view.setOnClickListener(createClickListener(groupView));
            }
        }
        // Hands the container to the SDK with the cached listener. The response must be non-null
        // here, since this call is not guarded.
        nativeResponse.registerViewForInteraction(groupView, getInteractionListener(groupView, container, listener));
        // Runs after registration so the video view renders only once the container is wired for
        // interaction.
        initNativeVideo();
    }
    private NativeResponse.AdInteractionListener getInteractionListener(ViewGroup groupView, @NonNull CreativeButtonHost container, AdEventListener listener) {
        if (interactionListener == null) {
            ensureInteractionListener(groupView, container, listener);
        }
        return interactionListener;
    }
    private void initNativeVideo() {
        // Does nothing unless getVideoView was called earlier to create the view.
        if (isVideoMaterial()) { // 视频播放
            if (nativeVideoView != null) {
                nativeVideoView.setNativeVideoListener(new INativeVideoListener() {
                    @Override
                    public void onCompletion() {

                    }

                    @Override
                    public void onRenderingStart() {
                        if (videoListener != null) {
                            // The only video callback acted on. Completion, pause, resume and
                            // error are ignored.
                            videoListener.onVideoAdStartPlay(BaiduSelfRenderAd.this);
                        }
                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onResume() {

                    }

                    @Override
                    public void onError() {

                    }
                });
                // The response must be set on the view before render is called.
                nativeVideoView.setNativeItem(nativeResponse);
                nativeVideoView.render();
            }
        }
    }
    private boolean isVideoMaterial() {
        if (nativeResponse == null) {
            return false;
        }
        return "video".equals(nativeResponse.getAdMaterialType());
    }

    @Override
    public void destroy() {
        // The super call removes this container's entry from AdInteractionManager and clears the
        // stored container.
        super.destroy();
        if (interactionListener != null) {
            // Clearing it lets the next registerViewForInteraction capture the new container and
            // callback instead of the old ones.
            interactionListener = null;
        }
        videoListener = null;
    }

    private View.OnClickListener createClickListener(View container) {
        if (container == null) {
            return null;
        }
        if (clickListener == null) {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 检测是否需要显示应用弹窗：1. 是应用安装类广告 2. 开关允许显示弹窗
                    if (nativeResponse.isDownloadApp() && showAppPop) {
                        // Defers the SDK click until the dialog's callback runs. If
                        // handleDownloadClick returns early, the click is not sent at all.
                        handleDownloadClick(container, new Runnable() {
                            @Override
                            public void run() {
                                // 弹窗回调后，执行原有的点击处理
                                nativeResponse.handleClick(container);
                            }
                        });
                    } else {
                        nativeResponse.handleClick(container);
                    }
                }
            };
        }
        return clickListener;
    }

    /**
     * 处理下载类广告的点击事件
     *
     * @param container    容器View
     * @param downloadCall 弹窗回调时执行的逻辑
     */
    private void handleDownloadClick(View container, Runnable downloadCall) {
        // Any missing piece ends the method quietly, so the deferred click is dropped rather than
        // sent without the dialog.
        if (container == null || container.getContext() == null || nativeResponse == null || downloadCall == null) {
            return;
        }

        // 从NativeResponse获取应用信息并转换为AppInfo
        AppInfo appInfo = new AppInfo();
        appInfo.icon = nativeResponse.getIconUrl();
        appInfo.name = nativeResponse.getBrandName();
        appInfo.ver = nativeResponse.getAppVersion();
        appInfo.developer = nativeResponse.getPublisher();
        appInfo.detail_url = nativeResponse.getAppPermissionLink();
        appInfo.privacy_url = nativeResponse.getAppPrivacyLink();

        // 调用DownloadDialogUtils显示弹窗
        DownloadDialogUtils.showDownloadDialog(container.getContext(), appInfo, new Runnable() {
            @Override
            public void run() {
                downloadCall.run();
            }
        });
    }

    private void ensureInteractionListener(ViewGroup groupView, @NonNull CreativeButtonHost container, AdEventListener listener) {
        if (interactionListener != null) {
            return;
        }

        interactionListener = new NativeResponse.AdInteractionListener() {
            // Fixed at creation, so isCurrent compares the manager's stored value against this
            // exact object by reference.
            private final AdEventListener callback = listener;

            private boolean isCurrent() {
                // When another bind puts a different listener on the same container, this returns
                // false and all callbacks below do nothing. That keeps a reused container from
                // reporting for an ad that no longer owns it.
                return AdInteractionManager.getInstance().getInteractionValue(container.getContainer()) == callback;
            }

            @Override
            public void onADExposed() {
                if (!isCurrent()) {
                    return;
                }
                // Reports once per onADExposed call that passes the check. No guard here stops a
                // repeat exposure from being reported again.
                reportExpose();
                // 隐藏最上层无 id 的 ImageView
                if (groupView.getChildCount() > 1) {
                    View topView = groupView.getChildAt(groupView.getChildCount() - 1);
                    if (topView instanceof ImageView && topView.getId() == -1) {
                        topView.setVisibility(View.GONE);
                    }
                }
                if (callback != null) {
                    callback.onAdShow(BaiduSelfRenderAd.this);
                }
            }

            @Override
            public void onADStatusChanged() {
                if (!isCurrent()) {
                    return;
                }
                // Rebuilds the button text from the current download status, for example from
                // "下载中" to "点击安装".
                updateCreativeButton(container.getCreativeButton());
            }

            @Override
            public void onAdClick() {
                if (!isCurrent()) {
                    return;
                }
                reportClick();
                if (callback != null) {
                    callback.onAdClicked(container.getContainer(), BaiduSelfRenderAd.this);
                }
            }

            @Override
            public void onAdUnionClick() {

            }
        };
    }
    private void updateCreativeButton(TextView btn) {
        if (btn == null) {
            return;
        }
        btn.setVisibility(View.VISIBLE);
        btn.setText(buildButtonText(nativeResponse));
    }

    /**
     * Maps the download status to button text. Values 0 to 100 give "下载中"; 101 "点击安装"; 102 "继续下载";
     * 103 "打开应用"; 104 "重新下载"; anything else, such as -1 or 105, gives "点击下载". Non-download ads
     * always get "查看详情", and a null response gives an empty string.
     */
    private String buildButtonText(NativeResponse response) {
        String btnText = "";
        if (response == null) {
            return btnText;
        }
        // Logged only in debug builds. The logged status table is a reading aid; the returned text
        // comes from the branches below.
        if (DebugConfig.isDebug()) {
            AdLogger.e(tag + "\n" +
                    "========百度广告按钮文案=========" + "\n" +
                    "广告标题" + response.getTitle() + "\n" +
                    "是否是下载类 （isDownloadApp）: " + response.isDownloadApp() + "\n" +
                    "按钮文案 :" + (response.isDownloadApp() ? "下载按钮状态 status :" + response.getDownloadStatus() : "查看详情") + "\n" +
                    "在下按钮状态 status (0,100) 下载中" + "\n" +
                    "在下按钮状态 status (101)   点击安装" + "\n" +
                    "在下按钮状态 status (102)   继续下载" + "\n" +
                    "在下按钮状态 status (103)   点击启动" + "\n" +
                    "在下按钮状态 status (104)   重新下载" + "\n" +
                    "在下按钮状态 status (其他)   点击下载" + "\n" +
                    "===============================");
        }
        if (response.isDownloadApp()) { // 下载类广告
            int status = response.getDownloadStatus();
            if (status >= 0 && status <= 100) {
                btnText = "下载中";
            } else if (status == 101) {
                btnText = "点击安装";
            } else if (status == 102) {
                btnText = "继续下载";
            } else if (status == 103) {
                btnText = "打开应用";
            } else if (status == 104) {
                btnText = "重新下载";
            } else {
                btnText = "点击下载";
            }
        } else { // 浏览类广告
            btnText = "查看详情";
        }
        return btnText;
    }

    // 曝光上报
    private void reportExpose(){
        // Uses reqId, impUrls and the price set on the base class by the caller. Unset values are
        // passed on as null or 0.
        AdUrlReporter.report3SdkImpUrl(reqId, impUrls, getAdFrom(),getPrice());                                                   // report third party sdk expose url
        EventReporter.reportEvent(getAdFrom(), "", adPos, "expose", pidId, "", scheduleId, "", "", "");   // report event
    }

    // 点击上报
    private void reportClick(){
        // Sends the third-party click URLs and then the click event, mirroring reportExpose but
        // without the price.
        AdUrlReporter.report3SdkClickUrl(reqId, clickUrls, getAdFrom());                                                          // report third party sdk click url
        EventReporter.reportEvent(getAdFrom(), "", adPos, "click", pidId, "", scheduleId, "", "", "");   // report event
    }
}
