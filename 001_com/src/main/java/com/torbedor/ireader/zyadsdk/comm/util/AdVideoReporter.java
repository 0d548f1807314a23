package com.torbedor.ireader.zyadsdk.comm.util;

import android.net.Uri;

import com.torbedor.ireader.zyadsdk.ads.model.AdInfo;

/**
 * Reports what happens to an own-SDK ad (exposure, click, video progress) to its tracking URLs,
 * and the SDK's own events to the ad service's report endpoint.
 */
public class AdVideoReporter {

    public static void reportAdMonitor(AdInfo adInfo) {
        if (adInfo != null) {
            AdUrlReporter.report(adInfo.monitorUrl, adInfo);
        }
    }

    public static void reportAdClick(AdInfo adInfo) {
        if (adInfo != null) {
            AdUrlReporter.report(adInfo.clickUrl, adInfo);
        }
    }

    public static void reportAdVideoStart(AdInfo adInfo) {
        if (adInfo != null) {
            AdUrlReporter.report(adInfo.video_start, adInfo);
        }
    }

    public static void reportAdVideoPause(AdInfo adInfo) {
        if (adInfo != null) {
            AdUrlReporter.report(adInfo.video_pause, adInfo);
        }
    }

    public static void reportAdVideoResume(AdInfo adInfo) {
        if (adInfo != null) {
            AdUrlReporter.report(adInfo.video_resume, adInfo);
        }
    }

    public static void reportAdVideoSkip(AdInfo adInfo) {
        if (adInfo != null) {
            AdUrlReporter.report(adInfo.video_skip, adInfo);
        }
    }

    public static void reportAdVideoReplay(AdInfo adInfo) {
        if (adInfo != null) {
            AdUrlReporter.report(adInfo.video_replay, adInfo);
        }
    }

    public static void reportAdVideoClose(AdInfo adInfo) {
        if (adInfo != null) {
            AdUrlReporter.report(adInfo.video_close, adInfo);
        }
    }

    public static void reportAdVideoComplete(AdInfo adInfo) {
        if (adInfo != null) {
            AdUrlReporter.report(adInfo.video_complete, adInfo);
        }
    }

    public static void reportAdVideoFullScreen(AdInfo adInfo) {
        if (adInfo != null) {
            AdUrlReporter.report(adInfo.video_full, adInfo);
        }
    }

    public static void reportAdVideoExitFullScreen(AdInfo adInfo) {
        if (adInfo != null) {
            AdUrlReporter.report(adInfo.video_exit_full, adInfo);
        }
    }

    public static void reportAdVideoOpenSound(boolean isOpen, AdInfo adInfo) {
        if (adInfo != null) {
            AdUrlReporter.report(isOpen ? adInfo.video_unmute : adInfo.video_mute, adInfo);
        }
    }

    /**
     * Reports the quartile that the progress (in percent) has reached, while its flag is unset;
     * the callers set the flags after this call.
     */
    public static void reportAdVideoProgress(int progress, AdInfo adInfo) {
        if (adInfo == null) {
            return;
        }
        if (progress >= 75) {
            if (!adInfo.isVideoThreeQuarterReport) {
                AdUrlReporter.report(adInfo.video_three_quarter, adInfo);
            }
        } else if (progress >= 50) {
            if (!adInfo.isVideoOneHalfReport) {
                AdUrlReporter.report(adInfo.video_one_half, adInfo);
            }
        } else if (progress >= 25) {
            if (!adInfo.isVideoOneQuarterReport) {
                AdUrlReporter.report(adInfo.video_one_quarter, adInfo);
            }
        }
    }

    /**
     * A cached preload material is reported to its own URL.
     */
    public static void reportPreLoad(String murl) {
        AdUrlReporter.report(murl);
    }

    public static void reportEyeOpen(int type) {
        AdUrlReporter.report(AdEnvironment.adUrl("report?event=eye_open&type=" + type));
    }

    /**
     * A landing page that failed to load (type "3") with its URL and error code.
     */
    public static void reportCYMonitor(AdInfo adInfo, String type, String url, String errorCode) {
        AdUrlReporter.report(AdEnvironment.adUrl("report?event=cy_monitor&type=" + type + "&pid="
                + Uri.encode(adInfo == null ? "" : adInfo.pid) + "&url=" + Uri.encode(url) + "&code=" + errorCode));
    }
}
