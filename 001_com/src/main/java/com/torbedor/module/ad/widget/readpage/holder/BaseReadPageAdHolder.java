/*
 * Provides the shared frame for read-page ad layouts: a full-size FrameLayout root that a subclass
 * fills in buildView, reached through generateView. That subclass sets the protected view fields
 * and fills the click and creative view lists. Most setters and getters here pass a value to one
 * of those fields and do nothing, or return -1 or null, while the field is unset, so calls made
 * before generateView are lost. renderTheme recolors the views from the reader's page background
 * and font color and picks a night, dark-day or light-day style for the button and image area. It
 * then passes its results to the renderChildTheme hook so subclasses can adjust their own views.
 */
package com.torbedor.module.ad.widget.readpage.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.graphics.ColorUtils;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdCommonUtils;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.module.ad.ad_render.AdRenderHelper;
import com.torbedor.module.ad.ad_render.entity.BaseAdEntity;
import com.torbedor.module.ad.widget.readpage.ReadIvVideoFrameLayout;
import com.torbedor.module.ad.widget.readpage.ReadPageButtonView;
import com.torbedor.module.ad.widget.readpage.ReadPageImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告通用的 Holder
 */
public abstract class BaseReadPageAdHolder implements ViewProvider {

    // 线条的粗细
    public static final int LINE_WIDTH = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 1);

    /**
     * Each size here is a pixel count converted from dp once, when the class loads, using the
     * application context.
     */
    public static final int SIZE_17 = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 17);

    public static final int MARGIN_SMALL = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 2);

    public static final int SIZE_19 = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 19);

    public static final int PADDING_SMALL = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 3);
    public static final int PADDING_MEDIUM = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 4);
    public static final int PADDING_LARGE = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 6);

    public static final int SPACING_10 = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 10);

    public static final int SPACING_9 = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 9);

    public static final int SIZE_15 = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 15);

    public static final int SPACING_25 = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 25);

    public static final int SIZE_8 = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 8);

    public static final int SIZE_53 = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 53);
    public static final int SIZE_90 = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 90);

    public static final int SIZE_20 = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 20);

    public static final int SIZE_92 = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 92);
    public static final int SIZE_43 = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 43);
    public static final int SIZE_30 = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 30);

    public static final int SIZE_5 = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 5);
    public static final int SIZE_40 = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 40);

    public static final int SIZE_180 = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 180);
    public static final int SIZE_56 = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 56);
    public static final int SIZE_37 = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 37);
    public static final int SIZE_25 = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 25);
    public static final int DESC_BOTTOM_MARGIN = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 8);
    public static final int BTN_TOP_MARGIN = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 12);
    public static final int BUBBLE_VERTICAL_PADDING = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 2);
    public static final int HAIRLINE_0_33 = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 0.33f);

    // 换算结果未使用
    static {
        AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 11);
        AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 12);
        AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 60);
        AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 64);
        AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 70);
        AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 98);
        AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 35);
        AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 67);
        AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 14);
    }

    /**
     * A plain pair of strings; getStyleInfo creates one on demand, so holders never need to check
     * for null.
     */
    public static class StyleInfo {
        public String primaryText;
        public String secondaryText;
    }

    /**
     * Created in the constructor and returned by getView; subclasses put their layout inside it
     * through buildView.
     */
    protected FrameLayout rootView;
    /**
     * Nothing in this class assigns it; it stays null unless a subclass sets it, and
     * setCtrViewVisibility then does nothing.
     */
    protected View ctrView;// 展示 CTRView
    protected ReadIvVideoFrameLayout videoLayout;
    protected TextView titleView; // 标题
    protected TextView descView; // 描述
    protected TextView bottomTipView; // 底部提示的文字
    protected ReadPageButtonView buttonView; // 按钮
    /**
     * getClickViewList returns this live list, not a copy, so views a subclass adds while building
     * are what callers get; it starts empty and is never null here.
     */
    protected List<View> clickViews = new ArrayList<>(); // 需要添加点击事件的 view 集合
    /**
     * Like clickViews, handed out as the live list by getCreativeViewList.
     */
    protected List<View> creativeViews = new ArrayList<>(); // 创意按钮的 view 集合
    protected StyleInfo styleInfo;

    public BaseReadPageAdHolder(Context context) {
        rootView = new FrameLayout(context);
        // Fills the parent in both directions, so the ad layout takes the whole page area it is
        // placed in.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(layoutParams);
    }

    public void addVideoView(View view) {
        if (videoLayout != null) {
            videoLayout.addVideoView(view);
        }
    }

    protected abstract void buildView(Context context, FrameLayout rootView);

    public void cancelBtnAnim() {
        if (buttonView != null) {
            buttonView.cancelAnim();
        }
    }

    /**
     * Must run before the setters, renderTheme and the visibility getters, because those act on
     * the fields that buildView assigns.
     */
    public void generateView(Context context) {
        buildView(context, rootView);
    }

    public int getBottomTipVisibility() {
        if (bottomTipView != null) {
            return bottomTipView.getVisibility();
        }
        // -1 matches no View visibility constant, so it marks a layout without a bottom tip.
        return -1;
    }

    public int getBubbleVisibility() {
        if (buttonView != null) {
            return buttonView.getBubbleVisibility();
        }
        return -1;
    }

    public List<View> getClickViewList() {
        return clickViews;
    }

    public List<View> getCreativeViewList() {
        return creativeViews;
    }

    public View getCtrView() {
        return ctrView;
    }

    public ImageView getIvAdLogo() {
        if (videoLayout != null) {
            return videoLayout.getIvAdLogo();
        }
        return null;
    }

    public ReadPageButtonView getReadPageButtonView() {
        return buttonView;
    }

    public ReadPageImageView getReadPageIv() {
        if (videoLayout != null) {
            return videoLayout.getReadPageIv();
        }
        return null;
    }

    public StyleInfo getStyleInfo() {
        // Created lazily, so this never returns null; after setStyleInfo(null) the next call
        // creates a new empty one.
        if (styleInfo == null) {
            styleInfo = new StyleInfo();
        }
        return styleInfo;
    }

    @Override
    public View getView() {
        return rootView;
    }

    public void goneVideoView() {
        if (videoLayout != null) {
            videoLayout.goneVideoView();
        }
    }

    public void invalidateRootView() {
        if (rootView != null) {
            rootView.invalidate();
        }
    }

    /**
     * An override that skips this super call leaves the button's zoom animation running after a
     * click.
     */
    public void onAdClick(BaseAdEntity bae) {
        // 取消按钮动画
        cancelBtnAnim();
    }

    /**
     * Empty hook for subclasses; this class does nothing when the theme changes.
     */
    public void onThemeChange(boolean isCacheSaved) {
    }

    /**
     * 主题切换
     */
    public boolean renderTheme() {
        // Logging only, and only in debug builds; it does not affect the colors.
        if (AdDebugUtils.isDebug()) {
            LOG.E("renderTheme", "颜色切换了 PAGES");
        }
        // 总的背景色
        RenderConfig renderConfig = PluginRely.getRenderConfig();
        int pageRGB;
        // The background image is used only when that option is on and the path is non-empty. Even
        // then, a null bitmap from the loader falls back to the flat background color, so pageRGB
        // is set on every path.
        if (renderConfig.isUseBgImgPath() && !TextUtils.isEmpty(renderConfig.getBgImgPath())) {
            Bitmap bgIsBP = VolleyLoader.getInstance().get(rootView.getContext(), renderConfig.getBgImgPath());
            if (bgIsBP != null) {
                // The image's average color stands in for a single page color, so the darkness
                // test below works the same for image and flat backgrounds.
                pageRGB = AdCommonUtils.getAverageColor(bgIsBP);
            } else {
                pageRGB = renderConfig.getBgColor();
            }
        } else {
            pageRGB = renderConfig.getBgColor();
        }
        // The reader's font color drives every text color below, at full strength or with reduced
        // alpha.
        int fontNormal = renderConfig.getFontColor();
        // 1.desc
        descView.setTextColor(fontNormal);
        // 2.title
        titleView.setTextColor(AdCommonUtils.getAlphaColor(0.65f, fontNormal));
        // 3.底部提示文字
        if (bottomTipView != null) {
            bottomTipView.setTextColor(AdCommonUtils.getAlphaColor(0.35f, fontNormal));
        }
        boolean isDark;
        double[] labNum = new double[3];
        // colorToLAB writes lightness L on a 0–100 scale, then the a and b axes, into labNum.
        ColorUtils.colorToLAB(pageRGB, labNum);
        double[] upperLabNum = AdCommonUtils.upperLuminanceColor(labNum);
        // Dark when the adjusted lightness is below 50, the middle of the L scale. For example, an
        // adjusted L of 30 makes isDark true and picks the dark-day branch unless night mode is
        // on.
        isDark = upperLabNum[0] < 50;
        // Night mode takes priority over the background test, so the night branch runs even on a
        // light page; the returned value is still isDark, worked out from the background alone.
        if (PluginRely.getEnableNight()) {
            // 6.2 翻页按钮（夜间）
            if (videoLayout != null) {
                videoLayout.setDark(true);
                // Shadow alpha 0xA6 is 166/255, about 65% black, and the button and bubble drop to
                // 35% opacity; this is the dimmest of the three styles.
                videoLayout.setIvShadowColor(0xA6000000);
            }
            if (buttonView != null) {
                buttonView.buttonView.setAlpha(0.35f);
                buttonView.bubbleView.setAlpha(0.35f);
                buttonView.buttonView.setTextColor(AdRenderHelper.translucentDarkColor);
                Drawable drawable = AdRenderHelper.getGradientDrawableDark();
                buttonView.buttonView.setBackgroundDrawable(drawable);
                buttonView.bubbleView.setTextColor(Color.WHITE);
            }
        } else if (isDark) {
            // 6.3 翻页按钮（白天背景是深色）
            if (videoLayout != null) {
                videoLayout.setDark(true);
                // Shadow alpha 0x59 is 89/255, about 35% black, and the button and bubble are at
                // 65% opacity: lighter than night mode but still muted.
                videoLayout.setIvShadowColor(0x59000000);
            }
            if (buttonView != null) {
                buttonView.buttonView.setAlpha(0.65f);
                buttonView.bubbleView.setAlpha(0.65f);
                buttonView.buttonView.setTextColor(AdRenderHelper.translucentDarkColor);
                Drawable drawable = AdRenderHelper.getGradientDrawableDark();
                buttonView.buttonView.setBackgroundDrawable(drawable);
                buttonView.bubbleView.setTextColor(Color.WHITE);
            }
        } else {
            // 6.4 翻页按钮（白天背景是浅色）
            if (videoLayout != null) {
                videoLayout.setDark(false);
            }
            if (buttonView != null) {
                // The light style gives a white button label on the light gradient and sets no
                // shadow color.
                buttonView.buttonView.setTextColor(AdRenderHelper.whiteColor);
                Drawable drawable = AdRenderHelper.getGradientDrawableLight();
                buttonView.buttonView.setBackgroundDrawable(drawable);
                buttonView.bubbleView.setTextColor(Color.WHITE);
                // Opacity is reset to 1 here, so moving from the night or dark style back to a
                // light page restores full strength.
                buttonView.buttonView.setAlpha(1f);
                buttonView.bubbleView.setAlpha(1f);
            }
        }
        // Runs last, so colors a subclass sets in renderChildTheme override the ones chosen above;
        // it receives the same darkness flag, font color and adjusted LAB values.
        renderChildTheme(isDark, fontNormal, upperLabNum);
        return isDark;
    }

    public void renderChildTheme(boolean isDark, int fontNormal, double[] upperLabNum) {
    }

    public void setAdCloseSrc(@DrawableRes int normalIconDraw, int pressIconDraw, int adCloseVisibility) {
        if (videoLayout != null) {
            videoLayout.setAdCloseSrc(normalIconDraw, pressIconDraw, adCloseVisibility);
        }
    }

    public void setAdCloseVisibility(int visibility) {
        if (videoLayout != null) {
            videoLayout.setAdCloseVisibility(visibility);
        }
    }

    public void setAdLogoBp(Bitmap bp) {
        if (videoLayout != null) {
            videoLayout.setAdLogoBp(bp);
        }
    }

    public void setBottomTip(String text) {
        if (bottomTipView != null) {
            bottomTipView.setText(text);
        }
    }

    public void setBottomTipVisibility(int visibility) {
        if (bottomTipView != null) {
            bottomTipView.setVisibility(visibility);
        }
    }

    /**
     * ReadPageButtonView turns GONE into INVISIBLE, so the button keeps its position.
     */
    public void setBubbleVisibility(int visibility) {
        if (buttonView != null) {
            buttonView.setBubbleVisibility(visibility);
        }
    }

    /**
     * 更改底部按钮文字
     */
    public void setButtonText(String downText) {
        // Checks both the wrapper and its inner button, because buttonView.buttonView is a public
        // field that can be replaced.
        if (buttonView != null && buttonView.buttonView != null) {
            buttonView.buttonView.setText(downText);
        }
    }

    public void setCtrViewVisibility(int visibility){
        if (ctrView != null) {
            ctrView.setVisibility(visibility);
        }
    }

    public void setImageBitmap(Bitmap bp, boolean checkShowStrc) {
        if (videoLayout != null) {
            videoLayout.setImageBitmap(bp, checkShowStrc);
        }
    }

    public void setOnAdCloseClickListener(View.OnClickListener l) {
        if (videoLayout != null) {
            videoLayout.setOnAdCloseClickListener(l);
        }
    }

    public void setPlayVisibility(int visibility) {
        if (videoLayout != null) {
            videoLayout.setPlayVisibility(visibility);
        }
    }

    public void setReadPageIvVisibility(int visibility) {
        if (videoLayout != null) {
            videoLayout.setReadPageIvVisibility(visibility);
        }
    }

    public void setStyleInfo(StyleInfo styleInfo) {
        this.styleInfo = styleInfo;
    }

    public void setTvBubbleText(String text) {
        if (buttonView != null) {
            buttonView.setTvBubbleText(text);
        }
    }

    public void setTvDescText(String text) {
        if (descView != null) {
            descView.setText(text);
        }
    }

    public void setTvDescVisibility(int visibility) {
        if (descView != null) {
            descView.setVisibility(visibility);
        }
    }

    public void setTvTitleText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    /**
     * Does nothing if the subclass built no button; cancelBtnAnim and onAdClick stop the animation
     * again.
     */
    public void startBtnAnim() {
        if (buttonView != null) {
            buttonView.startAnim();
        }
    }
}
