/*
 * Builds a reading-page bottom ad card whose action button can pulse, and themes it to match the
 * page. renderContent places the inflated layout in the entity's special container, or in a new
 * full-size FrameLayout. It fills text, logo and image, collects the click views, sets a listener
 * that reports the first click and first exposure to renderCallback, and applies colors through
 * updateTheme. onAdShow must run after renderContent, because it hands adView and the view lists
 * to the entity and starts the button animation when allowed. updateTheme runs again on theme
 * changes and picks night, dark-background or light-background styling from the reading
 * RenderConfig.
 */
package com.torbedor.module.ad.ad_render.read_bottom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.ColorUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.module.ad.Utils.AdCommonUtils;
import com.torbedor.module.ad.Utils.AdViewUtils;
import com.torbedor.module.ad.ad_render.AdRenderHelper;
import com.torbedor.module.ad.ad_render.base.AbstractAdRender;
import com.torbedor.module.ad.ad_render.entity.BaseAdEntity;
import com.torbedor.module.ad.manager.VipPrivilegeManager;
import com.torbedor.we.ad.ui.FixRatioRoundImageView;
import com.torbedor.module.ad.widget.readpage.AdButtonTextView;
import com.torbedor.we.valueadded.ssp.core.engine.render.CreativeButtonHost;

import java.util.ArrayList;
import java.util.List;

import plugin.torbedor.com.ad_sdk.R;

/**
 * 呼吸灯动画的阅读中底部广告
 */
public class AnimatedReadBottomAd extends AbstractAdRender {

    /**
     * These views are found in the inflated layout by renderContent and stay null until then, so
     * updateTheme depends on renderContent having run first.
     */
    private FixRatioRoundImageView adImage;
    private View shadowView;
    private FixRatioRoundImageView logoImage;
    private TextView titleView;
    private TextView descView;
    private AdButtonTextView buttonView;
    private LinearLayout rootLayout;
    private ImageView closeView;

    private View adView;
    /**
     * Views the entity treats as clickable. renderContent fills this list, onAdShow passes it with
     * exposeViews to bindView and registerViewForInteraction, and onDestroy clears both lists.
     */
    private List<View> clickViews = new ArrayList<>();
    private List<View> exposeViews = new ArrayList<>();

    private BaseAdEntity adEntity;

    /**
     * With these flags each renderer instance reports at most one click and one exposure to
     * renderCallback, however often the entity's listener fires. They are never reset.
     */
    private boolean clicked;
    private boolean exposed;

    @Override
    public BaseAdEntity getAdEntity() {
        return adEntity;
    }

