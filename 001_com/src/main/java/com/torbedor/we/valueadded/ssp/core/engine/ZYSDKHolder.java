/*
 * A static facade through which host code drives the ad engine. It stores one engine configuration
 * and application context on first init, then forwards strategy loading, eye-open state, business
 * parameters, reporting and jump handling to singleton managers. The splash, self-render, banner
 * and channel-card loaders share one path: before init they fail the listener with 213. Otherwise
 * they ask FetcherAgentManager for an agent for the position, and with none they fail with 211 and
 * report "get_strategy_fail". With an agent they attach a Bundle of parameters, start loading and
 * report "get_strategy". Most methods lock on the class, but the loaders and loadAdStrategy do
 * not.
 */
package com.torbedor.we.valueadded.ssp.core.engine;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.ireader.zyadsdk.comm.managers.ZyAdManager;
import com.torbedor.ireader.zyadsdk.comm.util.AdVideoReporter;
import com.torbedor.we.valueadded.ssp.core.engine.concurrent.splash.ConcurrentSplashLoader;
import com.torbedor.we.valueadded.ssp.core.engine.config.AdConfig;
import com.torbedor.we.valueadded.ssp.core.engine.config.EngineConfig;
import com.torbedor.we.valueadded.ssp.core.engine.config.GiftVideoConfig;
import com.torbedor.we.valueadded.ssp.core.engine.fetcheragent.FetcherAgent;
import com.torbedor.we.valueadded.ssp.core.engine.fetcheragent.SplashFetcherAgent;
import com.torbedor.we.valueadded.ssp.core.engine.manager.AdManager;
import com.torbedor.we.valueadded.ssp.core.engine.manager.FetcherAgentManager;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdBusinessParams;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosCfg;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosRule;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosRuleData;
import com.torbedor.we.valueadded.ssp.core.engine.model.EyeOpenParams;
import com.torbedor.we.valueadded.ssp.core.engine.model.StrategyBean;
import com.torbedor.we.valueadded.ssp.core.engine.rewardvideo.RewardVideoManager;
import com.torbedor.we.valueadded.ssp.core.engine.selectcard.listener.ChannelCardListener;
import com.torbedor.we.valueadded.ssp.core.util.BiReporter;
import com.torbedor.we.valueadded.ssp.core.util.JumpHandler;
import com.torbedor.we.valueadded.ssp.core.util.SdkDebug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeSet;

/**
 * 描述：外界调用者对SDK的操作聚合类
 */
public class ZYSDKHolder {
    /**
     * Serves as the initialization marker: isInit only tests it for null, and init sets it once
     * and never replaces it. It is volatile and is also read under the class lock.
     */
    private static volatile EngineConfig config;
    /**
     * Set together with config in init; until then getAppContext falls back to the plugin host's
     * application context.
     */
    private static Context application;

    /**
     * Does nothing before init. Otherwise it first asks AdManager to load the strategy
     * configuration, then passes preLoad to ZyAdManager to decide video material preloading.
     */
    public static void loadAdStrategy(boolean preLoad) {
        if (!isInit()) {
            return;
        }

        // 获取配置
        AdManager.getInstance().loadAdStrategy();
        // 预加载广告物料
        ZyAdManager.getInstance().preLoadVideoMaterial(preLoad);
    }

    /**
     * Every loader and config getter branches on this, so nothing but null config distinguishes
     * the initialized state.
     */
    public static synchronized boolean isInit() {
        return config != null;
    }

    /**
     * 初始化SDK配置
     */
    public static synchronized void init(Application application, EngineConfig config) {
        // Later calls return here, so the first config and application win even if a later call
        // passes different ones.
        if (ZYSDKHolder.config != null) {
            return;
        }

        ZYSDKHolder.config = config;
        ZYSDKHolder.application = application;
        boolean isDebug = SdkDebug.isDebug();
    }

    /**
     * 获取应用上下文，未初始化时取插件宿主的上下文
     */
    public static synchronized Context getAppContext() {
        // Before init the host plugin context is returned, so callers such as handleUPlusJump
        // still get a usable Context.
        if (application == null) {
            return PluginRely.getAppContext().getApplicationContext();
        }
        return application;
    }

