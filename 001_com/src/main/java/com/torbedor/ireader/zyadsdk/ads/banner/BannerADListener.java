package com.torbedor.ireader.zyadsdk.ads.banner;

import com.torbedor.ireader.zyadsdk.ads.model.ZyNativeAd;
import com.torbedor.ireader.zyadsdk.comm.util.AdError;

import java.util.List;

public interface BannerADListener {

    void onNoAD(AdError error);

    void onADReceive();

    void onADExposure(List<String> exposureUrls);

    void onADExposureFail(int code);

    void onADClicked(List<String> clickUrls);

    void onADClosed();

    void onADLeftApplication();

    void onADOpenOverlay();

    void onADCloseOverlay();

    void onFeedAdLoad(List<ZyNativeAd> ads);
}
