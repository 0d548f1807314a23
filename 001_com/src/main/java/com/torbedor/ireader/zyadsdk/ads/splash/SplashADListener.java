package com.torbedor.ireader.zyadsdk.ads.splash;

import com.torbedor.ireader.zyadsdk.comm.util.AdError;

import java.util.List;

public interface SplashADListener {

    void onNoAD(AdError error);

    void onADPresent(boolean hasFloatTitle, String floatTitle, boolean isAd, boolean isFullScreen, String creativeType,
                     double price, int sid, String playDuration);

    void onADExposure(List<String> exposureUrls);

    void onADExposureFail(int code);

    void onADDismissed();

    void onADClicked(boolean isDownload, List<String> clickUrls);

    void onADTick(long millisUntilFinished);
}
