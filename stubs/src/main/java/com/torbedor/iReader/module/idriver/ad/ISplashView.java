package com.torbedor.iReader.module.idriver.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

/**
 * Stand-in for the host app's splash view interface (the host is not in this repository): what
 * the host calls on the view that IAdBinder.getSplashView hands out.
 */
public interface ISplashView {
    boolean loadAd();

    void initAdManager();

    void setData(Activity activity, Handler handler);

    void setIsEnterAd(boolean isEnterAd);

    boolean isEnterAd();

    void setIsLoaded(boolean isLoaded);

    boolean isLoaded();

    void cancelAdlistener();

    boolean isTimeOut();

    void setIsTimeOut(boolean isTimeOut);

    Intent getIntent();
}
