/*
 * Instead of copying a ready image, renders an ad layout into an invisible panel window over the
 * current activity, captures it from the drawing cache and saves that bitmap as the default image.
 * Chain: copyDefaultAssets posts showAdWindow after 2000 ms. showAdWindow inflates and attaches
 * the view, then posts bindAdView. bindAdView fills the text and drawable and posts saveAdBitmap.
 * A SaveBitmapTask thread writes the file and posts RemoveViewTask, which either binds the next
 * index or removes the window and records version 11. Each step checks destroyed. hasGenarated
 * also requires the stored class name to match.
 */
package com.torbedor.we.ad.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.module.ad.AdFreeMode;
import com.torbedor.module.ad.Utils.AdUtils;
import com.torbedor.we.ad.ui.FixRatioImageView;
import com.torbedor.we.ad.ui.FixRatioRoundImageView;
import com.torbedor.module.ad.Utils.AdResourceUtils;
import com.torbedor.module.ad.Utils.AdViewUtils;

import plugin.torbedor.com.ad_sdk.R;

public class GenerateDefaultADImg714 extends GenerateDefaultADImg713 {
    int[] drawableIds;
    String[][] texts;

    public static String formatRectf(RectF rectFad, RectF rectFclose) {

        float[] datas = AdResourceUtils.formatCloseRect(rectFad, rectFclose);
        // Joins the four floats with ";": [1.0, 2.0, 3.0, 4.0] becomes "1.0;2.0;3.0;4.0". A null
        // from formatCloseRect gives "".
        return datas == null ? "" : datas[0] + ";" + datas[1] + ";" + datas[2] + ";" + datas[3];
    }

    @Override
    public DefaultADImgGenerator.DefaultData getDefaultData() {
        // Reads index 0 of drawableIds and texts, which setGenerateImgNames (run by initGenerate)
        // must have filled first.
        return new DefaultADImgGenerator.DefaultData(drawableIds[0], texts[0][0], texts[0][1]);
    }

    @Override
    public String getDefaultInsertPagesHtml() {
        if (hasGenarated() && defaultImgNames != null) {
            String localfilePath = AdResourceUtils.getAdDefaultsDirPath() + defaultImgNames[0];
            if (!BitmapUtils.isExist(localfilePath)) {
                setADDefaultVersion(0);
                return "";
            }
            return AdResourceUtils.getAdInsertHtml("iReaderAdInsert://", localfilePath, AdFreeMode.getInsertAdHeightPercent(PluginRely.getAppContext()));
        }
        return "";
    }

    @Override
    public String getDefaultInsertParagraphsHtml() {
        // Same checks and reset as the pages HTML, but builds the paragraph variant from the same
        // image file with two empty extra fields.
        if (hasGenarated() && defaultImgNames != null) {
            String localfilePath = AdResourceUtils.getAdDefaultsDirPath() + defaultImgNames[0];
            if (!BitmapUtils.isExist(localfilePath)) {
                setADDefaultVersion(0);
                return "";
            }
            return AdResourceUtils.getAdInsertParagraphHtml("iReaderAdInsertParagraph://", localfilePath, "", "");
        }
        return "";
    }

    @Override
    public boolean hasGenarated() {
        try {
            String adDefaultVersion = getADDefaultVersion();
            if (!TextUtils.isEmpty(adDefaultVersion)) {
                String[] split = adDefaultVersion.split("@");
                // Example: "11@GenerateDefaultADImg714" gives true for this class.
                // "11@GenerateDefaultADImg713" gives false, so a copy made by the base class leads
                // to a fresh render. A value without "@" throws on split[1], which is caught and
                // yields false.
                if (11 == Integer.parseInt(split[0]) && getClass().getSimpleName().equals(split[1])) {
                    return true;
                }
            }
        } catch (Throwable e) {
            if (AdDebugUtils.isDebug()) {
                LOG.E("GenerateDefaultADImg714", e.getMessage());
            }
        }
        return false;
    }

    @Override
    public void setGenerateImgNames() {
        // The title text and the drawable depend on the vendor checks in AdUtils. Every array
        // holds one entry, so the render chain covers only index 0.
        String appName;
        if (AdUtils.isOPPO()) {
            appName = "阅读";
        } else if (AdUtils.isVIVO()) {
            appName = "电子书";
        } else {
            appName = "书航";
        }
        imgNames = new String[]{"ad_df1_close.png"};
        if (AdUtils.isVIVO()) {
            drawableIds = new int[]{
                    R.drawable.ad_df3
            };
        } else {
            drawableIds = new int[]{
                    R.drawable.ad_df1_torbedor,
            };
        }
        texts = new String[][]{
                {"开通特权，纯净阅读无广告", appName},
        };
    }

