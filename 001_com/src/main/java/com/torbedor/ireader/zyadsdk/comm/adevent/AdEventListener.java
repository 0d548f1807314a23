package com.torbedor.ireader.zyadsdk.comm.adevent;

public interface AdEventListener {

    void onADEvent(AdEvent event);
}
