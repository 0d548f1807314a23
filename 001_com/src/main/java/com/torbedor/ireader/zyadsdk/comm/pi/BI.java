package com.torbedor.ireader.zyadsdk.comm.pi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.ireader.zyadsdk.ads.nativ.AdInteractionListener;
import com.torbedor.ireader.zyadsdk.comm.adevent.AdEventListener;

import java.util.List;

/**
 * What every ad manager of the own SDK offers; a ZyNativeAd hands its calls on to it.
 */
public interface BI {

    void setAdListener(AdEventListener listener);

    void destroy();

    String getAdSource();

    boolean isWebAd();

    void onCallClick(Bundle args);

    void onCallExpose(Bundle args);

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener);

    View getVideoView(Activity activity);

    void setAdPos(String adPos);

    void setOaid(String oaid);

    void setPidSign(String pidSign);

    void setPriority(String priority);

    void setScheduleId(String scheduleId);

    void setUserType(String userType);

    void setUsr(String usr);
}
