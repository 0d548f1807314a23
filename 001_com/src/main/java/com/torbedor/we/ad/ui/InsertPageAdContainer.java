package com.torbedor.we.ad.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.module.ad.AdFreeMode;
import com.torbedor.we.ad.AdPaths;
import com.torbedor.module.ad.Utils.AdResourceUtils;
import com.torbedor.we.ad.Utils.BitmapUtils;
import com.torbedor.module.ad.loader.AdEventListener;

/**
 * 插屏广告容器
 */
@SuppressLint("HandlerLeak")
public class InsertPageAdContainer extends FrameLayout {

    private static final String TAG = "ad_InsertPageAdContainer";

    private static final int MSG_ID_SAVE_AD = 1777;
    private static final int MSG_FINISH_AD_LOAD = 1778;
    private static final int MSG_AD_FAIL = 1779;
    private static final int MSG_WAIT_ADVIEW_DRAW = 1780;

    private static final int STATE_IDLE = 0; // 空闲
    private static final int STATE_AD_LOADED = STATE_IDLE + 1; // 广告加载中
    private static final int STATE_AD_READY = STATE_AD_LOADED + 1; // 广告加载完毕，准备展示

    protected AdEventListener adListener;

    private HandlerThread workThread;
    private SaveBitmapHandler workHandler;

    private View adView;
    private Canvas canvas;
    private Bitmap cacheBitmap;

    private String adCode;

    private String adId;

    private class SaveBitmapHandler extends Handler {
        SaveBitmapHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ID_SAVE_AD:
                    if (cacheBitmap == null || cacheBitmap.isRecycled()) {
                        mainHandler.sendEmptyMessage(MSG_AD_FAIL);
                        return;
                    }
                    saveBitmapFile(cacheBitmap);
                    break;
            }
        }
    }

    public void setState(int state) {
    }

    private Handler mainHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (AdDebugUtils.isDebug()) {
                LOG.E(TAG, "mainHandler:" + msg.what);
            }

            switch (msg.what) {
                case MSG_FINISH_AD_LOAD:
                    if (msg.obj == null) {
                        sendFailMsg();
                        return;
                    }
                    String data = String.valueOf(msg.obj);
                    if (adListener != null) {
                        adListener.onAdLoadHtml(adId, data, adCode, null);
                    }

                    mainHandler.removeMessages(MSG_AD_FAIL);
                    break;
                case MSG_AD_FAIL:
                    if (adListener != null) {
                        if (adListener instanceof AdEventListener) {
                            adListener.onAdFailEvent(207, "资源加载超时", adId, adCode);
                        }

                        adListener.onAdFailed(adId, 207, "资源加载超时", adCode);
                    }
                    break;
                case MSG_WAIT_ADVIEW_DRAW:
                    fetchDrawingCache();
                    break;
            }
        }
    };

    public InsertPageAdContainer(Context context) {
        this(context, null);
    }

    public InsertPageAdContainer(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public InsertPageAdContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initWorker();
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (getMeasuredHeight() == 0 || getMeasuredWidth() == 0) {
            return;
        }

        if (AdDebugUtils.isDebug()) {
            LOG.D(TAG, "timer: dispatchDraw: ");
        }
        super.dispatchDraw(this.canvas);
    }

    public boolean isPortrait() {
        return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public void onAdFail() {
        mainHandler.removeMessages(MSG_AD_FAIL);
        setState(STATE_IDLE);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                String packetUrl = PluginRely.getFreeAdUrl();
                PluginRely.startActivityOrFragmentForResult(PluginRely.getCurrActivity(),
                        PluginRely.appendURLParam(packetUrl), null, -1, true);
            }
        });
    }

    public void onDestroy() {
        workHandler.removeMessages(MSG_ID_SAVE_AD);
        mainHandler.removeCallbacksAndMessages(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            workThread.quitSafely();
        } else {
            workThread.quit();
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        setState(STATE_IDLE);
    }

    public void setAdListener(AdEventListener adListener) {
        this.adListener = adListener;
    }

    private void sendFailMsg() {
        mainHandler.removeMessages(MSG_AD_FAIL);
        mainHandler.sendEmptyMessage(MSG_AD_FAIL);
    }

    public void removeFailMsg() {
        mainHandler.removeMessages(MSG_AD_FAIL);
    }

    public void onAdLoad() {
        if (AdDebugUtils.isDebug()) {
            LOG.E(TAG, "onAdLoad:");
        }
        setState(STATE_AD_LOADED);
        mainHandler.removeMessages(MSG_AD_FAIL);
        mainHandler.sendEmptyMessageDelayed(MSG_AD_FAIL, 3 * 1000);
    }

    public void onAdSuccess(String adId, String adCode) {

        this.adId = adId;
        this.adCode = adCode;

        setState(STATE_AD_READY);

        if (getChildCount() > 0) {
            adView = getChildAt(0);
            if (adView == null) {
                return;
            }

            if (!adView.isDrawingCacheEnabled()) {
                adView.setDrawingCacheEnabled(true);
            } else {
                adView.destroyDrawingCache();
            }
            if (AdDebugUtils.isDebug()) {
                LOG.D(TAG, "timer: setDrawingCacheEnabled: ");
            }

            mainHandler.removeMessages(MSG_WAIT_ADVIEW_DRAW);
            mainHandler.sendEmptyMessageDelayed(MSG_WAIT_ADVIEW_DRAW, 400);
        } else {
            adView = null;
        }
    }

    private void fetchDrawingCache() {

        if (adView == null) {
            sendFailMsg();
            return;
        }

        Bitmap drawingCache = adView.getDrawingCache();
        cacheBitmap = drawingCache == null ? null : drawingCache.copy(Bitmap.Config.ARGB_8888, false);

        if (AdDebugUtils.isDebug()) {
            LOG.D(TAG, "timer: getDrawingCache: ");
        }

        if (cacheBitmap == null) {
            sendFailMsg();
            return;
        }

        workHandler.removeMessages(MSG_ID_SAVE_AD);
        workHandler.sendEmptyMessage(MSG_ID_SAVE_AD);
    }

    private void initWorker() {
        canvas = new Canvas();
        new Canvas();

        workThread = new HandlerThread("InsertPageThread");
        workThread.start();
        workHandler = new SaveBitmapHandler(workThread.getLooper());
    }

    public void saveBitmapFile(Bitmap bitmap) {

        if (AdDebugUtils.isDebug()) {
            LOG.D(TAG, "timer: saveBitmapFile: ");
            LOG.E(TAG, "saveBitmapFile:," + "bitmap == null:" + (bitmap == null));
        }

        boolean ret = BitmapUtils.saveBitmapFile(bitmap, AdPaths.INSERT_AD_IMAGE_PATH);
        if (ret) {
            String html5Data = AdResourceUtils.getAdInsertHtml("iReaderAdInsert://", AdPaths.INSERT_AD_IMAGE_PATH, AdFreeMode.getInsertAdHeightPercent(PluginRely.getAppContext()));
            Message msg = mainHandler.obtainMessage();
            msg.what = MSG_FINISH_AD_LOAD;
            msg.obj = html5Data;
            mainHandler.sendMessage(msg);
        } else { // 保存失败
            sendFailMsg();
        }
    }
}
