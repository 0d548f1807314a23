/*
 * Singleton that takes a reward video ad from the user's tap to the granted reward. showAd runs
 * its guards, stores per-request data in a fresh RewardState and calls startShowAd, which starts a
 * ten-second timeout and asks RewardVideoManager for the ad. The SDK listener logs and reports
 * each event and forwards it to the public on* methods of this class. When the SDK calls
 * rewardToYou, requestDrawReward posts to the server, and handleRewardResponse records the outcome
 * and applies the gift through reportReceiveReward. onVideoClose then replies to the caller's
 * Callback and shows the stored toast, while loading, forbidden and the timer are cleared by the
 * load, show, no-video and timeout paths.
 */
package com.torbedor.module.ad.rewardvideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.ExposeBlock;
import com.torbedor.iReader.business.rewardVideo.IVideoListener;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.voice.media.AudioFocusManager;
import com.torbedor.iReader.voice.media.IFocusPlayer;
import com.torbedor.module.ad.AdDialogHelper;
import com.torbedor.module.ad.Utils.AdCommonUtils;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.module.ad.Utils.AdUtils;
import com.torbedor.module.ad.Utils.NetworkUtils;
import com.torbedor.module.ad.Utils.RewardVideoReporter;
import com.torbedor.module.ad.constant.AdUrlConstants;
import com.torbedor.module.ad.manager.AdConfigManager;
import com.torbedor.module.ad.manager.VipPrivilegeManager;
import com.torbedor.module.ad.model.RewardBean;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;
import com.torbedor.we.valueadded.ssp.core.engine.rewardvideo.IRewardVideoListener;
import com.torbedor.we.valueadded.ssp.core.engine.rewardvideo.RewardVideoManager;
import com.torbedor.we.valueadded.ssp.core.engine.rewardvideo.RewardVideoRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import plugin.torbedor.com.ad_sdk.R;

public class RewardVideoController implements IVideoListener {

    /**
     * Book context set by setBook and read by the reward URL, the reports and the chapter-end
     * bookkeeping. The two-argument setBook leaves chapterId unchanged.
     */
    private String bookId;
    private String bookName;
    private String chapterId;
    /**
     * Stays null until the Runnable that the constructor posts to the main looper has run, so each
     * use checks for null first. It is volatile because it is written on the main thread and may
     * be read from other threads.
     */
    private volatile AudioFocusManager audioFocusManager;
    /**
     * 避免连续点击
     **/
    private long lastShowTime;
    /**
     * Set to true by each request that passes showAd's guards, and cleared by onVideoShow,
     * onNoVideo or the timeout. While it is true, showAd returns without doing anything.
     */
    private boolean forbidden;
    /**
     * Volatile so the double-checked locking in instance() never hands out a reference to a partly
     * built object.
     */
    private static volatile RewardVideoController sInstance;
    /**
     * Handle returned by RewardVideoManager.showAd. It is kept so the timeout can dispose a
     * request that is still pending.
     */
    private RewardVideoRequest requestHandle;

    /**
     * Position of the latest accepted request. onRewardVerify(String) and the callback-routing
     * check in onVideoClose read this field rather than a position argument.
     */
    private String positionId;
    /**
     * Callback of the latest accepted request. onVideoClose replies to it for every position
     * except VIDEO_PAGES_ENTRANCE, and handleRewardResponse replies for that position.
     */
    private Callback callback;
    /**
     * True from startShowAd until the ad loads, no video is available or the timer finishes. A tap
     * in that window is ignored without any feedback.
     */
    private boolean loading;

    /**
     * Weak reference, so the long-lived singleton does not keep a view alive. onVideoComplete
     * hides the view and then drops the reference.
     */
    private WeakReference<View> closeView;
    /**
     * 无视频的次数
     */
    private int noVideoCount;
    /**
     * Created again by each startShowAd call. onVideoShow and onNoVideo cancel it; otherwise its
     * onFinish clears the guards and disposes the request.
     */
    private CountDownTimer timeoutTimer;

    /**
     * Replaced by each accepted request and read by every report method. It is null before the
     * first request and after onVideoClose has shown a toastMessage, so every reader checks for
     * null.
     */
    private RewardState rewardState;

    /**
     * Per-request state. showAd fills in the caller's inputs (source and the extra parameters),
     * and handleRewardResponse records the server outcome (success flag, bean and toast text) that
     * onVideoClose consumes.
     */
    static class RewardState {
        /**
         * Set to true only when the server reply has code 0 and body.isSendGift is true.
         */
        volatile boolean rewardSuccess;
        String source;

        RewardBean rewardBean;
        String toastMessage;
        String extraSourceId;
        String extraSignDay;
        String extraChapterGap;
    }

