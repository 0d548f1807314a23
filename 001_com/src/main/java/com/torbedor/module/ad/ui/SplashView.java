/*
 * Full-screen splash view that hosts a third-party splash ad and tells the host when to leave the
 * splash screen. Construction builds a bottom slogan band, an ad container above it and a top bar
 * with skip text and logo. The first measure of the inner ad layout triggers a single ad load,
 * which also arms a local timeout. The listener callbacks adjust the layout and send message 22 to
 * the host handler when the splash should end. The flags enterAd, timeOut, loaded and dismissed
 * are shared between the listener, the timeout handler and the inner layout.
 */
package com.torbedor.module.ad.ui;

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
import com.torbedor.module.ad.AdStateManager;
import com.torbedor.module.ad.DeviceUtils;
import com.torbedor.module.ad.DiffScreenChecker;
import com.torbedor.module.ad.R;
import com.torbedor.we.ad.AdConfig;
import com.torbedor.we.ad.AdConfig2;
import com.torbedor.we.ad.AdDeviceChecker;
import com.torbedor.we.ad.Utils.AdViewUtils;
import com.torbedor.we.ad.loader.AdLoadEventListener;
import com.torbedor.we.ad.loader.AdLoadListener;
import com.torbedor.we.ad.loader.AdLoader;
import com.torbedor.we.ad.loader.SplashAdController;
import com.torbedor.we.x2c.X2C;

import java.util.HashMap;

public class SplashView extends RelativeLayout implements ISplashView {
    private RelativeLayout logoLayout;
    private ImageView sloganView;
    private ImageView logoView;
    private Context context;
    /**
     * Host handler that receives message 22. When none is passed in, init creates a plain Handler,
     * so later sends never hit null.
     */
    private Handler handler = null;
    private MainProxy mainProxy = null;
    /**
     * True after the user clicks the ad. It is mirrored into AdStateManager and read back through
     * isClickedAdv in onAdDismissed.
     */
    private boolean enterAd = false;
    /**
     * Set when the load times out. It delays message 22 by 500 ms in onAdDismissed, stops
     * TouchInterceptLayout from drawing, and is cleared again when an ad shows.
     */
    private boolean timeOut = false;
    /**
     * Guards loadAdInner so the ad is requested at most once per view.
     */
    private boolean loaded = false;
    private ActionReceiver actionReceiver = null;
    /**
     * Once true, TouchInterceptLayout intercepts every touch, so the ad can no longer receive
     * clicks after dismissal.
     */
    private boolean dismissed = false;
    private RelativeLayout topLayout;
    private TextView skipView;
    // 夜间模式
    private Paint nightPaint;
    /**
     * Set by TouchInterceptLayout.onMeasure. loadAdInner does nothing until it is true.
     */
    private boolean measured;
    /**
     * Selects the position key through getPos: "SCREEN_1" when true, "SCREEN" otherwise.
     */
    private boolean secondScreen;
    /**
     * 底部栏高度
     */
    private int bottomMargin;
    /**
     * Chooses the top bar's top margin in onAdShow: 37dp when true, 21dp when false.
     */
    private boolean diffScreen;

    /**
     * 广告回调监听
     */
    private AdLoadListener adLoader;

    /**
     * Created anew in loadAdInner and null before that. The timeout handler and reportTimeout both
     * check for null.
     */
    private SplashAdController adController;
    private ViewGroup adContainer;
    /**
     * Layout the ad SDK renders into, wrapped by adContainer so the container's margins and height
     * can change without touching the SDK views.
     */
    private RelativeLayout adImageLayout;

    public SplashView(Context context) {
        this(context, null);
    }

    public SplashView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * loadAdInner casts context to Activity, so a view built from a non-Activity context fails
     * there with ClassCastException.
     */
    public SplashView(Context context, AttributeSet as, int a) {
        super(context, as, a);
        this.context = context;

        init();
    }

    /**
     * 获取视图的DecorView
     *
     * @return DecorView
     */
    private View getDecorView() {
        View decorView = this;
        // Climbs parents while they are Views and returns the topmost one. A detached view returns
        // itself.
        while (decorView.getParent() instanceof View) {
            decorView = (View) decorView.getParent();
        }
        return decorView;
    }

    @SuppressLint("HandlerLeak")
    public SplashView(Activity activity, Handler handler) {
        super(activity);
        this.context = activity;
        this.handler = handler;

        init();
    }

    /**
     * The Url argument is not stored or used.
     */
    public SplashView(Activity activity, Handler handler, String Url) {
        super(activity);
        this.context = activity;
        this.handler = handler;

        init();
    }

