/*
 * Shows a preloaded ad as a full-screen layer at the start of a chapter, and uses transact
 * commands to decide when one is due. Callers ask with "is_load_ad" whether the position
 * qualifies. doLoadAd then either starts a PreloadAdLoader or shows the ad already held, and the
 * listener built in initAdListener stores the loaded AdDataInfo and reports show, click, close and
 * failure events. state goes from 0 (hidden) to 1 in show, to 3 one second later when the layer
 * becomes closable, and back to 0 in hide; a finished load sets 2. Each hide drops the shown ad
 * and starts loading the next one with the last pending bundle, so an ad is prepared ahead of the
 * next chapter start.
 */
package com.torbedor.module.ad.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.R;
import com.torbedor.module.ad.Utils.AdCommonUtils;
import com.torbedor.module.ad.Utils.RewardVideoReporter;
import com.torbedor.module.ad.loader.AdDataInfo;
import com.torbedor.module.ad.loader.AdEventListener;
import com.torbedor.module.ad.Utils.AdViewUtils;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.module.ad.AdFreeMode;
import com.torbedor.we.ad.loader.AdLoadListenerAdapter;
import com.torbedor.we.ad.loader.PreloadAdLoader;
import com.torbedor.we.ad.ui.FixRatioRoundFrameLayout;

/**
 * 书内每章正文最前部的广告，类似电影片头广告，第一个章节的第一页不算
 */
@Deprecated
public class ChapterStartViewPreLoad extends AdFrameLayout {
    /**
     * Tag for debug logging only; log calls are guarded by AdDebugUtils.isDebug().
     */
    private final String TAG = ChapterStartViewPreLoad.class.getSimpleName();
    /**
     * 0,隐藏
     * 1,展示中
     * 2,等待下一步指令，可关闭
     * 3.待点击
     */
    private int state = 0;
    protected Activity activity;

    private View rootView, loadingView;
    private TextView chapterTitle, tipText, tipDesc, countdownText;
    private View tipLeft, tipRight;
    private FrameLayout adContainer;
    private FixRatioRoundFrameLayout loadingFrame;
    /**
     * Bundle from the last doLoadAd call made while no ad was held; hide passes it again to load
     * the next ad after closing.
     */
    private Bundle pendingBundle;

    /**
     * Posted by show so the ad registers its views for interaction on a later frame; the null
     * check covers hide having cleared adInstance before it runs.
     */
    private Runnable registerRunnable = new Runnable() {
        @Override
        public void run() {
            if (adInstance != null) {
                adInstance.registerViewForInteraction();
            }
        }
    };
    /**
     * Posted by show with a one second delay; it moves state to 3 and lets a tap on rootView close
     * the layer.
     */
    private Runnable enableClickRunnable = new Runnable() {
        @Override
        public void run() {
            markClickable();
        }
    };


    /**
     * Builds the views and the ad listener here, so adEventListener is already set before the
     * first loadPreloadAd call.
     */
    public ChapterStartViewPreLoad(String adPosition, Activity activity, Handler handler) {
        super(activity);
        super.adPosition = adPosition;
        this.activity = activity;
        initViews();
    }

    /**
     * Handles "close_ad": starts the hide animation and returns null, so the caller gets no reply
     * bundle.
     */
    private Bundle closeAD() {
        hide();
        return null;
    }

    /**
     * Slides the layer left by its own width over 300 ms, then makes it GONE and asks for the next
     * ad; while already hidden a call does nothing.
     */
    private void hide() {
        if (state == 0) return;

        // State drops to 0 before the animation, so a second call during the slide returns at once
        // and volume keys stop being consumed.
        state = 0;
        animate().translationX(-getWidth()).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Focus is only taken on plugin API versions below 7230000, so it is only released
                // on those versions too.
                if (PluginRely.getAPIVersion() < 7230000) {
                    ChapterStartViewPreLoad.this.clearFocus();
                }
                ChapterStartViewPreLoad.this.setVisibility(GONE);
                // translationX stays at minus the width here; show sets it back to 0 before the
                // next display.
                setTranslationY(0);
                // 当前广告隐藏后再请求下一个广告
                loadPreloadAd(pendingBundle);
            }

