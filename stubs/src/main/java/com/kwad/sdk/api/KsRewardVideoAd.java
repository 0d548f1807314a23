// Stand-in for the Kuaishou ad SDK's reward video ad: one inventory entry ("sdk_kuaishou"); once
// shown it plays for the entry's "duration" seconds (15 when absent), then grants the reward; the
// page closes a second later.
package com.kwad.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class KsRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onRewardVerify();
    }

    private final JSONObject ad;
    private RewardAdInteractionListener listener;

    KsRewardVideoAd(JSONObject ad) {
        this.ad = ad;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoPlayStart();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onVideoPlayEnd();
                listener.onRewardVerify();
            }
        }, ad.optInt("duration", 15) * 1000L);
        // the user closes the end page a second later
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onPageDismiss();
            }
        }, ad.optInt("duration", 15) * 1000L + 1000L);
    }
}