    /**
     * This is passed straight to JumpHandler under the class lock. The operation and json are not
     * checked here.
     */
    public static synchronized void handleCpsAd(int operation, String json) {
        // Both arguments are handed over unchanged, so their meaning and validation are left to
        // JumpHandler.
        JumpHandler.handleCpsAd(operation, json);
    }

    public static synchronized void handleUPlusJump(String url) {
        // Uses getAppContext, so this works before init with the host context; the third argument
        // is always null from here.
        JumpHandler.handleUPlusJump(getAppContext(), url, null);
    }

    public static synchronized void handleEyeOpenJump(String uri) {
        AdManager.getInstance().handleEyeOpenJump(uri);
    }

    public static synchronized EyeOpenParams getEyeOpen() {
        return AdManager.getInstance().getEyeOpen();
    }

    public static synchronized void changeEyeOpenShowFlag(String position, boolean canShow) {
        AdManager.getInstance().changeEyeOpenShowFlag(position, canShow);
    }

    /**
     * loadADSplash does the same at its start, so a splash load also clears any stored eye-open
     * parameters.
     */
    public static synchronized void clearEyeOpen() {
        AdManager.getInstance().setEyeOpen(null);
    }

    public static synchronized void changeAdBusinessParam(String adPosition, int mediaType, LinkedHashMap<Integer, AdBusinessParams> params) {
        AdManager.getInstance().changeAdBusinessParam(adPosition, mediaType, params);
    }

    public static synchronized LinkedHashMap<Integer, AdBusinessParams> getAdBusinessParam(String adPosition) {
        return AdManager.getInstance().getAdBusinessParam(adPosition);
    }

    public static synchronized GiftVideoConfig getRewardVideoConfig() {
        // Before init the static defaults from EngineConfig are returned instead of the configured
        // value.
        if (isInit()) {
            return config.getGiftVideoConfig();
        }

        return EngineConfig.defaultGiftVideoConfig;
    }

    public static synchronized AdConfig getAdConfig() {
        // Same fallback rule as getRewardVideoConfig: configured value after init, EngineConfig
        // default before.
        if (isInit()) {
            return config.getAdConfig();
        }

        return EngineConfig.defaultAdConfig;
    }

    public static synchronized AdPosCfg getAdPosCfg(String adPosition) {
        // A null or empty position returns null without consulting AdManager.
        if (TextUtils.isEmpty(adPosition)) {
            return null;
        }

        return AdManager.getInstance().getPosConfig(adPosition);
    }

    public static synchronized boolean isHaveAdStrategy(String adPosition) {
        // True only when getStrategyInfos finds at least one valid rule; a schedule whose
        // strategies all fail isValid gives an empty list and so false.
        if (TextUtils.isEmpty(adPosition)) {
            return false;
        }
        List<AdPosRuleData> strategys = getStrategyInfos(adPosition);
        return strategys != null && strategys.size() > 0;
    }

    public static synchronized Collection<String> getAllPos() {
        // Before init a new empty TreeSet is returned rather than null, so callers can iterate
        // either way.
        if (isInit()) {
            return config.getAllPos();
        } else {
            return new TreeSet<>();
        }
    }

    /**
     * Flattens the position's schedule into one list of strategies. It returns null only for an
     * empty position; otherwise it returns a new list, empty when there is no schedule. Order
     * follows the schedule, then each rule's strategies. Example: rules A{s1 valid, s2 invalid}
     * and B{s3 valid} give [s1, s3].
     */
    public static synchronized List<AdPosRuleData> getStrategyInfos(String adPosition) {
        if (TextUtils.isEmpty(adPosition)) {
            return null;
        }
        List<AdPosRule> adPosRules = AdManager.getInstance().getSchedule(adPosition);
        List<AdPosRuleData> rules = new ArrayList<>();
        if (adPosRules != null && adPosRules.size() > 0) {
            for (AdPosRule adPosRule : adPosRules) {
                // Null rules and rules with null or empty strategy lists are skipped instead of
                // ending the scan.
                if (adPosRule != null && adPosRule.strategies != null && adPosRule.strategies.size() > 0) {
                    for (AdPosRuleData rule : adPosRule.strategies) {
                        if (rule.isValid()) {
                            rules.add(rule);
                        }
                    }
                }
            }
        }
        return rules;
    }

