/*
 * Shows an ad landing page in a WebView and, when the AdInfo carries a video creative with a video
 * header, a video player and a download bar above it. onCreate reads the serialized AdInfo from
 * the "adinfo" extra, sets up the title bar and WebView, builds the video views and a network
 * listener for video ads only, then loads the landing URL. The WebView callbacks share flags
 * (isFinishLoad, mIsError, mIsWakeUp, isOpenApp) that onPageFinished reads to decide on a one-time
 * deep link and on which load event to report. The activity is also the player's trace callback,
 * and its lifecycle methods suspend, resume or release the shared player and switch JavaScript on
 * and off.
 */
package com.torbedor.ireader.zyadsdk.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.ireader.zyadsdk.ads.model.AdInfo;
import com.torbedor.ireader.zyadsdk.ads.video.monitor.NetworkWatcher;
import com.torbedor.we.valueadded.ssp.core.engine.selectcard.video.ZyNewH5PlayController;
import com.torbedor.ireader.zyadsdk.ads.video.player.ITraceVideoPlay;
import com.torbedor.ireader.zyadsdk.ads.video.player.VideoPlayer;
import com.torbedor.ireader.zyadsdk.ads.video.player.VideoPlayerManager;
import com.torbedor.ireader.zyadsdk.ads.view.VideoPlayFrameLayout;
import com.torbedor.ireader.zyadsdk.comm.util.AdError;
import com.torbedor.ireader.zyadsdk.comm.util.ImageLoader;
import com.torbedor.ireader.zyadsdk.comm.util.DeepLinkHelper;
import com.torbedor.ireader.zyadsdk.comm.util.AdVideoReporter;
import com.torbedor.ireader.zyadsdk.comm.util.AdDownloader;
import com.torbedor.ireader.zyadsdk.comm.util.AdLogger;
import com.torbedor.ireader.zyadsdk.comm.util.AdUtils;
import com.torbedor.we.valueadded.ssp.core.util.DebugConfig;
import com.torbedor.we.valueadded.ssp.core.util.EventReporter;

import java.lang.reflect.Method;
import java.util.ArrayList;

import plugin.zhangyue.com.ad_core.R;

public class ADActivity extends Activity implements ITraceVideoPlay, View.OnClickListener, NetworkWatcher.OnNetworkChangeListener {

    private WebView mWebView;
    private WebSettings mWebSettings;
    private RelativeLayout mRlTitleBar;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private ImageView mIvClose;
    /**
     * Text of the last error code. onReceivedError or onReceivedHttpError writes it, and
     * onPageFinished sends it with the web_load_fail report.
     */
    private String errorCode;
    private AdInfo mAdInfo;
    /**
     * The chrome client sets this true once progress reaches 100, and onPageStarted resets it.
     * onPageFinished does nothing while it is false.
     */
    private boolean isFinishLoad;
    /**
     * Limits the configured deep_link to one attempt from onPageFinished per activity instance.
     * Nothing resets it to false.
     */
    private boolean isOpenApp;
    /**
     * Set by the four listed network error codes or, before API 23, by an error-like page title.
     * Reset at each page start.
     */
    private boolean mIsError;
    /**
     * Result of the latest openApp attempt in shouldOverrideUrlLoading. While it is true,
     * onPageFinished skips the configured deep_link.
     */
    private boolean mIsWakeUp;

    private ZyNewH5PlayController mVideoController;// 播放控制视图
    private VideoPlayer mVideoPlayer;             // 播放器
    private View rlToolBar; // 下载栏
    private ImageView mIvApkIcon; // apk icon
    private TextView mTvDownload;
    private TextView mTvOutDownload;

    /* 是否是手动back */
    private boolean mPressedBack;

    /**
     * Snapshot taken in onPause when leaving without a back press. onRestart resumes the player
     * only if it was playing or buffering at that moment.
     */
    private boolean mIsPlaying;// 是否在播放


