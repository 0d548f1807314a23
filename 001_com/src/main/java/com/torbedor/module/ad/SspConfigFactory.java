/*
 * Builds the EngineConfig that the SSP ad engine runs on, by giving an EngineConfigBuilder the
 * supported positions from the passed AdConfig and two anonymous callback objects. The
 * GiftVideoConfig decides which sources may preload. When the engine delivers a reward-video
 * schedule, it passes the schedule to RewardVideoGiftManager, asks AdCache to load, and broadcasts
 * that scheduling succeeded. The engine-side AdConfig calls the captured AdConfig getters each
 * time it is asked, instead of copying their values at build time. It reads the user name, oaid
 * and user tag from host storage through PluginRely, SPHelperTemp and MainProxy. Most source
 * switches are fixed constants, and the rest depend on the SDK-init state or the host API version.
 */
package com.torbedor.module.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.proxy.MainProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.ireader.zyadsdk.ads.model.MiniProgram;
import com.torbedor.ireader.zyadsdk.comm.util.MiniProgramUtil;
import com.torbedor.module.ad.Utils.AdCommonUtils;
import com.torbedor.module.ad.Utils.AdUtils;
import com.torbedor.module.ad.ad_pos.read_preface.AdCache;
import com.torbedor.module.ad.config.AdConfig;
import com.torbedor.we.valueadded.ssp.core.engine.config.GiftVideoConfig;
import com.torbedor.we.valueadded.ssp.core.engine.config.EngineConfig;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosRuleData;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdSchedule;

/**
 * 构建 SSP 广告引擎配置
 */
public class SspConfigFactory {