    /**
     * @Deprecated 新调用请用上方 {@link ZYSDKHolder#getStrategyInfos(String)}
     */
    @Deprecated
    public static synchronized StrategyBean getStrategyInfo(String adPosition) {
        if (TextUtils.isEmpty(adPosition)) {
            return null;
        }
        // Unlike getStrategyInfos, this reads only the first strategy of the first rule and does
        // not call isValid; any missing piece along that path returns null.
        List<AdPosRule> adPosRules = AdManager.getInstance().getSchedule(adPosition);
        if (adPosRules != null && adPosRules.size() > 0) {
            AdPosRule adPosRule = adPosRules.get(0);
            if (adPosRule != null && adPosRule.strategies != null && adPosRule.strategies.size() > 0) {
                AdPosRuleData data = adPosRule.strategies.get(0);
                if (data != null) {
                    // Copies six fields from the strategy data into the returned bean; the debug
                    // log below prints four of them.
                    StrategyBean bean = new StrategyBean();
                    bean.castRate      = data.cast_rate;
                    bean.castInterval  = data.cast_interval;
                    bean.startChapter  = data.startChapter;
                    bean.showTime      = data.showTime;
                    bean.interval      = data.interval;
                    bean.startPage     = data.startPage;

                    if (SdkDebug.isDebug()) {
                        LOG.I("ssp_ZYSDKHolder",
                                "【策略信息】\n"
                                        + "================= 策略信息 =================\n"
                                        + "广告位 POS : " + adPosition + "\n"
                                        + "展示次数 castRate （次/天）: " + bean.castRate + "\n"
                                        + "时间间隔 castInterval （分钟/次）:" + bean.castInterval + "\n"
                                        + "起始章节 startChapter （章）:" + bean.startChapter + "\n"
                                        + "时间间隔 showTime （秒）:" + bean.showTime + "\n"
                                        + "===========================================");
                    }
                    return bean;
                }
            }
        }
        return null;

    }


    /**
     * 加载开屏广告
     *
     * @param pos               广告位ID
     * @param activity          Activity
     * @param container         广告容器
     * @param fetchTimeout      等待时间，毫秒值
     * @param listener          拉取广告的状态回调
     * @param customSkipView    自定义跳过view对象
     * @param adSourceId        广告源ID，失败回调时原样返回
     * @param isAsLaunchScreen  是否支持作为闪屏广告
     */
    public static SplashFetcherAgent loadADSplash(final String pos,
                                                  final String adSourceId,
                                                  final Activity activity,
                                                  final ViewGroup container,
                                                  boolean isAsLaunchScreen,
                                                  View customSkipView,
                                                  long fetchTimeout,
                                                  final IAdSplashListener listener) {
        if (SdkDebug.isDebug()) {
            LOG.E("ssp_splash_bid", "loadADSplash:::: pos: " + pos + " isInit: " + isInit()
                    + " adSourceId: " + adSourceId
                    + " activity: " + activity
                    + " container: " + container
                    + " fetchTimeOut: " + fetchTimeout
                    + " adListener: " + listener);
        }
        // Cleared before the init and agent checks, so even a failed splash request drops the
        // stored eye-open parameters.
        AdManager.getInstance().setEyeOpen(null);
        // Returned as null when not initialized or when no agent fits the position, so callers can
        // tell a started load from a failure.
        SplashFetcherAgent adAgent = null;
        if (isInit()) {
            adAgent = FetcherAgentManager.getInstance().generateSplashFetcherAgent(pos);
            if (adAgent != null) {
                Bundle bundle = new Bundle();
                // fetchTimeout travels to the agent under the key PARAM_SKIP_TIME; the custom skip
                // view is attached separately under its own key.
                bundle.putLong("PARAM_SKIP_TIME", fetchTimeout);
                adAgent.setParam(bundle);
                adAgent.setCustomView("custom_view_skip", customSkipView);
                if (SdkDebug.isDebug()) {
                    LOG.E("ssp_splash_bid", " 当前开屏运行逻辑为： " + (adAgent.isSerial() ? "串" : "并"));
                }
                // A serial agent loads by itself and is the only path given isAsLaunchScreen;
                // otherwise ConcurrentSplashLoader wraps the agent and drives a concurrent load.
                if (adAgent.isSerial()) {
                    adAgent.loadAd(activity, listener, container, isAsLaunchScreen);
                } else {
                    new ConcurrentSplashLoader(activity, container, listener, adAgent).loadAds();
                }
                // Reported after the load call returns, so it records that a strategy was found,
                // not that an ad was shown.
                BiReporter.reportEvent("", "", pos, "get_strategy", "", "", "", "", "", "");
            } else {
                if (listener != null) {
                    // adSourceId is passed back unchanged so the caller can match this failure to
                    // its request.
                    listener.onAdFailed("ssp", 211, "无满足要求的策略", adSourceId);
                }
                BiReporter.reportEvent("", "", pos, "get_strategy_fail", "", String.valueOf(211), "", "", "", "");
            }
        } else {
            // The uninitialized case only notifies the listener; unlike the 211 case, no BI event
            // is reported.
            if (listener != null) {
                listener.onAdFailed("ssp", 213, "ZYSDK未初始化错误", adSourceId);
            }
        }
        return adAgent;
    }

