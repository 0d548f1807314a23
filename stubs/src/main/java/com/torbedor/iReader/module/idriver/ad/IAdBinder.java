package com.torbedor.iReader.module.idriver.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.torbedor.iReader.bookshelf.ui.polyeye.IPolyEyeListener;
import com.torbedor.iReader.business.rewardVideo.IVideoManager;
import com.torbedor.iReader.module.idriver.Callback;

import java.util.List;

/**
 * Stand-in for the host app's ad binder interface (the host is not in this repository): what the
 * host calls on the ad plug-in's binder.
 */
public interface IAdBinder {
    boolean isShowAd(Bundle bundle);

    boolean isRewardTimeValid();

    boolean hasChapterEndRewardVideo();

    void updateShowRewardVideoInterval(int state);

    Bundle getExitWindowParams();

    Bundle getPopExitWindowParams();

    Object transactObject(int action, Object object, Callback callback);

    Bundle transact(Bundle bundle, Callback callback);

    String getPlayAdSource(String position);

    String[] getAdSource(String position);

    String getRewardViewButtonHtml(int bookId, String bookName, int chapter, String chapName,
                                   boolean isVip, boolean isAutoBuy, int buttonType, int bgColor, int fontColor);

    void loadAdStrategy(String position, String logSource);

    void onEventMsg(int code, String msg);

    IAdView getAdView(String position, Activity activity);

    IAdView getAdView(String position, Activity activity, Handler handler);

    IAdPosManager getAdPosManager(Activity activity, String position, Bundle bundle, Handler handler);

    ISplashView getSplashView(Context context, Handler handler);

    int getAdResId(String layoutName, String id, String packageName);

    void doCommand(Activity activity, WebView webView, String command);

    void registerPolyEyeTwoLevelListener(String position, IPolyEyeListener polyEyeListener);

    void unRegisterPolyEyeTwoLevelListener(String position);

    int[] circularIndexes(String pos);

    boolean isCircular(String pos);

    void loadAdSchedule();

    List<String> getAdSourceId(String pos, String flag);

    boolean showAd(String pos);

    boolean isSwitchOn();

    IVideoManager getRewardVideoManager(String pos);
}