    @Override
    public void onAdShow(Activity activity) {
        // Any exception from binding or animating is printed and not rethrown to the caller.
        try {
            setIsShown();
            adEntity.bindView(activity, adView, clickViews, exposeViews);
            adEntity.registerViewForInteraction(activity, adView, clickViews, exposeViews);
            // The pulse runs only when the entity allows it, and the click handler below cancels
            // it.
            if (adEntity.isAdAllowAnim()) {
                //呼吸灯动画
                AdViewUtils.startZoomAnim(buttonView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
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
        // Releases the entity and drops the references to the registered views.
        adEntity.onDestroy();
        clickViews.clear();
        exposeViews.clear();
    }

    @Override
    public void onThemeChange(Context ctx) {
        updateTheme();
    }

    @Override
    public void onPerformClick() {
        // Simulates a tap on the action button, which is one of the click views. Before
        // renderContent has found the button this does nothing.
        if (buttonView != null) {
            buttonView.performClick();
        }
    }

    @Override
    protected View renderContent(Activity activity, BaseAdEntity entity, Bundle config) {
        try {
            adEntity = entity;
            // A container supplied by the entity is used as it is. Otherwise a FrameLayout that
            // fills its parent holds the layout.
            ViewGroup container = adEntity.getSpecialAdContainer(activity);
            if (container == null) {
                container = new FrameLayout(activity);
                container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // inflateLayout attaches the layout with attachToRoot true, so LayoutInflater returns
            // the container itself rather than the layout root. The lookups below therefore search
            // the whole container.
            adView = inflateLayout(activity, container);
            rootLayout = (LinearLayout) adView.findViewById(R.id.root_layout);
            adImage = (FixRatioRoundImageView) adView.findViewById(R.id.iv_ad);
            shadowView = adView.findViewById(R.id.v_iv_shadow);
            logoImage = (FixRatioRoundImageView) adView.findViewById(R.id.iv_ad_logo);
            titleView = (TextView) adView.findViewById(R.id.tv_title);
            descView = (TextView) adView.findViewById(R.id.tv_desc);
            buttonView = (AdButtonTextView) adView.findViewById(R.id.tv_btn);
            closeView = (ImageView) adView.findViewById(R.id.iv_close);

            // The button width and side margin come from the 52dp and 12dp constants, which are
            // converted to pixels once when the class loads.
            buttonView.setRatioHW(0.3668804f);
            buttonView.setTxtW(buttonWidth);
            buttonView.setBgMarginLR(buttonMarginLR);
            buttonView.setBackgroundDrawable(AdRenderHelper.getGradientDrawableLight());

            adImage.setRadius(8.f);
            logoImage.setRadius(8.f, false, false, true, false);

            titleView.setText(adEntity.getAdTitle());
            descView.setText(adEntity.getAdDesc());
            // A logo URL takes precedence. With a null or empty URL the entity's bundled logo
            // resource is shown, and icon_global_default is passed to the loader as its default
            // drawable.
            if (TextUtils.isEmpty(adEntity.getAdLogoUrl())) {
                logoImage.setImageResource(adEntity.getAdLogoRes());
            } else {
                PluginRely.loadImage(logoImage, adEntity.getAdLogoUrl(), 0, 0, R.drawable.icon_global_default, null, null);
            }

            buttonView.setText(adEntity.getBtnText());

            // When the container implements CreativeButtonHost, the action button is handed to it
            // as the creative button.
            if (container instanceof CreativeButtonHost) {
                //设置跳转按钮
                ((CreativeButtonHost) container).setCreativeButton(buttonView);
            }

            // A tap on the close icon only asks the VIP privilege manager to use "type_close_ad".
            // No view is removed here.
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //关闭广告
                    VipPrivilegeManager.getInstance().tryUseVipPrivilege("type_close_ad", null);
                }
            });

            // The whole card and each content view count as clickable. The logo and the close icon
            // are left out, so a tap on the close icon is not registered as an ad click.
            clickViews.add(adView);
            clickViews.add(adImage);
            clickViews.add(shadowView);
            clickViews.add(titleView);
            clickViews.add(descView);
            clickViews.add(buttonView);

            // updateTheme posts its work to the UI thread, so the colors may be applied after this
            // method returns.
            updateTheme();

            // Only the first image URL is used. A null array, an empty array or an empty first
            // entry leaves the image view unloaded.
            String[] imgUrls = adEntity.getAdImgUrl();
            if (imgUrls != null && imgUrls.length > 0 && !TextUtils.isEmpty(imgUrls[0])) {
                PluginRely.loadImage(adImage, imgUrls[0], 0, 0, null);
            }

            entity.setAdEventListener(new BaseAdEntity.AdEventListener() {
                @Override
                public void onAdClick() {
                    // Only the first click is reported. The pulse is cancelled after the report.
                    if (clicked) return;
                    clicked = true;
                    // renderCallback is checked for null and for a null get() result before any
                    // report. The only argument sent is the ad source, and empty strings fill the
                    // first two parameters.
                    if (renderCallback != null && renderCallback.get() != null && adEntity != null) {
                        Bundle args = new Bundle();
                        args.putString("param_ad_source", adEntity.getAdSource());
                        renderCallback.get().onAdClick("", "", args);
                    }
                    if (buttonView != null) AdViewUtils.cancelAnim(buttonView);
                }

                @Override
                public void onAdExpose() {
                    if (exposed) return;
                    exposed = true;
                    if (renderCallback != null && renderCallback.get() != null && adEntity != null) {
                        Bundle args = new Bundle();
                        args.putString("param_ad_source", adEntity.getAdSource());
                        renderCallback.get().onAdExpose("", "", args);
                    }
                }
            });

            return adView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isVideoAd() {
        return false;
    }

    @Override
    public void onResume() {

    }

    /**
     * A subclass may supply another layout here. It must contain every id that renderContent looks
     * up and casts, or renderContent falls into its catch and returns null.
     */
    protected View inflateLayout(Context ctx, ViewGroup container) {
        return LayoutInflater.from(ctx).inflate(R.layout.ad_pattern_animated_read_bottom, container, true);
    }

    protected void updateTheme() {
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no current activity the theming is skipped, and the previous colors stay in
                // place.
                Activity activity = PluginRely.getCurrActivity();
                if (activity == null) return;
                RenderConfig renderConfig = PluginRely.getRenderConfig();
                int realFontColor = renderConfig.getFontColor();
                titleView.setTextColor(realFontColor);
                // The title takes the reading font color as it is, and the description takes the
                // same color at 65% alpha.
                descView.setTextColor(AdCommonUtils.getAlphaColor(0.65f, realFontColor));

                int bgColor = renderConfig.getBgColor();
                // When a background image is in use, its average color replaces the plain
                // background color. If the loader returns no bitmap, the plain color is kept.
                if (renderConfig.isUseBgImgPath() && !TextUtils.isEmpty(renderConfig.getBgImgPath())) {
                    Bitmap bitmap = VolleyLoader.getInstance().get(activity, renderConfig.getBgImgPath());
                    if (bitmap != null) {
                        bgColor = AdCommonUtils.getAverageColor(bitmap);
                    }
                }

                double[] lab = new double[3];
                ColorUtils.colorToLAB(bgColor, lab);
                // The color is converted to CIE Lab and passed through upperLuminanceColor. Only
                // the resulting lightness, lab[0] on the 0–100 scale, is used afterwards.
                lab = AdCommonUtils.upperLuminanceColor(lab);

                // For example, an adjusted lightness of 35 counts as dark, and 50 or more counts
                // as light.
                boolean isDarkColor = lab[0] < 50;
                // In this renderer the shadow is hidden in every branch.
                shadowView.setVisibility(View.GONE);

                // Night mode takes precedence over the background check. It applies the overlay
                // filter, 35% alpha on the button and close icon, the dark gradient and the night
                // card background.
                if (PluginRely.getEnableNight()) {
                    //夜间模式
                    logoImage.setColorFilter(AdRenderHelper.overlayColor);
                    adImage.setColorFilter(AdRenderHelper.overlayColor);
                    buttonView.setAlpha(0.35f);
                    closeView.setAlpha(0.35f);

                    buttonView.setTextColor(AdRenderHelper.translucentDarkColor);
                    buttonView.setBackgroundDrawable(AdRenderHelper.getGradientDrawableDark());
                    rootLayout.setBackgroundResource(R.drawable.bg_ad_common_radius_night);
                } else {
                    //和阅读背景色一样
                    if (isDarkColor) {
                        // A dark page uses the same dark button and night card background as night
                        // mode, but with a light translucent filter and 65% alpha.
                        logoImage.setColorFilter(AdRenderHelper.translucentLightColor);
                        adImage.setColorFilter(AdRenderHelper.translucentLightColor);
                        buttonView.setAlpha(0.65f);
                        closeView.setAlpha(0.65f);

                        buttonView.setTextColor(AdRenderHelper.translucentDarkColor);
                        buttonView.setBackgroundDrawable(AdRenderHelper.getGradientDrawableDark());
                        rootLayout.setBackgroundResource(R.drawable.bg_ad_common_radius_night);
                    } else {
                        // On a light page, 0 clears both color filters, and the button shows white
                        // text on the light gradient at full alpha.
                        adImage.setColorFilter(0);
                        logoImage.setColorFilter(0);

                        buttonView.setTextColor(AdRenderHelper.whiteColor);
                        buttonView.setBackgroundDrawable(AdRenderHelper.getGradientDrawableLight());

                        buttonView.setAlpha(1f);
                        closeView.setAlpha(1f);
                        rootLayout.setBackgroundResource(R.drawable.bg_ad_common_radius);
                    }
                }
            }
        });

    }

    /**
     * These pixel sizes are computed once from the app context when the class loads, and later
     * density changes do not update them.
     */
    private static final int buttonWidth = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 52);
    private static final int buttonMarginLR = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 12);
}
