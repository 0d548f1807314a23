/*
 * Manages one native express ad from setup through display and video playback.
 * getNativeExpressView stores the slot, size, type and activity. fetchAd loads through the base
 * manager, and handleAdResponse then fills the view that getView built. When adSize or nativeType
 * is null, registerViewForInteraction wires the caller's own views instead, and for video
 * creatives it starts the player that getVideoView built. Playback follows activity lifecycle
 * callbacks, NetworkWatcher changes and a restart broadcast, which all share videoPlayer,
 * playController and wasPlaying; destroy undoes the registrations that getVideoView made.
 */
package com.torbedor.ireader.zyadsdk.comm.managers;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbedor.ireader.zyadsdk.ads.model.ZyNativeAd;
import com.torbedor.ireader.zyadsdk.ads.nativ.ADSize;
import com.torbedor.ireader.zyadsdk.ads.nativ.AdInteractionListener;
import com.torbedor.ireader.zyadsdk.ads.nativ.NativeExpressAD;
import com.torbedor.ireader.zyadsdk.ads.nativ.NativeExpressView;
import com.torbedor.ireader.zyadsdk.ads.nativ.NativeViewFactory;
import com.torbedor.ireader.zyadsdk.ads.video.monitor.NetworkWatcher;
import com.torbedor.ireader.zyadsdk.ads.video.player.ITraceVideoPlay;
import com.torbedor.ireader.zyadsdk.ads.video.player.SimplePlayController;
import com.torbedor.ireader.zyadsdk.ads.video.player.VideoPlayer;
import com.torbedor.ireader.zyadsdk.ads.video.player.VideoPlayerManager;
import com.torbedor.ireader.zyadsdk.comm.net.BaseAdManager;
import com.torbedor.ireader.zyadsdk.comm.net.NetManager;
import com.torbedor.ireader.zyadsdk.comm.pi.NVADI;
import com.torbedor.ireader.zyadsdk.comm.util.AdError;
import com.torbedor.ireader.zyadsdk.comm.util.AdLogger;
import com.torbedor.ireader.zyadsdk.comm.util.AdUtils;
import com.torbedor.ireader.zyadsdk.comm.util.AdVideoReporter;
import com.torbedor.ireader.zyadsdk.comm.util.AdDownloader;
import com.torbedor.ireader.zyadsdk.comm.util.ImageLoader;
import com.torbedor.we.valueadded.ssp.core.util.SdkDebug;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Acts as its own load listener, click listener, video trace sink, network listener and lifecycle
 * callback, so every one of these events comes back into the same instance and its shared fields.
 */