            // The shown ad is dropped as the slide starts, so a doLoadAd after this point loads a
            // new ad instead of showing the old one again.
            @Override
            public void onAnimationStart(Animator animation) {
                if (adInstance != null) {
                    adInstance = null;
                }
            }
        }).start();
    }

    /**
     * With no ad held, remembers the bundle and starts a load (which returns at once if one is
     * already running); with an ad held, shows it.
     */
    @Override
    public void doLoadAd(Bundle bundle) {
        if (adInstance == null) {
            pendingBundle = bundle;
            loadPreloadAd(bundle);
        } else {
            show();
        }
    }

    /**
     * Dispatches on the "transact_command" string; a null bundle, an empty command or an unknown
     * command goes to the base class.
     */
    @Override
    public Bundle doTransact(Bundle bundle, Callback callback) {
        String cmd;

        if (bundle != null) {
            cmd = bundle.getString("transact_command");
            if (!TextUtils.isEmpty(cmd)) {
                if (cmd.equals("is_load_ad")) {
                    return isLoadAd(bundle);
                } else if (cmd.equals("on_theme_change")) {
                    return applyTheme(bundle);
                } else if (cmd.equals("close_ad")) {
                    return closeAD();
                }
            }
        }
        return super.doTransact(bundle, callback);
    }

    /**
     * Answers with "param_is_load_ad". Missing keys fall back to values that never load:
     * chapter_index -1 fails the negative index check, and a pageMinPercentInChapter of -1 never
     * equals 0.
     */
    protected Bundle isLoadAd(Bundle bundle) {
        int chapterIndex = bundle.getInt("chapter_index", -1);
        float pageMinPercentInChapter = bundle.getFloat("pageMinPercentInChapter", -1);
        boolean isHasPrevChap = bundle.getBoolean("hasPrevChap", false);
        boolean isNavigationSuccess = bundle.getBoolean("isNavigationSuccess", false);
        boolean is_open_book = bundle.getBoolean("is_open_book", false);
        boolean is_finebook = bundle.getBoolean("is_finebook", false);
        boolean is_free_book = bundle.getBoolean("is_free_book", false);

        boolean ret = shouldLoadAd(chapterIndex, pageMinPercentInChapter, isHasPrevChap,
                isNavigationSuccess, getBookId(), is_open_book, is_finebook, is_free_book);

        // A fresh bundle carries the answer; the caller's bundle is not changed.
        bundle = new Bundle();
        bundle.putBoolean("param_is_load_ad", ret);
        return bundle;
    }

    /**
     * Removes both posted runnables so neither runs after destruction, then drops the held ad.
     */
    @Override
    public void onDestroy() {
        removeCallbacks(registerRunnable);
        removeCallbacks(enableClickRunnable);

        if (adInstance != null) {
            adInstance = null;
        }
        super.onDestroy();
    }

    /**
     * While the layer is visible (state not 0), volume key presses are consumed here instead of
     * going to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && state != 0) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Volume key releases while visible are always consumed, but they only close the layer once
     * onAdResult or markClickable has made rootView clickable.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && state != 0) {
            if (rootView.isClickable()) {
                hide();
            }
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Set while a load is in flight and cleared on failure or on load, so loadPreloadAd() never
     * runs two loads at once.
     */
    private volatile boolean loadingFlag;
    /**
     * The loaded ad, set by onAdLoaded and cleared by hide and onDestroy; show does nothing while
     * it is null.
     */
    private volatile AdDataInfo adInstance;

    /**
     * Builds the single listener passed to every PreloadAdLoader load; both failure and a finished
     * load clear loadingFlag so the next loadPreloadAd can run.
     */
    private void initAdListener() {
        adEventListener = new AdLoadListenerAdapter() {

            @Override
            public void onAdFailed(String source, int code, String message, String adId) {
                if (AdDebugUtils.isDebug()) {
                    LOG.D(TAG, "onAdFailed:" + ",code:" + code + ",msg:" + message);
                }
                loadingFlag = false;
                loadingView.setVisibility(View.GONE);
            }

            // Any result, success or not, moves to state 2 and makes the layer closable.
            @Override
            protected void onAdResult(boolean suc) {
                ChapterStartViewPreLoad.this.onAdResult(suc);
            }

            @Override
            public void onAdClick(String source, String adType, String ad) {
                ChapterStartViewPreLoad.this.reportAdClick(source, ad);
            }

            @Override
            protected void onAdClose(String source, String ad) {
                RewardVideoReporter.onAdClickEvent(source, "reading",
                        getBookId(), getBookName(), "close", "", "", adPosition, "ad", "", "章首广告", "", "online", ad);
            }

            @Override
            protected void onLoadingHidden() {
                loadingView.setVisibility(GONE);
            }

            // Reports an exposure; for source "iReaderAD" the request id kept as a tag on
            // adContainer is added, and a missing tag gives null.
            @Override
            public void onAdShow(String source, String ad, boolean expressAd, String video, boolean gdtNativeAd, AdDataInfo iLoader) {
                if ("iReaderAD".equals(source)) {
                    String reqId = adContainer != null ? (String) adContainer.getTag(R.id.ssp_req_id) : "";
                    RewardVideoReporter.onAdShowEvent(source, "reading",
                            getBookId(), getBookName(), "expose", "ad", "", "章首广告",
                            adPosition, "ad", "", "", adPosition, "online", ad, reqId);
                } else {
                    RewardVideoReporter.onAdShowEvent(source, "reading",
                            getBookId(), getBookName(), "expose", "ad", "", "章首广告",
                            adPosition, "ad", "", "", adPosition, "online", ad);
                }
            }

            // Stores whatever the loader hands back; if that is null, show keeps returning early
            // and a later doLoadAd starts another load.
            @Override
            protected void onAdLoaded(AdDataInfo nullableLoader) {
                adInstance = nullableLoader;
                loadingFlag = false;
            }

            @Override
            public void onAdFailEvent(int code, String msg, String adType, String ad) {
                ChapterStartViewPreLoad.this.reportAdLoadFail(code, msg, adType, ad);
            }
        };
    }

    private String chapterName;
    private View contentView;

    /**
     * Handles "on_theme_change": a fontColor of 0 keeps the current tipColor, otherwise it
     * replaces it. Title, countdown and description take the color as it is, the tip text gets it
     * through getAlphaColor with .65, and both divider lines with .3.
     */
    private Bundle applyTheme(Bundle bundle) {
        int fontColor = bundle.getInt("fontColor");
        boolean isNight = bundle.getBoolean("enableNight");
        if (fontColor != 0) {
            tipColor = fontColor;
        }

        if (areViewsReady()) {
            chapterTitle.setTextColor(tipColor);
            countdownText.setTextColor(tipColor);
            tipDesc.setTextColor(tipColor);
            tipText.setTextColor(AdCommonUtils.getAlphaColor(.65f, tipColor));

            int borderColor = AdCommonUtils.getAlphaColor(.3f, tipColor);
            tipLeft.setBackgroundColor(borderColor);
            tipRight.setBackgroundColor(borderColor);
        }

        // contentView is looked up inside adContainer once and then kept.
        if (contentView == null) {
            contentView = adContainer.findViewById(R.id.ll_content);
        }

        return null;
    }

    /**
     * Shows the held ad; does nothing when no ad is loaded yet.
     */
    private void show() {
        if (adInstance == null) return;

        // Only the first call while showing resets the view and posts the runnables; repeat calls
        // would queue duplicates. State 2 is also set by a preload while still hidden.
        if (state != 1 && state != 3) {
            state = 1;
            // rootView starts unclickable on each show and becomes closable after one second or
            // when onAdResult runs.
            rootView.setClickable(false);
            setTranslationX(0);
            setVisibility(VISIBLE);
            if (PluginRely.getAPIVersion() < 7230000) {
                requestFocus();
            }
            adContainer.setClickable(false);

            // 下一帧注册广告View的点击事件
            post(registerRunnable);
            // 1秒后才允许点击关闭
            postDelayed(enableClickRunnable, 1000);
        }
    }

    private void markClickable() {
        state = 3;
        rootView.setClickable(true);
    }

    /**
     * Default text color for the title and tips until applyTheme receives a nonzero fontColor.
     */
    private int tipColor = Color.parseColor("#373123");

    /**
     * Sets up a full-screen layer that starts hidden and holds the inflated layout; rootView
     * closes the layer when tapped but starts unclickable.
     */
    private void initViews() {
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (PluginRely.getAPIVersion() < 7230000) {
            setFocusableInTouchMode(true);
        }
        // A clickable layer consumes touches so they do not pass to views behind it, even while
        // rootView itself is not clickable.
        setClickable(true);

        rootView = View.inflate(activity, R.layout.view_chapter_start_preload, null);
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        rootView.setClickable(false);
        chapterTitle = (TextView) rootView.findViewById(R.id.tv_chapter_title);
        tipText = (TextView) rootView.findViewById(R.id.tv_tip);
        tipDesc = (TextView) rootView.findViewById(R.id.tv_tip_desc);
        adContainer = (FrameLayout) rootView.findViewById(R.id.fl_ad_container);
        tipLeft = rootView.findViewById(R.id.v_tip_left);
        tipRight = rootView.findViewById(R.id.v_tip_right);
        countdownText = (TextView) rootView.findViewById(R.id.tv_countdown);
        countdownText.setText("点击继续阅读吧");

        loadingView = rootView.findViewById(R.id.ll_loading);
        loadingFrame = (FixRatioRoundFrameLayout) rootView.findViewById(R.id.frfl_loading);
        loadingFrame.setRadios(AdViewUtils.dipToPixel(getContext(), 8),
                AdViewUtils.dipToPixel(getContext(), 8), 0, 0);
        loadingFrame.setRatio(16f / 9);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        addView(rootView, lp);
        setVisibility(GONE);

        initAdListener();
    }

    protected AdEventListener adEventListener;
    /**
     * Starts one preload: it returns if a load is running, otherwise it destroys any previous
     * loader and creates a new PreloadAdLoader for adPosition with the given bundle. loadingView
     * stays visible until onAdFailed or onLoadingHidden hides it.
     */
    protected void loadPreloadAd(Bundle bundle) {
        if (loadingFlag) return;
        loadingFlag = true;
        if (super.adLoader != null) {
            super.adLoader.onDestroy();
            super.adLoader = null;
        }

        loadingView.setVisibility(View.VISIBLE);
        if (super.adLoader != null) {
            super.adLoader.onDestroy();
        }

        super.adLoader = new PreloadAdLoader(super.adPosition);
        super.adLoader.setParam(bundle);
        super.adLoader.loadAd(activity, adEventListener, this, false);
    }

    /**
     * Runs on any load outcome, even while hidden, which is why show also accepts state 2.
     */
    private void onAdResult(boolean suc) {
        state = 2;
        rootView.setClickable(true);
    }

    /**
     * Reports a load failure with the error code and message appended; the position argument goes
     * in the source slot.
     */
    protected void reportAdLoadFail(int code, String msg, String position, String ad) {
        RewardVideoReporter.onAdClickEvent(position, "reading",
                getBookId(), getBookName(), "load_fail", "", "", adPosition, "ad", "", "章首广告", "", "online", ad, String.valueOf(code), msg);

    }

    /**
     * Adds the request id for "iReaderAD" clicks the same way onAdShow does for exposures.
     */
    protected void reportAdClick(String source, String ad) {
        if ("iReaderAD".equals(source)) {
            FrameLayout adContainer = this.adContainer;
            String reqId = adContainer != null ? (String) adContainer.getTag(R.id.ssp_req_id) : "";
            RewardVideoReporter.onAdClickEvent(source, "reading",
                    getBookId(), getBookName(), "ad", "", "", adPosition, "ad", "", "章首广告", "", "online", ad, reqId);
        } else {
            RewardVideoReporter.onAdClickEvent(source, "reading",
                    getBookId(), getBookName(), "ad", "", "", adPosition, "ad", "", "章首广告", "", "online", ad);
        }
    }

    /**
     * The book name here, and the book id below, are also saved through SPHelperTemp under their
     * param_read_start keys on each change.
     */
    @Override
    protected void onBookNameChanged(final String bookName) {
        super.onBookNameChanged(bookName);
        SPHelperTemp.getInstance().setString("param_read_start_name_key", bookName);
    }

    @Override
    protected void onBookIdChanged(final String bookId) {
        super.onBookIdChanged(bookId);
        SPHelperTemp.getInstance().setString("param_read_start_book_id_key", bookId);
    }

    /**
     * Once extras arrive, the title shows "chapter_name", or empty text when the key is absent.
     */
    @Override
    protected void onParamsReady() {
        if (super.extras != null) {
            if (chapterTitle != null) {
                chapterName = super.extras.getString("chapter_name", "");
                chapterTitle.setText(chapterName);
            }
        }
    }

    private boolean areViewsReady() {
        return chapterTitle != null && countdownText != null && tipDesc != null
                && tipText != null && tipLeft != null && tipRight != null;
    }

    /**
     * Chapter whose start last got an ad, or -1 when none counts; it stops the same chapter start
     * from being offered twice.
     */
    private int lastLoadIndex = -1;
    /**
     * Chapter reached by opening the book at percent 0; its start is skipped until a call with
     * another chapter or percent sets this back to MIN_VALUE.
     */
    private int pendingIndex = Integer.MIN_VALUE;

    /**
     * Example: with lastLoadIndex -1, chapter 5 at percent 0 with hasPrevChap gives true and
     * lastLoadIndex 5. A second call for chapter 5 at 0 gives false. Moving to chapter 6 at 0.4
     * resets lastLoadIndex to -1, and chapter 6 at 0 then gives true.
     */
    private boolean shouldLoadAd(int chapterIndex, float pageMinPercentInChapter, boolean hasPrevChap,
                                 boolean isNavigationSuccess,
                                 String bookID,
                                 boolean is_open_book,
                                 boolean is_finebook,
                                 boolean is_free_book
    ) {
        if (AdDebugUtils.isDebug()) {
            LOG.D(TAG + "_isLoadNewAd", "chapterIndex：" + chapterIndex
                    + "; pageMinPercentInChapter："
                    + pageMinPercentInChapter + "; bookID：" + bookID);
        }

        // Ad-free checks come first and also forget the last loaded chapter.
        if (AdFreeMode.closeChapterStart(bookID, chapterIndex, is_finebook, is_free_book)) {
            lastLoadIndex = -1;
            return false;
        }

        // An empty book id or "0" gives no ad and leaves both indexes as they are.
        if (TextUtils.isEmpty(bookID) || bookID.equals("0")) {
            return false;
        }

        /**
         * 打开书的时候，比如跳转到第五章，不能一次性加载2,3,4,5四个章首，再判断
         */
        if (is_open_book && pageMinPercentInChapter == 0f) {
            pendingIndex = chapterIndex;
            return false;
        }

        // Example: opening at chapter 5 at percent 0 sets pendingIndex 5. Later calls for chapter
        // 5 at 0 stay false, and the first call with another chapter or percent clears
        // pendingIndex and is then judged normally.
        if (chapterIndex == pendingIndex && pageMinPercentInChapter == 0f) {
            return false;
        } else {
            pendingIndex = Integer.MIN_VALUE;
        }

        // A negative index, such as the -1 default, forgets the last loaded chapter.
        if (chapterIndex < 0) {
            lastLoadIndex = -1;
            return false;
        }

        boolean isLoad = false;

        // Loading needs exactly 0 percent, a previous chapter and a chapter other than the last
        // one loaded. Staying in the loaded chapter keeps lastLoadIndex; being in any other
        // chapter resets it.
        if (pageMinPercentInChapter == 0f
                && hasPrevChap
                && lastLoadIndex != chapterIndex) {
            isLoad = true;
            lastLoadIndex = chapterIndex;
        } else if (lastLoadIndex != chapterIndex) {
            lastLoadIndex = -1;
        }

        // With no previous chapter nothing loads, and lastLoadIndex goes back to -1.
        if (!hasPrevChap) {
            lastLoadIndex = -1;
        }

        if (AdDebugUtils.isDebug()) {
            LOG.D(TAG, "chapterIndex:" + chapterIndex
                    + ",pageMinPercentInChapter:" + pageMinPercentInChapter + ",isLoad:" + isLoad);
        }
        return isLoad;
    }
}
