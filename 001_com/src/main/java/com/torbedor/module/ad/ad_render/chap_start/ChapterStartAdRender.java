/*
 * Builds the chapter-start ad card: it inflates a fixed layout into the given container, fills it
 * from the ad entity and loads the cover image asynchronously. onAddToViewTree then chooses a dark
 * or light button style from the reader's background, binds the entity to the click list and may
 * start the button's zoom animation. onThemeChange repeats the background check on the UI thread
 * and recolors the chapter texts and dividers from the reader's font color. generateView must
 * succeed first, because the other methods use the views it stores.
 */
package com.torbedor.module.ad.ad_render.chap_start;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.module.ad.Utils.AdCommonUtils;
import com.torbedor.module.ad.Utils.AdImageLoader;
import com.torbedor.module.ad.Utils.AdViewUtils;
import com.torbedor.module.ad.ad_render.chapter_start.ChapterStartViewHolder;
import com.torbedor.module.ad.ad_render.entity.BaseAdEntity;
import com.torbedor.we.ad.ui.FixRatioRoundFrameLayout;
import com.torbedor.we.ad.ui.FixRatioRoundImageView;
import com.torbedor.we.ad.ui.WrapWidthImageView;
import com.torbedor.we.valueadded.ssp.core.engine.render.CreativeButtonHost;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import plugin.torbedor.com.ad_sdk.R;

