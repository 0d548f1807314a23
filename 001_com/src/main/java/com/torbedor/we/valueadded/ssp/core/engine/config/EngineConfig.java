/*
 * Holds the ad engine's settings: a sorted set of position ids, an AdConfig delegate and a
 * GiftVideoConfig. Instances come only from EngineConfigBuilder, because the constructor is
 * private. build() replaces any part left unset with an empty TreeSet or with the static fallback
 * implementations, so a freshly built config has no null parts. Every AdConfig method of the class
 * forwards to the stored delegate. That lets the config be passed wherever an AdConfig is
 * expected, while the supplied implementation gives the answers.
 */
package com.torbedor.we.valueadded.ssp.core.engine.config;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.torbedor.ireader.zyadsdk.ads.model.MiniProgram;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosRuleData;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdSchedule;

import java.util.TreeSet;

public class EngineConfig implements AdConfig {

    /**
     * Sorted, duplicate-free set of position ids; build() stores an empty set here when none was
     * given.
     */
    private TreeSet<String> allPos;
    /**
     * Delegate that answers every AdConfig call below; if a setter stores null here, those calls
     * throw NullPointerException.
     */
    private AdConfig adConfig;
    private GiftVideoConfig giftVideoConfig;

    // default
    public static AdConfig defaultAdConfig = new AdConfig() {
        // Methods of the fallback AdConfig that build() uses when no AdConfig was set: user tag,
        // wx app id, oaid, usr and host version are empty strings, and the fetch timeout is 0.
        @Override
        public String getUserTag() {
            return "";
        }

        @Override
        public String getWxAppId() {
            return "";
        }

        @Override
        public String getOaid() {
            return "";
        }

        @Override
        public long getDefaultFetchTimeOut() {
            return 0;
        }

        @Override
        public String getDefaultCSJAppId() {
            // The default SDK app ids are null here, not empty strings like the values above, so
            // callers of the fallback must handle null.
            return null;
        }

        @Override
        public String getDefaultGDTAppId() {
            return null;
        }

        @Override
        public String getDefaultZYAppId() {
            return null;
        }

        @Override
        public boolean isSupportGDT() {
            return true;
        }

        @Override
        public boolean isSupportBaiduAd() {
            return true;
        }

        @Override
        public boolean isSupportCSJ() {
            return true;
        }

        @Override
        public boolean isSupportEyeOpen() {
            return true;
        }

        @Override
        public boolean isSupportKuaiShouAd() {
            // Only this flag and isSupportHuaweiAd return false in the fallback; every other
            // isSupport method here returns true.
            return false;
        }

        @Override
        public boolean isSupportSGAd() {
            return true;
        }

        @Override
        public boolean isSupportZyAd() {
            return true;
        }

        @Override
        public boolean isSupportHuaweiAd() {
            return false;
        }

        @Override
        public String getUsr() {
            return "";
        }

        @Override
        public boolean isValid(AdPosRuleData strategy, String userTag) {
            // Rejects every strategy, so while the fallback is in use no rule passes this check.
            return false;
        }

        @Override
        public String getHostVersion() {
            return "";
        }

        @Override
        public boolean isSupportPreCacheVideo() {
            return true;
        }

        @Override
        public View getOPPOSplashView(Activity activity) {
            // With the fallback there is no splash view, and launchMiniProgram reports false
            // without doing anything.
            return null;
        }

        @Override
        public boolean launchMiniProgram(Context context, MiniProgram miniProgram) {
            return false;
        }

        @Override
        public boolean isSupportOPPOUnionAd() {
            return true;
        }
    };

    // default
    public static GiftVideoConfig defaultGiftVideoConfig = new GiftVideoConfig() {
        // Methods of the fallback gift video config: no position counts as a reward video
        // position, preload is never supported, the default code id is null and rewardVideoGiftCfg
        // leaves the bean unchanged.
        @Override
        public boolean isSupportPreload(String pos, String type) {
            return false;
        }

        @Override
        public boolean isRewardVideoPos(String pos) {
            return false;
        }

        @Override
        public String getRewardDefaultCodeId(String pos, String codeId) {
            return null;
        }

        @Override
        public void rewardVideoGiftCfg(AdSchedule.VideoAdBean videoAdBean) {

        }
    };

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public TreeSet<String> getAllPos() {
        return allPos;
    }

    /**
     * From here each AdConfig method passes its arguments to the delegate and returns the
     * delegate's answer unchanged.
     */
    @Override
    public String getUserTag() {
        return adConfig.getUserTag();
    }

    @Override
    public String getWxAppId() {
        return adConfig.getWxAppId();
    }