    /**
     * The "ADActivity" key must match the one onPause removes. This is called from onCreate and
     * onRestart and balanced by the removal in onPause, for video ads only.
     */
    private void addNetworkWatcher() {
        NetworkWatcher.instance(getApplicationContext()).addListener("ADActivity", this);
    }

    /**
     * The close icon starts hidden and only initView shows it, so only video ads get a close
     * button. The back button is wired for every ad.
     */
    private void initTitleBar() {
        mRlTitleBar = findViewById(R.id.rl_title_bar);
        mIvBack = findViewById(R.id.iv_back);
        mTvTitle = findViewById(R.id.tv_title);
        mIvClose = findViewById(R.id.iv_close);
        mIvClose.setVisibility(View.INVISIBLE);
        mRlTitleBar.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(this);
    }


    /**
     * Needs initTitleBar to have run first, because it uses mIvClose and mRlTitleBar. It returns
     * before any video view is looked up when AdInfo is missing or has no source.
     */
    private void initView() {
        if (mAdInfo == null || mAdInfo.isSrcEmpty()) {
            return;
        }

        mIvClose.setVisibility(View.VISIBLE);
        final FrameLayout flVideo = (VideoPlayFrameLayout) findViewById(R.id.fl_video);
        mVideoPlayer = findViewById(R.id.video_player);
        rlToolBar = findViewById(R.id.rl_tool_bar);
        mIvApkIcon = findViewById(R.id.iv_apk_icon);
        final TextView tvApkName = findViewById(R.id.tv_apk_name);
        mTvDownload = findViewById(R.id.tv_download);
        mTvOutDownload = findViewById(R.id.tv_out_download);

        flVideo.setVisibility(View.VISIBLE);
        rlToolBar.setVisibility(View.VISIBLE);

        mVideoController = new ZyNewH5PlayController(this);
        mVideoController.setTraceVideoPlay(this);
        mVideoPlayer.setPlayerType(111);
        // Only the first source URL is played. The player is set up with it before the controller
        // is attached.
        mVideoPlayer.setUp(mAdInfo.srcUrls.get(0), null);
        mVideoPlayer.setController(mVideoController);

        mIvClose.setOnClickListener(this);
        mTvDownload.setOnClickListener(this);
        mTvOutDownload.setOnClickListener(this);

        // Web ad types hide the download bar, and download ad types show it with the outer
        // download button and mark the controller as an apk download. Any other type keeps the bar
        // visible from the step above.
        if (this.mAdInfo.isWebAdType()) {
            mVideoController.setIsApkDownload(false);
            rlToolBar.setVisibility(View.GONE);
        } else if (mAdInfo.isDownloadAdType()) {
            rlToolBar.setVisibility(View.VISIBLE);
            mTvOutDownload.setVisibility(View.VISIBLE);
            mVideoController.setIsApkDownload(true);
        }

        mTvTitle.setText(mAdInfo.title);
        // The apk name prefers icon_title over title. For example, an empty icon_title with title
        // "Foo" shows "Foo" in both the bar and the controller.
        String title = TextUtils.isEmpty(mAdInfo.icon_title) ? mAdInfo.title : mAdInfo.icon_title;
        tvApkName.setText(title);
        mVideoController.setApkName(title);
        mVideoController.setApkIcon(mAdInfo.icon);

        // Queued on the player's view so it runs later on the UI thread. The cover load that
        // follows is what starts playback.
        mVideoPlayer.post(new Runnable() {
            @Override
            public void run() {
                // 标题栏未隐藏时才加载apk icon
                if (mRlTitleBar.getVisibility() != View.GONE) {
                    loadApkIcon();
                }
                loadVideoCover();
            }
        });
    }


