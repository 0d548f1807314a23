/*
 * Runs a banner ad whose image is downloaded, resized to the ad's aspect ratio and refreshed on a
 * timer. Call setup or requestAd first to store the activity (held weakly), the size, the ids and
 * the default interval. Then call getView, which builds the layout, the image view and a
 * main-looper handler whose messages call fetchAd. Each finished download resizes the banner and
 * posts message 272 to schedule the next fetch. Destroy removes pending refreshes and blocks
 * further fetches.
 */
package com.torbedor.ireader.zyadsdk.comm.managers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torbedor.ireader.zyadsdk.ads.nativ.ADSize;
import com.torbedor.ireader.zyadsdk.ads.view.AdImageView;
import com.torbedor.ireader.zyadsdk.comm.net.BaseAdManager;
import com.torbedor.ireader.zyadsdk.comm.pi.BVI;
import com.torbedor.ireader.zyadsdk.comm.util.StringUtils;

import java.lang.ref.WeakReference;

public class BannerAdM extends BaseAdManager implements BVI {
    private Handler handler;
    private boolean destroyed;
    private ADSize adSize;
    private RelativeLayout bannerLayout;
    private AdImageView adImageView;
    /**
     * Refresh delay in seconds: -1 means unset, which gives a 30000 ms delay, 0 turns rescheduling
     * off, and 20 gives a 20000 ms delay.
     */
    private int refreshSeconds = -1;

    /**
     * Passes a null ADSize, so handleAdShow, onCallClick and onCallExpose all take their size-less
     * paths.
     */
    BVI requestAd(Activity activity, String appId, String slotId) {
        setup(activity, null, appId, slotId);
        return this;
    }

    @Override
    public void destroy() {
        if (handler != null) {
            // Zeroing this also stops a download that finishes later from posting another refresh.
            refreshSeconds = 0;
            // 272 is the refresh message
            handler.removeMessages(272);
        }
        adObject = null;
        handler = null;
        destroyed = true;
    }

    @Override
    public void fetchAd() {
        // Prevents overlapping loads and loads after destroy; refresh messages from the handler
        // arrive here too.
        if (!isLoading() && !destroyed) loadAd(getContext());
    }

    @Override
    public View getView() {
        // Views are built only while no fetch is under way; otherwise the existing layout is
        // returned as it is.
        if (!isLoading()) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    fetchAd();
                }
            };
            bannerLayout = new RelativeLayout(getContext()) {
                @Override
                public boolean dispatchTouchEvent(MotionEvent ev) {
                    // Every touch goes to clickMacroReplace before normal dispatch, and children
                    // still receive the event.
                    clickMacroReplace(ev);
                    return super.dispatchTouchEvent(ev);
                }
            };
            bannerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            adImageView = new AdImageView(getContext());
            // With no ADSize the image view keeps its default height until a download resizes it.
            if (adSize != null) adImageView.setHeight(adSize.getHeight());
            adImageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            bannerLayout.addView(adImageView);
            closeButton = new ImageView(getContext());
            closeButton.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((RelativeLayout.LayoutParams) closeButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            ((RelativeLayout.LayoutParams) closeButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            bannerLayout.addView(closeButton);
            bannerLayout.setOnClickListener(this);
        }
        return bannerLayout;
    }

    @Override
    public void handleAdShow() {
        if (adSize != null) super.handleAdShow();
        else reportShowFallback();
    }

    @Override
    public void setShowCloseButton(boolean show) {
        // Close-button visibility is fixed here, so the argument is ignored.
        return;
    }

    @Override
    public void onCallClick(final Bundle args) {
        // Clicks and exposures reported through these callbacks count only when no ADSize was
        // given.
        if (adSize == null) onClick(null);
    }

    @Override
    public void onCallExpose(final Bundle args) {
        if (adSize == null) reportExpose();
    }

    @Override
    public void setRefresh(int seconds) {
        this.refreshSeconds = seconds;
        // For example, setRefresh(20) gives an interval of 10000 ms, while setRefresh(-5) stores
        // 0, which turns rescheduling off and resets the interval to 15000 ms.
        if (this.refreshSeconds <= 0) {
            refreshSeconds = 0;
            refreshIntervalMs = 15000L;
        } else refreshIntervalMs = refreshSeconds * 1000L / 2;
    }

    BVI setup(Activity activity, ADSize adSize, String appId, String slotId) {
        this.activityRef = new WeakReference<>(activity);
        this.adSize = adSize;
        this.bannerAppId = appId;
        this.bannerSlotId = slotId;
        this.refreshIntervalMs = 15000L;
        // Clearing the flag lets an instance be set up again after destroy.
        this.destroyed = false;
        adHolder = this;
        return this;
    }

    @Override
    protected boolean onImageDownloaded(boolean fail, byte[] imageByte) {
        // If any check fails, including a non-numeric width or height, the resize is skipped but
        // the next refresh is still scheduled.
        if (imageByte != null && getAdInfo() != null && StringUtils.isNumeric(getAdInfo().height) && StringUtils.isNumeric(getAdInfo().width) && adImageView != null) {
            Bitmap bm = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
            int imgHeight = Integer.parseInt(getAdInfo().height);
            int imgWidth = Integer.parseInt(getAdInfo().width);
            // Height follows the ad's ratio. For example, a measured width of 1080 and a 640x100
            // ad give 1080 * 0.15625 = 168.75, truncated to 168.
            int measuredHeight = (int) (adImageView.getMeasuredWidth() * (imgHeight * 1.f / imgWidth));
            ViewGroup.LayoutParams bannerLayoutLayoutParams = bannerLayout.getLayoutParams();
            bannerLayoutLayoutParams.height = measuredHeight;
            bannerLayout.setLayoutParams(bannerLayoutLayoutParams);

            RelativeLayout.LayoutParams adImageViewLayoutParams = (RelativeLayout.LayoutParams) adImageView.getLayoutParams();
            adImageViewLayoutParams.height = measuredHeight;
            adImageView.setLayoutParams(adImageViewLayoutParams);
            adImageView.setImageBitmap(bm);
        }
        // schedule the next refresh
        if (refreshSeconds != 0 && handler != null)
            handler.sendEmptyMessageDelayed(272, refreshSeconds != -1 ? refreshSeconds * 1000L : 30000L);
        // Returns true whether or not the image was applied.
        return true;
    }
}