public class ChapterStartAdRender implements ChapterStartViewHolder {
    /**
     * Computed once, when the class loads, from the app context, and shared by every instance.
     */
    private static final int cornerRadius = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 9);

    private FrameLayout ctaContainer;
    private TextView bubbleView;
    private TextView ctaButton;
    private FixRatioRoundImageView coverImage;

    private List<View> clickViews = new ArrayList<>();
    private List<View> creativeViews = new ArrayList<>();
    private View rootView;
    private TextView chapterNameView;

    private TextView tipView;
    private TextView tagView;
    private TextView subtitleView;
    private View dividerBottom;
    private View dividerTop;

    /**
     * Set in generateView and cleared by a click; it decides whether onAddToViewTree starts the
     * button animation.
     */
    boolean allowAnim;

    @Override
    public View generateView(Activity activity, ViewGroup adRootView, BaseAdEntity baseChapterAdEntity) {

        try {
            LayoutInflater inflater = LayoutInflater.from(adRootView.getContext());
            // With attachToRoot true, inflate returns the container itself, so adView (and later
            // rootView) is adRootView, and the lookups below search the whole container.
            View adView = inflater.inflate(R.layout.layout_chapter_start_ad, adRootView, true);

            coverImage = adView.findViewById(R.id.coverImage);
            FixRatioRoundFrameLayout videoImage = adView.findViewById(R.id.videoImage);
            AppCompatImageView adLogo = (WrapWidthImageView) adView.findViewById(R.id.adLogo);
            View adClose = adView.findViewById(R.id.adClose);
            RelativeLayout adButton = adView.findViewById(R.id.adButton);
            TextView adDesc = adView.findViewById(R.id.adDesc);
            TextView adTitle = adView.findViewById(R.id.adTitle);
            ctaContainer = adView.findViewById(R.id.creativeButton);
            ctaButton = adView.findViewById(R.id.ctaButton);
            bubbleView = adView.findViewById(R.id.bubbleTxt);
            chapterNameView = adView.findViewById(R.id.chapterName);
            subtitleView = adView.findViewById(R.id.subtitle);
            tagView = adView.findViewById(R.id.chapTag);
            dividerTop = adView.findViewById(R.id.dividerTop);
            dividerBottom = adView.findViewById(R.id.dividerBottom);
            tipView = adView.findViewById(R.id.adTip);
            tipView.setText("点击继续阅读吧");

            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The cover and the video frame both use a 16:9 ratio and the same corner radius.
            coverImage.setRatio(16f / 9);
            coverImage.setRadius(cornerRadius, true, true, false, false);

            videoImage.setRatio(16f / 9);
            videoImage.setRadios(cornerRadius, cornerRadius, 0, 0);

            adLogo.setImageResource(baseChapterAdEntity.getAdLogoRes());
            adTitle.setText(baseChapterAdEntity.getAdTitle());
            adDesc.setText(baseChapterAdEntity.getAdDesc());
            ctaButton.setText(baseChapterAdEntity.getBtnText());

            if (adRootView instanceof CreativeButtonHost) {
                ((CreativeButtonHost) adRootView).setCreativeButton(ctaButton);
            }

            if (baseChapterAdEntity.getAdImgUrl() != null && baseChapterAdEntity.getAdImgUrl().length > 0) {
                // A gray placeholder shows until the remote image arrives. The request asks for
                // 1280 by 720, which matches the 16:9 frame, and a failed load leaves the
                // placeholder in place.
                coverImage.setImageResource(R.drawable.gray_card1_img);

                AdImageLoader.loadImage(baseChapterAdEntity.getAdImgUrl()[0], new ZyImageLoaderListener() {
                    @Override
                    public void onResponse(Bitmap bitmap, String s, boolean b) {
                        // A recycled bitmap is skipped, because an ImageView cannot draw it.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            coverImage.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onError(Exception e, String s, Drawable drawable) {

                    }
                }, 1280, 720, null);
            }

            // The animation and the bubble exclude each other: with animation allowed the bubble
            // is hidden, and without it a non-empty bubble text is shown. If neither case applies,
            // allowAnim and the bubble's visibility stay as they were.
            if (baseChapterAdEntity.isAdAllowAnim()) {
                this.allowAnim = true;
                bubbleView.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(baseChapterAdEntity.getBubbleTxt())) {
                    this.allowAnim = false;
                    bubbleView.setText(baseChapterAdEntity.getBubbleTxt());
                    bubbleView.setVisibility(View.VISIBLE);
                }
            }

            // getVideoView is called twice, and the second result is the view added to the frame.
            if (baseChapterAdEntity.getVideoView(activity) != null) {
                videoImage.addView(baseChapterAdEntity.getVideoView(activity));
                videoImage.setVisibility(View.VISIBLE);
            } else {
                videoImage.setVisibility(View.GONE);
            }

            // Closing removes the ad through the host plugin instead of just hiding this card.
            adClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PluginRely.removeAD();
                }
            });

            // Only the button area counts as a click target and the creative list stays empty, so
            // bindView receives just this one view.
            clickViews.add(adButton);

            rootView = adView;

            return rootView;

        } catch (Exception e) {
            // Any failure while building returns null, and fields assigned before the failure keep
            // their values.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public List<View> getClickViewList() {
        return clickViews;
    }

    @Override
    public List<View> getCreativeViewList() {
        return creativeViews;
    }

    @Override
    public ImageView getImgView() {
        return coverImage;
    }

    @Override
    public BaseAdEntity.AdStyle getStyle() {
        return BaseAdEntity.AdStyle.SINGLE_IMG;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void onAdClick() {
        // Because the flag is cleared along with the animation and bubble, a later onAddToViewTree
        // will not restart the zoom.
        allowAnim = false;
        AdViewUtils.cancelAnim(ctaButton);
        if (bubbleView != null && bubbleView.getVisibility() == View.VISIBLE) {
            bubbleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdShow(Activity activity) {
    }

    @Override
    public void onVideoAdStartPlay() {

    }

    @Override
    public void onDestroy() {
        AdViewUtils.cancelAnim(ctaButton);
    }

    @Override
    public void onAddToViewTree(WeakReference<Activity> activity, BaseAdEntity adEntity) {

        // Button colors are matched to the current background before the entity is bound, so the
        // first display already uses the matching style.
        applyRenderConfig();

        // Uses the current activity when the reference is absent or has been cleared.
        Activity ac = activity != null && activity.get() != null ?
                activity.get() : PluginRely.getCurrActivity();
        adEntity.bindView(ac, rootView, clickViews, creativeViews);
        if(allowAnim){
            AdViewUtils.startZoomAnim(ctaButton);
        }
    }


    @Override
    public void onThemeChange(Context context) {
        // Posted to the UI thread because it changes views. The recolor is skipped if any of the
        // text or divider views is missing, which is the case when generateView has not completed.
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyRenderConfig();
                if (viewsReady()) {
                    chapterNameView.setTextColor(PluginRely.getRenderConfig().getFontColor());
                    tipView.setTextColor(PluginRely.getRenderConfig().getFontColor());
                    tagView.setTextColor(PluginRely.getRenderConfig().getFontColor());

                    // The subtitle and divider colors are derived from the font color with factors
                    // 0.65 and 0.3 respectively.
                    int subTitleColor = AdCommonUtils.getAlphaColor(0.65f, PluginRely.getRenderConfig().getFontColor());
                    subtitleView.setTextColor(subTitleColor);

                    int dividerColor = AdCommonUtils.getAlphaColor(0.3f, PluginRely.getRenderConfig().getFontColor());
                    dividerTop.setBackgroundColor(dividerColor);
                    dividerBottom.setBackgroundColor(dividerColor);
                }
            }
        });
    }

    private boolean viewsReady() {
        return chapterNameView != null && tipView != null && tagView != null && subtitleView != null && dividerTop != null && dividerBottom != null;
    }

    @Override
    public void setChapterName(String s) {
        // Requires that generateView has run, since chapterNameView is only set there.
        chapterNameView.setText(s);
    }

    private void applyRenderConfig() {
        RenderConfig config = PluginRely.getRenderConfig();
        int bgColor = config.getBgColor();
        // When a background image is in use and cached, its average color replaces the plain
        // background color; if the image is not in the cache, the plain color is kept.
        if (config.isUseBgImgPath() && !TextUtils.isEmpty(config.getBgImgPath())) {
            Bitmap bitmapCache = VolleyLoader.getInstance().get(rootView.getContext(), config.getBgImgPath());
            if (bitmapCache != null) {
                bgColor = AdCommonUtils.getAverageColor(bitmapCache);
            }
        }
        // The color is converted to LAB, whose first channel is lightness from 0 for black to 100
        // for white; a first value below 50 after upperLuminanceColor counts as a dark background.
        double[] averageCL = new double[3];
        ColorUtils.colorToLAB(bgColor, averageCL);
        boolean darkBg = AdCommonUtils.upperLuminanceColor(averageCL)[0] < 50;
        // Dark backgrounds get gray text on the dark button drawable; light ones get white text on
        // the normal drawable.
        if (darkBg) {
            ctaButton.setTextColor(0xFFB2B2B2);
            ctaContainer.setBackgroundResource(R.drawable.bg_holder_read_page_button_dark);
        } else {
            ctaButton.setTextColor(0xFFFFFFFF);
            ctaContainer.setBackgroundResource(R.drawable.bg_holder_read_page_button);
        }
    }
}