    /**
     * 加载信息流自渲染广告
     */
    public static void loadADSelfRender(final Activity activity,
                                        final ViewGroup container,
                                        final IAdFetchListener listener,
                                        String pos,
                                        String adSourceId,
                                        Bundle bundle) {
        // The caller's bundle is used as given and may be null; the debug log reads bookId and
        // bookName from it only when present.
        if (SdkDebug.isDebug()) {
            LOG.E("ssp_ZYSDKHolder", "loadADSelfRender:::: pos: " + pos + " isInit: " + isInit()
                    + " adSourceId: " + adSourceId
                    + " activity: " + activity
                    + " adListener: " + listener
                    + " bookId: " + (bundle != null ? bundle.getString("bookId") : " 空 ")
                    + " bookName: " + (bundle != null ? bundle.getString("bookName") : " 空 "));
        }
        if (isInit()) {
            // Self-render ads use the concurrent fetcher agent, unlike banners and channel cards.
            FetcherAgent adAgent = FetcherAgentManager.getInstance().generateConcurrentFetcherAgent(pos);
            if (adAgent != null) {
                // The caller's bundle is forwarded as is, including null.
                adAgent.setParam(bundle);
                adAgent.loadAd(activity, listener, container);
                BiReporter.reportEvent("", "", pos, "get_strategy", "", "", "", "", "", "");
            } else {
                if (listener != null) {
                    listener.onFail(211, "无满足要求的策略");
                }
                BiReporter.reportEvent("", "", pos, "get_strategy_fail", "", String.valueOf(211), "", "", "", "");
            }
        } else {
            if (listener != null) {
                listener.onFail(213, "ZYSDK未初始化错误");
            }
        }
    }

    /**
     * 加载Banner广告
     */
    public static void loadAdBanner(final String pos,
                                    final Activity activity,
                                    final ViewGroup container,
                                    final IAdBannerListener listener) {
        if (SdkDebug.isDebug()) {
            LOG.E("ssp_ZYSDKHolder", "loadAdBanner:::: pos: " + pos + " isInit: " + isInit() + " activity: " + activity + " container: " + container + " adListener: " + listener);
        }
        if (isInit()) {
            // No parameters are set on this agent, unlike loadAdBannerForChannel, which uses the
            // same banner agent.
            FetcherAgent adAgent = FetcherAgentManager.getInstance().generateBannerFetcherAgent(pos);
            if (adAgent != null) {
                adAgent.loadAd(activity, listener, container);
                BiReporter.reportEvent("", "", pos, "get_strategy", "", "", "", "", "", "");
            } else {
                if (listener != null) {
                    listener.onFail(211, "无满足要求的策略");
                }
                BiReporter.reportEvent("", "", pos, "get_strategy_fail", "", String.valueOf(211), "", "", "", "");
            }
        } else {
            if (listener != null) {
                listener.onFail(213, "ZYSDK未初始化错误");
            }
        }
    }