    /**
     * The Handler bound to the main looper makes AudioFocusManager get built on the main thread,
     * whichever thread first calls instance().
     */
    private RewardVideoController() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                audioFocusManager = new AudioFocusManager(new EmptyFocusPlayer());
            }
        });
    }

    /**
     * Double-checked locking: the first null test skips the lock once the instance exists, and the
     * second test inside the lock stops two racing threads from both constructing one.
     */
    public static RewardVideoController instance() {
        if (sInstance == null) {
            synchronized (RewardVideoController.class) {
                if (sInstance == null) {
                    sInstance = new RewardVideoController();
                }
            }
        }
        return sInstance;
    }

    public void setBook(String bookId, String bookName, String chapterId) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.chapterId = chapterId;
    }

    /**
     * Leaves chapterId as it was, so a chapter id from an earlier book can still appear in the
     * reward URL.
     */
    public void setBook(String bookId, String bookName) {
        this.bookId = bookId;
        this.bookName = bookName;
    }

    /**
     * Wrapped in a weak reference, so a view that is later destroyed can be collected even though
     * this singleton lives on.
     */
    public void setCloseView(View closeView) {
        this.closeView = new WeakReference<>(closeView);
    }

    public boolean isForbid() {
        return forbidden;
    }

    public void setForbid(boolean forbidden) {
        this.forbidden = forbidden;
    }

    /**
     * 展示广告入口方法
     *
     * @param activity
     * @param silent     静默
     * @param isExp
     * @param position   广告位
     * @param reviceType
     * @param queryFrom  埋点中的来源
     * @param callback   回调
     */
    public void showAd(Activity activity, final boolean silent, boolean isExp, final String position,
                       final String reviceType,
                       final String queryFrom, final Callback callback) {
        // Passes empty extras, and requestDrawReward only appends non-empty extras, so no extra
        // parameter reaches the reward URL.
        showAd(activity, silent, isExp, position, reviceType, queryFrom, "", "", "", callback);
    }

    public void showAd(Activity activity, final boolean silent, boolean isExp, final String position,
                       final String reviceType,
                       final String queryFrom, final String extraSourceId,
                       final String extraSignDay, final String extraChapterGap, final Callback callback) {

        // When this ad source is supported, a position missing from the configured reward-video
        // positions is rejected before every other check, silent calls included.
        if (AdUtils.isSupportAdSource("iReaderAD")) {
            if (!AdConfigManager.getInstance().getRewardVideoAdPos().contains(position)) {
                if (AdDebugUtils.isDebug()) {
                    LOG.D("ssp_reward_video_report", " showAd  position " + position + " 不支持该广告位 ");
                }
                return;
            }
        }

        // Silent requests only preload the video, before any toast, dialog or state change, so
        // nothing after this point runs for them.
        if (silent) {
            // The null listener means none of this controller's callbacks fire for a preload, and
            // no guard fields are touched.
            RewardVideoManager.instance().showAd(activity, true, position, reviceType, null);
            return;
        }

        // This check comes before the loading check, so an offline tap shows the toast even while
        // a request is in flight.
        if (!NetworkUtils.isNetworkAvailable()) {
            PluginRely.showToast(R.string.reward_video_net_error);
            return;
        }

        if (loading) {
            return;
        }

        // A second network check through the plugin's network type. A value of -1 shows a
        // different toast from the NetworkUtils check above.
        if (PluginRely.getNetTypeImmediately() == -1) {
            PluginRely.showToast(R.string.online_net_error_tip);
            return;
        }
        if (!AdUtils.isAgreePrivacyDialog()) {
            //如果没同意隐私政策，走到这里
            if (!silent) {
                PluginRely.showPrivacyDialog();
            }
            return;
        }

        // A null activity returns before any guard is set, so the next tap is not blocked.
        if (activity == null) {
            return;
        }

        /* 避免连续点击 */
        if (SystemClock.uptimeMillis() - lastShowTime < 1000) {
            // Example: an accepted tap at uptime 5000 ms sets lastShowTime to 5000, so any tap
            // before 6000 ms returns here. uptimeMillis does not move when the wall clock is
            // changed.
            return;
        }

        if (isForbid()) {
            return;
        }
        // Silent calls returned earlier, so this always sets forbidden to true. It stays true
        // until the video shows, no video is available or the timer finishes.
        setForbid(!silent);

        // Recorded only after every guard has passed, so rejected taps do not restart the
        // one-second window.
        lastShowTime = SystemClock.uptimeMillis();

        // Both fields are overwritten by each accepted request. Late events from an earlier
        // request therefore reach the new callback and position.
        this.positionId = position;
        this.callback = callback;

        // A fresh RewardState clears the success flag, bean and toast left by the previous
        // request, so one outcome cannot leak into the next.
        this.rewardState = new RewardState();
        this.rewardState.extraSourceId = extraSourceId;
        this.rewardState.extraSignDay = extraSignDay;
        this.rewardState.extraChapterGap = extraChapterGap;
        this.rewardState.source = queryFrom;

        startShowAd(activity, silent, position, reviceType, isExp);
    }

    private void startShowAd(final Activity activity, final boolean silent, final String position, final String reviceType,
                             final boolean isExp) {

        // Runs for 10 s with 1 s ticks that do nothing. Only onFinish matters.
        timeoutTimer = new CountDownTimer(10 * 1000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                LOG.E("ssp_reward_video_report", "超时时间到");
                // Clearing both guards here lets the user tap again after a timeout, even when no
                // SDK callback ever arrives.
                loading = false;
                setForbid(false);
                if (requestHandle != null) {
                    // 超时强制关闭
                    requestHandle.dispose();
                }
                // The dialog and toast calls are posted to the UI thread because the timer
                // callback is not assumed to run there.
                PluginRely.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PluginRely.hideProgressDialog();
                        PluginRely.showToast(R.string.reward_video_net_error);
                    }
                });
            }
        };
        timeoutTimer.start();

        loading = true;
        // loading is set before this call, so a callback that clears it, even one fired inside
        // showAd, is not undone afterwards.
        requestHandle = RewardVideoManager.instance().showAd(activity, silent,  position,  reviceType, new IRewardVideoListener() {

            @Override
            public void onVideoLoad(String source, final String position) {

                // The ad id and source are looked up by position from the manager for the report;
                // they are not taken from the callback arguments.
                String sspPid = RewardVideoManager.instance().getAdId(position);
                String querySource = RewardVideoManager.instance().getAdSource(position);

                if (AdDebugUtils.isDebug()) {
                    //ssp 激励视频 广告请求成功
                    LOG.E("ssp_sdk_report", " rvm->> 激励视频-请求激励视频成功 BI onVideoLoad "
                            + " position " + position + " pid " + sspPid + " bookId " + bookId + " actionType request_suc station_uid S159162138165480" + " querySource " + querySource + " source " + source);
                }


                // A null or empty bookId is reported as an empty string.
                ZYSDKHolder.reportRewardEvent(source, TextUtils.isEmpty(bookId) ? "" : bookId, position, "request_suc", sspPid, "S159162138165480", "", "", "", "");

                // The literal "SSP" is passed instead of the SDK's source. Only the progress
                // dialog and the loading flag are affected.
                RewardVideoController.this.onVideoLoad("SSP");
            }

            @Override
            public void onVideoLoadError(String source, final String position, int code, String message) {

                String sspPid = RewardVideoManager.instance().getAdId(position);
                String querySource = RewardVideoManager.instance().getAdSource(position);

                if (AdDebugUtils.isDebug()) {
                    //ssp 激励视频 广告请求失败
                    LOG.E("ssp_sdk_report", " rvm->> 激励视频-请求激励视频失败 BI onVideoLoadError "
                            + " position " + position + " pid " + sspPid + " bookId " + bookId + " actionType request_fail station_uid S159162163672732" + " querySource " + querySource + " source " + source);
                }

                // A load error is only reported. loading and forbidden stay set until onNoVideo or
                // the timer clears them.
                ZYSDKHolder.reportRewardEvent(source, TextUtils.isEmpty(bookId) ? "" : bookId, position, "request_fail", sspPid, "S159162163672732", String.valueOf(code), "", "", "");

            }

            @Override
            public void onVideoShow(String source, final String position) {

                String adId = RewardVideoManager.instance().getAdId(position);

                if (AdDebugUtils.isDebug()) {
                    LOG.D("ssp_reward_video_report", " rvm->> onVideoShow "
                            + " position " + position + " source " + source + " pid " + adId);
                }
                RewardVideoController.this.onVideoShow("SSP", position, adId);

                ZYSDKHolder.reportRewardEvent(source, TextUtils.isEmpty(bookId) ? "" : bookId, position, "start_play", adId, "S159357869056540", "", "", "", "");
            }

            @Override
            public void onShowLoading(String source, final String position) {

                // Positions in the first group report a chapter-end button click. The second group
                // reports a monitor event plus an ad_request event. Any other position, or an
                // empty one, reports nothing.
                if (!TextUtils.isEmpty(position)) {
                    switch (position) {
                        case "VIDEO_CHAPTEREND_FREE":
                        case "VIDEO_CHAPTEREND":
                        case "LOCALBOOK_CHAPTEREND":
                        case "VIDEO_CHAPTEREND_PAY":
                        case "VIDEO_PAGES_PAY":
                        case "VIDEO_PAGES_ENTRANCE":
                            RewardVideoReporter.clickChapEndRewardVideoButton(bookName, bookId, position, source);
                            break;
                        case "video_bookshelf":
                        case "video_book":
                        case "SIGN_WINDOW_VIDEO":
                        case "SIGN_MAKEUP_VIDEO":
                        case "WELFARE_VIDEOCOIN_VIDEO":
                        case "READREWARD_VIDEO":
                        case "CHAPTERREWARD_VIDEO":
                        case "WITHDRAW_VIDEO":
                        case "YYMANOR_WEALTH":
                        case "YYMANOR_DOGFOOD":
                        case "YYMANOR_BACKGROUND":
                        case "YYMANOR_BACKGROUND_1":
                        case "YYMANOR_BACKGROUND_2":
                        case "YYMANOR_BACKGROUND_3":
                        case "PRIZEPOOL_DRAW":

                        case "RED_ENVELOPE_DRAW":
                        case "VIDEO_CHEST":
                        case "VIDEO_WELFARE_ADFREE":
                        case "VIDEO_CLOSE":
                        case "VIDEO_MEMBER":
                        case "VIDEO_DOWNLOAD":
                        case "VIDEO_LISTEN":
                        case "VIDEO_FLIP":
                        case "VIDEO_FREEMEMBER":
                        case "READER_TIME_VIDEO":
                            RewardVideoReporter.reportRewardVideoMonitor("2", source, position, bookId);
                            String adId = RewardVideoManager.instance().getAdId(position);
                            RewardVideoController.this.onRequestRewardVideo(source, position, adId);
                            break;
                    }
                }
            }

            @Override
            public void onHideLoading(String source, String position) {
                if (AdDebugUtils.isDebug()) {
                    LOG.D("ssp_reward_video_report", " rvm->> onHideLoading "
                            + " position " + position + " source " + source);
                }
                PluginRely.hideProgressDialog();
            }

            @Override
            public void onNoVideo(boolean isShowLoading, String source, final String position, int errCode, String msg) {
                if (AdDebugUtils.isDebug()) {
                    LOG.D("ssp_reward_video_report", " rvm->> onNoVideo "
                            + " position " + position + " source " + source + " erroCode " + errCode + " msg " + msg);
                }
                // Forwarded only when isShowLoading is false. Otherwise the guards and the timer
                // are left for the timeout to clear.
                if (!isShowLoading) {
                    String adId = RewardVideoManager.instance().getAdId(position);
                    RewardVideoController.this.onNoVideo("SSP", String.valueOf(errCode), msg, position, adId);
                }
            }

            // SDK timeouts are ignored. The controller's own ten-second timer covers that case.
            @Override
            public void onTimeOut(String source, String position) {
            }

            @Override
            public void onClickSee(String source, String position, boolean isCompleted) {
                String sspAdId = RewardVideoManager.instance().getAdId(position);
                String querySource = RewardVideoManager.instance().getAdSource(position);

                if (AdDebugUtils.isDebug()) {
                    LOG.E("ssp_sdk_report", " rvm->> onClickSee BI 激励视频点击 " + " position " + position + " pid " + sspAdId + " actionType video station_uid S159162228879798" + " querySource " + querySource + " source " + source + " isCompleted " + isCompleted);
                }
                ZYSDKHolder.reportRewardEvent(source, TextUtils.isEmpty(bookId) ? "" : bookId, position, "video", sspAdId, "S159162228879798", "", "", "", "");

                // The report is sent before the controller's click event, with "SSP" as the source
                // in the controller event.
                RewardVideoController.this.onClickSee("SSP", isCompleted, position, sspAdId);
            }

            @Override
            public void onClickDownload(String source, String position) {
                String sspAdId = RewardVideoManager.instance().getAdId(position);
                String querySource = RewardVideoManager.instance().getAdSource(position);

                if (AdDebugUtils.isDebug()) {
                    LOG.E("ssp_sdk_report", " rvm->> onClickDownload BI 激励视频点击" + " position " + position + " pid " + sspAdId + " actionType video station_uid S159162228879798" + " querySource " + querySource + " source " + source);
                }
                // A download click is reported under the same action type and station uid as a see
                // click. Only the controller event tells them apart.
                ZYSDKHolder.reportRewardEvent(source, TextUtils.isEmpty(bookId) ? "" : bookId, position, "video", sspAdId, "S159162228879798", "", "", "", "");
                RewardVideoController.this.onClickDownload("SSP", position, sspAdId);
            }

            @Override
            public void onVideoComplete(String source, final String position) {
                String querySource = RewardVideoManager.instance().getAdSource(position);
                String sspAdId = RewardVideoManager.instance().getAdId(position);

                if (AdDebugUtils.isDebug()) {
                    LOG.E("ssp_sdk_report", " rvm->> onVideoComplete BI 激励视频播放完毕 " + " position " + position + " pid " + sspAdId + " actionType play station_uid S159162205304065" + " querySource " + querySource + " source " + source);
                }

                ZYSDKHolder.reportRewardEvent(source, TextUtils.isEmpty(bookId) ? "" : bookId, position, "play", sspAdId, "S159162205304065", "", "", "", "");
                RewardVideoController.this.onVideoComplete("SSP", position, sspAdId);
            }

            @Override
            public void onVideoClose(String source, final String position, boolean isVideoCompleteState) {
                if (AdDebugUtils.isDebug()) {
                    LOG.D("ssp_reward_video_report", " rvm->> onVideoClose "
                            + " position " + position + " source " + source + " fromOut " + isVideoCompleteState + " adId ");
                }
                String adId = RewardVideoManager.instance().getAdId(position);
                // isVideoCompleteState decides which page the close event is attributed to in
                // onVideoClose.
                RewardVideoController.this.onVideoClose("SSP", isVideoCompleteState, position, adId);
            }

            @Override
            public void onRewardVerify(String source, String position) {
                // On this path verification is only logged. The reward is requested from
                // rewardToYou, whereas the public onRewardVerify(String) requests it directly.
                if (AdDebugUtils.isDebug()) {
                    LOG.D("ssp_reward_video_report", " rvm->> onRewardVerify "
                            + " position " + position + " source " + source);
                }
            }

            // 激励视频领取奖励
            @Override
            public void rewardToYou(String position, String serverUrl) {
                if (AdDebugUtils.isDebug()) {
                    LOG.D("ssp_reward_video_report", " rvm->> rewardToYou "
                            + " position " + position + " source ssp serverUrl " + serverUrl);
                }
                // When the host package name equals this literal, the SDK's serverUrl is replaced
                // by the fixed DRAW_REWARD_URL.
                String rewardUrl = serverUrl;
                if (TextUtils.equals(PluginRely.getPackageName(), "com.mci.smagazine")) {
                    rewardUrl = AdUrlConstants.DRAW_REWARD_URL;
                }
                tryRequestReward(position, rewardUrl);
            }
        });
    }

    /**
     * The reward is requested only with a network connection and a current RewardState. A null
     * state also produces the network-error toast.
     */
    private void tryRequestReward(String position, String serverUrl) {
        if (NetworkUtils.isNetworkAvailable() && rewardState != null) {
            requestDrawReward(position, serverUrl, rewardState);
        } else {
            PluginRely.showToast(R.string.reward_video_net_error);
        }
    }

    /**
     * 不播放任何内容，仅用于申请和释放音频焦点
     */
    private static class EmptyFocusPlayer implements IFocusPlayer {

        @Override
        public boolean isPlaying() {
            return false;
        }

        @Override
        public void start() {

        }

        @Override
        public void stop() {

        }

        @Override
        public void pause() {

        }
    }

    /**
     * 上报视频次数已用完弹窗的曝光
     */
    private void showViewLimitDialog() {
        // A video_book request is reported as a reading-page exposure that carries the book and an
        // inset_page type. Every other position is reported as a welfare-page exposure.
        EventMapData date = new EventMapData();
        if ("video_book".equals(positionId)) {
            date.page_type = "reading";
            date.page_key = bookId;
            date.page_name = bookName;
            HashMap<String, String> ext = new HashMap<>();
            ext.put("type", "inset_page");
            date.ext = ext;
        } else {
            date.page_type = "welfare";
        }
        date.cli_res_type = "expose";
        ArrayList<ExposeBlock> blocks = new ArrayList<>();
        ExposeBlock exposeBlock = new ExposeBlock();
        exposeBlock.name = "视频次数已用完";
        exposeBlock.type = "window";
        blocks.add(exposeBlock);
        date.blocks = blocks;
        PluginRely.showEvent(date);
    }


    private void requestDrawReward(final String position, String serverUrl, RewardState result) {
        // id stays empty when position is null or the config has no bean for the position.
        RewardVideoConfig.RewardVideoBean rewardVideoBean = RewardVideoConfig.getInstance().getRewardVideoBean(position);
        String id = "";
        String adPosition;
        // A null position leaves adPosition null, and that null value is put into the params map
        // as it is.
        if (position != null) {
            // 部分广告位在服务端使用统一的位置名
            switch (position) {
                case "video_bookshelf":
                    adPosition = "bookshelf";
                    break;
                case "SIGN_NEW_USER":
                case "video_sign":
                    adPosition = "sign";
                    break;
                default:
                    adPosition = position;
                    break;
            }
            if (rewardVideoBean != null) {
                id = rewardVideoBean.rewardId;
            }
        } else {
            adPosition = position;
        }
        RewardHttpListener listener = new RewardHttpListener(this, position);
        if (AdDebugUtils.isDebug()) {
            LOG.D("ssp_reward_video_report", " rvm -->> drawReward 请求-->> position " + position + " adPosition " + adPosition + " id " + id);
        }
        // Only position and usr go into the map that is passed to addSignParam and posted as the
        // body. The remaining values are appended to the URL query.
        Map<String, String> params = new HashMap<>();
        params.put("position", adPosition);
        params.put("usr", PluginRely.getUserName());
        PluginRely.addSignParam(params);
        // Values are appended without encoding, and a null bookId or chapterId becomes the text
        // "null" through StringBuilder.append.
        StringBuilder builder = new StringBuilder(AdUrlConstants.appendURLParamNoSign(serverUrl));
        builder.append("&bookId=");
        builder.append(bookId);
        builder.append("&chapterId=");
        builder.append(chapterId);
        builder.append("&appId=");
        builder.append(AdConfigManager.getInstance().getZyMsAppId());
        builder.append("&id=");
        builder.append(id);
        String urledParamStr = AdCommonUtils.getUrledParamStr(params);
        // Each extra is appended only when it is non-empty.
        if (!TextUtils.isEmpty(result.extraSourceId)) {
            builder.append("&extraSourceId=");
            builder.append(result.extraSourceId);
        }
        if (!TextUtils.isEmpty(result.extraSignDay)) {
            builder.append("&extraSignDay=");
            builder.append(result.extraSignDay);
        }
        if (!TextUtils.isEmpty(result.extraChapterGap)) {
            builder.append("&extraChapterGap=");
            builder.append(result.extraChapterGap);
        }
        if (AdDebugUtils.isDebug()) {
            LOG.I("ssp_reward_video_report", " rvm -->> drawReward 请求--》" + builder.toString() + "&" + urledParamStr);
        }
        // A thrown exception is only logged in debug builds. No toast appears and no response task
        // runs.
        try {
            PluginRely.postUrlString(false, builder.toString(), listener, null, urledParamStr);
        } catch (Exception e) {
            if (AdDebugUtils.isDebug()) {
                LOG.E("ssp_reward_video_report", e.getMessage());
            }
        }
    }

    /**
     * 处理领取奖励接口的响应
     */
    void handleRewardResponse(String response, String position) {
        // The reply is parsed twice: org.json reads code and msg, and fastjson reads the full
        // RewardBean. optInt returns 0 when code is missing, so such a reply takes the success
        // branch.
        try {
            JSONObject json = new JSONObject(response);
            int code = json.optInt("code");
            String msg = json.optString("msg");
            RewardBean rewardBean = null;
            boolean success;
            // success needs both code 0 and body.isSendGift. A code 0 reply without a sent gift
            // still allows the toast below.
            if (code == 0) {
                rewardBean = JSON.parseObject(response, RewardBean.class);
                success = true;
                if (rewardBean != null && rewardBean.body != null && rewardBean.body.isSendGift) {
                    if (rewardState != null) {
                        rewardState.rewardSuccess = true;
                        rewardState.rewardBean = rewardBean;
                    }
                    if ("VIDEO_CHAPTEREND_PAY".equals(position)) {
                        ChapEndCoinRewardVideoManager.getInstance().onVideoRewarded();
                    }
                } else {
                    success = false;
                }
                // VIDEO_EXITWINDOW and SIGN_MAKEUP_VIDEO never get a toast here. VIP privilege
                // positions take their text from VipPrivilegeManager. Other positions use the
                // server msg, except READER_TIME_VIDEO.
                if (!TextUtils.isEmpty(position) && !"VIDEO_EXITWINDOW".equalsIgnoreCase(position)
                        && !"SIGN_MAKEUP_VIDEO".equalsIgnoreCase(position) && rewardBean != null && rewardBean.body != null) {
                    if (VipPrivilegeManager.getInstance().isVipPrivilegeRewardVideo(position)) {
                        if (rewardState != null) {
                            rewardState.toastMessage = VipPrivilegeManager.getInstance()
                                    .onRewardVideoReward(position, rewardBean.body.remainViewCount, rewardBean.body.noAdTimeAmount);
                        }
                    } else if (!TextUtils.isEmpty(msg) && !"READER_TIME_VIDEO".equalsIgnoreCase(position) && rewardState != null) {
                        rewardState.toastMessage = msg;
                    }
                }
            } else {
                // Code 33707 shows msg in a dialog and reports the limit dialog's exposure;
                // nothing is stored in toastMessage.
                if (code == 33707) {
                    PluginRely.showDialog("", msg, R.array.open_notebook_error_i_know, null, null);
                    showViewLimitDialog();
                } else if (!"SIGN_MAKEUP_VIDEO".equalsIgnoreCase(position) && !TextUtils.isEmpty(msg) && rewardState != null) {
                    rewardState.toastMessage = msg;
                }
                success = false;
            }
            // Called for every parsed reply. It returns early unless success is true and the bean
            // has a body.
            reportReceiveReward(success, rewardBean, position);
            // VIDEO_PAGES_ENTRANCE gets its callback here with the outcome and giftType;
            // onVideoClose skips that position.
            if ("VIDEO_PAGES_ENTRANCE".equals(position) && callback != null) {
                Bundle params = new Bundle();
                params.putBoolean("reward_video_success", success);
                if (rewardBean != null && rewardBean.body != null) {
                    params.putString("reward_giftType", rewardBean.body.giftType);
                } else {
                    params.putString("reward_giftType", "");
                }
                callback.onReply(params);
            }
            // Broadcast after every reply that parses, successful or not. A parse exception skips
            // it.
            ActionManager.sendBroadcast(new Intent("ACTION_REWARD_VIDEO_COMPLETE"));
        } catch (Exception e) {
            if (AdDebugUtils.isDebug()) {
                LOG.E("ssp_reward_video_report", e.getMessage());
            }
        }
    }


    /**
     * 发放奖励
     * 激励视频相关逻辑写在这个方法里
     *
     * @param success
     * @param rewardBean
     */
    private void reportReceiveReward(final boolean success, RewardBean rewardBean, final String position) {

        // Nothing is reported or applied when AdUtils.isVersion7170Above() is false.
        if (!AdUtils.isVersion7170Above()) return;

        if (rewardBean == null || rewardBean.body == null) return;
        if (!success) return;
        // The remaining count for this position is stored before the gift switch, so it is updated
        // for every gift type, unknown ones included.
        RewardVideoConfig.getInstance().setRemainWatchVideoCount(position, rewardBean.body.remainViewCount);

        String sspAdSource = RewardVideoManager.instance().getAdSource(position);
        String sspAdId = RewardVideoManager.instance().getAdId(position);

        String giftType = rewardBean.body.giftType;

        String giftAmount = getGiftAmount(rewardBean, giftType);

        if (AdDebugUtils.isDebug()) {
            //领取奖励
            LOG.E("ssp_sdk_report", " rvm->> 激励视频播放完毕 2.领取奖励 BI " + " position " + position + " pid " + sspAdId + " actionType receive station_uid S159184419441545" + " giftType " + giftType + " giftAmount " + giftAmount + " source " + sspAdSource);
        }

        ZYSDKHolder.reportRewardEvent(sspAdSource, TextUtils.isEmpty(bookId) ? "" : bookId, position, "receive", sspAdId, "S159184419441545", "", rewardBean.body.giftType, giftAmount, "");

        // A null giftType is mapped to "" because a switch on a null String throws. Unknown types
        // are only reported.
        switch (giftType == null ? "" : giftType) {
            case "adless":
                // 广告免打扰时长
                RewardVideoConfig.getInstance().addRewardTime(rewardBean.body.noAdTimeAmount);
                // The integer-keyed overloads get the same remaining count, and their button
                // intervals are bumped for the current book.
                RewardVideoConfig.getInstance().setRemainWatchVideoCount(1, rewardBean.body.remainViewCount);
                RewardVideoConfig.getInstance().setRemainWatchVideoCount(2, rewardBean.body.remainViewCount);
                RewardVideoConfig.getInstance().markAsShownRewardVideoButton(bookId, chapterId);
                RewardVideoConfig.getInstance().addShowButtonInterval(1, bookId);
                RewardVideoConfig.getInstance().addShowButtonInterval(2, bookId);
                RewardVideoConfig.getInstance().setLimitCounts(position, rewardBean.body.remainViewCount);
                // 通知免打扰时间变更
                Intent intent = new Intent();
                intent.setAction("action_no_ad_gift");
                intent.putExtra("param_no_ad_gift_time", rewardBean.body.noAdTimeAmount);
                PluginRely.sendLocalBroadCast(intent);

                break;
            case "voucher":
            case "book":
                applyChapterEndReward(rewardBean, position);
                RewardVideoConfig.getInstance().setLimitCounts(position, rewardBean.body.remainViewCount);
                break;
            case "wheel":
                // A positive bookId goes through the shelf step only when the plugin API version
                // is at least 7140000. Below that version, neither the shelf step nor
                // applyChapterEndReward runs.
                if (rewardBean.body.bookId > 0) {
                    if (PluginRely.getAPIVersion() >= 7140000) {
                        if (!PluginRely.isExistInBookshelf(rewardBean.body.bookId)) {
                            PluginRely.addToBookShelf(rewardBean.body.bookId);
                        } else {
                            PluginRely.showToast("该书已加入书架");
                        }
                        applyChapterEndReward(rewardBean, position);
                    }
                } else {
                    applyChapterEndReward(rewardBean, position);
                }
                RewardVideoConfig.getInstance().setLimitCounts(position, rewardBean.body.remainViewCount);
                break;
            case "gold_coin":
                RewardVideoConfig.getInstance().setLimitCounts(position, rewardBean.body.remainViewCount);
                break;
            // Only the remaining count is set again; setLimitCounts is not called for this type.
            case "member_benefits":
                RewardVideoConfig.getInstance().setRemainWatchVideoCount(position, rewardBean.body.remainViewCount);
                break;
        }
    }

    /**
     * 章后领取奖励后，更新对应章后按钮的剩余次数和展示间隔
     *
     * @param result
     * @param position
     */
    private void applyChapterEndReward(RewardBean result, String position) {

        // VIDEO_CHAPTEREND updates key 2 and LOCALBOOK_CHAPTEREND updates key 3. Any other
        // non-empty position only marks the button as shown.
        if (TextUtils.isEmpty(position)) return;
        if ("VIDEO_CHAPTEREND".equals(position)) {
            RewardVideoConfig.getInstance().setRemainWatchVideoCount(2, result.body.remainViewCount);
            RewardVideoConfig.getInstance().addShowButtonInterval(2, bookId);
        } else if ("LOCALBOOK_CHAPTEREND".equals(position)) {
            RewardVideoConfig.getInstance().setRemainWatchVideoCount(3, result.body.remainViewCount);
            RewardVideoConfig.getInstance().addShowButtonInterval(3, bookId);
        }
        RewardVideoConfig.getInstance().markAsShownRewardVideoButton(bookId, chapterId);
    }

    /**
     * Picks the body field that matches the gift type, for example chapterAmount for "book". An
     * empty or unknown type gives "".
     */
    private String getGiftAmount(RewardBean rewardBean, String giftType) {
        String giftAmount = "";
        if (TextUtils.isEmpty(giftType)) return giftAmount;
        switch (giftType) {
            case "adless":
            case "member_benefits":
                giftAmount = String.valueOf(rewardBean.body.noAdTimeAmount);
                break;
            case "voucher":
            case "virtual_coin":
            case "gold_coin":
                giftAmount = String.valueOf(rewardBean.body.giftAmount);
                break;
            case "book":
                giftAmount = String.valueOf(rewardBean.body.chapterAmount);
                break;
            case "wheel":
                giftAmount = String.valueOf(rewardBean.body.bookId);
                break;
        }
        return giftAmount;
    }

    /**
     * These short overloads pass empty position and adId values into the full handlers.
     */
    public void onVideoShow(String source) {
        onVideoShow(source, "", "");
    }

    // 广告视频播放的关闭。
    public void onVideoClose(String source, boolean isAlreadlyShow) {
        onVideoClose(source, isAlreadlyShow, "", "");
    }

    // 广告视频播放完毕
    public void onVideoComplete(String source) {
        onVideoComplete(source, "", "");
    }

    // 广告获取失败
    public void onNoVideo(String source, String errorMsgOp) {
        onNoVideo(source, "", errorMsgOp, "", "");
    }

    // 广告获取成功
    public void onVideoLoad(String source) {
        if (AdDebugUtils.isDebug()) {
            LOG.E("ssp_reward_video_report", "onVideoLoad " + source);
        }
        // The timer is not canceled here. If the video does not show within the remaining time,
        // onFinish still disposes the request.
        PluginRely.hideProgressDialog();
        loading = false;
    }

    // 奖励校验通过，向服务端领取奖励
    public void onRewardVerify(String source) {
        // Uses positionId and the fixed DRAW_REWARD_URL, unlike rewardToYou, which uses the SDK's
        // serverUrl.
        tryRequestReward(positionId, AdUrlConstants.DRAW_REWARD_URL);
    }

    public void onClickDownload(String source) {
        onClickDownload(source, "", "");
    }

    public void onClickSee(String source, boolean isCompleted) {
        onClickSee(source, isCompleted, "", "");
    }

    public void onVideoShow(String source, String position, String adId) {

        // Once the video shows, forbidden is cleared and the timer is canceled, so the timeout can
        // no longer dispose a playing ad.
        setForbid(false);
        if (audioFocusManager != null) {
            audioFocusManager.requestFocus();
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }

        EventMapData date = new EventMapData();
        date.page_type = "business_video";
        date.page_name = "商业化视频";
        date.cli_res_type = "show";
        date.cli_res_name = "视频播放页展示";
        date.block_type = "ad";
        Map<String, String> ext = new ArrayMap<>();

        // source comes from the caller's queryFrom stored in RewardState. It is "" when the state
        // is null.
        ext.put("source", rewardState != null ? rewardState.source : "");
        ext.put("ad_pos", position);
        ext.put("ad_id", adId);
        ext.put("ad_source", "SSP");
        date.ext = ext;

        PluginRely.showEvent(date);
    }

    // 广告视频播放的关闭。
    public void onVideoClose(String source, boolean isAlreadlyShow, String position, String adId) {
        PluginRely.hideProgressDialog();

        EventMapData date = new EventMapData();

        // isAlreadlyShow true attributes the close to the playing page, and false to the end page.
        date.page_type = isAlreadlyShow ? "business_video" : "business_videoend";
        date.page_name = isAlreadlyShow ? "商业化视频" : "商业化视频结束页";
        date.cli_res_type = "close";
        date.cli_res_name = "关闭";

        Map<String, String> ext = new HashMap<>();
        ext.put("source", rewardState != null ? rewardState.source : "");
        ext.put("ad_source", "SSP");

        date.ext = ext;
        PluginRely.clickEvent(date);

        if (AdDebugUtils.isDebug()) {
            LOG.D("ssp_reward_video_report", "rvm -->> onVideoClose --》 NetworkAvailable " + NetworkUtils.isNetworkAvailable() + " fromOut " + isAlreadlyShow);
        }
        // The network-error toast appears only when offline and isAlreadlyShow is false.
        if (!NetworkUtils.isNetworkAvailable() && !isAlreadlyShow) {
            PluginRely.showToast(R.string.reward_video_net_error);
        }

        if (audioFocusManager != null) {
            audioFocusManager.releaseFocus();
        }
        // The flags here reflect only a reward reply that the UI thread has already handled. A
        // reply arriving after close leaves success false.
        if (!"VIDEO_PAGES_ENTRANCE".equals(positionId) && callback != null) {
            Bundle params = new Bundle();
            params.putBoolean("reward_video_success", rewardState != null && rewardState.rewardSuccess);
            params.putSerializable("reward_bean", rewardState != null ? rewardState.rewardBean : null);
            callback.onReply(params);
        }

        // 在签到-补签页面点击激励视频进入。播完且关闭后并不需要弹窗
        if ("SIGN_MAKEUP_VIDEO".equalsIgnoreCase(position)) {
            return;
        }

        // A stored toastMessage is shown and the state is then cleared. Without a message, a
        // failed reward shows the no-verify toast and the state is kept.
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardState != null && !TextUtils.isEmpty(rewardState.toastMessage)) {
                    PluginRely.showToast(rewardState.toastMessage);
                    rewardState = null;
                } else if (rewardState != null && !rewardState.rewardSuccess) {
                    PluginRely.showToast(R.string.reward_video_no_verify);
                }
            }
        });
    }

    // 广告视频播放完毕
    public void onVideoComplete(String source, String position, String adId) {

        // The close view is hidden once and its reference dropped, so a later completion skips it.
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (closeView != null && closeView.get() != null) {
                    closeView.get().setVisibility(View.GONE);
                    closeView = null;
                }

                /**
                 * 视频播放完毕后，关闭激励视频弹窗
                 */
                AdDialogHelper.tryCloseRewardVideoDialog();
            }
        });

        if (AdDebugUtils.isDebug()) {
            LOG.E("ssp_reward_video_report", "onVideoComplete ");
        }

        EventMapData date = new EventMapData();
        date.page_type = "business_videoend";
        date.page_name = "商业化视频结束页";
        date.cli_res_type = "show";
        date.cli_res_name = "商业化视频结束展示";

        date.block_type = "ad";

        Map<String, String> ext = new ArrayMap<>();

        ext.put("source", rewardState != null ? rewardState.source : "");
        ext.put("ad_pos", position);
        ext.put("ad_id", adId);
        ext.put("ad_source", "SSP");
        date.ext = ext;

        PluginRely.showEvent(date);

        // Audio focus is released here and again in onVideoClose.
        if (audioFocusManager != null) {
            audioFocusManager.releaseFocus();
        }
    }

    // 广告获取失败
    public void onNoVideo(String source, String failCode, String failReason, String position, String adId) {

        // Canceling the timer and clearing both guards lets the user retry at once after the
        // toast.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }

        loading = false;
        setForbid(false);

        if (AdDebugUtils.isDebug()) {
            LOG.E("ssp_reward_video_report", " onNoVideo " + source);
        }

        EventMapData date = new EventMapData();
        date.page_type = "business_video";
        date.page_name = "商业化视频";
        date.cli_res_type = "load_fail";
        date.cli_res_name = "广告加载失败";

        Map<String, String> ext = new ArrayMap<>();
        ext.put("source", rewardState != null ? rewardState.source : "");
        ext.put("ad_pos", position);
        ext.put("ad_id", adId);
        ext.put("ad_source", "SSP");
        ext.put("fail_code", failCode);
        ext.put("fail_reason", failReason);
        date.ext = ext;

        PluginRely.clickEvent(date);
        noVideoCount++;

        PluginRely.hideProgressDialog();
        PluginRely.showToast("当前暂无视频可播，请稍后再试");
    }

    // 记录 广告被请求的点击
    public void onRequestRewardVideo(String source, String position, String adId) {

        // Called from onShowLoading for the second group of positions only. It records the request
        // as a click event.
        EventMapData date = new EventMapData();
        date.page_type = "business_video";
        date.page_name = "商业化视频";
        date.cli_res_type = "ad_request";
        date.cli_res_name = "广告请求";

        Map<String, String> ext = new ArrayMap<>();

        ext.put("source", rewardState != null ? rewardState.source : "");
        ext.put("ad_pos", position);
        ext.put("ad_id", adId);
        ext.put("ad_source", "SSP");
        date.ext = ext;
        PluginRely.clickEvent(date);
    }

    /**
     * Records a download click with the position, ad id and the request's source.
     */
    public void onClickDownload(String source, String position, String adId) {

        EventMapData date = new EventMapData();
        date.page_type = "business_video";
        date.page_name = "商业化视频";
        date.cli_res_type = "download";
        date.cli_res_name = "下载";

        Map<String, String> ext = new HashMap<>();

        ext.put("source", rewardState != null ? rewardState.source : "");
        ext.put("ad_pos", position);
        ext.put("ad_id", adId);
        ext.put("ad_source", "SSP");

        date.ext = ext;

        PluginRely.clickEvent(date);
    }


    public void onClickSee(String source, boolean isCompleted, String position, String adId) {

        EventMapData date = new EventMapData();

        // isCompleted attributes the see click to the end page or to the playing page.
        date.page_type = isCompleted ? "business_videoend" : "business_video";
        date.page_name = isCompleted ? "商业化视频结束页" : "商业化视频";
        date.cli_res_type = "see";
        date.cli_res_name = "立即查看";

        Map<String, String> ext = new HashMap<>();
        ext.put("source", rewardState != null ? rewardState.source : "");
        ext.put("ad_pos", position);
        ext.put("ad_id", adId);
        ext.put("ad_source", "SSP");
        date.ext = ext;

        PluginRely.clickEvent(date);
    }
}
