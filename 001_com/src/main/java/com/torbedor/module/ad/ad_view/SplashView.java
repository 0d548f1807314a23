/*
 * A full-screen splash-ad view: it lays out a white logo strip at the bottom, an ad container
 * above it and a top bar holding the skip countdown and a full-screen logo, then asks a
 * SplashAdLoader to render an ad into the inner container. The ad is only requested after that
 * container has been measured, and a private handler fires a timeout after 3 or 5 seconds. Loader
 * callbacks resize the layout to fit the ad, track click, timeout and dismissal flags, log events
 * through MainProxy, and post message 22 to the owner's handler when the splash should end. An
 * optional night overlay is drawn over all children.
 */
package com.torbedor.module.ad.ad_view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.module.idriver.ad.ISplashView;
import com.torbedor.iReader.module.proxy.MainProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.ireader.zyadsdk.comm.util.AppUtils;
import com.torbedor.module.ad.AdFreeMode;
import com.torbedor.module.ad.AdStateManager;
import com.torbedor.module.ad.Utils.AdCommonUtils;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.module.ad.Utils.AdUtils;
import com.torbedor.module.ad.Utils.ScreenUtils;
import com.torbedor.module.ad.loader.AdDataInfo;
import com.torbedor.module.ad.loader.AdEventAdapter;
import com.torbedor.module.ad.loader.AdEventListener;
import com.torbedor.module.ad.loader.SplashAdLoader;
import com.torbedor.module.ad.ui.ActionReceiver;
import com.torbedor.we.x2c.X2C;

import java.util.HashMap;
import java.util.Map;

import plugin.torbedor.com.ad_sdk.R;

/**
 * Holds its flags across the whole splash: loaded guards against a second load, timeOut hides late
 * ad drawing, and dismissed blocks touches on the ad.
 */
public class SplashView extends RelativeLayout implements ISplashView {

    /**
     * Host context; loadSplashAd casts it to Activity, and initViews reads its class name and
     * resources.
     */
    private Context context;
    private AdEventListener adEventListener;
    private RelativeLayout topLayout;
    private TextView skipText;
    private RelativeLayout logoLayout;
    private ImageView sloganView;
    /**
     * True while the user has entered the ad by clicking it; mirrored into AdStateManager by
     * setIsEnterAd.
     */
    private boolean enterAd;
    /**
     * Set before the loader is created, so the 30 ms retries posted from onMeasure become no-ops
     * after the first load.
     */
    private boolean loaded;
    /**
     * Raised by onAdTimeout and cleared when a new load starts or an ad is finally shown; while
     * set, the image container draws nothing.
     */
    private boolean timeOut;
    private MainProxy mainProxy;
    private Paint nightPaint;
    /**
     * Owner's handler that receives message 22; the constructors taking a Handler set it before
     * initViews, otherwise initViews creates a plain Handler.
     */
    private Handler outerHandler = null;
    private ActionReceiver actionReceiver;
    /**
     * Overwritten by setTimeOut at the start of every load, so it is either 3000 or 5000 ms when
     * the timeout message is scheduled.
     */
    private long adTimeoutMs = 5000L;
    private ViewGroup adContainer;
    private boolean diffScreen;
    private ImageView fullLogoView;
    /**
     * Height in pixels of the bottom logo strip, and the bottom margin that keeps ads above it;
     * computed once in initViews.
     */
    private int bottomOffset;
    private RelativeLayout imageContainer;
    private SplashAdLoader splashLoader;
    /**
     * Set on dismissal and never cleared; from then on the image container intercepts every touch.
     */
    private boolean dismissed;
    /**
     * Created lazily so repeated ticks reuse one listener instance.
     */
    private View.OnClickListener skipClickListener;

    /**
     * Message 100 is the ad-load timeout scheduled in loadSplashAd and removed on show, click,
     * failure and detach; message 200 is posted 500 ms after dismissal and falls through into
     * default, which only breaks.
     */
    @SuppressLint("HandlerLeak")
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    if (adEventListener != null) {
                        // With a loader, the timeout is passed to the loader; with none, the
                        // listener is told directly, using "unknown" as the source id.
                        if (splashLoader != null) {
                            splashLoader.onTimeout();
                        } else {
                            adEventListener.onAdTimeout("unknown");
                        }
                    }
                    break;
                case 200:
                    actionReceiver.jumpBookshelfByTick();