public class NativeExpressAdM extends BaseAdManager implements NVADI, ITraceVideoPlay, NetworkWatcher.OnNetworkChangeListener,
        Application.ActivityLifecycleCallbacks {

    /**
     * With both adSize and nativeType set, the express path (getView, handleAdShow via super) is
     * used; if either is null, the self-rendered path through registerViewForInteraction,
     * prepareAdView and initAdView is used instead.
     */
    private ADSize adSize;
    private NativeExpressAD.NativeType nativeType;
    private NativeViewFactory nativeViewFactory;
    /**
     * Created in getView together with adContainer; handleAdResponse dereferences it only after
     * checking adContainer, so the two must stay set as a pair.
     */
    private NativeExpressView nativeExpressView;

    private FrameLayout adContainer;
    private AdInteractionListener adInteractionListener;
    /**
     * Set true only for video creatives in registerViewForInteraction; all four active lifecycle
     * handlers do nothing until it is true.
     */
    private boolean registeredForInteraction;

    private VideoPlayer videoPlayer;
    private SimplePlayController playController;
    /**
     * Non-null means the receiver, the lifecycle callbacks and the network watcher are registered;
     * getVideoView registers them only while it is null, and destroy unregisters and clears it.
     */
    private VideoRestartReceiver videoRestartReceiver;
    /**
     * Captured in onActivityPaused and consumed by whichever of onActivityStarted or
     * onActivityResumed runs first; that handler resets it to false so the other one does not
     * resume the player a second time.
     */
    private boolean wasPlaying;

    @Override
    public void closeActivity() {

    }

    @Override
    public void close() {
        // This and the other one-line ITraceVideoPlay callbacks below only forward the player
        // event with the current ad info to AdVideoReporter.
        AdVideoReporter.reportAdVideoClose(getAdInfo());
    }

    @Override
    public void complete() {
        AdVideoReporter.reportAdVideoComplete(getAdInfo());
    }

    @Override
    public void destroy() {
        // Clearing these first means no click callback or view reference survives, even when the
        // video cleanup below is skipped.
        adContainer = null;
        adEventListener = null;
        // Receiver, lifecycle and watcher cleanup runs only for a video creative that is not yet
        // destroyed and still has a context; the shared player manager is released for any video
        // creative.
        if (isVideoTypeAd()) {
            if (!isDestroyed() && getContext() != null && getContext().getApplicationContext() != null) {
                if (videoRestartReceiver != null) {
                    getContext().getApplicationContext().unregisterReceiver(videoRestartReceiver);
                    videoRestartReceiver = null;
                }
                ((Activity) getContext()).getApplication().unregisterActivityLifecycleCallbacks(this);

                // The watch is stopped before the singleton is cleared, so a later
                // NetworkWatcher.instance call starts from a fresh watcher.
                NetworkWatcher.instance(getContext().getApplicationContext()).stopWatch();
                NetworkWatcher.clearInstance();
            }
            VideoPlayerManager.instance().releaseInstance();
        }
    }

    @Override
    public void downloadApk() {
        // Hands the ad to AdDownloader's no-deep-link handling, but only while the manager is not
        // destroyed.
        if (!isDestroyed()) {
            AdDownloader.handleNoDeepLink(getContext(), getAdInfo(), false, null);
        }
    }

    @Override
    public void exitFullScreen() {
        AdVideoReporter.reportAdVideoExitFullScreen(getAdInfo());
    }

    @Override
    public void fetchAd() {
        if (!isDestroyed()) {
            // Loading is skipped entirely once destroyed, so no callback can reach a torn-down
            // view.
            loadAd(getContext());
        }
    }

    @Override
    public void fullScreen() {
        AdVideoReporter.reportAdVideoFullScreen(getAdInfo());
    }

    public NVADI getNativeExpressView(Activity activity, String appId, String slotId) {
        // Passing null size and type selects the self-rendered path, where the caller supplies
        // views through registerViewForInteraction.
        getNativeExpressView(activity, null, null, appId, slotId);
        return this;
    }

    /**
     * Only stores configuration and returns this; nothing is loaded until fetchAd is called.
     */
    public NVADI getNativeExpressView(Activity activity, ADSize adSize, NativeExpressAD.NativeType nativeType, String appId, String slotId) {
        this.nativeAppId = appId;
        this.nativeSlotId = slotId;
        this.adSize = adSize;
        this.nativeType = nativeType;
        this.activityRef = new WeakReference<>(activity);
        this.nativeViewFactory = new NativeViewFactory();
        // 30 * 1000L gives a 30000 ms request timeout.
        this.requestTimeout = 30 * 1000L;
        // Registering the manager as its own listener routes the base class's load callbacks back
        // into this instance.
        this.adListener = this;
        return this;
    }

    @Override
    public View getVideoView(final Activity activity) {
        if (SdkDebug.isDebug()) {
            AdLogger.e("ssp_cy_video video: xxx#-->> getVideoView ");
        }
        // Returns null when destroyed, without an activity, without ad info or once expired;
        // callers must handle a null view.
        if (isDestroyed() || activity == null || getAdInfo() == null || isExpired()) {
            return null;
        }
        videoPlayer = new VideoPlayer(activity);
        videoPlayer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playController = new SimplePlayController(activity);
        playController.setTraceVideoPlay(this);
        videoPlayer.setPlayerType(111);
        // The first entry of srcUrls is the video source, so srcUrls must be non-empty or get(0)
        // throws.
        videoPlayer.setUp(getAdInfo().srcUrls.get(0), false, false, null);
        videoPlayer.setController(playController);
        ImageLoader.getInstance().loadImage(getAdInfo().video_cover, null);

        // The controller label falls back to title when icon_title is empty, for example
        // icon_title "" and title "Game" gives "Game".
        String apkName = TextUtils.isEmpty(getAdInfo().icon_title) ? getAdInfo().title : getAdInfo().icon_title;
        playController.setApkName(apkName);
        playController.setApkIcon(getAdInfo().icon);

        // A web ad turns download mode off and a download ad turns it on; an ad of neither type
        // leaves the controller's default untouched.
        if (getAdInfo().isWebAdType()) {
            playController.setIsApkDownload(false);
        } else {
            if (getAdInfo().isDownloadAdType()) {
                playController.setIsApkDownload(true);
            }
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("restart play video");
        // Registration happens once per receiver lifetime, so calling getVideoView again does not
        // add a second receiver, lifecycle callback or watcher listener; destroy reverses all of
        // them.
        if (videoRestartReceiver == null && activity.getApplicationContext() != null) {
            videoRestartReceiver = new VideoRestartReceiver();
            NetworkWatcher watch = NetworkWatcher.instance(activity.getApplicationContext());
            activity.getApplicationContext().registerReceiver(videoRestartReceiver, intentFilter);
            activity.getApplication().registerActivityLifecycleCallbacks(this);
            watch.startWatch();
            // The listener key is fixed, so every instance shares one key on the watcher;
            // startWatch is called before the listener is added.
            watch.addListener("NativeExpressAdM", this);
        }
        return videoPlayer;
    }

    @Override
    public View getView() {
        if (!isDestroyed()) {
            // The anonymous subclass passes every touch to clickMacroReplace before normal
            // dispatch, so coordinates are handled even when a child consumes the event.
            adContainer = new FrameLayout(getContext()) {
                @Override
                public boolean dispatchTouchEvent(MotionEvent ev) {
                    clickMacroReplace(ev);
                    return super.dispatchTouchEvent(ev);
                }
            };
            // adSize must be non-null here, which holds only on the express path; once destroyed
            // the method returns the current adContainer, which is null after destroy.
            adContainer.setLayoutParams(new ViewGroup.LayoutParams(adSize.getWidth(), adSize.getHeight()));
            nativeExpressView = nativeViewFactory.createNativeView(activityRef, adSize, nativeType);
            View expressView = nativeExpressView.createAdView();
            // The manager itself is the click listener, so clicks on the rendered view go through
            // handleClick.
            expressView.setOnClickListener(this);
            adContainer.addView(expressView);
        }
        return adContainer;
    }

    @Override
    public void handleAdShow() {
        // On the self-rendered path the view is prepared here instead of taking the base class's
        // show handling.
        if (adSize == null || nativeType == null) {
            prepareAdView();
        } else {
            super.handleAdShow();
        }
    }

    @Override
    public boolean handleClick(View view) {
        // For a video creative, the first click marks the detail view as shown and drops lifecycle
        // callbacks so pauses no longer suspend this player; later clicks return true without
        // reporting until the restart broadcast clears the flag.
        if (getAdInfo() != null && getAdInfo().isVideoCreative()) {
            if (getAdInfo().isVideoDetailShow) {
                return true;
            }
            getAdInfo().isVideoDetailShow = true;
            if (!isDestroyed() && getContext().getApplicationContext() != null) {
                ((Activity) getContext()).getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }
        if (adInteractionListener != null) {
            // A fresh ZyNativeAd is built from the current ad info for each click before the
            // caller's listener sees it.
            ZyNativeAd zyNativeAd = new ZyNativeAd(this);
            zyNativeAd.initFromAdInfo(getAdInfo());
            adInteractionListener.onAdClicked(view, zyNativeAd);
        }
        return super.handleClick(view);
    }

    public boolean isRegisterViewForInteraction() {
        return registeredForInteraction;
    }

    @Override
    public boolean isVideoTypeAd() {
        return getAdInfo() != null && getAdInfo().isVideoCreative();
    }

    @Override
    public void jump2Page(View view, String down_x, String down_y, String up_x, String up_y) {
        // Only when AdUtils.isGDT accepts the ad's source are the down and up coordinates copied
        // into the ad info before the click is handled.
        if (getAdInfo() != null && AdUtils.isGDT(getAdInfo().from)) {
            getAdInfo().__DOWN_X__ = down_x;
            getAdInfo().__DOWN_Y__ = down_y;
            getAdInfo().__UP_X__ = up_x;
            getAdInfo().__UP_Y__ = up_y;
        }
        onClick(view);
    }

    @Override
    public void notifyPlayProgress(int progress) {
        if (getAdInfo() == null) {
            return;
        }
        // Once all three quartile flags are set, progress is no longer reported at all.
        if (getAdInfo().isVideoThreeQuarterReport &&
                getAdInfo().isVideoOneHalfReport &&
                getAdInfo().isVideoOneQuarterReport) {
            return;
        }
        // Each call below the cut-off reports the raw progress; only the highest threshold reached
        // is then examined, so for example 80 looks only at the three-quarter flag.
        AdVideoReporter.reportAdVideoProgress(progress, getAdInfo());
        if (progress >= 75) {
            if (getAdInfo().isVideoThreeQuarterReport) {
                return;
            }
            // A flag is set only when its URL list is non-empty; with an empty list the flag stays
            // false, so the early return above never fires and progress keeps being reported.
            if (getAdInfo().video_three_quarter == null || getAdInfo().video_three_quarter.isEmpty()) {
                return;
            }
            getAdInfo().isVideoThreeQuarterReport = true;
        } else if (progress >= 50) {
            if (getAdInfo().isVideoOneHalfReport) {
                return;
            }
            if (getAdInfo().video_one_half == null || getAdInfo().video_one_half.isEmpty()) {
                return;
            }
            getAdInfo().isVideoOneHalfReport = true;
        } else if (progress >= 25) {
            if (getAdInfo().isVideoOneQuarterReport) {
                return;
            }
            if (getAdInfo().video_one_quarter == null || getAdInfo().video_one_quarter.isEmpty()) {
                return;
            }
            getAdInfo().isVideoOneQuarterReport = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Like the started, resumed, paused and stopped handlers, this acts only for the ad's own
        // activity after registration; here it only logs.
        if (!isDestroyed() && activity == getContext() && isRegisterViewForInteraction()) {
            if (SdkDebug.isDebug()) {
                AdLogger.d("ssp_cy_video video: xxx#activity-->> onActivityDestroyed ");
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (!isDestroyed() && activity == getContext() && isRegisterViewForInteraction()) {
            if (SdkDebug.isDebug()) {
                AdLogger.d("ssp_cy_video video: xxx#activity-->> onActivityPaused  isVideoTypeAd: " + isVideoTypeAd());
            }
            if (isVideoTypeAd()) {
                if (VideoPlayerManager.instance().getCurVideoPlayer() != null) {
                    // Buffering-while-playing also counts as playing; with no current player,
                    // wasPlaying keeps its earlier value.
                    wasPlaying = VideoPlayerManager.instance().getCurVideoPlayer().isPlaying() || VideoPlayerManager.instance().getCurVideoPlayer().isBufferingPlaying();
                }
                if (SdkDebug.isDebug()) {
                    AdLogger.d("ssp_cy_video video: xxx#activity-->> onActivityPaused: " + wasPlaying);
                }
                // Suspends through the shared manager, so whichever player is current is paused,
                // not necessarily videoPlayer.
                VideoPlayerManager.instance().suspendVideoPlayer();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!isDestroyed() && activity == getContext() && isRegisterViewForInteraction()) {
            if (SdkDebug.isDebug()) {
                AdLogger.d("ssp_cy_video video: xxx#activity-->> onActivityResumed  isVideoTypeAd: " + isVideoTypeAd() + "之前的播放状态：isPlaying " + wasPlaying);
            }
            if (isVideoTypeAd()) {
                // Resumes only when playback was running at pause time, so a video the user had
                // paused stays paused.
                if (wasPlaying) {
                    VideoPlayerManager.instance().resumeVideoPlayer();
                    wasPlaying = false;
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (!isDestroyed() && activity == getContext() && isRegisterViewForInteraction()) {
            if (SdkDebug.isDebug()) {
                AdLogger.d("ssp_cy_video video: xxx#activity-->> onActivityStarted  isVideoTypeAd: " + isVideoTypeAd() + "之前的播放状态：isPlaying " + wasPlaying);
            }
            if (isVideoTypeAd()) {
                if (wasPlaying) {
                    VideoPlayerManager.instance().resumeVideoPlayer();
                    wasPlaying = false;
                }
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (!isDestroyed() && activity == getContext() && isRegisterViewForInteraction()) {
            if (SdkDebug.isDebug()) {
                AdLogger.d("ssp_cy_video video: xxx#activity-->> onActivityStopped ");
            }
        }
    }

    @Override
    public void onCallClick(Bundle args) {

    }

    @Override
    public void onCallExpose(Bundle args) {
        // The self-rendered path sets up its view on the expose callback; the express path ignores
        // it.
        if (adSize == null || nativeType == null) {
            initAdView();
        }
    }

    @Override
    public void onConfigurationChanged(boolean orientation) {
    }

    @Override
    public void onNetWorkChanged() {
        // Nothing happens before getVideoView has built a player, after destroy, or when the
        // network is unavailable.
        if (videoPlayer == null || isDestroyed()) {
            return;
        }
        VideoPlayer curPlayer = VideoPlayerManager.instance().getCurVideoPlayer();
        if (AdUtils.isNetworkAvailable(getContext())) {
            boolean curNet = AdUtils.isWiFi(getContext());
            // When this player is current, Wi-Fi starts it from idle or restarts it from error,
            // paused or buffering-paused; on mobile data it shows the tip unless the "allow"
            // preference is set, in which case it only shows a toast.
            if (curPlayer == videoPlayer) {
                if (SdkDebug.isDebug()) {
                    AdLogger.e("ssp_cy_video video: xxx#onNetWorkChanged-->> 一级页面：net change： curNet isWiFi ? " + curNet);
                }
                if (curNet) {
                    if (videoPlayer.isIdle() || videoPlayer.isError() || videoPlayer.isPaused() || videoPlayer.isBufferingPaused()) {
                        if (videoPlayer.isIdle()) {
                            videoPlayer.start();
                        } else {
                            videoPlayer.restart();
                        }
                    }
                } else {
                    if (SdkDebug.isDebug()){
                        AdLogger.d("ssp_cy_video video: xxx#onNetWorkChanged-->> onNetWorkChanged  allow ? " + AdUtils.getAllowPlay(getContext(), "allow"));
                    }
                    if (!AdUtils.getAllowPlay(getContext(), "allow")) {
                        if (playController != null) {
                            playController.show4GNetTip();
                        }
                    } else {
                        AdUtils.showSystemToast(getContext(), "已切换为移动网络播放");
                    }
                }
            } else if (curPlayer == null) {
                if (curNet) {
                    if (videoPlayer.isIdle()) {
                        videoPlayer.start();
                    }
                }
            } else {
                if (SdkDebug.isDebug()) {
                    AdLogger.e("ssp_cy_video video: xxx#onNetWorkChanged-->> 一级页面：net change：player is not curPlayer ");
                }
            }
        }
    }

    @Override
    public void openSound(boolean isOpen) {
        AdVideoReporter.reportAdVideoOpenSound(isOpen, getAdInfo());
    }

    @Override
    public void pause() {
        AdVideoReporter.reportAdVideoPause(getAdInfo());
    }

    @Override
    public void registerViewForInteraction(final ViewGroup container, final List<View> exposeViews, final List<View> clickViews, AdInteractionListener listener) {
        // Operator precedence makes this (adSize and nativeType both set) or no ad info, so the
        // method does nothing on the express path.
        if (adSize != null && nativeType != null || getAdInfo() == null) {
            return;
        }
        if (container == null) {
            if (SdkDebug.isDebug()) {
                AdLogger.e("ssp_cy_video Ad registerViewForInteraction Params Exception");
            }
            // A null container is reported through onNoAD with a fixed code, and no listener is
            // stored.
            onNoAD(new Object[]{217});
            return;
        }
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clickMacroReplace(event);
                // Returning false lets the touch continue, so the click listeners set later still
                // fire.
                return false;
            }
        });
        adInteractionListener = listener;
        // The 100 ms delay lets the container be laid out first; the runnable checks the listener
        // and ad info again when it runs.
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adInteractionListener != null && getAdInfo() != null) {
                    ZyNativeAd ad = new ZyNativeAd(NativeExpressAdM.this);
                    ad.initFromAdInfo(getAdInfo());
                    adInteractionListener.onAdShow(ad);
                    if (exposeViews != null && !exposeViews.isEmpty()) {
                        for (View expose : exposeViews) {
                            expose.setOnClickListener(NativeExpressAdM.this);
                        }
                    }
                    if (clickViews != null && !clickViews.isEmpty()) {
                        for (View click : clickViews) {
                            click.setOnClickListener(NativeExpressAdM.this);
                        }
                    }
                    if (container != null) {
                        container.setOnClickListener(NativeExpressAdM.this);
                    }
                    if (isVideoTypeAd()) {
                        // Releasing the shared manager before marking registration stops an
                        // earlier player from staying current for this ad.
                        VideoPlayerManager.instance().releaseInstance();
                        setRegisterViewForInteraction(true);
                        // Both outcomes start playback, with a null cover on error; each requires
                        // playController, so getVideoView must have run before this runnable
                        // executes.
                        ImageLoader.getInstance().loadImage(getAdInfo().video_cover, new ImageLoader.ImageLoadListener() {
                            @Override
                            public void onError(String url, AdError error) {
                                if (playController != null) {
                                    playController.setCoverBp(null);
                                    startPlay((Bitmap) null);
                                }
                            }

                            @Override
                            public void onSuccess(String url, byte[] bytes, boolean fromCache) {
                                // decodeByteArray returns null for bytes it cannot decode, and
                                // then playback starts without a cover, as in onError.
                                Bitmap bp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                if (playController != null) {
                                    playController.setCoverBp(bp);
                                    startPlay(bp);
                                }
                            }
                        });
                    }
                }
            }
        }, 100);
    }

    @Override
    public void replay() {
        AdVideoReporter.reportAdVideoReplay(getAdInfo());
    }

    @Override
    public void reportAdVideoStart() {
        AdVideoReporter.reportAdVideoStart(getAdInfo());
    }

    @Override
    public void resume() {
        AdVideoReporter.reportAdVideoResume(getAdInfo());
    }

    public void setRegisterViewForInteraction(boolean registered) {
        registeredForInteraction = registered;
    }

    @Override
    public void skip() {
        AdVideoReporter.reportAdVideoSkip(getAdInfo());
    }

    /**
     * Requires videoPlayer from getVideoView. Offline it shows a toast only; on mobile data
     * without the "allow" preference it shows the cover and tip without starting; otherwise it
     * starts muted and reports the start.
     */
    private void startPlay(Bitmap coverBp) {
        if (SdkDebug.isDebug()) {
            AdLogger.d("ssp_cy_video video: xxx#-->> startPlay ");
        }
        if (isDestroyed()) {
            return;
        }
        if (AdUtils.isNetworkAvailable(getContext())) {
            if (SdkDebug.isDebug()) {
                AdLogger.d("ssp_cy_video video: xxx#activity-->> startPlay  allow ? " + AdUtils.getAllowPlay(getContext(), "allow") + " isWiFi " + AdUtils.isWiFi(getContext()));
            }
            if (!AdUtils.isWiFi(getContext()) &&
                    !AdUtils.getAllowPlay(getContext(), "allow")) {
                if (playController != null) {
                    playController.loadVideoCover(coverBp);
                    playController.show4GNetTip();
                }
            } else {
                if (playController != null) {
                    playController.loadVideoCover(coverBp);
                }
                videoPlayer.start();
                videoPlayer.setSoundOff(true);
                reportAdVideoStart();
            }
        } else {
            AdUtils.showSystemToast(getContext().getApplicationContext(), "请检查网络连接是否正常");
        }
    }

    /**
     * Both parameters are ignored and the result is always true; view work is posted to the main
     * handler because this callback may arrive off the main thread.
     */
    @Override
    protected boolean handleAdResponse(boolean isSuccess, byte[] responseContent) {
        NetManager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The view is filled only when the container sits in a parent that is visible;
                // otherwise an event built from fixed codes goes to adEventListener instead.
                if (adContainer != null && adContainer.getParent() != null && ((ViewGroup) adContainer.getParent()).getVisibility() == View.VISIBLE) {
                    nativeExpressView.fillAdInfo(getAdInfo());
                } else {
                    if (adEventListener != null) {
                        adEventListener.onADEvent(AdUtils.constructAdEvent(2, new Object[]{208}));
                    }
                }
            }
        });
        return true;
    }

    /**
     * Inner class so it can reach the manager's ad info, context and playController; getVideoView
     * registers it for the "restart play video" action.
     */
    public class VideoRestartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("restart play video".equals(action)) {
                if (getAdInfo() != null) {
                    // Clearing the flag and registering lifecycle callbacks again reverses what
                    // the first video click did in handleClick.
                    getAdInfo().isVideoDetailShow = false;
                }
                if (!isDestroyed() && getContext().getApplicationContext() != null) {
                    ((Activity) getContext()).getApplication().registerActivityLifecycleCallbacks(NativeExpressAdM.this);
                }
                // The "before_release" extra defaults to false when absent and is passed to the
                // controller unchanged.
                boolean needPlay = intent.getBooleanExtra("before_release", false);
                if (SdkDebug.isDebug()) {
                    AdLogger.e("ssp_cy_video video: xxx#activity-->> restart play  needPlay " + needPlay);
                }
                if (playController != null) {
                    playController.restartPlay(needPlay);
                }
            }
        }
    }
}
