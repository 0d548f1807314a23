/*
 * Builds and drives a 16:9 image-or-video ad card for the reading preface. generateView inflates
 * the layout, fills in text, image, logo, bubble and any video, and records the footer as the
 * click target. onAddToViewTree reads rootView and the button views, so generateView must run
 * first. It recolours the action button for the page background, binds the entity to the view and
 * its click lists, and starts the button zoom when animEnabled is set. animEnabled is shared
 * state: set during generation, cleared by onAdClick and read on attach, while onDestroy cancels
 * the button animation.
 */
package com.torbedor.module.ad.ad_render.read_preface;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.ColorUtils;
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
import com.torbedor.module.ad.Utils.AdViewUtils;
import com.torbedor.module.ad.Utils.AdImageLoader;
import com.torbedor.module.ad.ad_render.entity.BaseAdEntity;
import com.torbedor.module.ad.ad_render.first_page.ReadPrefaceViewHolder;
import com.torbedor.we.ad.ui.FixRatioRoundFrameLayout;
import com.torbedor.we.ad.ui.FixRatioRoundImageView;
import com.torbedor.we.ad.ui.WrapWidthImageView;
import com.torbedor.we.valueadded.ssp.core.engine.render.HuaweiNativeAd;
import com.torbedor.we.valueadded.ssp.core.engine.render.CreativeButtonHost;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import plugin.torbedor.com.ad_sdk.R;

public class ReadPrefaceAdRender implements ReadPrefaceViewHolder {