    @Override
    public String getOaid() {
        return adConfig.getOaid();
    }

    @Override
    public long getDefaultFetchTimeOut() {
        return adConfig.getDefaultFetchTimeOut();
    }

    @Override
    public String getDefaultCSJAppId() {
        return adConfig.getDefaultCSJAppId();
    }

    @Override
    public String getDefaultGDTAppId() {
        return adConfig.getDefaultGDTAppId();
    }

    @Override
    public String getDefaultZYAppId() {
        return adConfig.getDefaultZYAppId();
    }

    @Override
    public boolean isSupportGDT() {
        return adConfig.isSupportGDT();
    }

    @Override
    public boolean isSupportBaiduAd() {
        return adConfig.isSupportBaiduAd();
    }

    @Override
    public boolean isSupportCSJ() {
        return adConfig.isSupportCSJ();
    }

    @Override
    public boolean isSupportEyeOpen() {
        return adConfig.isSupportEyeOpen();
    }

    @Override
    public boolean isSupportKuaiShouAd() {
        return adConfig.isSupportKuaiShouAd();
    }

    @Override
    public boolean isSupportSGAd() {
        return adConfig.isSupportSGAd();
    }

    @Override
    public boolean isSupportZyAd() {
        return adConfig.isSupportZyAd();
    }

    @Override
    public boolean isSupportHuaweiAd() {
        return adConfig.isSupportHuaweiAd();
    }

    @Override
    public String getUsr() {
        return adConfig.getUsr();
    }

    @Override
    public boolean isValid(AdPosRuleData strategy, String userTag) {
        return adConfig.isValid(strategy,userTag);
    }

    @Override
    public String getHostVersion() {
        return adConfig.getHostVersion();
    }

    @Override
    public boolean isSupportPreCacheVideo() {
        return adConfig.isSupportPreCacheVideo();
    }

    /**
     * Returns the splash view from adConfig.
     */
    @Override
    public View getOPPOSplashView(Activity activity) {
        return adConfig.getOPPOSplashView(activity);
    }

    @Override
    public boolean launchMiniProgram(Context context, MiniProgram miniProgram) {
        return adConfig.launchMiniProgram(context, miniProgram);
    }

    @Override
    public boolean isSupportOPPOUnionAd() {
        return adConfig.isSupportOPPOUnionAd();
    }

    public GiftVideoConfig getGiftVideoConfig() {
        return giftVideoConfig;
    }

    /**
     * The setters are public, so parts chosen by build() can be replaced later; unlike build()
     * they apply no fallback for null.
     */
    public void setAllPos(TreeSet<String> allPos) {
        this.allPos = allPos;
    }

    public void setAdConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public void setGiftVideoConfig(GiftVideoConfig giftVideoConfig) {
        this.giftVideoConfig = giftVideoConfig;
    }

    /**
     * Private, so instances are made only through EngineConfigBuilder.build().
     */
    private EngineConfig(){
    }

    /**
     * Collects the three parts; each setter returns the builder so calls can be chained, and unset
     * parts stay null until build().
     */
    public static class EngineConfigBuilder {

        private TreeSet<String> allPos;
        private AdConfig adConfig;
        private GiftVideoConfig giftVideoConfig;


        /**
         * Stores the AdConfig that the built config will forward its AdConfig calls to.
         */
        public EngineConfigBuilder setConfiger(AdConfig configer) {
            this.adConfig = configer;
            return this;
        }

        public EngineConfigBuilder setAllPos(TreeSet<String> allPos){
            this.allPos = allPos;
            return this;
        }

        public EngineConfigBuilder setGiftVideoCfg(GiftVideoConfig videoCfg){
            this.giftVideoConfig = videoCfg;
            return this;
        }

        /**
         * Defaults are written back into the builder's own fields, and the TreeSet is stored by
         * reference. Example: calling build() twice without setAllPos gives two configs that share
         * one empty TreeSet, so adding a position through one shows up in the other.
         */
        public EngineConfig build(){
            EngineConfig engineConfig = new EngineConfig();
            if (allPos == null) {
                allPos = new TreeSet<>();
            }
            engineConfig.setAllPos(allPos);
            if (adConfig == null) {
                adConfig = EngineConfig.defaultAdConfig;
            }
            engineConfig.setAdConfig(adConfig);

            if(giftVideoConfig == null){
                giftVideoConfig = EngineConfig.defaultGiftVideoConfig;
            }
            engineConfig.setGiftVideoConfig(giftVideoConfig);

            return engineConfig;
        }
    }
}