    public SplashView(Activity activity, Handler handler,
                      boolean secondScreen) {
        super(activity);
        this.context = activity;
        this.handler = handler;
        this.secondScreen = secondScreen;

        init();
    }

    private String getPos() {
        return secondScreen ? "SCREEN_1" : "SCREEN";
    }

    private void init() {

        // Static flag set from the context's simple class name. onAdShow reads it to notify
        // AdStateManager.
        AdConfig2.isShowAdActivity = context != null && context.getClass().getSimpleName().equals("ShowAdActivity");

        if (DeviceUtils.isGionee(getContext())) {
            setBackgroundResource(getResources().getIdentifier("welcome_bg_gionee", "drawable",
                    context.getPackageName()));
        }
        // Both checks can match, and then the second background replaces the first, because the
        // later setBackgroundResource call wins.
        if (DeviceUtils.isOPPO()) {
            setBackgroundResource(getResources().getIdentifier("oppo_welcome", "drawable",
                    context.getPackageName()));
        }
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Bottom band height: at least 113dp, or whatever lies below a 16:9 area on taller
        // screens. Example with density 3: 113dp is 339 px. A 1080x2340 screen has ratio 2.17,
        // above 16/9, so 2340 − 1920 gives 420 px. A 1080x2000 screen gives 80 px, which is raised
        // to 339. A 1080x1920 screen is exactly 16/9, so it keeps 339.
        int minBottomMargin = DeviceUtils.dipToPixel(getResources(), 113);
        bottomMargin = minBottomMargin;
        if (context != null && context.getResources() != null){
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int widthPixels = displayMetrics.widthPixels;
            int heightPixels = displayMetrics.heightPixels;
            float screenRatio = (float)heightPixels / (float)widthPixels;
            if (screenRatio > 16f / 9f){
                bottomMargin = (int)(heightPixels - 16f / 9f * widthPixels);
                if (bottomMargin < minBottomMargin){
                    bottomMargin = minBottomMargin;
                }
            }
        }

        // Order matters here. bottomMargin must already be computed for the band height.
        // initAdContainer reads logoLayout's id for its ABOVE rule. The top bar is added last so
        // RelativeLayout draws it over the ad.
        initSlogan();

        initAdContainer();

        initTopLayout(getContext());

        if (handler == null) {
            handler = new Handler();
        }

        // 创建夜间模式画笔
        nightPaint = new Paint();
        // Starts transparent, so dispatchDraw's night overlay is invisible until startNightAnim
        // raises its alpha.
        nightPaint.setAntiAlias(true);
        nightPaint.setColor(Color.TRANSPARENT);
        // 获取主接口
        mainProxy = (MainProxy) ProxyFactory.createProxy(MainProxy.class);

        createAdLoader();

        // The receiver listens for the "startActivity" action. timeoutHandler also calls it for
        // MSG_JUMP_BOOKSHELF_BY_TICK.
        actionReceiver = new ActionReceiver(context);
        IntentFilter intentFilter = new IntentFilter("startActivity");
        ActionManager.registerBroadcastReceiver(actionReceiver, intentFilter);

        // 差异屏幕判断
        diffScreen = DiffScreenChecker.isDiffScreen(context);
    }