    protected int getLayoutRes() {
        return R.layout.layout_ad_in_pages;
    }

    final void bindAdView(final View view, final int index, final String[] names, final int[] drawableIds, final String[][] texts) {
        // Enables the drawing cache, or drops a stale one, so that the later getDrawingCache
        // captures the newly bound content.
        if (view.isDrawingCacheEnabled()) {
            view.destroyDrawingCache();
        } else {
            view.setDrawingCacheEnabled(true);
        }
        Activity activity = PluginRely.getCurrActivity();

        TextView tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        FixRatioRoundImageView iv_ad = (FixRatioRoundImageView) view.findViewById(R.id.iv_ad);
        iv_ad.setRadius(AdViewUtils.dipToPixel(activity, 9), true, true, false, false);
        iv_ad.setRatio(1.7777778F);
        // In the vendor branch that also picks a different drawable, the description and its
        // parent are hidden. The image gets 20dp side margins only when its parent is a
        // FrameLayout and an activity exists.
        if (AdUtils.isVIVO()) {
            tvDesc.setVisibility(View.GONE);

            if (null != tvDesc.getParent()) {
                View view1 = (View) tvDesc.getParent();
                view1.setVisibility(View.GONE);
            }

            if (iv_ad instanceof FixRatioImageView) {
                iv_ad.setRatio(1.7777778F);
            }

            if (iv_ad.getParent() != null && activity != null) {
                if (iv_ad.getParent() instanceof FrameLayout) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iv_ad.getLayoutParams();
                    layoutParams.leftMargin = AdViewUtils.dipToPixel(activity, 20);
                    layoutParams.rightMargin = AdViewUtils.dipToPixel(activity, 20);
                    iv_ad.setLayoutParams(layoutParams);
                }
            }

        } else {
            tvDesc.setText(texts[index][0]);
        }
        tvTitle.setText(texts[index][1]);
        iv_ad.setImageResource(drawableIds[index]);