    /**
     * A radius of 9 dp, converted to pixels once from the application context when the class
     * loads, and shared by the image and the video container.
     */
    private static final int cornerRadius = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 9);

    /**
     * Handed to the entity in bindView; generateView adds only the footer to it.
     */
    private List<View> clickViews = new ArrayList<>();
    /**
     * Also handed to bindView; nothing in this class adds to it.
     */
    private List<View> creativeViews = new ArrayList<>();
    private View rootView;
    private TextView titleView;
    private TextView subtitleView;
    private FixRatioRoundImageView adImage;
    private TextView bubbleView;
    private TextView creativeButton;
    private FrameLayout creativeContainer;
    /**
     * True when the entity allows the action-button zoom; package-private and false by default.
     */
    boolean animEnabled;

    @Override
    public View generateView(Activity activity, ViewGroup container, BaseAdEntity adEntity) {
        try {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            // With attachToRoot true, LayoutInflater returns the container itself, so view and
            // later rootView are the passed container and the lookups below search all of it.
            View view = inflater.inflate(R.layout.ad_pattern_bottom_text, container, true);

            adImage = view.findViewById(R.id.iv_ad);
            FixRatioRoundFrameLayout videoContainer = view.findViewById(R.id.fl_video_container);
            WrapWidthImageView logoView = view.findViewById(R.id.iv_logo);
            View closeView = view.findViewById(R.id.iv_close);
            RelativeLayout footerParent = view.findViewById(R.id.ll_footer_parent);
            // The fields set a few lines below are the same two views, recoloured in onThemeChange.
            TextView titleView = view.findViewById(R.id.tv_title);
            TextView subtitleView = view.findViewById(R.id.tv_subtitle);
            creativeContainer = view.findViewById(R.id.fl_creative);
            creativeButton = view.findViewById(R.id.tv_creative); // 行动按钮
            bubbleView = view.findViewById(R.id.tv_bubble); // 气泡
            this.titleView = view.findViewById(R.id.tv_title);
            this.subtitleView = view.findViewById(R.id.tv_subtitle);

            // Lets a container that implements CreativeButtonHost reach the action button.
            if (container instanceof CreativeButtonHost) {
                CreativeButtonHost button = (CreativeButtonHost) container;
                button.setCreativeButton(creativeButton);
            }

            adImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // 16/9 is about 1.78 width to height, the same shape as the 1280×720 size requested
            // for the image below.
            adImage.setRatio(16f * 1.0f / 9);
            // Rounds only the corners flagged true; the video container gets the radius in its
            // first two slots and 0 in the last two.
            adImage.setRadius(cornerRadius, true, true, false, false);
            videoContainer.setRatio(16f * 1.0f / 9);
            videoContainer.setRadios(cornerRadius, cornerRadius, 0, 0);

            // 加载图片广告
            if (adEntity.getAdImgUrl() != null && adEntity.getAdImgUrl().length > 0) {
                // Placeholder that stays unless the load delivers a non-null, unrecycled bitmap;
                // onError leaves it as is.
                adImage.setImageResource(R.drawable.vmsx_default_local_image_16_9);

                // Only the first URL is loaded, even when several are given.
                AdImageLoader.loadImage(adEntity.getAdImgUrl()[0], new ZyImageLoaderListener() {

                    @Override
                    public void onResponse(Bitmap bitmap, String requestUrl, boolean isImmediate) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            adImage.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onError(Exception e, String requestUrl, Drawable drawable) {

                    }
                }, 1280, 720, null);
            }

            logoView.setImageResource(adEntity.getAdLogoRes());
            // For HuaweiNativeAd the title view gets the title and the subtitle view the
            // description; for every other ad the two are crossed.
            if (adEntity.getAd() instanceof HuaweiNativeAd) {
                subtitleView.setText(adEntity.getAdDesc());
                titleView.setText(adEntity.getAdTitle());

            } else {
                subtitleView.setText(adEntity.getAdTitle());
                titleView.setText(adEntity.getAdDesc());
            }
            creativeButton.setText(adEntity.getBtnText());

            // Three outcomes: zoom allowed hides the bubble; otherwise non-empty bubble text shows
            // it; with neither, animEnabled and the bubble keep their previous state.
            if (adEntity.isAdAllowAnim()) {
                animEnabled = true;
                bubbleView.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(adEntity.getBubbleTxt())) {
                animEnabled = false;
                bubbleView.setText(adEntity.getBubbleTxt());
                bubbleView.setVisibility(View.VISIBLE);
            }

            // A video view from the entity is layered into its container and shown; without one
            // the container is hidden and only the image remains.
            if (adEntity.getVideoView(activity) != null) {
                videoContainer.addView(adEntity.getVideoView(activity));
                videoContainer.setVisibility(View.VISIBLE);
            } else {
                videoContainer.setVisibility(View.GONE);
            }

            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing only asks the VIP privilege manager to try the close-ad privilege;
                    // this class removes no view itself.
                    com.torbedor.module.ad.manager.VipPrivilegeManager.getInstance().tryUseVipPrivilege("type_close_ad", null);
                }
            });

            clickViews.add(footerParent);
            rootView = view;
            return rootView;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    @Override
    public void onAdClick() {
        // A click ends both attention cues: the zoom is cancelled, a visible bubble is hidden, and
        // a later onAddToViewTree will not restart the zoom.
        animEnabled = false;
        AdViewUtils.cancelAnim(creativeButton);
        if (bubbleView != null && bubbleView.getVisibility() == View.VISIBLE) {
            bubbleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAddToViewTree(WeakReference<Activity> activityRef, BaseAdEntity ad) {
        applyThemeColors();
        // Uses the activity from the weak reference, falling back to the current plugin activity
        // when the reference is null or cleared.
        ad.bindView(activityRef != null && activityRef.get() != null ?
                        activityRef.get() : PluginRely.getCurrActivity(),
                rootView, clickViews, creativeViews);

        if (animEnabled) {
            AdViewUtils.startZoomAnim(creativeButton);
        }
    }

    @Override
    public void onAdShow(Activity activity) {

    }

    @Override
    public void onDestroy() {
        AdViewUtils.cancelAnim(creativeButton);
    }

    @Override
    public void onThemeChange(Context context) {
        // Runs the recolouring on the UI thread, where view changes must happen.
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                applyThemeColors();

                if (titleView != null && subtitleView != null) {
                    titleView.setTextColor(PluginRely.getRenderConfig().getFontColor());
                    subtitleView.setTextColor(PluginRely.getRenderConfig().getFontColor());
                }
            }
        });
    }

    /**
     * Takes the configured background colour, or the average of the background image when one is
     * in use and the loader returns a bitmap. A first component under 50 from upperLuminanceColor
     * on its LAB values counts as a dark page and selects grey button text with the night
     * background; otherwise the button gets white text and the day background.
     */
    private void applyThemeColors() {
        RenderConfig config = PluginRely.getRenderConfig();
        int bgColor = config.getBgColor();
        if (config.isUseBgImgPath() && !TextUtils.isEmpty(config.getBgImgPath())) {
            Bitmap bitmap = VolleyLoader.getInstance().get(rootView.getContext(), config.getBgImgPath());
            if (bitmap != null) {
                bgColor = AdCommonUtils.getAverageColor(bitmap);
            }
        }

        double[] lab = new double[3];
        // ColorUtils.colorToLAB fills lab with lightness in 0..100 at index 0, followed by a and
        // b.
        ColorUtils.colorToLAB(bgColor, lab);
        boolean darkMode = AdCommonUtils.upperLuminanceColor(lab)[0] < 50;
        if (darkMode) {
            creativeButton.setTextColor(Color.parseColor("#B2B2B2"));
            creativeContainer.setBackgroundResource(R.drawable.bg_theme_creative_button_night);
        } else {
            creativeButton.setTextColor(Color.parseColor("#ffffff"));
            creativeContainer.setBackgroundResource(R.drawable.bg_theme_creative_button);
        }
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
    public BaseAdEntity.AdStyle getStyle() {
        // Reported style is fixed, whether or not a video view was added.
        return BaseAdEntity.AdStyle.SINGLE_IMG;
    }

    @Override
    public View getView() {
        return rootView;
    }


    @Override
    public void onVideoAdStartPlay() {

    }

    @Override
    public ImageView getImgView() {
        return adImage;
    }
}