    /**
     * 频道卡片banner
     */
    public static void loadAdBannerForChannel(String pos, String channelKey, Activity activity, ViewGroup container, IAdBannerListener listener) {
        if (SdkDebug.isDebug()) {
            LOG.E("ssp_ZYSDKHolder", "loadAdBannerForChannel:::: pos: " + pos + " ch_key: " + channelKey + " isInit: " + isInit()
                    + " activity: " + activity + " container: " + container + " adListener: " + listener);
        }
        if (isInit()) {
            // Same banner agent as loadAdBanner; the only difference is the ch_key entry carrying
            // channelKey.
            FetcherAgent adAgent = FetcherAgentManager.getInstance().generateBannerFetcherAgent(pos);
            if (adAgent != null) {
                Bundle bundle = new Bundle();
                bundle.putString("ch_key", channelKey);
                adAgent.setParam(bundle);
                adAgent.loadAd(activity, listener, container);
                BiReporter.reportEvent("", "", pos, "get_strategy", "", "", "", "", "", "");
            } else {
                if (listener != null) {
                    listener.onFail(211, "无满足要求的策略");
                }
                BiReporter.reportEvent("", "", pos, "get_strategy_fail", "", String.valueOf(211), "", "", "", "");
            }
        } else {
            if (listener != null) {
                listener.onFail(213, "ZYSDK未初始化错误");
            }
        }
    }

    /**
     * 加载频道卡片广告
     */
    public static void loadAdChannelCard(String pos, String pageKey, String pageName, int pageNumber, Activity activity, ViewGroup container, ChannelCardListener listener) {
        if (SdkDebug.isDebug()) {
            LOG.E("ssp_ZYSDKHolder", "loadAdCardForChannel:::: pos: " + pos + " ch_key: " + pageKey + " isInit: " + isInit()
                    + " activity: " + activity + " adListener: " + listener);
        }
        if (isInit()) {
            // The page keys go under pageKey, pageName and page_number for the channel-card agent
            // to read.
            FetcherAgent adAgent = FetcherAgentManager.getInstance().generateChannelCardFetcherAgent(pos);
            if (adAgent != null) {
                Bundle bundle = new Bundle();
                bundle.putString("pageKey", pageKey);
                bundle.putString("pageName", pageName);
                bundle.putInt("page_number", pageNumber);
                adAgent.setParam(bundle);
                adAgent.loadAd(activity, listener, container);
                BiReporter.reportEvent("", "", pos, "get_strategy", "", "", "", "", "", "");
            } else {
                if (listener != null) {
                    listener.onFail(211, "无满足要求的策略");
                }
                BiReporter.reportEvent("", "", pos, "get_strategy_fail", "", String.valueOf(211), "", "", "", "");
            }
        } else {
            if (listener != null) {
                listener.onFail(213, "ZYSDK未初始化错误");
            }
        }
    }

    public static synchronized void reportBIEvent(String source, String adId, String pos, String action, String errorCode, String errorMsg, String downTime) {
        // Forwards the seven-argument form, while the loaders above call the ten-argument form
        // with mostly empty strings.
        BiReporter.reportEvent(source, adId, pos, action, errorCode, errorMsg, downTime);
    }

    public static synchronized void reportEyeOpen(int type) {
        AdVideoReporter.reportEyeOpen(type);
    }

    public static synchronized void reportRewardEvent(String adSource, String adId, String position, String bookId, String bookName, String event, String code, String message, String time, String msg) {
        BiReporter.reportRewardEvent(adSource, adId, position, bookId, bookName, event, code, message, time, msg);
    }

    public static synchronized void reportRewardH5Event(String position, String key, String eventType, String loadType) {
        // Source and ad id are looked up per position from RewardVideoManager, so they reflect
        // whatever it currently holds for that position.
        String adSource = RewardVideoManager.instance().getAdSource(position);
        String adId = RewardVideoManager.instance().getAdId(position);
        // Measured against reportRewardEvent's parameter order, key fills the bookId slot and adId
        // the bookName slot, the adId slot stays empty, and loadType goes last.
        BiReporter.reportRewardEvent(adSource, "", position, key, adId, eventType, "", null, null, loadType);
        // After the BI event, the same key and position are passed to RewardVideoManager's monitor
        // report.
        RewardVideoManager.instance().reportRewardVideoMonitor(key, position);
    }

}
