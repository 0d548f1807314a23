package com.torbedor.we.valueadded.ssp.core.engine.config;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.torbedor.ireader.zyadsdk.ads.model.MiniProgram;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosRuleData;

/**
 * SSP 引擎的基础设置：由宿主提供的用户信息、默认 AppId、各广告源开关与策略校验
 */
public interface AdConfig {

    String getUserTag();

    String getWxAppId();

    String getOaid();

    long getDefaultFetchTimeOut();

    String getDefaultCSJAppId();

    String getDefaultGDTAppId();

    String getDefaultZYAppId();

    boolean isSupportGDT();

    boolean isSupportBaiduAd();

    boolean isSupportCSJ();

    boolean isSupportEyeOpen();

    boolean isSupportKuaiShouAd();

    boolean isSupportSGAd();

    boolean isSupportZyAd();

    boolean isSupportHuaweiAd();

    String getUsr();

    /**
     * Whether the host lets the strategy run at this position.
     */
    boolean isValid(AdPosRuleData strategy, String pos);

    String getHostVersion();

    boolean isSupportPreCacheVideo();

    View getOPPOSplashView(Activity activity);

    boolean launchMiniProgram(Context context, MiniProgram miniProgram);

    boolean isSupportOPPOUnionAd();
}