                default:
                    break;
            }
        }
    };

    public SplashView(Context context) {
        // Chains to the three-argument constructor with a null attribute set and a defStyleAttr of
        // -1.
        this(context, null);
    }

    public SplashView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }


    public SplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Walks up the parents while each parent is a View and returns the topmost one; it returns
     * this view itself when it is not attached.
     */
    private View getDecorView() {
        View curView = this;
        while (curView != null && curView.getParent() instanceof View) {
            curView = (View) curView.getParent();
        }
        return curView;
    }

    public SplashView(Activity activity, Handler handler) {
        super(activity);
        context = activity;
        outerHandler = handler;
        initViews();
    }

    public SplashView(Activity activity, Handler handler, String placeId) {
        super(activity);
        context = activity;
        // setData only stores the handler, so outerHandler is already set when initViews runs and
        // is not replaced there.
        setData(activity, handler);
        initViews();
    }

    /**
     * Same value as isEnterAd; onAdDismissed uses it for the vivo click case.
     */
    public boolean isClickedAdv() {
        return isEnterAd();
    }

    // 是否点击了广告
    public boolean isEnterAd() {
        return enterAd;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isTimeOut() {
        return timeOut;
    }

    /**
     * Always returns true, even when loadSplashAd returns early because the container is not yet
     * measured or a load already began; in that case onMeasure starts the load.
     */
    @Override
    public boolean loadAd() {
        if (AdDebugUtils.isDebug()) {
            LOG.E("ad_SplashView", "AD 插件 loadAd");
        }
        loadSplashAd();
        return true;
    }

    private View.OnClickListener getSkipOnClickListener() {
        if (skipClickListener == null) {
            skipClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    skipAd();
                }
            };
        }
        return skipClickListener;
    }

    /*
     * true : 3s
     * false : 5s
     */
    private void setTimeOut(boolean isDirect) {
        // Chosen in loadSplashAd from AdFreeMode.isShowAdActivity, which initViews sets from the
        // host context's class name.
        adTimeoutMs = isDirect ? 3000L : 5000L;
    }

    public void clickSkip() {
        if (AdDebugUtils.isDebug()) {
            LOG.D("level", "点击跳过按钮");
        }
        // Only records the skip in AdStateManager; the message that ends the splash is posted by
        // skipAd.
        AdStateManager.getInstance().setClickSkip(true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            // Children are drawn first, so the night rectangle covers the ad and all chrome;
            // nightPaint stays transparent until startNightAnim runs.
            super.dispatchDraw(canvas);
            if (mainProxy != null && mainProxy.enableNight()) {
                canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), nightPaint);
            }
        } catch (Exception e) {
            if (AdDebugUtils.isDebug()) {
                LOG.e(e);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending timeout so it cannot fire against a view that has left the window.
        timeoutHandler.removeMessages(100);
        // The loader is destroyed only when the host reports an API version above 7130000.
        if (PluginRely.getAPIVersion() > 7130000) {
            if (splashLoader != null) {
                splashLoader.onDestroy();
            }
        }
    }

    @Override
    public void setIsEnterAd(boolean isEnter) {
        // The flag is mirrored into AdStateManager so state outside this view sees the same value.
        enterAd = isEnter;
        AdStateManager.getInstance().setIsEnterAd(isEnter);
    }

    @Override
    public void setIsLoaded(boolean load) {
        loaded = load;
    }

    public void setIsTimeOut(boolean timeOut) {
        this.timeOut = timeOut;
    }

    @Override
    public void setData(Activity activity, Handler handler) {
        outerHandler = handler;
    }

    /**
     * Any value set here is replaced by setTimeOut when loadSplashAd starts.
     */
    public void setAdTimeout(long timeout) {
        adTimeoutMs = timeout;
    }

    /**
     * Set by ImageContainerLayout.onMeasure; loadSplashAd refuses to start until the container has
     * a size.
     */
    private boolean measured;

    /**
     * Inner container that the loader fills with the ad; it hides drawing after a timeout, blocks
     * touches after dismissal and starts the load after its first measure.
     */
    private class ImageContainerLayout extends RelativeLayout {

        public ImageContainerLayout(Context context) {
            super(context);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            if (isTimeOut()) {
                //广告超时之后，逻辑（handler）处理runnable跳过开屏，但是底层sdk view 又加载出来，所以不显示
                return;
            }
            super.dispatchDraw(canvas);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            // Returning true once dismissed keeps taps from reaching the ad views during the exit
            // delay.
            return dismissed;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Writes the outer class's field, which unlocks loadSplashAd.
            measured = true;
            if (!isLoaded()) {
                // Posted 30 ms later rather than called inline, so the load does not run inside
                // the measure pass; every measure before the load starts posts another attempt,
                // and all but the first return early.
                outerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadSplashAd();
                    }
                }, 30);
            }
        }

        @Override
        public void requestLayout() {
            super.requestLayout();
        }
    }

    private void loadSplashAd() {
        // Both guards are required: a repeat load would create a second loader, and an unmeasured
        // container would give the ad no size.
        if (isLoaded() || !measured) {
            return;
        }
        // Flagged before loading, so callbacks or retries arriving during loadAd cannot start a
        // second load.
        setIsLoaded(true);
        setIsEnterAd(false);
        if (AdDebugUtils.isDebug()) {
            LOG.D("ad_SplashView", "AD 插件 loadAdInner");
        }
        setTimeOut(AdFreeMode.isShowAdActivity);
        if (AdDebugUtils.isDebug()) {
            Log.d("ad_SplashView", "广告超时时间： " + adTimeoutMs);
        }
        splashLoader = new SplashAdLoader(getPos());
        Bundle args = new Bundle();
        // The loader receives the same duration used for the timeout message, e.g. 3000 ms when
        // the host is ShowAdActivity.
        args.putLong("PARAM_SKIP_TIME", adTimeoutMs);
        splashLoader.setParam(args);
        HashMap<String, View> map = new HashMap<>();
        // Hands the loader this view's skip text so the countdown shows in the top bar rather than
        // in the SDK's own view.
        map.put("custom_view_skip", skipText);
        splashLoader.setCustomView(map);
        splashLoader.loadAd((Activity) context, adEventListener, imageContainer, false);
        setIsTimeOut(false);
        if (timeoutHandler != null) {
            // If nothing shows, clicks or fails within adTimeoutMs, message 100 reaches
            // timeoutHandler and the timeout path runs.
            timeoutHandler.sendEmptyMessageDelayed(100, adTimeoutMs);
        }
    }

    /**
     * Sends two events for one timeout: an expose event on "screen_mine" carrying the show reason,
     * and a "screen_fail" event on "screen" with fail_code 5. The page name depends on whether the
     * source is the bookStore fallback.
     */
    private void reportTimeout(String adSource) {
        String pageName = isBookStore(adSource) ? "书城打底开屏" : "商业化开屏";
        EventMapData overdueEvent = new EventMapData();
        overdueEvent.page_type = "screen_mine";
        overdueEvent.page_name = pageName;
        overdueEvent.cli_res_type = "expose";
        Map<String, String> overdueMap = new HashMap<>();
        // The ad_source key is added only when a loader exists; the fail event never carries it.
        if (splashLoader != null) {
            overdueMap.put("ad_source", adSource);
        }
        overdueMap.put("show_reason", "5-开屏广告资源获取超时");
        overdueMap.put("start_up", AdFreeMode.getStartUpEventStr(getPos()));
        overdueEvent.ext = overdueMap;
        MainProxy mainProxy = ProxyFactory.createProxy(MainProxy.class);
        mainProxy.bEventExt(false, overdueEvent);

        EventMapData map = new EventMapData();
        map.page_type = "screen";
        map.page_name = pageName;
        map.cli_res_type = "screen_fail";
        Map<String, String> failMap = new HashMap<>();
        failMap.put("fail_code", "5");
        failMap.put("fail_reason", "5-开屏广告资源获取超时");
        System.currentTimeMillis();
        failMap.put("start_up", AdFreeMode.getStartUpEventStr(getPos()));
        map.ext = failMap;
        ProxyFactory.createProxy(MainProxy.class).bEventExt(false, map);
    }

    private void initViews() {
        // Static flag shared with AdFreeMode; it later picks the 3 s timeout and triggers
        // notifyUpdate on show.
        AdFreeMode.isShowAdActivity = context != null && "ShowAdActivity".equals(context.getClass().getSimpleName());
        // Background drawables are looked up by name in the host package; when both device checks
        // match, the OPPO background is applied last and wins.
        if (AdCommonUtils.isGionee(getContext())) {
            int resId = getResources().getIdentifier("welcome_bg_gionee", "drawable", context.getPackageName());
            setBackgroundResource(resId);
        }
        if (AdCommonUtils.isOPPO()) {
            int resId = getResources().getIdentifier("oppo_welcome", "drawable", context.getPackageName());
            setBackgroundResource(resId);
        }
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The bottom strip is at least 113 dip high; on screens taller than 16:9 it takes all
        // height below a 16:9 area.
        int minBottomOffset = AdCommonUtils.dipToPixel(getResources(), 113);
        bottomOffset = minBottomOffset;
        if (context != null && context.getResources() != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            float rate = height / (float) width;
            // Example: a 1080x2340 display gives rate 2.17 > 1.78, so bottomOffset = 2340 -
            // 1080*16/9 = 420 px, kept if it exceeds the 113 dip minimum; a 1080x1920 display is
            // not taller than 16:9 and keeps the minimum.
            if (rate > 16 / 9f) {
                bottomOffset = (int) (height - width * (16 / 9f));
                if (bottomOffset < minBottomOffset) {
                    bottomOffset = minBottomOffset;
                }
            }
        }
        // Order matters: the logo strip must exist before initAdContainer reads its id on vivo,
        // and the top bar is added last so it is drawn above both.
        initLogoLayout();
        initAdContainer();
        initTopBar(getContext());
        if (outerHandler == null) {
            outerHandler = new Handler();
        }
        nightPaint = new Paint();
        nightPaint.setAntiAlias(true);
        // Starts transparent so dispatchDraw's overlay is invisible until startNightAnim raises
        // the alpha.
        nightPaint.setColor(Color.TRANSPARENT);
        mainProxy = ProxyFactory.createProxy(MainProxy.class);

        createAdListener();

        actionReceiver = new ActionReceiver(context);
        // The receiver listens for "startActivity" broadcasts; message 200 later calls its
        // jumpBookshelfByTick.
        ActionManager.registerBroadcastReceiver(actionReceiver, new IntentFilter("startActivity"));
        // Decides in onAdShow whether the top bar gets a 37 dip or a 21 dip top margin.
        diffScreen = ScreenUtils.isDiffScreen(context);
    }

    @Override
    public void cancelAdlistener() {

    }

    private void createAdListener() {
        // All loader callbacks go through this adapter; the other members of the view are reached
        // from here, and every ending path posts message 22 to outerHandler.
        adEventListener = new AdEventAdapter() {

            @Override
            public void onAdExpose(String sourceId) {
                if (AdDebugUtils.isDebug()) {
                    LOG.E("ad_SplashView", "adSource " + sourceId + " onAdExpose ");
                }
                super.onAdExpose(sourceId);
            }

            @Override
            public void onAdShow(String sourceId, String ruleId, boolean isShowDownloadLabel, String
                    downloadLabelStr, boolean isFullScreen, AdDataInfo adDataInfo) {
                if (AdDebugUtils.isDebug()) {
                    LOG.E("ad_SplashView", "adSource " + sourceId + " onAdShow ");
                }
                if (!AdCommonUtils.isGionee(getContext())) {
                    // The ad container turns white once an ad appears, except on Gionee devices.
                    adContainer.setBackgroundColor(getResources().getColor(android.R.color.white));
                }

                // An ad is on screen, so any pending end-of-splash message and the load timeout
                // are cancelled.
                outerHandler.removeMessages(22);
                timeoutHandler.removeMessages(100);

                if (AdFreeMode.isShowAdActivity) {
                    AdStateManager.getInstance().notifyUpdate();
                }
                // The bookStore fallback returns here, so none of the layout changes below apply
                // to it.
                if (isBookStore(sourceId)) {
                    return;
                }
                if (isTimeOut()) {
                    // Clearing the flag lets ImageContainerLayout draw again if an ad shows after
                    // the timeout had fired.
                    setIsTimeOut(false);
                }
                int topMargin = AdCommonUtils.dipToPixel(getResources(), 37);
                int landScreenMargin = AdCommonUtils.dipToPixel(getResources(), 21);
                RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
                // Sets the top bar's top margin to 37 dip when diffScreen is true and 21 dip
                // otherwise.
                topLayoutParams.topMargin = diffScreen ? topMargin : landScreenMargin;
                logoLayout.setVisibility(isFullScreen ? View.INVISIBLE : View.VISIBLE);
                if ("CSJ".equals(sourceId)) {
                    // The inflated layout is added to this view, above the ad container, so its
                    // logo_wrap shows over the ad.
                    X2C.inflate(getContext(), R.layout.csj_logo, SplashView.this);
                    // 穿山甲广告，隐藏其logo，自己做一个出来
                    View logoView = findViewById(R.id.log_wrap);
                    int padding = AdCommonUtils.dipToPixel(getResources(), 20);
                    // When not full screen, the bottom padding also clears the bottom strip, e.g.
                    // 20 dip plus 420 px.
                    logoView.setPadding(0, 0, padding, isFullScreen ? padding : (padding + bottomOffset));
                    // Looks up the SDK's own logo view by name in the host package and hides it if
                    // present.
                    View logoImageView = imageContainer.findViewById(getResources().getIdentifier("tt_splash_ad_logo", "id", getContext().getPackageName()));
                    if (logoImageView != null) {
                        logoImageView.setVisibility(View.INVISIBLE);
                    }
                    View gifView = imageContainer.findViewById(getResources().getIdentifier("tt_splash_ad_gif", "id", getContext().getPackageName()));
                    if (gifView instanceof ImageView) {
                        ((ImageView) gifView).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    if (!isFullScreen) {
                        View decorView = getDecorView();
                        if (decorView != null) {
                            RelativeLayout.LayoutParams params = (LayoutParams) adContainer.getLayoutParams();
                            float sw = decorView.getMeasuredWidth();
                            float sh = decorView.getMeasuredHeight();
                            if (params != null && sh / sw > 16 / 9f) {
                                // 仅调整竖长屏幕
                                params.height = (int) Math.max(sw * (16 / 9f), sh - bottomOffset);
                            }
                        }
                    }
                } else {
                    RelativeLayout.LayoutParams layoutParams = (LayoutParams) adContainer.getLayoutParams();
                    // A full-screen ad gets no bottom margin and covers the strip; on vivo the
                    // margin is always 0 because the container is laid out above the logo strip
                    // instead.
                    layoutParams.bottomMargin = isFullScreen ? 0 : bottomOffset;
                    if (AdUtils.isVIVO()) {
                        layoutParams.bottomMargin = 0;
                    }
                }
                if (isShowDownloadLabel) {
                    addBottomBar(sourceId, downloadLabelStr, isFullScreen);
                }
                // SSP ads, matched by "SSP" in the id, and "iReaderAD" never show the app's
                // full-screen logo.
                boolean isSSPAd = (!TextUtils.isEmpty(sourceId) && sourceId.contains("SSP")) || "iReaderAD".equals(sourceId);
                fullLogoView.setVisibility(isFullScreen && !isSSPAd ? View.VISIBLE : View.INVISIBLE);
                logoLayout.setVisibility(isFullScreen ? View.INVISIBLE : View.VISIBLE);
                // Stored as whole seconds in an int shared preference.
                int lastAdTime = (int) (System.currentTimeMillis() / 1000);
                mainProxy.setSpInt("com.torbedor.iReader.SharedPreferences", "SP_THIRDAD_LAST_TIME", lastAdTime);
                if (AdDebugUtils.isDebug()) {
                    LOG.D("ad_SplashView", "lastAdTime:" + lastAdTime);
                }
            }

            @Override
            public void onPreLoad(String sourceId) {
                // Runs before the ad is shown and sets the container margin up front for the
                // expected source.
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) adContainer.getLayoutParams();
                if ("CSJ".equals(sourceId) || "TT".equals(sourceId)) {
                    layoutParams.bottomMargin = 0;
                    // Removing and re-adding moves the logo strip to the last child, so it is
                    // drawn over the ad container, which has no bottom margin for these sources.
                    removeView(logoLayout);
                    addView(logoLayout, logoLayout.getLayoutParams());
                } else {
                    layoutParams.bottomMargin = bottomOffset;
                    if (AdUtils.isVIVO()) {
                        layoutParams.bottomMargin = 0;
                    }
                }
            }

            @Override
            public void onAdDismissed(String sourceId) {
                // All four conditions must hold: vivo network source, user already clicked, vivo
                // device and host APK version 7210100 or above.
                if (TextUtils.equals(sourceId, "vivoADnet")
                        && isClickedAdv()
                        && AdCommonUtils.isVIVO()
                        && AppUtils.getApkVersionCode(PluginRely.getAppContext()) >= 7210100) {
                    // vivo 广告点击后的关闭回调在此忽略
                    return;
                }
                if (AdDebugUtils.isDebug()) {
                    LOG.E("ad_SplashView", "adSource " + sourceId + " onAdDismissed ");
                }
                // The enter-ad flag is reset only when MainProxy reports the welcome screen as not
                // stopped.
                if (!mainProxy.isWelcomeStop()) {
                    setIsEnterAd(false);
                }
                dismissed = true;
                // After a timeout, the end message waits 500 ms; otherwise it is posted at once.
                outerHandler.sendEmptyMessageDelayed(22, isTimeOut() ? 500 : 0);
                if (PluginRely.getAPIVersion() >= 7100000) {
                    // Only hosts with API version 7100000 or above get the later message 200.
                    timeoutHandler.sendEmptyMessageDelayed(200, 500);
                }
                if (AdDebugUtils.isDebug()) {
                    LOG.I("ad_SplashView ActionReceiver", AdCommonUtils.getStackTraceString("onDismissed"));
                }
            }

            @Override
            public void onAdClick(String sourceId, String ruleId, String appId) {
                if (AdDebugUtils.isDebug()) {
                    LOG.E("ad_SplashView", "adSource " + sourceId + " onAdClick ");
                }
                // Clearing messages 22 and 100 first means the only end signal is the one sent
                // after the click is recorded.
                outerHandler.removeMessages(22);
                timeoutHandler.removeMessages(100);
                if (isBookStore(sourceId)) {
                    return;
                }
                // Flagged before message 22 is sent, so the owner can see that the splash ended
                // because of a click.
                setIsEnterAd(true);
                outerHandler.sendEmptyMessage(22);
                EventMapData map = new EventMapData();
                map.page_type = "screen";
                map.page_name = "商业化开屏";
                map.cli_res_type = "load_click";
                Map<String, String> extMap = new HashMap<>();
                extMap.put("ad_source", sourceId);
                extMap.put("ad_id", appId);
                extMap.put("rule_id", ruleId);
                extMap.put("start_up", AdFreeMode.getStartUpEventStr(getPos()));
                map.ext = extMap;
                // The click event is the only one here sent with true as the first argument to
                // bEventExt.
                ProxyFactory.createProxy(MainProxy.class).bEventExt(true, map);
            }

            @Override
            public void onAdSkip() {
                skipAd();
            }

            @Override
            public void onAdFailed(String sourceId, int errorCode, String errorMsg, String value) {
                if (AdDebugUtils.isDebug()) {
                    LOG.D("ad_SplashView", "splash onFail " + errorCode + " " + errorMsg);
                }
                // A failed load ends the splash at once and cancels the timeout so it cannot fire
                // later.
                outerHandler.sendEmptyMessage(22);
                timeoutHandler.removeMessages(100);
            }

            @Override
            public void onAdTimeout(String sourceId) {
                if (AdDebugUtils.isDebug()) {
                    LOG.E("ad_SplashView", "adSource " + sourceId + " onAdTimeout ");
                }
                // The flag must be set before onAdDismissed so the end message gets the 500 ms
                // delay and the image container stops drawing.
                setIsTimeOut(true);
                onAdDismissed(sourceId);
                reportTimeout(sourceId);
            }

            @Override
            public void onAdTick(String sourceId, long millisUntilFinished) {
                // The skip button gets its background only on the first tick, so it stays bare
                // until the countdown starts.
                if (skipText != null) {
                    skipText.setBackgroundResource(R.drawable.plugin_ad_skip_background);
                    // GDT sources, matched in either case, never get this skip listener; an empty
                    // id gets none either.
                    if (!TextUtils.isEmpty(sourceId) && !sourceId.contains("GDT") && !sourceId.contains("gdt")) {
                        skipText.setOnClickListener(getSkipOnClickListener());
                    }
                    // Rounded up, e.g. 2300 ms remaining shows "跳过 3" and 1 ms still shows "跳过 1".
                    int second = (int) Math.ceil(millisUntilFinished / 1000f);
                    skipText.setText("跳过 " + second);
                }
            }

        };
    }

    /**
     * Reached from the skip button and from the loader's onAdSkip; it ends the splash at once
     * through message 22.
     */
    private void skipAd() {
        setIsEnterAd(false);
        clickSkip();
        outerHandler.sendEmptyMessage(22);
    }

    public void initAdManager() {
        // NOOP
    }

    private void initTopBar(Context context) {
        // A 33 dip bar placed 21 dip from the top; onAdShow later replaces that margin.
        int topBarHeight = AdCommonUtils.dipToPixel(getResources(), 33);
        int safeMarginTop = AdCommonUtils.dipToPixel(getResources(), 21);
        topLayout = new RelativeLayout(context);
        topLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, topBarHeight));
        ((RelativeLayout.LayoutParams) topLayout.getLayoutParams()).topMargin = safeMarginTop;
        addSkipText(context);
        // The skip text is added before the logo; the two sit at opposite ends of the bar, so the
        // order does not affect overlap.
        addFullLogo(context);
        addView(topLayout);
    }

    private void addFullLogo(Context context) {
        int marginLeft = AdCommonUtils.dipToPixel(context.getResources(), 15);
        fullLogoView = new ImageView(context);
        fullLogoView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (AdCommonUtils.isOPPO()) {
            fullLogoView.setImageResource(R.drawable.oppo_full_logo);
        } else if (AdCommonUtils.isVIVO()) {
            fullLogoView.setImageResource(R.drawable.vivo_full_logo);
        } else {
            fullLogoView.setImageResource(R.drawable.full_logo);
        }
        // Kept invisible; onAdShow shows it only for full-screen, non-SSP ads.
        fullLogoView.setVisibility(INVISIBLE);
        ((LayoutParams) fullLogoView.getLayoutParams()).addRule(ALIGN_PARENT_LEFT, TRUE);
        ((LayoutParams) fullLogoView.getLayoutParams()).addRule(CENTER_VERTICAL, TRUE);
        ((LayoutParams) fullLogoView.getLayoutParams()).leftMargin = marginLeft;
        topLayout.addView(fullLogoView);
    }

    private void addSkipText(Context context) {
        int width = AdCommonUtils.dipToPixel(context.getResources(), 60);
        int paddingHor = AdCommonUtils.dipToPixel(context.getResources(), 4);
        int padding1 = AdCommonUtils.dipToPixel(context.getResources(), 3);
        int padding2 = AdCommonUtils.dipToPixel(context.getResources(), 5);
        int marginRight = AdCommonUtils.dipToPixel(context.getResources(), 15);
        int height = AdCommonUtils.dipToPixel(context.getResources(), 24);
        skipText = new TextView(context);
        // The tag lets code holding only the view tree find the countdown view.
        skipText.setTag("iReaderTick");
        skipText.setTextColor(0xfffcfcfc);
        skipText.setGravity(Gravity.CENTER);
        skipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        skipText.setPadding(paddingHor, padding1, paddingHor, padding2);
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.addRule(CENTER_VERTICAL, TRUE);
        layoutParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
        layoutParams.rightMargin = marginRight;
        skipText.setLayoutParams(layoutParams);
        topLayout.addView(skipText);
    }


    private void initAdContainer() {
        // The outer FrameLayout is what onPreLoad and onAdShow resize; the inner
        // ImageContainerLayout is what the loader fills.
        adContainer = new FrameLayout(context);
        imageContainer = new ImageContainerLayout(context);
        imageContainer.setId(R.id.zy_img_contain);
        LayoutParams imgParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        adContainer.addView(imageContainer, imgParams);
        LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (AdUtils.isVIVO()) {
            // On vivo the container is placed above the logo strip, which needs the strip's id, so
            // initLogoLayout must run first.
            contentLayoutParams.addRule(RelativeLayout.ABOVE, logoLayout.getId());
        } else {
            contentLayoutParams.bottomMargin = bottomOffset;
        }
        addView(adContainer, contentLayoutParams);
    }

    @Override
    public Intent getIntent() {
        return null;
    }

    private String getPos() {
        // Constant position key used for the loader and for every start_up event string.
        return "SCREEN";
    }

    private boolean isBookStore(String adSource) {
        // Only an exact "bookStore" id counts; null and empty ids return false.
        return !TextUtils.isEmpty(adSource) && "bookStore".equals(adSource);
    }

    private void addBottomBar(final String adSource, String downloadLabelStr, boolean isFullScreen) {
        int textSize = AdCommonUtils.dipToPixel(context.getResources(), 60);
        int height = AdCommonUtils.dipToPixel(context.getResources(), 50);
        int imgSize = AdCommonUtils.dipToPixel(context.getResources(), 8);
        int paddingLeft = AdCommonUtils.dipToPixel(context.getResources(), 5);
        RelativeLayout linearLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams linearLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        linearLayout.setBackgroundResource(R.color.bottom_bar);
        linearLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        // When not full screen, the bar sits just above the bottom logo strip rather than over it.
        if (!isFullScreen) {
            linearLayoutParams.bottomMargin = bottomOffset;
        }
        addView(linearLayout, linearLayoutParams);
        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setGravity(Gravity.CENTER_VERTICAL);
        textLayout.setOrientation(LinearLayout.HORIZONTAL);
        textLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LayoutParams) textLayout.getLayoutParams()).addRule(CENTER_IN_PARENT, TRUE);
        ((LayoutParams) textLayout.getLayoutParams()).rightMargin = textSize;
        ((LayoutParams) textLayout.getLayoutParams()).leftMargin = textSize;
        TextView textView = new TextView(context);
        textView.setId(R.id.bar_tv);
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER);
        // Zero width with weight 1 makes the label take the row's free space next to the arrow
        // icon.
        LinearLayout.LayoutParams textViewLayoutParam = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        textViewLayoutParam.weight = 1;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        textView.setTextColor(getResources().getColor(R.color.bar_text));
        textLayout.addView(textView, textViewLayoutParam);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.ad_row);
        LinearLayout.LayoutParams imageLayoutParam = new LinearLayout.LayoutParams(imgSize, imgSize);
        imageLayoutParam.leftMargin = paddingLeft;
        textLayout.addView(imageView, imageLayoutParam);
        linearLayout.addView(textLayout);
        // The label comes from the ad's own download text, then from getActionText, then the
        // generic detail text.
        String label = downloadLabelStr;
        if (TextUtils.isEmpty(label)) {
            label = getActionText(adSource);
        }
        if (!TextUtils.isEmpty(label)) {
            textView.setText(label);
        } else {
            textView.setText("点击查看详情");
        }
    }


    private String getActionText(String sourceId) {
        // Three source ids get their own action text; any other id gets the generic detail text.
        switch (sourceId) {
            case "GDT":
                return "点击打开应用";
            case "BS":
                return "点击打开百胜";
            case "JDGG":
                return "点击打开京东";
        }
        return "点击查看详情";
    }

    private void initLogoLayout() {
        logoLayout = new RelativeLayout(context);
        logoLayout.setId(R.id.img_logo);
        logoLayout.setTag("img_logo");
        if (!AdCommonUtils.isGionee(getContext())) {
            logoLayout.setBackgroundColor(Color.WHITE);
        }
        // The strip is full width, bottomOffset high and anchored to the bottom, the same height
        // the ad container keeps clear.
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, bottomOffset);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        sloganView = new ImageView(context);
        LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (!AdCommonUtils.isGionee(getContext())) {
            int identifier = getResources().getIdentifier("slogen_backgroud", "drawable", context.getPackageName());
            // A slogan drawable in the host package wins; a result of 0 means none exists, so the
            // plugin's bundled one is used.
            if (identifier > 0) {
                sloganView.setBackgroundResource(identifier);
            } else {
                sloganView.setBackgroundResource(R.drawable.slogen_backgroud_1);
            }
        }
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        logoLayout.addView(sloganView, containerParams);
        addView(logoLayout, layoutParams);

    }

    public void startNightAnim() {
        // Does nothing when night mode is off, leaving the overlay transparent.
        if (mainProxy.enableNight()) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration(800);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float current = (float) animation.getAnimatedValue();
                    // Alpha climbs from 0 to 153 (60% of 255) over 800 ms, e.g. halfway gives
                    // round(0.5 * 255 * 0.6) = 77.
                    int value = Math.round(current * 255 * 0.6f);
                    nightPaint.setColor(Color.argb(value, 0, 0, 0));
                    // postInvalidate triggers dispatchDraw, which paints the updated overlay.
                    postInvalidate();
                }
            });
            valueAnimator.start();
        }
    }
}
