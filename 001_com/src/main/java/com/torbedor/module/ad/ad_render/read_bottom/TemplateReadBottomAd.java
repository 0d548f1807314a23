/*
 * Renders a template native ad at the bottom of the reading page and tints it to match the reading
 * background. renderContent inflates the layout into the entity's special container or into a new
 * FrameLayout. It fills title, description, logo resource, button text and the first image, and
 * collects the click views that onAdShow then hands to the entity. updateTheme paints adView with
 * the lightness-adjusted background color and switches the shadow and button style on whether that
 * color is dark. Unlike the animated variant, this class sets no event listener on the entity.
 */
package com.torbedor.module.ad.ad_render.read_bottom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.graphics.ColorUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.module.ad.Utils.AdCommonUtils;
import com.torbedor.module.ad.ad_render.base.AbstractAdRender;
import com.torbedor.module.ad.ad_render.entity.BaseAdEntity;
import com.torbedor.we.ad.ui.FixRatioRoundImageView;
import com.torbedor.we.valueadded.ssp.core.engine.render.CreativeButtonHost;

import java.util.ArrayList;
import java.util.List;

import plugin.torbedor.com.ad_sdk.R;

/**
 * 最下方模板原生广告
 */
public class TemplateReadBottomAd extends AbstractAdRender {

    private FixRatioRoundImageView adImage;
    private View shadowView;
    private FixRatioRoundImageView logoImage;
    private TextView titleView;
    private TextView descView;
    private TextView buttonView;

    private View adView;
    /**
     * Filled in renderContent, passed to the entity in onAdShow and cleared in onDestroy.
     */
    private List<View> clickViews = new ArrayList<>();
    private List<View> exposeViews = new ArrayList<>();

    private BaseAdEntity adEntity;

    @Override
    public BaseAdEntity getAdEntity() {
        return adEntity;
    }

    @Override
    public void onAdShow(Activity activity) {
        // There is no try here, so this call needs renderContent to have set adEntity and adView.
        adEntity.bindView(activity, adView, clickViews, exposeViews);
        adEntity.registerViewForInteraction(activity, adView, clickViews, exposeViews);
    }

    @Override
    public View getAdView() {
        return adView;
    }

    @Override
    public VideoDrawingCacheEntity getVideoViewDrawingCache() {
        return null;
    }

    @Override
    public void onDestroy() {
        adEntity.onDestroy();
        clickViews.clear();
        exposeViews.clear();
    }

    @Override
    public void onThemeChange(Context ctx) {
        updateTheme(ctx);
    }

    @Override
    public void onPerformClick() {
        if (buttonView != null) {
            buttonView.performClick();
        }
    }

    @Override
    protected View renderContent(Activity activity, BaseAdEntity entity, Bundle config) {
        try {
            adEntity = entity;
            ViewGroup container = adEntity.getSpecialAdContainer(activity);
            if (container == null) {
                container = new FrameLayout(activity);
                container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // Because attachToRoot is true, adView is the container itself, and updateTheme later
            // paints the whole container's background.
            adView = inflateLayout(activity, container);
            adImage = (FixRatioRoundImageView) adView.findViewById(R.id.iv_ad);
            shadowView = adView.findViewById(R.id.v_iv_shadow);
            logoImage = (FixRatioRoundImageView) adView.findViewById(R.id.iv_ad_logo);
            titleView = (TextView) adView.findViewById(R.id.tv_title);
            descView = (TextView) adView.findViewById(R.id.tv_desc);
            buttonView = (TextView) adView.findViewById(R.id.tv_btn);

            adImage.setRadius(8.f);
            logoImage.setRadius(8.f, false, false, false, true);

            titleView.setText(adEntity.getAdTitle());
            descView.setText(adEntity.getAdDesc());
            // The logo always comes from the bundled resource. No logo URL is consulted.
            logoImage.setImageResource(adEntity.getAdLogoRes());
            buttonView.setText(adEntity.getBtnText());

            if (container instanceof CreativeButtonHost) {
                //设置跳转按钮
                ((CreativeButtonHost) container).setCreativeButton(buttonView);
            }

            // The card and each content view are clickable, and the logo is left out.
            clickViews.add(adView);
            clickViews.add(adImage);
            clickViews.add(shadowView);
            clickViews.add(titleView);
            clickViews.add(descView);
            clickViews.add(buttonView);

            // The activity passed here becomes the context used for the background-image lookup in
            // updateTheme.
            updateTheme(activity);

            String[] imgUrls = adEntity.getAdImgUrl();
            // Only a non-empty first URL is loaded. Otherwise the image view stays empty.
            if (imgUrls != null && imgUrls.length > 0 && !TextUtils.isEmpty(imgUrls[0])) {
                PluginRely.loadImage(adImage, imgUrls[0], 0, 0, null);
            }
            return adView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A subclass may supply another layout here. It must contain every id that renderContent looks
     * up and casts.
     */
    protected View inflateLayout(Context ctx, ViewGroup container) {
        return LayoutInflater.from(ctx).inflate(R.layout.ad_pattern_read_bottom, container, true);
    }

    @Override
    public boolean isVideoAd() {
        return false;
    }

    @Override
    public void onResume() {

    }

    protected void updateTheme(final Context ctx) {
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the animated variant, this does not check for a current activity, and it
                // uses the context it was given.
                RenderConfig renderConfig = PluginRely.getRenderConfig();
                int realFontColor = renderConfig.getFontColor();
                titleView.setTextColor(realFontColor);
                descView.setTextColor(AdCommonUtils.getAlphaColor(0.65f, realFontColor));

                int bgColor = renderConfig.getBgColor();
                // An average color from the cached background image replaces the plain color only
                // when a bitmap is returned.
                if (renderConfig.isUseBgImgPath() && !TextUtils.isEmpty(renderConfig.getBgImgPath())) {
                    Bitmap bitmap = VolleyLoader.getInstance().get(ctx, renderConfig.getBgImgPath());
                    if (bitmap != null) {
                        bgColor = AdCommonUtils.getAverageColor(bitmap);
                    }
                }

                double[] lab = new double[3];
                ColorUtils.colorToLAB(bgColor, lab);
                // upperLuminanceColor adjusts the Lab values. Both the card color and the dark
                // test below use the adjusted values.
                lab = AdCommonUtils.upperLuminanceColor(lab);
                // The card's background is the adjusted color converted back from Lab, not the raw
                // page color.
                adView.setBackgroundColor(ColorUtils.LABToColor(lab[0], lab[1], lab[2]));

                // For example, an adjusted lightness of 30 shows the shadow and the dark button,
                // and 70 hides the shadow and shows white button text.
                boolean isDarkColor = lab[0] < 50;
                if (isDarkColor) {
                    shadowView.setVisibility(View.VISIBLE);
                    buttonView.setTextColor(PluginRely.getColor(R.color.text_night));
                    buttonView.setBackgroundResource(R.drawable.shape_bg_ad_btn_dark);
                } else {
                    shadowView.setVisibility(View.GONE);
                    buttonView.setTextColor(Color.WHITE);
                    buttonView.setBackgroundResource(R.drawable.shape_bg_ad_btn);
                }
            }
        });
    }

}
