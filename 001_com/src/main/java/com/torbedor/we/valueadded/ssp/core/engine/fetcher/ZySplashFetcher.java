package com.torbedor.we.valueadded.ssp.core.engine.fetcher;

import android.app.Activity;
import android.view.ViewGroup;

import com.torbedor.ireader.zyadsdk.ads.splash.SplashAD;
import com.torbedor.ireader.zyadsdk.ads.splash.SplashADListener;
import com.torbedor.ireader.zyadsdk.comm.util.AdError;
import com.torbedor.we.valueadded.ssp.core.engine.IAdSplashListener;
import com.torbedor.we.valueadded.ssp.core.engine.ZYSDKHolder;
import com.torbedor.we.valueadded.ssp.core.engine.manager.AdManager;
import com.torbedor.we.valueadded.ssp.core.engine.model.AdPosRuleData;

import java.util.List;

/**
 * 自有 SDK 的开屏（SplashAD），拉取成功后直接展示在容器中
 */
public class ZySplashFetcher extends BaseFetcher {

    private SplashAD splashAD;

    public ZySplashFetcher(String codeId, AdPosRuleData rule) {
        super(codeId, rule);
    }

    @Override
    protected void doLoadAd(Activity activity, ViewGroup container) {
        final IAdSplashListener splashListener = (IAdSplashListener) listener;
        final String source = rule.source;
        long fetchTimeout = param == null ? 0 : param.getLong("PARAM_SKIP_TIME");
        splashAD = new SplashAD(activity, container, skipView, AdManager.getInstance().getZYADAppId(), getCodeId(),
                new SplashADListener() {
                    @Override
                    public void onNoAD(AdError error) {
                        onFail(error.getErrorCode(), error.getErrorMsg());
                    }

                    @Override
                    public void onADPresent(boolean hasFloatTitle, String floatTitle, boolean isAd, boolean isFullScreen,
                                            String creativeType, double price, int sid, String playDuration) {
                        splashListener.onAdShow(source);
                    }

                    @Override
                    public void onADExposure(List<String> exposureUrls) {
                    }

                    @Override
                    public void onADExposureFail(int code) {
                    }

                    @Override
                    public void onADDismissed() {
                        splashListener.onAdDismissed(source);
                    }

                    @Override
                    public void onADClicked(boolean isDownload, List<String> clickUrls) {
                        splashListener.onAdClick(source);
                    }

                    @Override
                    public void onADTick(long millisUntilFinished) {
                        splashListener.onAdTick(source, millisUntilFinished);
                    }
                }, fetchTimeout);
        splashAD.setAdPos(rule.pos).setScheduleId(rule.id).setPidSign(rule.pidSign)
                .setUsr(ZYSDKHolder.getAdConfig().getUsr()).setOaid(ZYSDKHolder.getAdConfig().getOaid()).fetchAd();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (splashAD != null) {
            splashAD.destroy();
        }
    }
}
