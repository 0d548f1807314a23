package com.torbedor.ireader.zyadsdk.ads.nativ;

import com.torbedor.ireader.zyadsdk.ads.model.ZyNativeAd;
import com.torbedor.ireader.zyadsdk.comm.util.AdError;

import java.util.List;

public interface NativeExpressADListener {

    void onNoAD(AdError error);

    void onADReceiv();

    void onFeedAdLoad(List<ZyNativeAd> ads);

    void onADExposure(List<String> exposureUrls);

    void onADExposureFail(int code);

    void onADClicked(List<String> clickUrls);
}
