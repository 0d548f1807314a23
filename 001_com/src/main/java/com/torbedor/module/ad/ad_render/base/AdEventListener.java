package com.torbedor.module.ad.ad_render.base;

import android.os.Bundle;
import android.view.View;

/**
 * Events a render sends to its ad position. The two strings name where the event comes from and
 * the request id; custom events carry an event name such as "event_swipe_click".
 */
public interface AdEventListener {

    void onAdShow(String from, String reqId, Bundle extras);

    void onAdExpose(String from, String reqId, Bundle extras);

    void onAdClick(String from, String reqId, Bundle extras);

    void onAdDismissed(String from, String reqId, Bundle extras);

    void onAdRegister(String from, String reqId, Bundle extras, View view);

    void onCustomEvent(String event, Bundle extras, Object... args);
}