    /**
     * 广告事件监听器
     */
    private void createAdLoader() {

        // Every path that ends the splash does so by sending message 22 to the host handler. Most
        // paths also cancel MSG_TIMEOUT so a late timeout cannot fire after an outcome.
        adLoader = new AdLoadEventListener() {

            @Override
            public void onPreLoad(String adSource) {
                LayoutParams layoutParams = (LayoutParams) adContainer.getLayoutParams();
                // For "CSJ" and "TT" the container reaches the screen bottom. logoLayout is
                // removed and re-added so it is drawn last and covers the ad's lower part. Other
                // sources sit above the band, except under isVIVO, where the ABOVE rule from
                // initAdContainer already does that.
                if ("CSJ".equals(adSource) || "TT".equals(adSource)) {
                    //把logo布局移到最上层
                    layoutParams.bottomMargin = 0;
                    removeView(logoLayout);
                    addView(logoLayout, logoLayout.getLayoutParams());
                } else {
                    layoutParams.bottomMargin = bottomMargin;
                    if (AdDeviceChecker.isVIVO()) {
                        layoutParams.bottomMargin = 0;
                    }
                }
            }

            /**
             * 当广告显示出来
             */
            @Override
            public void onAdShow(String adSource, String ruleId, boolean showBottomBar, String btnText, boolean fullScreen, AdLoader loader) {

                if (AdConfig.isDebug()) {
                    LOG.E("ad_SplashView", "adSource " + adSource + " onAdShow ");
                }
                // Cancels any pending exit and the load timeout first, so a shown ad is not closed
                // by either.
                handler.removeMessages(22);
                //这里取消超时消息，避免在展示成功时，出现超时
                timeoutHandler.removeMessages(MSG_TIMEOUT);

                if (AdConfig2.isShowAdActivity){
                    AdStateManager.getInstance().notifyUpdate();
                }

                // A "bookStore" source leaves the layout untouched and only cancels the timers.
                if (isBookStore(adSource))
                    return;
                // 如果广告成功展示，则不做超时处理
                if (isTimeOut()) {
                    setIsTimeOut(false);
                }

                int titleMargin = DeviceUtils.dipToPixel(getResources(), 37);
                int titleCommonMargin = DeviceUtils.dipToPixel(getResources(), 21);
                LayoutParams topParams = (LayoutParams) topLayout.getLayoutParams();
                topParams.topMargin = !diffScreen ? titleCommonMargin : titleMargin;

                logoLayout.setVisibility(fullScreen ? View.INVISIBLE : View.VISIBLE);

                // CSJ 大图
                if ("CSJ".equals(adSource)) {
                    // The "CSJ" branch overlays its own logo. Bottom padding is 20dp full-screen,
                    // or bottomMargin + 20dp otherwise so the logo sits above the band. Example at
                    // density 3 with bottomMargin 420: 60 px or 480 px.
                    X2C.inflate(getContext(), R.layout.csj_logo, SplashView.this);
                    View logWrap = findViewById(R.id.log_wrap);
                    int padding = DeviceUtils.dipToPixel(getResources(), 20);
                    //logo不占位，需要设置对齐页面右下角
                    logWrap.setPadding(0, 0, padding, fullScreen ? padding : bottomMargin + padding);
                    // SDK views are located by resource name inside adImageLayout. The lookup
                    // yields nothing when the id is absent, hence the null and instanceof checks.
                    View csjDefaultLogr = adImageLayout.findViewById(getResources().getIdentifier("tt_splash_ad_logo", "id", getContext().getPackageName()));
                    if (csjDefaultLogr != null){
                        csjDefaultLogr.setVisibility(View.INVISIBLE);
                    }
                    //穿山甲渲染调整图片显示模式为centerCrop,充满屏幕
                    View gifIv = adImageLayout.findViewById(getResources().getIdentifier("tt_splash_ad_gif", "id", getContext().getPackageName()));
                    if (gifIv instanceof ImageView){
                        ((ImageView) gifIv).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    if (!fullScreen) {
                        View decorView = getDecorView();
                        if (decorView != null) {
                            LayoutParams layoutParams = (LayoutParams) adContainer.getLayoutParams();
                            float decorWidth = decorView.getMeasuredWidth();
                            float decorHeight = decorView.getMeasuredHeight();
                            // On screens taller than 16:9, the container height becomes the larger
                            // of a 16:9 area and the height above the band. Example: a 1080x2200
                            // decor with bottomMargin 339 gives max(1920, 1861) = 1920, so the ad
                            // overlaps the band, which logoLayout covers.
                            if (layoutParams != null && decorHeight / decorWidth > (float) 16 / (float) 9) {
                                layoutParams.height = (int) Math.max(decorWidth * (float) 16 / (float) 9, decorHeight - bottomMargin);
                            }
                        }
                    }
                }else {
                    LayoutParams layoutParams = (LayoutParams) adContainer.getLayoutParams();
                    // Non-"CSJ" sources fill the screen when fullScreen is set, and otherwise stop
                    // at the band.
                    layoutParams.bottomMargin = fullScreen ? 0 : bottomMargin;
                    if (AdDeviceChecker.isVIVO()) {
                        layoutParams.bottomMargin = 0;
                    }
                }

                // 显示底部立即跳转按钮
                if (showBottomBar) {
                    addBottomBar(adSource, btnText, fullScreen);
                }

                // 自有广告和SSP广告不显示顶部logo
                boolean hideLogo = false;
                // The top logo stays hidden for "iReaderAD" and for any source containing "SSP".
                if ("iReaderAD".equals(adSource) || (!TextUtils.isEmpty(adSource) && (adSource.contains("SSP")))) {
                    hideLogo = true;
                }
                logoView.setVisibility(fullScreen && !hideLogo ? View.VISIBLE : View.INVISIBLE);
                logoLayout.setVisibility(fullScreen ? View.INVISIBLE : View.VISIBLE);
                // 记录一下上次广告显示的时间
                int time = (int) (System.currentTimeMillis() / 1000);
                mainProxy.setSpInt("com.torbedor.iReader.SharedPreferences", "SP_THIRDAD_LAST_TIME", time);
                if (AdConfig.isDebug()) {
                    LOG.D("ad_SplashView", "lastAdTime:" + time);
                }
            }

            /**
             * 当广告消失
             */
            @Override
            public void onAdDismissed(String adSource) {
                // For "vivoADnet" after a click on an isVIVO device with app version code at least
                // 7210100, nothing happens here. No exit message is sent and dismissed stays
                // false.
                if (TextUtils.equals(adSource, "vivoADnet") && isClickedAdv() && DeviceUtils.isVIVO() && AppUtils.getApkVersionCode(PluginRely.getAppContext()) >= 7210100) {
                    return;
                }

                if (AdConfig.isDebug()) {
                    LOG.E("ad_SplashView", "adSource " + adSource + " onAdDismissed ");
                }

                // enterAd is cleared only while the welcome flow is not stopped. Otherwise the
                // click state survives dismissal.
                if (!mainProxy.isWelcomeStop()) {
                    setIsEnterAd(false);
                }

                dismissed = true;
                // After a timeout the exit waits 500 ms; otherwise it is sent at once.
                handler.sendEmptyMessageDelayed(22, isTimeOut() ? 500 : 0); // 超时延迟500毫秒
                // On plugin API 7100000 and above, a second message 500 ms later asks
                // actionReceiver to jump to the bookshelf.
                if (PluginRely.getAPIVersion() >= 7100000) {
                    timeoutHandler.sendEmptyMessageDelayed(MSG_JUMP_BOOKSHELF_BY_TICK, 500);
                }

                if (AdConfig.isDebug()) {
                    LOG.I("ad_SplashView ActionReceiver", AdViewUtils.getStackTraceString("onDismissed"));
                }
            }

            /**
             * 当广告显示出来曝光
             */
            @Override
            public void onAdExpose(String adSource) {
                if (AdConfig.isDebug()) {
                    LOG.E("ad_SplashView", "adSource " + adSource + " onAdExpose ");
                }
                super.onAdExpose(adSource);
            }

            /**
             * 通知广告点击
             */
            @Override
            public void onAdClick(String adSource, String ruleId, String id) {
                if (AdConfig.isDebug()) {
                    LOG.E("ad_SplashView", "adSource " + adSource + " onAdClick ");
                }
                // A click cancels pending exits and the timeout. For non-"bookStore" sources it
                // marks enterAd, exits immediately and reports a click event with source, id, rule
                // and start-up string.
                handler.removeMessages(22);
                // 清除超时回调
                timeoutHandler.removeMessages(MSG_TIMEOUT);

                if (isBookStore(adSource)) {
                    return;
                }

                setIsEnterAd(true);
                handler.sendEmptyMessage(22);

                EventMapData data = new EventMapData();
                data.page_type = "screen";
                data.page_name = "商业化开屏";
                data.cli_res_type = "load_click";
                HashMap<String, String> map = new HashMap<>();
                map.put("ad_source", adSource);
                map.put("ad_id", id);
                map.put("rule_id", ruleId);
                map.put("start_up", AdConfig2.getStartUpEventStr(getPos()));
                data.ext = map;
                ((MainProxy) ProxyFactory.createProxy(MainProxy.class)).bEventExt(true, data);

            }

            @Override
            public void onAdSkip() {
                // A skip reported by the SDK clears enterAd before exiting, so onAdDismissed and
                // isClickedAdv see no click.
                setIsEnterAd(false);
                handler.sendEmptyMessage(22);
            }

            @Override
            public void onAdFailed(String adSource, int code, String message, String ruleId) {
                if (AdConfig.isDebug()) {
                    LOG.D("ad_SplashView", "splash onFail " + code + " " + message);
                }
                // Failure exits immediately for every source, including "bookStore".
                handler.sendEmptyMessage(22);
                //如果中间出现错误则清除超时回调
                timeoutHandler.removeMessages(MSG_TIMEOUT);
            }

            @Override
            public void onAdTimeout(String adSource) {

                if (AdConfig.isDebug()) {
                    LOG.E("ad_SplashView", "adSource " + adSource + " onAdTimeout ");
                }

                // The flag is set before onAdDismissed runs, so that call uses the 500 ms delay.
                // After that, reportTimeout sends two analytics events.
                setIsTimeOut(true);
                onAdDismissed(adSource);
                reportTimeout(adSource);
            }

            @Override
            public void onAdTick(String adSource, long millisUntilFinished) {

                // Each tick restyles skipView. The click listener is attached once, guarded by
                // hasOnClickListeners, and never for "GDT". Seconds round up: 4200 ms shows 5,
                // 4000 ms shows 4, 1 ms shows 1, 0 shows 0.
                if (skipView != null) {
                    skipView.setBackgroundResource(R.drawable.skip_background);
                    if (!"GDT".equals(adSource) && !skipView.hasOnClickListeners()){
                        skipView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setIsEnterAd(false);
                                clickSkip();
                                handler.sendEmptyMessage(22);
                            }
                        });
                    }
                    int sec = (int) Math.ceil(millisUntilFinished / 1000f);
                    skipView.setText("跳过 " + sec);
                }
            }

        };
    }

    /**
     * Sends an expose event with the timeout reason and a screen_fail event with fail_code "5".
     * Both use the "bookStore" page name when that source timed out.
     */
    private void reportTimeout(String adSource) {
        String page_name = "商业化开屏";
        if (isBookStore(adSource)){
            page_name = "书城打底开屏";
        }
        EventMapData data = new EventMapData();
        data.page_type = "screen_mine";
        data.page_name = page_name;
        data.cli_res_type = "expose";
        HashMap<String, String> map = new HashMap<>();
        // ad_source is added only after a controller exists, that is, only once loadAdInner has
        // run.
        if (adController != null){
            map.put("ad_source", adSource);
        }
        map.put("show_reason", "5-开屏广告资源获取超时");
        map.put("start_up", AdConfig2.getStartUpEventStr(getPos()));
        data.ext = map;
        ((MainProxy) ProxyFactory.createProxy(MainProxy.class)).bEventExt(false, data);

        data = new EventMapData();
        data.page_type = "screen";
        data.page_name = page_name;
        data.cli_res_type = "screen_fail";
        map = new HashMap<>();
        map.put("fail_code", "5");
        map.put("fail_reason", "5-开屏广告资源获取超时");
        System.currentTimeMillis();
        map.put("start_up", AdConfig2.getStartUpEventStr(getPos()));
        data.ext = map;
        ((MainProxy) ProxyFactory.createProxy(MainProxy.class)).bEventExt(false, data);
    }

    private boolean isBookStore(String adSource) {
        return !TextUtils.isEmpty(adSource) && "bookStore".equals(adSource);
    }

    private void loadAdInner() {
        // Runs at most once, and only after the ad layout has been measured. Setting loaded first
        // makes the repeated delayed posts from onMeasure return here.
        if (isLoaded() || !measured) {
            return;
        }
        setIsLoaded(true);
        setIsEnterAd(false);
        if (AdConfig.isDebug()) {
            LOG.D("ad_SplashView", "AD 插件 loadAdInner");
        }
        // setTimeOut sets timeoutMillis to 7000 whatever its argument. Any earlier setAdTimeout
        // value is replaced before use.
        setTimeOut(AdConfig2.isShowAdActivity);
        if (AdConfig.isDebug()) {
            Log.d("ad_SplashView", "广告超时时间： " + timeoutMillis);
        }
        adController = new SplashAdController(getPos());
        Bundle bundle = new Bundle();
        // The SDK's skip time and the local timeout both come from timeoutMillis, here 7000 ms.
        bundle.putLong("PARAM_SKIP_TIME", timeoutMillis);
        adController.setParam(bundle);

        //定制跳过按钮
        HashMap<String, View> inteludeView = new HashMap<>();
        // The SDK receives skipView under "custom_view_skip", which is how onAdTick's countdown
        // reaches the visible skip text.
        inteludeView.put("custom_view_skip", skipView);
        adController.setCustomView(inteludeView);

        adController.loadAd((Activity) context, adLoader, adImageLayout, false);

        // 重置超时状态
        setIsTimeOut(false);
        // The flag is cleared after loadAd returns, then MSG_TIMEOUT is scheduled timeoutMillis
        // later on timeoutHandler.
        if (timeoutHandler != null) {
            timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeoutMillis);
        }
    }

    public boolean isClickedAdv() {
        return isEnterAd();
    }

    /**
     * Always returns true, even when loadAdInner returns early because the view is unmeasured or
     * already loaded.
     */
    public boolean loadAd() {
        if (AdConfig.isDebug()) {
            LOG.E("ad_SplashView", "AD 插件 loadAd");
        }
        loadAdInner();
        return true;
    }

    /**
     * Codes handled only by timeoutHandler. They are separate from message 22, which goes to the
     * host handler.
     */
    private final int MSG_TIMEOUT = 100;
    private final int MSG_JUMP_BOOKSHELF_BY_TICK = 200;
    /**
     * 广告加载超时时间,默认是5秒
     */
    private long timeoutMillis = 5000;

    /**
     * The value stays in effect only until loadAdInner, where setTimeOut overwrites it with 7000.
     */
    public void setAdTimeout(long time) {
        timeoutMillis = time;
    }


    @SuppressLint("HandlerLeak")
    private Handler timeoutHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_JUMP_BOOKSHELF_BY_TICK:
                    actionReceiver.jumpBookshelfByTick();
                    break;
                case MSG_TIMEOUT:
                    // With a controller, the timeout goes through controller.onTimeout. Without
                    // one, the listener's onAdTimeout runs directly with source "unknown".
                    if (adLoader != null) {
                        if (adController != null){
                            adController.onTimeout();
                        } else {
                            adLoader.onAdTimeout("unknown");
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes only MSG_TIMEOUT. The controller is destroyed only on plugin API above 7130000.
        timeoutHandler.removeMessages(MSG_TIMEOUT);

        if (PluginRely.getAPIVersion() > 7130000){
            if (adController != null){
                adController.onDestroy();
            }
        }
    }

    @Override
    public void initAdManager() {
    }

    @Override
    public void setData(Activity activity, Handler handler) {
        // Only the handler is replaced; the Activity argument is ignored.
        this.handler = handler;
    }

    @Override
    public void setIsEnterAd(boolean isEnterAd) {
        enterAd = isEnterAd;
        // Mirrors the click state into the AdStateManager singleton so code outside this view can
        // read it.
        AdStateManager.getInstance().setIsEnterAd(isEnterAd);
    }

    @Override
    public boolean isEnterAd() {
        return enterAd;
    }

    @Override
    public void setIsLoaded(boolean isLoaded) {
        loaded = isLoaded;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void cancelAdlistener() {

    }

    @Override
    public boolean isTimeOut() {
        return timeOut;
    }

    @Override
    public void setIsTimeOut(boolean isTimeOut) {
        timeOut = isTimeOut;
    }

    @Override
    public Intent getIntent() {
        return null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
            // The overlay is drawn after the children, so it darkens the ad too. Drawing
            // exceptions are swallowed and logged only in debug builds.
            if (mainProxy != null && mainProxy.enableNight()) {
                canvas.drawRect(0f, 0f, getWidth(), getHeight(), nightPaint);
            }
        } catch (Exception e) {
            if (AdConfig.isDebug()) {
                LOG.e(e);
            }
        }
    }

    /**
     * Ramps the overlay alpha from 0 to 153 (0.6 × 255) over 800 ms. Example: at value 0.5 the
     * alpha is Math.round(76.5) = 77. postInvalidate repaints each frame. When night mode is off
     * the paint stays transparent.
     */
    public void startNightAnim() {
        if (mainProxy.enableNight()) {
            ValueAnimator anim = ValueAnimator.ofFloat(0, 1f);
            anim.setDuration(800);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @SuppressLint("NewApi")
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    // 设置0~0.6f的黑色遮罩
                    nightPaint.setColor(Color.argb(Math.round(value * 255 * 0.6f), 0, 0, 0));
                    postInvalidate();
                }
            });
            anim.start();
        }
    }

    public void clickSkip() {

        if (AdConfig.isDebug()) {
            LOG.D("level", "点击跳过按钮");
        }

        // Only records the skip in AdStateManager. Leaving the splash is done by the caller
        // through message 22.
        AdStateManager.getInstance().setClickSkip(true);

    }

    private void setTimeOut(boolean isStoreFirst) {

        // The isStoreFirst argument does not affect the result.
        timeoutMillis = 7000;
    }

    private void initSkipView(Context context) {

        int padding5 = DeviceUtils.dipToPixel(context.getResources(), 5);
        int logoRight = DeviceUtils.dipToPixel(context.getResources(), 15);
        int padding4 = DeviceUtils.dipToPixel(context.getResources(), 4);

        // 跳过文字
        skipView = new TextView(context);
        skipView.setTag("iReaderTick");
        skipView.setTextColor(0xFFFCFCFC);
        skipView.setGravity(Gravity.CENTER);
        skipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        skipView.setPadding(padding4, padding5, padding4, padding5);
        // 60dp wide, vertically centred and right-aligned in the top bar with a 15dp right margin.
        RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(DeviceUtils.dipToPixel(context.getResources(), 60), LayoutParams.WRAP_CONTENT);
        txtParams.addRule(CENTER_VERTICAL, TRUE);
        txtParams.addRule(ALIGN_PARENT_RIGHT,TRUE);
        txtParams.rightMargin = logoRight;
        skipView.setLayoutParams(txtParams);
        topLayout.addView(skipView);

    }

    private void initLogo(Context context) {
        int logoRightLargeMargin = DeviceUtils.dipToPixel(context.getResources(), 15);
        // Starts INVISIBLE. onAdShow shows it only for full-screen ads without hideLogo. The
        // drawable depends on the device check.
        logoView = new ImageView(context);
        logoView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (DeviceUtils.isOPPO()) {
            logoView.setImageResource(R.drawable.oppo_full_logo);
        } else if (DeviceUtils.isVIVO()) {
            logoView.setImageResource(R.drawable.vivo_full_logo);
        } else {
            logoView.setImageResource(R.drawable.full_logo);
        }
        logoView.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
        // -1 equals RelativeLayout.TRUE, so these rules are enabled.
        logoParams.addRule(ALIGN_PARENT_LEFT, -1);
        logoParams.addRule(CENTER_VERTICAL, -1);
        logoParams.leftMargin = logoRightLargeMargin;
        topLayout.addView(logoView);
    }


    private void initTopLayout(Context context) {
        int largeHeight = DeviceUtils.dipToPixel(getResources(), 33);
        int commonTopMargin = DeviceUtils.dipToPixel(getResources(), 21);
        topLayout = new RelativeLayout(context);
        // The top bar is 33dp high with a 21dp top margin. onAdShow later changes that margin
        // based on diffScreen.
        topLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, largeHeight));

        RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();

        topLayoutParams.topMargin = commonTopMargin;

        initSkipView(context);

        initLogo(context);

        addView(topLayout);
    }

    @SuppressLint("NewApi")
    private void initSlogan() {
        // Bottom band with height bottomMargin, pinned to the parent's bottom. Its id feeds the
        // ABOVE rule in initAdContainer.
        logoLayout = new RelativeLayout(context);
        logoLayout.setId(R.id.img_logo);
        logoLayout.setTag("img_logo");
        if (!DeviceUtils.isGionee(getContext())) {
            logoLayout.setBackgroundColor(Color.WHITE);
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                bottomMargin);
        params.addRule(ALIGN_PARENT_BOTTOM);
        sloganView = new ImageView(context);
        LayoutParams layoutparams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        if (!DeviceUtils.isGionee(getContext())) {
            // The slogan drawable is looked up by name. getIdentifier returns 0 when it is
            // missing, which selects the bundled fallback.
            int slogen_img = getResources().getIdentifier("slogen_backgroud", "drawable", context.getPackageName());
            if (slogen_img > 0) {
                sloganView.setBackgroundResource(slogen_img);
            } else {
                sloganView.setBackgroundResource(R.drawable.slogen_backgroud_1);
            }
        }
        layoutparams.addRule(CENTER_IN_PARENT);

        logoLayout.addView(sloganView, layoutparams);
        addView(logoLayout, params);
    }

    private void initAdContainer() {
        adContainer = new FrameLayout(context);
        // TouchInterceptLayout gates drawing, touches and the first ad load.
        adImageLayout = new TouchInterceptLayout(context);
        adImageLayout.setId(R.id.zy_img_contain);
        LayoutParams layoutParamImg = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        adContainer.addView(adImageLayout, layoutParamImg);
        LayoutParams layoutparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (AdDeviceChecker.isVIVO()) {
            // Under isVIVO the container stops above the band by rule instead of by margin.
            // onPreLoad and onAdShow therefore set margin 0 there.
            layoutparams.addRule(RelativeLayout.ABOVE, logoLayout.getId());
        } else {
            layoutparams.bottomMargin = bottomMargin;
        }
        addView(adContainer, layoutparams);
    }

    private void addBottomBar(String adSource, String adButtonText, boolean isLand) {
        int ellipsisSize = DeviceUtils.dipToPixel(context.getResources(), 60);
        int height = DeviceUtils.dipToPixel(context.getResources(), 50);
        // This local shadows the field and is always the 113dp minimum, not the screen-dependent
        // bottomMargin computed in init.
        int bottomMargin = DeviceUtils.dipToPixel(context.getResources(), 113);
        int sz = DeviceUtils.dipToPixel(context.getResources(), 8);
        int LEFT_MANRGIN = DeviceUtils.dipToPixel(context.getResources(), 5);
        RelativeLayout bottomBarLayout = new RelativeLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        bottomBarLayout.setBackgroundResource(R.color.bottom_bar);
        params.addRule(ALIGN_PARENT_BOTTOM);
        // isLand receives onAdShow's fullScreen. A full-screen ad gets the bar at the very bottom.
        if (!isLand) {
            params.bottomMargin = bottomMargin;
        }

        addView(bottomBarLayout, params);

        LinearLayout barContentLayout = new LinearLayout(context);
        barContentLayout.setGravity(Gravity.CENTER_VERTICAL);
        barContentLayout.setOrientation(LinearLayout.HORIZONTAL);
        barContentLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutParams innerLayoutParams = (LayoutParams) barContentLayout.getLayoutParams();
        innerLayoutParams.addRule(CENTER_IN_PARENT, -1);
        innerLayoutParams.rightMargin = ellipsisSize;
        innerLayoutParams.leftMargin = ellipsisSize;

        TextView tvBarMsg = new TextView(context);
        tvBarMsg.setId(R.id.bar_tv);
        tvBarMsg.setSingleLine();
        tvBarMsg.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 lets the single-line text take all space left beside the 8dp
        // arrow, inside 60dp side margins.
        LinearLayout.LayoutParams tvBarMsgLp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        tvBarMsgLp.weight = 1;
        tvBarMsg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tvBarMsg.setTextColor(getResources().getColor(R.color.bar_text));
        barContentLayout.addView(tvBarMsg, tvBarMsgLp);

        ImageView rightArrow = new ImageView(context);
        rightArrow.setImageResource(R.drawable.ad_row);
        LinearLayout.LayoutParams rightArrowParams = new LinearLayout.LayoutParams(sz, sz);
        rightArrowParams.leftMargin = LEFT_MANRGIN;
        barContentLayout.addView(rightArrow, rightArrowParams);

        bottomBarLayout.addView(barContentLayout);

        String text;
        // Text precedence: the ad's own button text first, then a source-specific text, then a
        // generic default. The default is also returned by getBottomText for unknown sources.
        if (!TextUtils.isEmpty(adButtonText)) {
            //1.有值优先用广告里的
            text = adButtonText;
        } else {
            //2.广告没有给文案时按广告源取
            text = getBottomText(adSource);
        }
        //3.如果广告没有给，并且广告也无法自行赋值，则给与默认文案，保证显示
        if (!TextUtils.isEmpty(text)) {
            tvBarMsg.setText(text);
        } else {
            text = "点击查看详情";
            tvBarMsg.setText(text);
        }

    }

    //获取某些广告源的底部文字
    private String getBottomText(String adSource) {
        // 65535 marks no match. Each hashCode case is confirmed with equals, so only exact "GDT",
        // "JDGG" or "BS" pick 0, 1 or 2. adSource must be non-null because hashCode is called on
        // it.
        char c = 65535;
        switch (adSource.hashCode()) {
            case 2129:
                if (adSource.equals("BS")) {
                    c = 2;
                    break;
                }
                break;
            case 70423:
                if (adSource.equals("GDT")) {
                    c = 0;
                    break;
                }
                break;
            case 2272154:
                if (adSource.equals("JDGG")) {
                    c = 1;
                    break;
                }
                break;
        }
        if (c == 0) {
            return "点击打开应用";
        }
        if (c == 1) {
            return "点击打开京东";
        }
        if (c != 2) {
            return "点击查看详情";
        }
        return "点击打开百胜";
    }

    /**
     * Inner layout the SDK renders into. It hides the ad while timed out, swallows touches after
     * dismissal and starts the ad load once it is measured.
     */
    private class TouchInterceptLayout extends RelativeLayout {
        public TouchInterceptLayout(Context context) {
            super(context);
        }

        protected void dispatchDraw(Canvas canvas) {
            if(isTimeOut()) {
                return;
            } else {
                super.dispatchDraw(canvas);
            }

        }
        public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent){
            // Returning true after dismissal sends touches to this layout rather than the ad's
            // child views.
            return dismissed;
        }

        @SuppressLint("InlinedApi")
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Every measure before loading posts another delayed load. The loaded check in
            // loadAdInner makes the extra posts return without loading again.
            measured = true;
            if (!isLoaded()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadAdInner();
                        return;
                    }
                }, 30); // 延迟30毫秒加载广告
            }
        }

        @Override
        public void requestLayout() {
            super.requestLayout();
        }
    }
}