    /**
     * JavaScript is not enabled here. onResume turns it on and onStop turns it off.
     */
    private void initWebView() {
        mWebView = findViewById(R.id.wv_load_ad);
        mWebSettings = mWebView.getSettings();
        mWebSettings.setNeedInitialFocus(true);// 请求焦点
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setUseWideViewPort(true);// 适合页面大小
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setSupportZoom(true);// 支持放大缩小
        mWebSettings.setBuiltInZoomControls(true);// 显示放大缩小
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先使用缓存
        mWebSettings.setAllowFileAccess(true);  // 允许加载本地 文件html  file协议
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setLoadsImagesAutomatically(true);// 自动加载图片
        mWebSettings.setDomStorageEnabled(true); // 设置dom存储
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebSettings.setBlockNetworkImage(false); // 不阻止网络图片加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebSettings.setAllowUniversalAccessFromFileURLs(false);  // 不允许 file协议页面 跨域请求
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebSettings.setAllowFileAccessFromFileURLs(false); // 不允许file协议页面读取其他file
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); // 允许http与https混合
        }
        mWebView.setWebViewClient(new WebViewClient() {

            /**
             * 页面加载开始时条用
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Both flags are per page, so each new navigation starts with no error and not
                // finished.
                mIsError = false;
                isFinishLoad = false;
            }


            /**
             * 页面加载结束时调用
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                // Progress can reach 100 before or after this callback. Only a finish that comes
                // after the chrome client has marked progress 100 reaches the reporting below.
                if (!isFinishLoad) {
                    return;
                }

                if (!mIsError) {
                    // 没唤醒 开始跳转
                    if (!mIsWakeUp) {

                        if (DebugConfig.isDebug()) {
                            AdLogger.e("ADActivity mIsWakeUp " + mIsWakeUp);
                        }

                        // 配置了deep_link则尝试唤起一次
                        if (mAdInfo != null && !TextUtils.isEmpty(mAdInfo.deep_link) && !isOpenApp) {
                            isOpenApp = true;
                            DeepLinkHelper.openApp(getApplicationContext(), mAdInfo.deep_link);
                        }
                    }

                    EventReporter.reportEvent(mAdInfo.from, "", mAdInfo.pidPos, "web_load", mAdInfo.pid, "", mAdInfo.scheduleId, "", "", "");
                } else {
                    // The failure report needs at least one dUrl, because the first dUrl is sent
                    // with the error code to the monitor report.
                    if (mAdInfo == null || mAdInfo.dUrl == null || mAdInfo.dUrl.isEmpty()) {
                        return;
                    }
                    EventReporter.reportEvent(mAdInfo.from, "", mAdInfo.pidPos, "web_load_fail", mAdInfo.pid,
                            errorCode, mAdInfo.scheduleId, "", "", "");
                    AdVideoReporter.reportCYMonitor(mAdInfo, "3", mAdInfo.dUrl.get(0), errorCode);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // 仅特定错误码视为加载失败
                int intCode = 223;
                errorCode = String.valueOf(intCode);
                if (error != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int code = error.getErrorCode();
                    errorCode = String.valueOf(code);
                    intCode = error.getErrorCode();
                }
                if (intCode == -12 || intCode == -8 || intCode == -6 || intCode == -2) {
                    mIsError = true;
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // HTTP errors only record a code and never set mIsError. A web_load_fail report
                // therefore needs a network error or an error title.
                errorCode = String.valueOf(222);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    errorCode = String.valueOf(errorResponse.getStatusCode());
                }
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the load instead of proceeding.
                handler.cancel();
            }

            /**
             * 此方法多次调用 开始下载apk
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // Every navigation first tries to open an app with the URL. The result is stored
                // and returned, so a successful open keeps the WebView from loading the URL
                // itself.
                mIsWakeUp = DeepLinkHelper.openApp(ADActivity.this, url);

                // 视频广告（带视频广告头信息）不走apk下载逻辑
                if (url.contains(".apk") && !isVideoTypeAd() && !mIsWakeUp) {
                    AdInfo adInfo = new AdInfo();
                    adInfo.dUrl = new ArrayList<>();
                    adInfo.dUrl.add(url);
                    AdDownloader.downloadApk(ADActivity.this, adInfo);
                    return true;
                }

                // scheme url 且无法唤起时 尝试唤起配置的deep_link
                if (DeepLinkHelper.isSchemeUrl(url) && !mIsWakeUp) {
                    if (DebugConfig.isDebug()) {
                        AdLogger.e("ADActivity shouldOverrideUrlLoading 尝试唤起配置deep_link！ ");
                    }
                    if (mAdInfo != null && !TextUtils.isEmpty(mAdInfo.deep_link)) {
                        mIsWakeUp = DeepLinkHelper.openApp(getApplicationContext(), mAdInfo.deep_link);
                    }
                    return mIsWakeUp;
                }
                return mIsWakeUp;
            }
        });

        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only full progress counts as finished, and onPageFinished depends on this flag.
                if (newProgress == 100) {
                    isFinishLoad = true;
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (DebugConfig.isDebug()) {
                    AdLogger.d("ADActivity ## " + "TITLE= " + title);
                }
                // Below API 23 the WebResourceError variant of onReceivedError is not delivered by
                // the platform, so error pages are detected from their titles. A match shows a
                // fixed error title.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (TextUtils.isEmpty(title)
                            || title.contains("404")
                            || title.contains("500")
                            || title.contains("Error")
                            || title.contains("找不到网页")
                            || title.contains("网页无法打开")) {
                        mIsError = true;
                        title = "网页加载错误";
                    }
                }

                // Video ads keep the ad's own title unless it is empty. Other ads show the page
                // title.
                if (isVideoTypeAd()) {
                    if (mAdInfo == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(mAdInfo.title)) {
                        mTvTitle.setText(title);
                    } else {
                        mTvTitle.setText(mAdInfo.title);
                    }
                } else {
                    mTvTitle.setText(title);
                }
            }
        };

        mWebView.setWebChromeClient(webChromeClient);

    }

    /**
     * 视频流类型广告
     */
    private boolean isVideoTypeAd() {
        // This check decides whether the video views, the network listener, the dUrl index and the
        // player handling in onRestart and onPause apply.
        return mAdInfo != null && mAdInfo.isVideoCreative() && mAdInfo.hasVideoHead();
    }


    /**
     * An empty icon skips the request. On error nothing is done and the icon view keeps its
     * previous image.
     */
    private void loadApkIcon() {
        if (mAdInfo == null || TextUtils.isEmpty(mAdInfo.icon)) {
            return;
        }
        ImageLoader.getInstance().loadImage(mAdInfo.icon, new ImageLoader.ImageLoadListener() {
            @Override
            public void onSuccess(String url, byte[] data, boolean isCache) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                mIvApkIcon.setImageBitmap(bitmap);
            }

            @Override
            public void onError(String url, AdError error) {

            }
        });

    }


    /**
     * Playback starts whether the cover loads or fails. With an empty video_cover this returns
     * before startPlay, so playback is not started from here.
     */
    private void loadVideoCover() {
        if (mAdInfo == null || TextUtils.isEmpty(mAdInfo.video_cover)) {
            return;
        }
        ImageLoader.getInstance().loadImage(mAdInfo.video_cover, new ImageLoader.ImageLoadListener() {
            @Override
            public void onSuccess(String url, byte[] data, boolean isCache) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                mVideoController.setCoverBp(bitmap);
                startPlay();
            }

            @Override
            public void onError(String url, AdError error) {
                startPlay();
            }
        });

    }


    /**
     * With no network only a toast is shown and nothing is retried here. A later onNetWorkChanged
     * on WiFi restarts the player.
     */
    private void startPlay() {
        if (AdUtils.isNetworkAvailable(this)) {
            mVideoController.startPlay();
        } else {// 检查网络连接是否正常
            AdUtils.showSystemToast(getApplicationContext(), "请检查网络连接是否正常");
        }
    }


    /**
     * 关闭回调接口
     */
    @Override
    public void close() {
        // Like the other reporting callbacks below, this only forwards the event with the current
        // AdInfo to AdVideoReporter.
        AdVideoReporter.reportAdVideoClose(mAdInfo);
    }

    /**
     * 完成回调接口
     */
    @Override
    public void complete() {
        AdVideoReporter.reportAdVideoComplete(mAdInfo);
    }


    @Override
    public void closeActivity() {
        // Goes through onBackPressed, so a full-screen player is exited first and mPressedBack is
        // set as for a manual back.
        onBackPressed();
    }

    @Override
    public void downloadApk() {
        // Same download call as the two download buttons in onClick.
        AdDownloader.handleNoDeepLink(this, mAdInfo, false, null);
    }

    /**
     * 退出全屏回调接口
     */
    @Override
    public void exitFullScreen() {
        AdVideoReporter.reportAdVideoExitFullScreen(mAdInfo);
    }

    /**
     * 全屏回调接口
     */
    @Override
    public void fullScreen() {
        AdVideoReporter.reportAdVideoFullScreen(mAdInfo);
    }


    @Override
    public void jump2Page(View v, String page, String phone, String html, String canshu) {

    }

    @Override
    public Resources getResources() {
        // 优先使用宿主 app context 的资源，反射失败时使用自身资源
        Resources resources;
        // Looks up a static getAppContext method by class name and uses the resources of the
        // returned context. Any exception falls back to the activity's own resources. The lookup
        // runs on every call.
        try {
            Class cls = Class.forName("com.torbedor.iReader.plugin.PluginRely");
            Method getAppContextMethod = cls.getMethod("getAppContext");
            Context context = (Context) getAppContextMethod.invoke(null, (Object[]) null);
            resources = context.getResources();
        } catch (Exception e) {
            resources = super.getResources();
        }
        return resources;
    }

    /**
     * 播放进度回调接口
     */
    @Override
    public void notifyPlayProgress(int currentDuration) {
        // currentDuration is compared with 25, 50 and 75. Once all three quartile flags are set,
        // the method returns early and progress reporting stops too.
        if (mAdInfo == null) {
            return;
        }

        // 1/4 1/2 3/4视频上报 值上报一次
        if (mAdInfo.isVideoThreeQuarterReport && mAdInfo.isVideoOneHalfReport && mAdInfo.isVideoOneQuarterReport) {// 都已经上报 直接跳出循环
            return;
        }

        // 进度上报
        AdVideoReporter.reportAdVideoProgress(currentDuration, mAdInfo);

        // 4分位 中位上报
        if (currentDuration >= 75) { // 上报3/4
            if (!mAdInfo.isVideoThreeQuarterReport && mAdInfo.video_three_quarter != null && !mAdInfo.video_three_quarter.isEmpty()) {
                mAdInfo.isVideoThreeQuarterReport = true;
            }
            return;
        }
        if (currentDuration >= 50) { // 上报一半
            if (!mAdInfo.isVideoOneHalfReport && mAdInfo.video_one_half != null && !mAdInfo.video_one_half.isEmpty()) {
                mAdInfo.isVideoOneHalfReport = true;
            }
            return;
        }
        if (currentDuration >= 25) { // 上报1/4
            if (!mAdInfo.isVideoOneQuarterReport && mAdInfo.video_one_quarter != null && !mAdInfo.video_one_quarter.isEmpty()) {
                mAdInfo.isVideoOneQuarterReport = true;
            }
        }
    }


    @Override
    public void onBackPressed() {
        // 如果已经在全屏直接处理
        if (VideoPlayerManager.instance().onBackPressd()) {
            return;
        }
        if (DebugConfig.isDebug()) {
            AdLogger.d("video: ADActivity#activity-->> onBackPressed ");
        }
        // 标记为手动返回，onPause 中据此释放播放器
        mPressedBack = true;
        super.onBackPressed();
    }


    @Override
    public void onClick(View view) {
        // Back and close both finish through onBackPressed.
        if (view == mIvBack || view == mIvClose) {
            onBackPressed();
        } else if (view == mTvOutDownload || view == mTvDownload) {
            AdDownloader.handleNoDeepLink(this, mAdInfo, false, null);
        }
    }

    /**
     * Full screen hides both bars, sets the full-screen window flag and forces landscape. Leaving
     * it restores the title bar and portrait, and shows the tool bar only when target_type parses
     * to 1, so target_type must be an integer string.
     */
    @Override
    public void onConfigurationChanged(boolean isFullScreen) {
        if (isFullScreen) {  // 全屏
            mRlTitleBar.setVisibility(View.GONE);
            rlToolBar.setVisibility(View.GONE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else { // 非全屏
            mRlTitleBar.setVisibility(View.VISIBLE);
            if (Integer.parseInt(mAdInfo.target_type) == 1) {
                rlToolBar.setVisibility(View.VISIBLE);
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (DebugConfig.isDebug()) {
            AdLogger.d("video: ADActivity#activity-->> onCreate ");
        }
        super.onCreate(savedInstanceState);

        // The layout must be set before initTitleBar and initWebView look up their views.
        setContentView(R.layout.activity_ad);

        Intent requestParams = getIntent();
        // mAdInfo is null when the extra is absent. The code below checks for null before use.
        mAdInfo = (AdInfo) requestParams.getSerializableExtra("adinfo");

        // initTitleBar must run before initView, which changes the close icon and reads the title
        // bar.
        initTitleBar();
        initWebView();

        if (isVideoTypeAd()) {// 如果携带视频信息 初始化视频广告view
            initView();
            addNetworkWatcher();
        }

        if (mAdInfo != null && mAdInfo.dUrl != null && !mAdInfo.dUrl.isEmpty()) {
            // For video ads the landing link is the second dUrl. For example, [a, b] loads b and
            // [a] loads a. Non-video ads always load the first dUrl, and nothing loads when dUrl
            // is null or empty.
            if (isVideoTypeAd()) { // 存在视频信息 第二个url才是跳转外链
                if (mAdInfo.dUrl.size() >= 2) {
                    mWebView.loadUrl(mAdInfo.dUrl.get(1));
                } else if (mAdInfo.dUrl.size() >= 1) {
                    mWebView.loadUrl(mAdInfo.dUrl.get(0));
                }
            } else {
                mWebView.loadUrl(mAdInfo.dUrl.get(0));
            }
        }

    }


    /**
     * 重新回到页面时恢复播放
     */
    @Override
    protected void onRestart() {
        if (DebugConfig.isDebug()) {
            AdLogger.d("video: ADActivity#activity-->> onRestart ");
        }
        // Resumes only if the player was playing at pause, re-registers the network listener and
        // clears mPressedBack, so the next pause suspends the player instead of releasing it.
        if (isVideoTypeAd()) {
            if (mIsPlaying) {
                VideoPlayerManager.instance().resumeVideoPlayer();
            }
            addNetworkWatcher();
            mPressedBack = false;
        }
        super.onRestart();
    }


    @Override
    protected void onDestroy() {
        if (DebugConfig.isDebug()) {
            AdLogger.d("video: ADActivity#activity-->> onDestroy ");
        }

        // The WebView is blanked, its history cleared and it is removed from its parent before
        // destroy. The field is then nulled.
        if (mWebView != null) {
            // 清除webview
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 网页可后退时先后退
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        if (DebugConfig.isDebug()) {
            AdLogger.d("video: ADActivity#activity-->> onPause ");
        }

        // A manual back releases the player and broadcasts "restart play video" with
        // before_release true only if it was playing or buffering on WiFi with a network.
        // Otherwise the play state is recorded and the player suspended. Both paths drop the
        // network listener.
        if (isVideoTypeAd()) {
            if (mPressedBack) {
                // 返回重复创建动作
                Intent intent = new Intent("restart play video");
                boolean needRestart = (mVideoPlayer.isPlaying() || mVideoPlayer.isBufferingPlaying()) && AdUtils.isWiFi(getBaseContext()) && AdUtils.isNetworkAvailable(getApplicationContext());
                intent.putExtra("before_release", needRestart);
                VideoPlayerManager.instance().releaseInstance();
                getApplicationContext().sendBroadcast(intent);
            } else {
                mIsPlaying = mVideoPlayer.isPlaying() || mVideoPlayer.isBufferingPlaying();
                VideoPlayerManager.instance().suspendVideoPlayer();
            }
            NetworkWatcher.instance(getApplicationContext()).removeListener("ADActivity");
        }
        super.onPause();
    }


    @Override
    protected void onResume() {
        if (DebugConfig.isDebug()) {
            AdLogger.d("video: ADActivity#activity-->> onResume ");
        }
        if (mWebSettings != null) {
            // Paired with the disable in onStop, so scripts run only between resume and stop.
            mWebSettings.setJavaScriptEnabled(true);// 让JavaScript可用
        }
        super.onResume();
    }


    @Override
    protected void onStop() {
        if (DebugConfig.isDebug()) {
            AdLogger.d("video: ADActivity#activity-->> onStop ");
        }
        if (mWebSettings != null) {
            mWebSettings.setJavaScriptEnabled(false);// 禁用JavaScript
        }
        super.onStop();
    }


    /**
     * 声音状态回调接口
     */
    @Override
    public void openSound(final boolean noSound) {
        AdVideoReporter.reportAdVideoOpenSound(noSound, mAdInfo);
    }


    /**
     * 暂停回调接口
     */
    @Override
    public void pause() {
        AdVideoReporter.reportAdVideoPause(mAdInfo);
    }


    /**
     * 重播回调接口
     */
    @Override
    public void replay() {
        AdVideoReporter.reportAdVideoReplay(mAdInfo);
    }


    /**
     * 开始播放回调
     */
    @Override
    public void reportAdVideoStart() {
        AdVideoReporter.reportAdVideoStart(mAdInfo);
    }


    /**
     * 播放回调接口（ 接着播放上次 暂停的位置）
     */
    @Override
    public void resume() {
        AdVideoReporter.reportAdVideoResume(mAdInfo);
    }


    /**
     * 跳过回调接口
     */
    @Override
    public void skip() {
        AdVideoReporter.reportAdVideoSkip(mAdInfo);
    }


    /**
     * On WiFi the player restarts. On mobile data the controller shows its tip unless the "allow"
     * preference permits play, in which case only a toast is shown. With no network a toast asks
     * the user to check the connection.
     */
    @Override
    public void onNetWorkChanged() {
        boolean isWIFI = AdUtils.isWiFi(getBaseContext());
        if (DebugConfig.isDebug()) {
            AdLogger.d("video: ADActivity#activity-->> onNetWorkChanged  isWIFI ? " + isWIFI);
        }
        if (AdUtils.isNetworkAvailable(getBaseContext())) {
            if (isWIFI) {
                if (mVideoPlayer != null) {
                    mVideoPlayer.restart();
                }
            } else {  // 移动网络
                if (DebugConfig.isDebug()) {
                    AdLogger.d("video: ADActivity#activity-->> onNetWorkChanged  allow ? " + AdUtils.getAllowPlay(getBaseContext(), "allow"));
                }
                if (!AdUtils.getAllowPlay(getBaseContext(), "allow")) {
                    if (mVideoController != null) {
                        mVideoController.show4GNetTip();
                    }
                } else {
                    AdUtils.showSystemToast(getBaseContext(), "已切换为移动网络播放");
                }
            }
        } else {
            AdUtils.showSystemToast(getApplicationContext(), "请检查网络连接是否正常");
        }

    }


}