        // Saving is posted so it runs after the newly bound content has been laid out and drawn.
        // If destroy happens in between, the window is removed instead.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    try {
                        ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(view);
                    } catch (Throwable e) {
                        if (AdDebugUtils.isDebug()) {
                            LOG.E("LOG", e.getMessage());
                        }
                    }
                    return;
                }
                saveAdBitmap(view, index, names, drawableIds, texts);
            }
        });

    }

    @Override
    protected void copyDefaultAssets() {
        // Subclasses can veto this through canShowAd. Without a current activity nothing is
        // scheduled and no version is recorded, so a later generateImgs tries again.
        if (!canShowAd()) {
            return;
        }
        Activity activity = PluginRely.getCurrActivity();

        if (activity != null) {
            activity.getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }
                    showAdWindow(getLayoutRes(), imgNames, drawableIds, texts);
                }
            }, 2000);
        }
    }

    void showAdWindow(int layoutRes, final String[] names, final int[] drawableIds, final String[][] texts) {
        if (destroyed) {
            return;
        }
        Activity activity;
        // Needs a current activity that is not finishing. Otherwise nothing renders and the
        // version stays unrecorded.
        if ((activity = PluginRely.getCurrActivity()) != null && !activity.isFinishing()) {
            final View view = View.inflate(activity, layoutRes, null);
            view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            View ivCloseTop = view.findViewById(R.id.iv_close_top);

            View llOldAdMid = view.findViewById(R.id.ll_old);
            try {
                // In the other vendor branch, the middle block gets 20dp side margins. A failure
                // such as a params cast is caught and logged only in debug builds.
                if (AdUtils.isOPPO()) {
                    if (llOldAdMid != null) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llOldAdMid.getLayoutParams();
                        layoutParams.leftMargin = AdViewUtils.dipToPixel(activity, 20);
                        layoutParams.rightMargin = AdViewUtils.dipToPixel(activity, 20);
                        llOldAdMid.setLayoutParams(layoutParams);
                    }
                }
            } catch (Exception e) {
                if (AdDebugUtils.isDebug()) {
                    LOG.E("GenerateDefaultADImg714", e.getMessage());
                }
            }
            View ivClose = view.findViewById(R.id.iv_close);

            toggleCloseButtons(ivCloseTop, ivClose);
            view.findViewById(R.id.iv_ad_logo).setVisibility(View.GONE);
            FixRatioRoundImageView iv_ad = (FixRatioRoundImageView) view.findViewById(R.id.iv_ad);
            iv_ad.setRadius(AdViewUtils.dipToPixel(activity, 9), true, true, false, false);
            iv_ad.setRatio(1.7777778F);

            TextView tvTrail = (TextView) view.findViewById(R.id.tv_btn);
            if (tvTrail != null) {
                tvTrail.setVisibility(View.INVISIBLE);
            }
            // A panel window needs the activity's window token. Without it, or without a
            // WindowManager, the render is abandoned.
            if (null == activity.getWindow().getDecorView().getWindowToken()) {
                return;
            }
            final WindowManager windowManager = activity.getWindowManager();
            if (windowManager == null) {
                return;
            }
            // Transparent, non-focusable, non-touchable window: the view is only rendered to take a snapshot.
            WindowManager.LayoutParams windowLayoutParams = new WindowManager.LayoutParams();
            windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            windowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowLayoutParams.format = PixelFormat.TRANSLUCENT;
            windowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            windowLayoutParams.token = activity.getWindow().getDecorView().getWindowToken();
            windowLayoutParams.alpha = 0;
            windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            try {
                // addView can throw, for example when the token is no longer valid. The attempt is
                // then dropped with nothing recorded.
                windowManager.addView(view, windowLayoutParams);

            } catch (Throwable e) {
                if (AdDebugUtils.isDebug()) {
                    LOG.E("LOG", e.getMessage());
                }
                return;
            }
            // Binding is posted so the view is attached to its window before its children are
            // filled.
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        try {
                            windowManager.removeView(view);
                        } catch (Throwable e) {
                            if (AdDebugUtils.isDebug()) {
                                LOG.E("LOG", e.getMessage());
                            }
                        }
                        return;
                    }
                    bindAdView(view, 0, names, drawableIds, texts);
                }
            });

        }

    }

    protected boolean canShowAd() {
        return true;
    }

    void saveCloseRect(View view, String[] names) {
        // Reference check: the rectangle is saved only when the chain runs on this instance's own
        // imgNames array. The ad rectangle is the view's bounds, and the close button's rectangle
        // is taken relative to that view.
        if (names == imgNames) {
            View closeView = view.findViewById(R.id.iv_close);
            RectF rectFAD = new RectF(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            RectF rectFClose = AdResourceUtils.getParentRectF(closeView, (ViewGroup) view);
            if (AdDebugUtils.isDebug()) {
                LOG.D("saveCloseRect", "rectFAD: " + rectFAD.toShortString() + ", rectFClose: " + rectFClose.toShortString());
            }
            saveCloseRectToPrefs("ad_source_close_rect_pages", rectFAD, rectFClose);
        }
    }

    protected boolean shouldShowClose() {
        return true;
    }

    protected void toggleCloseButtons(View ivCloseTop, View ivClose) {
        if (ivClose == null || ivCloseTop == null) {
            return;
        }
        if (shouldShowClose()) {
            // At API version 7160000 or higher the inner close button is made visible; below that,
            // the top one. When shouldShowClose is false, both are GONE.
            if (PluginRely.getAPIVersion() >= 7160000) {
                ivClose.setVisibility(View.VISIBLE);
            } else {
                ivCloseTop.setVisibility(View.VISIBLE);
            }

        } else {
            ivCloseTop.setVisibility(View.GONE);
            ivClose.setVisibility(View.GONE);
        }
    }

    private void saveAdBitmap(View view, final int index, String[] names, int[] drawableIds, String[][] texts) {
        // The drawing cache is read on the UI thread. Only the file write runs on the new thread.
        Bitmap drawingCache = view.getDrawingCache();
        new Thread(new SaveBitmapTask(this, drawingCache, names, index, view, drawableIds, texts)).start();
    }

    protected void onAdBound(View view, String[] names) {
    }

    protected void onImagesReady(String[] names) {
        // Records 11 with this class's name, which is what this class's hasGenarated checks for,
        // then publishes the names for the HTML getters.
        setADDefaultVersion(11);
        initDefaultADImages();
    }

    private void saveCloseRectToPrefs(String key, RectF rectFAD, RectF rectFClose) {
        String values = formatRectf(rectFAD, rectFClose);
        SPHelperTemp.getInstance().setString(key, values);
    }

}
