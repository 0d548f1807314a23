package com.torbedor.we.valueadded.ssp.core.engine.selectcard.listener;

import com.torbedor.ireader.zyadsdk.ads.model.AdInfo;

import java.util.List;

/**
 * Receives what CardAdParser makes of a cards response: the card ads, or a no-ad code.
 */
public interface CardRequestConfig {

    void onFetchedSuccess(List<AdInfo> ads);

    void onNoAD(Object[] args);
}