    /**
     * The anonymous classes capture config, so its getters are consulted whenever the engine calls
     * them. Changes to the AdConfig after build() are therefore still seen.
     */
    public static EngineConfig initConfig(@NonNull final AdConfig config) {
        EngineConfig sspConfig = new EngineConfig
                .EngineConfigBuilder()
                .setAllPos(config.getSupportAdPos())
                .setGiftVideoCfg(new GiftVideoConfig() {
                    @Override
                    public boolean isSupportPreload(String darkHorseName, String adPos) {
                        // Only "csj" and "sigmob" can preload. Any other source name, including
                        // null, falls through to the final false.
                        if ("csj".equals(darkHorseName)) {
                            // With no position, preload needs host API 7140000 or higher and an
                            // initialised SDK. The empty check also keeps a null adPos away from
                            // the string switch, which would throw on null.
                            if (TextUtils.isEmpty(adPos)) {
                                return AdUtils.isVersion7140Above() && AdUtils.isSdkInit();
                            }
                            // The listed positions never preload. Any other non-empty position,
                            // for example an unlisted one, returns true.
                            switch (adPos) {
                                case "VIDEO_CHAPTEREND":
                                case "VIDEO_CHAPTEREND_FREE":
                                    return false;
                                case "LOCALBOOK_CHAPTEREND":
                                    return false;
                                case "video_book":
                                    return false;
                                default:
                                    return true;
                            }
                        }
                        if ("sigmob".equals(darkHorseName)) {
                            // Needs host API 7180000 or higher and a current Activity, whatever
                            // the position is.
                            return PluginRely.getAPIVersion() >= 7180000 && PluginRely.getCurrActivity() != null;
                        }
                        return false;
                    }

                    @Override
                    public void rewardVideoGiftCfg(AdSchedule.VideoAdBean adBean) {
                        // The broadcast is sent last, after the gift manager has the new schedule
                        // and AdCache has been asked to load. Its success extra is always true
                        // here.
                        RewardVideoGiftManager.getInstance().sspRewardVideoGiftCfg(adBean);
                        AdCache.getInstance().tryLoadAd();
                        Intent intent = new Intent();
                        intent.setAction("action_schedule_all_pos");
                        intent.putExtra("param_schedule_loaded_is_success", true);
                        PluginRely.sendLocalBroadCast(intent);
                    }

                    @Override
                    public String getRewardDefaultCodeId(String darkHorseName, String adPos) {
                        // No default code id is supplied for any source or position, and no
                        // position is reported as a reward-video position.
                        return "";
                    }

                    @Override
                    public boolean isRewardVideoPos(String adPos) {
                        return false;
                    }
                })
                // 基础设置
                .setConfiger(new com.torbedor.we.valueadded.ssp.core.engine.config.AdConfig() {
                    // 应用配置
                    @Override
                    public String getHostVersion() {
                        return config.getHostVersion();
                    }

                    @Override
                    public String getUsr() {
                        return PluginRely.getUserName();
                    }

                    @Override
                    public String getOaid() {
                        // The oaid comes from the temporary preference store, and is an empty
                        // string when it has never been saved.
                        return SPHelperTemp.getInstance().getString("sp_key_miithelper_oaid", "");
                    }

                    // AdConfig 抽象类的配置
                    @Override
                    public boolean isSupportZyAd() {
                        // Zy ads and video pre-caching use the same isSupportAdSource check, so
                        // they always switch on and off together.
                        return AdUtils.isSupportAdSource("iReaderAD");
                    }

                    @Override
                    public boolean isSupportGDT() {
                        return true;
                    }

                    @Override
                    public boolean isSupportPreCacheVideo() {
                        return AdUtils.isSupportAdSource("iReaderAD");
                    }

                    @Override
                    public boolean isSupportSGAd() {
                        return false;
                    }

                    @Override
                    public boolean isSupportHuaweiAd() {
                        return false;
                    }

                    @Override
                    public boolean isSupportEyeOpen() {
                        return true;
                    }

                    @Override
                    public boolean isSupportOPPOUnionAd() {
                        return true;
                    }

                    @Override
                    public boolean isSupportCSJ() {
                        // Uses the same isSdkInit check as isValid and the position-less preload
                        // case. While the SDK is not initialised, that source is off everywhere.
                        return AdUtils.isSdkInit();
                    }

                    @Override
                    public boolean isSupportBaiduAd() {
                        return true;
                    }

                    /**
                     * 默认 AppId
                     */
                    @Override
                    public String getDefaultZYAppId() {
                        return config.getZyMsAppId();
                    }

                    @Override
                    public String getDefaultGDTAppId() {
                        return config.getGDTAppId();
                    }

                    @Override
                    public String getDefaultCSJAppId() {
                        return "";
                    }

                    @Override
                    public long getDefaultFetchTimeOut() {
                        // Default fetch timeout, in milliseconds.
                        return 5000L;
                    }

                    @Override
                    public String getWxAppId() {
                        return config.getWxAppId();
                    }

                    @Override
                    public String getUserTag() {
                        // Falls back to an empty tag when the proxy is unavailable or the
                        // preference is missing.
                        MainProxy proxy = ProxyFactory.createProxy(MainProxy.class);
                        String userTag = "";
                        if (proxy != null) {
                            userTag = proxy.getSpString("com.torbedor.iReader.SharedPreferences", "USER_AD_TAG", "");
                        }
                        return userTag;
                    }

                    @Override
                    public boolean isSupportKuaiShouAd() {
                        return true;
                    }

                    @Override
                    public View getOPPOSplashView(Activity activity) {
                        // 容器大小
                        RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, AdCommonUtils.dipToPixel(activity, 110));
                        // A full-width image 110dp tall. The drawable is looked up by name at
                        // runtime instead of through R, so it resolves against the package of the
                        // given Activity.
                        ImageView imageView = new ImageView(activity);
                        imageView.setLayoutParams(rlLp);
                        imageView.setImageResource(activity.getResources().getIdentifier("slogen_backgroud_bottom", "drawable", activity.getPackageName()));
                        imageView.setScaleType(ImageView.ScaleType.CENTER);
                        return imageView;
                    }

                    // Rule data that is not CSJ is always valid. CSJ rule data is valid only once
                    // the SDK reports initialised. A null posRuleData would throw.
                    @Override
                    public boolean isValid(AdPosRuleData posRuleData, String adPos) {
                        // 判断是否为有效广告
                        return !posRuleData.isCSJ() || AdUtils.isSdkInit();
                    }

                    @Override
                    public boolean launchMiniProgram(Context context, MiniProgram program) {
                        // A missing context or program means no launch is attempted.
                        if (context == null || program == null) return false;

                        // A one-element array lets the anonymous Callback write the result,
                        // because locals captured by an inner class must be effectively final.
                        final boolean[] isReplySuccess = new boolean[1];
                        // From host API 7320000, the launch goes through MainProxy with the
                        // program's fields, and the callback reads "launch_mini_program" from the
                        // reply Bundle. Older hosts call MiniProgramUtil.sendReq on the current
                        // Activity directly.
                        if (PluginRely.getAPIVersion() >= 7320000) {
                            MainProxy proxy = ProxyFactory.createProxy(MainProxy.class);
                            if (proxy != null) {
                                proxy.launchMiniProgram(context, program.getAppId(), program.getName(),
                                        program.getOriginalId(), program.getPath(), 0, new Callback() {
                                            @Override
                                            public void onReply(Bundle args, Object... objects) {
                                                if (args != null) {
                                                    isReplySuccess[0] = args.getBoolean("launch_mini_program");
                                                } else {
                                                    isReplySuccess[0] = false;
                                                }
                                            }
                                        });
                            } else {
                                isReplySuccess[0] = false;
                            }
                        } else {
                            isReplySuccess[0] = MiniProgramUtil.sendReq(PluginRely.getCurrActivity(), program);
                        }

                        return isReplySuccess[0];
                    }
                })
                // 构建对象
                .build();
        return sspConfig;
    }

}
