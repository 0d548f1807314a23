/*
 * Binds the reader app to the ad module: the constructor configures and starts the ad SDKs once,
 * and the interface methods answer queries or forward requests to the singleton ad managers. The
 * subclass's createChannelConfig is called first in the constructor, and its result feeds SDK
 * setup and the stored app ids. transact turns a Bundle into a reward-video or deep-link action,
 * then always hands the bundle to a command handler. doCommand does the same for JSON commands
 * sent from a web page. mainHandler is shared with subclasses for delayed work on the main thread.
 */
package com.torbedor.iReader.module.driver.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.WebView;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.bookshelf.ui.polyeye.IPolyEyeListener;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.IAdBinder;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.idriver.ad.ISplashView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.AdHelper;
import com.torbedor.module.ad.ActivityLifecycleTracker;
import com.torbedor.module.ad.AdDialogHelper;
import com.torbedor.module.ad.AdStateManager;
import com.torbedor.module.ad.LocalAdRecordManager;
import com.torbedor.module.ad.SspConfigFactory;
import com.torbedor.module.ad.Utils.AdCommonUtils;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.module.ad.Utils.AdUtils;
import com.torbedor.module.ad.Utils.RewardVideoReporter;
import com.torbedor.module.ad.Utils.readtime.ReadTimeManager;
import com.torbedor.module.ad.ad_view.SplashView;
import com.torbedor.module.ad.business.AdCommandDispatcher;
import com.torbedor.module.ad.business.AdCommandListener;
import com.torbedor.module.ad.business.AdH5CommandListener;
import com.torbedor.module.ad.business.AdCommandHandler;
import com.torbedor.module.ad.config.AdConfig;
import com.torbedor.module.ad.loader.AdLoaderManager;
import com.torbedor.module.ad.loader.DeepLinkHandler;
import com.torbedor.module.ad.manager.AdConfigManager;
import com.torbedor.module.ad.rewardvideo.ChapEndCoinRewardVideoManager;
import com.torbedor.module.ad.rewardvideo.RewardVideoButtonHelper;
import com.torbedor.module.ad.rewardvideo.RewardVideoConfig;
import com.torbedor.module.ad.rewardvideo.RewardVideoController;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosRuleData;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdSchedule;
import com.torbedor.we.valueadded.ssp.core.engine.rewardvideo.RewardVideoManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class BaseAdBinder implements IAdBinder {

    /**
     * Posts to the main looper, so delayed reports and subclass scheduling run on the UI thread
     * whichever thread calls in.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created in the constructor and never replaced; transact delegates every non-null bundle to
     * it.
     */
    private AdCommandHandler commandParser;

    /**
     * Order matters: the channel config must be set before SspConfigFactory.initConfig and the
     * app-id getters read it. SDK init and the local showing record run only when the "iReaderAD"
     * source is supported.
     */
    public BaseAdBinder() {
        AdConfigManager.getInstance().setChannelConfig(createChannelConfig());

        AdLoaderManager.init();

        if (AdUtils.isSupportAdSource("iReaderAD")) {
            ZYSDKHolder.init((Application) PluginRely.getAppContext().getApplicationContext(), SspConfigFactory.initConfig(AdConfigManager.getInstance().getChannelConfig()));
            LocalAdRecordManager.initLocalShowingRecord();
        }

        // The casts assume the app context is an Application; any failure here is logged in debug
        // builds only, so construction continues without lifecycle tracking.
        try {
            ((Application) PluginRely.getAppContext()).registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
            ((Application) PluginRely.getAppContext()).registerActivityLifecycleCallbacks(new AdDialogHelper());
        } catch (Exception e) {
            if (AdDebugUtils.isDebug()) {
                LOG.E("log", e.getMessage());
            }
        }

        // Four app ids from the channel config are copied into SPHelperTemp under fixed keys,
        // where other code can read them.
        String csjId = AdConfigManager.getInstance().getCSJAppId();
        SPHelperTemp.getInstance().setString("sp_key_csj_appid", csjId);

        String gdtId = AdConfigManager.getInstance().getGDTAppId();
        SPHelperTemp.getInstance().setString("sp_key_gdt_appid", gdtId);

        String oppoId = AdConfigManager.getInstance().getOppoAppId();
        SPHelperTemp.getInstance().setString("sp_key_oppo_appid", oppoId);

        String ksId = AdConfigManager.getInstance().getKSAppId();
        SPHelperTemp.getInstance().setString("sp_key_ks_appid", ksId);

        commandParser = new AdCommandHandler();

        // getInstance is called for its side effect of creating the read-time singleton early.
        ReadTimeManager.getInstance();
        // Written only when the stored value is missing (-1) or not positive, so the first launch
        // time is kept across later constructions.
        if (SPHelperTemp.getInstance().getLong("sp_key_first_start_app_time", -1) <= 0) {
            SPHelperTemp.getInstance().setLong("sp_key_first_start_app_time", System.currentTimeMillis());
        }
    }

    /**
     * Does nothing below the version gate. Every value is read from "reward_video_*" keys; task
     * id, sign date and chapter gap default to "", and isReadPage to false. The book must be set
     * on the controller before showAd so the playback is tied to it.
     */
    private void showRewardVideo(@NonNull Bundle bundle, Callback callback) {
        if (!AdUtils.isVersion7170Above()) return;
        boolean preload = bundle.getBoolean("reward_video_pre_load");
        String position = bundle.getString("reward_video_position");
        String codeId = bundle.getString("reward_video_code_id");
        String bookId = bundle.getString("reward_video_book_id");
        String bookName = bundle.getString("reward_video_book_name");
        String chapIndex = bundle.getString("reward_video_chapter_index");
        String logSource = bundle.getString("reward_video_log_source");
        String taskId = bundle.getString("reward_video_task_id", "");
        String signDate = bundle.getString("reward_video_sign_date", "");
        String chapterGap =  bundle.getString("reward_video_chapter_gap", "");
        boolean isReadPage = bundle.getBoolean("reward_video_is_read_page", false);

        RewardVideoController.instance().setBook(bookId, bookName, chapIndex);
        // Only the chapter-end pay position records which chapter the video was played for.
        if ("VIDEO_CHAPTEREND_PAY".equals(position)) {
            ChapEndCoinRewardVideoManager.getInstance().setPlayVideoChapIndex(chapIndex);
        }
        RewardVideoController.instance().showAd(PluginRely.getCurrActivity(), preload, isReadPage, position, codeId, logSource, taskId, signDate, chapterGap, callback);
    }

    @NonNull
    protected abstract AdConfig createChannelConfig();

    /**
     * Returns false for a null bundle or an empty position. Reward-video positions also need a
     * remaining watch count; other supported positions need only a strategy; positions in neither
     * list return false.
     */
    @Override
    public boolean isShowAd(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        String position = bundle.getString("param_position");
        if (TextUtils.isEmpty(position)) {
            return false;
        }

        boolean isShow = false;
        if (AdConfigManager.getInstance().getRewardVideoAdPos().contains(position)) {
            isShow = ZYSDKHolder.isHaveAdStrategy(position) && RewardVideoConfig.getInstance().hasWatchVideoCount(position);
        } else if (AdConfigManager.getInstance().getSupportAdPos().contains(position)) {
            isShow = ZYSDKHolder.isHaveAdStrategy(position);
            if (isShow && AdUtils.isSupportAdSource("iReaderAD")) {
                // For these two bookstore positions, local priorities are re-initialised each time
                // a strategy is found.
                if ("POPUP_ICON_BOOKSTORE".equalsIgnoreCase(position)
                        || "BOOK_STORE_FLOATING_WIDGET".equalsIgnoreCase(position)) {
                    LocalAdRecordManager.initAllLocalPriority();
                }
            }
            if (AdDebugUtils.isDebug()) {
                LOG.E("ssp_pp", " isShowAd " + position + " return " + isShow);
            }
        }
        return isShow;
    }

    @Override
    public boolean isRewardTimeValid() {
        return RewardVideoConfig.getInstance().isRewardTimeValid();
    }

    @Override
    public boolean hasChapterEndRewardVideo() {
        return RewardVideoConfig.getInstance().hasRewardVideo();
    }

    /**
     * Only 1 (initialise) and 2 (persist) have an effect; any other state is ignored.
     */
    @Override
    public void updateShowRewardVideoInterval(int state) {
        if (state == 1) {
            RewardVideoConfig.getInstance().initShowInterval();
        } else if (state == 2) {
            RewardVideoConfig.getInstance().persistShowInterval();
        }
    }

    /**
     * Without the API gate or an exit window, it still returns a bundle: empty URLs, zero
     * frequency and interval, and a null locations array.
     */
    @Override
    public Bundle getExitWindowParams() {
        String videoBackgroundUrl = "";
        String videoDrawBackgroundUrl = "";
        int frequency = 0;
        int daysInterval = 0;
        String[] locations = null;
        if (PluginRely.getAPIVersion() >= 7170000) {
            AdSchedule.ExitWindow exitWindow = RewardVideoManager.instance().getExitWindow();
            if (exitWindow != null) {
                videoBackgroundUrl = exitWindow.videoBackgroundUrl;
                videoDrawBackgroundUrl = exitWindow.videoDrawBackgroundUrl;
                frequency = exitWindow.frequency;
                daysInterval = exitWindow.daysInterval;
                locations = exitWindow.locations;
            }
        }
        Bundle result = new Bundle();
        result.putString("videoBackgroundUrl", videoBackgroundUrl);
        result.putString("videoDrawBackgroundUrl", videoDrawBackgroundUrl);
        result.putInt("frequency", frequency);
        result.putInt("daysInterval", daysInterval);
        result.putStringArray("locations", locations);
        return result;
    }

    /**
     * Unlike getExitWindowParams, it returns null when the API gate passes but no pop window is
     * configured. Below the gate, it returns a bundle of null strings and an empty locations
     * array.
     */
    @Override
    public Bundle getPopExitWindowParams() {
        String picUrl = null;
        String jumpUrl = null;
        String buttonText = null;
        String[] locations =  new String[0];
        if (PluginRely.getAPIVersion() >= 7170000) {
            AdSchedule.PopExitWindow popExitWindow = RewardVideoManager.instance().getPopExitWindow();
            if (popExitWindow == null) {
                return null;
            }
            picUrl = popExitWindow.picUrl;
            jumpUrl = popExitWindow.jumpUrl;
            buttonText = popExitWindow.buttonText;
            locations = popExitWindow.locations;
        }
        Bundle result = new Bundle();
        result.putString("picUrl", picUrl);
        result.putString("jumpUrl", jumpUrl);
        result.putString("buttonText", buttonText);
        result.putStringArray("locations", locations);
        if (AdDebugUtils.isDebug()) {
            LOG.D("backPress", "getPopExitWindowParams " + locations);
        }
        return result;
    }

    @Override
    public Object transactObject(int action, Object object, Callback callback) {
        return null;
    }

    @Override
    public Bundle transact(Bundle bundle, Callback callback) {
        if (bundle == null) {
            return null;
        }
        // Missing keys read as 0, so a bundle carrying neither action skips straight to the
        // command parser.
        int videoAction = bundle.getInt("reward_video_action");
        int deepLinkAction = bundle.getInt("deep_link_action");

        // 100 shows a reward video, 200 opens a deep link
        if (videoAction > 0) {
            if (videoAction == 100) {
                showRewardVideo(bundle, callback);
            }
        } else if (deepLinkAction > 0) {
            if (deepLinkAction == 200) {
                String deepLink = bundle.getString("deepLink", "");
                String downloadUrl = bundle.getString("openUrl", "");
                DeepLinkHandler.performDeepLink(deepLink, PluginRely.getCurrActivity(), downloadUrl);
            }
        }

        // Runs even after a video or deep link was handled, so the returned Bundle always comes
        // from the command parser.
        return commandParser.parseCommand(bundle, callback);
    }

    @Override
    public String getPlayAdSource(String position) {
        return RewardVideoManager.instance().getAdSource(position);
    }

    /**
     * Collects the source of each strategy rule in order. It returns null, not an empty array,
     * when there are no rules.
     */
    @Override
    public String[] getAdSource(String position) {
        List<AdPosRuleData> adPosRuleDatas =  ZYSDKHolder.getStrategyInfos(position);
        if (adPosRuleDatas != null && adPosRuleDatas.size() > 0) {
            List<String> result = new ArrayList<>();
            for (AdPosRuleData data : adPosRuleDatas) {
                result.add(data.source);
            }
            return result.toArray(new String[result.size()]);
        }
        return null;
    }

    /**
     * Colours must be set before the HTML is generated, since the helper is a shared singleton.
     * The show event is reported only when HTML came back non-empty.
     */
    @Override
    public String getRewardViewButtonHtml(int bookId, String bookName, int chapter, String chapName,
                                          boolean isVip, boolean isAutoBuy, int buttonType, int bgColor, int fontColor) {
        RewardVideoButtonHelper.getInstance().setBgColor(bgColor);
        RewardVideoButtonHelper.getInstance().setFontColor(fontColor);
        String html = RewardVideoButtonHelper.getInstance().loadJNIChapterPatchItem(bookId, chapter, isVip, isAutoBuy, buttonType);
        if (!TextUtils.isEmpty(html)) {
            RewardVideoButtonHelper.getInstance().showChapEndRewardVideoEvent(bookId, bookName, chapter, chapName);
        }
        return html;
    }

    /**
     * A full strategy load (argument true) happens only for "POS_ALL", after privacy consent and
     * with the "iReaderAD" source. Event processing runs for every call.
     */
    @Override
    public void loadAdStrategy(String position, String logSource) {
        if ("POS_ALL".equals(position)
                && AdUtils.isAgreePrivacyDialog()
                && AdUtils.isSupportAdSource("iReaderAD")) {
            ZYSDKHolder.loadAdStrategy(true);
        }

        AdHelper.processEvent(logSource);

        // Read-time data is fetched once per binder instance, on the first call with a non-empty
        // log source.
        if (!TextUtils.isEmpty(logSource) && !readTimeRequested) {
            readTimeRequested = true;
            ReadTimeManager.getInstance().getNewestReadTimeData();
        }
    }

    /**
     * Set by loadAdStrategy and never reset, guarding the single read-time request.
     */
    private boolean readTimeRequested;

    @Override
    public void onEventMsg(int code, String msg) {
        AdHelper.processEventMessage(code, msg);
    }

    /**
     * Delegates to the three-argument overload with a null handler; that overload is supplied by
     * the subclass.
     */
    @Override
    public IAdView getAdView(String position, Activity activity) {
        return getAdView(position, activity, null);
    }

    @Override
    public IAdPosManager getAdPosManager(Activity activity, String position, Bundle bundle, Handler handler) {
        return null;

    }

    @Override
    public ISplashView getSplashView(Context context, Handler handler) {
        // The context must be an Activity, or the cast throws ClassCastException.
        return new SplashView((Activity) context, handler);
    }

    @Override
    public int getAdResId(String layoutName, String id, String packageName) {
        return 0;
    }

    /**
     * Reports only while in the bookshelf, with a non-empty uuid not yet exposed. After delayTime
     * ms, the uuid is marked exposed and the report is sent with an empty second argument.
     */
    public void reportRewardVideoMonitor(String action, String position, String bookId, String uuid, long delayTime) {
        if (AdDebugUtils.isDebug()) {
            LOG.E("ssp_sdk_report", " reportRewardVideoMonitor  isInBookShelf " + PluginRely.isInBookShelf() + " areadyExpose " + RewardVideoReporter.areadyExpose(uuid) + " actionType " + action + " position " + position + " bookId " + bookId + " uuId " + uuid + " delayTimes " + delayTime);
        }
        if (PluginRely.isInBookShelf() && !TextUtils.isEmpty(uuid) && !RewardVideoReporter.areadyExpose(uuid)) {
            if (mainHandler != null) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RewardVideoReporter.addExposeId(uuid);
                        RewardVideoReporter.reportRewardVideoMonitor(action, "", position, bookId);
                    }
                }, delayTime);
            }
        }
    }

    /**
     * The command is JSON with "Action" and a "Data" object. Without Data, nothing happens; an
     * unparseable command is dropped.
     */
    public void doCommand(final Activity activity, final WebView webView, String command) {
        if (AdCommonUtils.isEmptyNull(command)) {
            return;
        }
        try {
            Object json = new JSONTokener(command).nextValue();
            if (json != null) {
                JSONObject jo = (JSONObject) json;
                String action = jo.optString("Action");
                JSONObject dataJo = jo.optJSONObject("Data");
                if (dataJo != null) {
                    String position = dataJo.optString("position");
                    String key = dataJo.optString("key");
                    Bundle bundle = new Bundle();
                    bundle.putString("key", key);
                    bundle.putString("position", position);

                    // Only these four actions set transact_command, and "videoAdLog" also carries
                    // the raw command text. Other actions pass only key and position.
                    if ("request_native_ad".equals(action)) {
                        bundle.putString("transact_command", "request_native_ad");
                    } else if ("on_native_ad_expose".equals(action)) {
                        bundle.putString("transact_command", "on_native_ad_expose");
                    } else if ("on_native_ad_click".equals(action)) {
                        bundle.putString("transact_command", "on_native_ad_click");
                    } else if ("videoAdLog".equals(action)) {
                        bundle.putString("transact_command", "videoAdLog");
                        bundle.putString("video_ad_log_data", command);
                    }

                    // The dispatcher picks a listener by action, and only H5 listeners are
                    // invoked, receiving the WebView to answer into.
                    AdCommandListener handler = AdCommandDispatcher.getInstance().createHandler(action);
                    if (handler instanceof AdH5CommandListener) {
                        ((AdH5CommandListener) handler).parseCommandH5(bundle, webView);
                    }
                }
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public void registerPolyEyeTwoLevelListener(String position, IPolyEyeListener polyEyeListener) {
        AdStateManager.getInstance().registerPolyEyeTwoLevelListener(position, polyEyeListener);
    }

    @Override
    public void unRegisterPolyEyeTwoLevelListener(String position) {
        AdStateManager.getInstance().unRegisterPolyEyeTwoLevelListener(position);
    }
}
