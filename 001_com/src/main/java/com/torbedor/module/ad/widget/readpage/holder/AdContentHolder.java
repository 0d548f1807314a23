/*
 * Builds the shared layout for read-page ad holders: an optional control view, then a vertical
 * column with a start hook, a bordered block holding the media frame and an info layout, an end
 * hook, and a bottom tip pinned to the parent. buildView is final, so subclasses change the layout
 * only through the three empty hook methods, which it calls in a fixed order. The base title,
 * description and button fields are taken from whichever info layout is chosen. renderChildTheme
 * later restyles that layout and swaps the border drawable for night or day.
 */
package com.torbedor.module.ad.widget.readpage.holder;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.module.ad.widget.readpage.ReadIvVideoFrameLayout;
import com.torbedor.module.ad.widget.readpage.info_content.AbsInfoLayout;
import com.torbedor.module.ad.widget.readpage.info_content.BigBtnInfoLayout;
import com.torbedor.module.ad.widget.readpage.info_content.SmallBtnInfoLayout;

import plugin.torbedor.com.ad_sdk.R;

public class AdContentHolder extends BaseReadPageAdHolder {

    /**
     * Vertical column centered in the parent; the start and end hooks receive it, so subclass
     * views land above or below the bordered ad block.
     */
    protected LinearLayout contentLayout;
    private LinearLayout borderLayout;
    private AbsInfoLayout infoLayout;

    public AdContentHolder(Context context) {
        super(context);
    }

    @Override
    protected final void buildView(Context context, FrameLayout baseParentView) {
        // This hook runs before contentLayout is added, so any view a subclass adds here sits
        // beneath the column, because FrameLayout draws later children on top.
        addCtrView(context, baseParentView);

        contentLayout = new LinearLayout(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.leftMargin = lp.rightMargin = SPACING_10;
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(lp);
        baseParentView.addView(contentLayout);

        addStartChildTemplateView(context, contentLayout);

        borderLayout = new LinearLayout(context);
        borderLayout.setBackgroundResource(R.drawable.ad_area_borders);
        LinearLayout.LayoutParams lp_full = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The hairline padding keeps the border drawable visible around the media and info views.
        borderLayout.setPadding(HAIRLINE_0_33, HAIRLINE_0_33, HAIRLINE_0_33, HAIRLINE_0_33);
        lp_full.gravity = Gravity.CENTER;
        borderLayout.setOrientation(LinearLayout.VERTICAL);
        borderLayout.setLayoutParams(lp_full);
        contentLayout.addView(borderLayout);

        videoLayout = new ReadIvVideoFrameLayout(context);
        LinearLayout.LayoutParams lp_ad_img = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        videoLayout.setShadowVisibility(View.GONE);
        videoLayout.setRatio(0.5625f);
        videoLayout.setType(2, SPACING_9);
        videoLayout.setLayoutParams(lp_ad_img);
        borderLayout.addView(videoLayout);

        // Because equalsIgnoreCase is called on the literal, a null primaryText falls through to
        // the big-button layout; styleInfo itself must already be set when this runs.
        if ("SHORT".equalsIgnoreCase(styleInfo.primaryText)) {
            infoLayout = new SmallBtnInfoLayout(context);
        } else {
            infoLayout = new BigBtnInfoLayout(context);
        }

        LinearLayout.LayoutParams lp_layout_info_big = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoLayout.setLayoutParams(lp_layout_info_big);
        // These fields point into the chosen info layout, so they refer to different views for the
        // small and big variants.
        descView = infoLayout.getTvDesc();
        titleView = infoLayout.getTvTitle();
        buttonView = infoLayout.getButton();
        borderLayout.addView(infoLayout);

        addEndChildTemplateView(context, contentLayout);

        bottomTipView = new TextView(context);
        bottomTipView.setId(R.id.ll_reward_style2_tv_tip);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomTipView.setLayoutParams(layoutParams);
        // Reading the params back returns the object just set, so the gravity and margin changes
        // below still apply before the view is added.
        layoutParams = (FrameLayout.LayoutParams) bottomTipView.getLayoutParams();
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.bottomMargin = SIZE_20;

        bottomTipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        bottomTipView.setTextColor(0xFF3D3D3E);
        bottomTipView.setIncludeFontPadding(false);
        bottomTipView.setGravity(Gravity.CENTER_VERTICAL);
        baseParentView.addView(bottomTipView);

        // Only the image inside the media frame and the info layout join clickViews here; the
        // border, tip and hook views do not.
        clickViews.add(videoLayout.getReadPageIv());
        clickViews.add(infoLayout);
    }

    @Override
    public void renderChildTheme(boolean isNight, int bookTypeFaceColor, double[] textSize) {
        super.renderChildTheme(isNight, bookTypeFaceColor, textSize);
        // The null checks let this run before buildView has created these views.
        if (infoLayout != null) {
            infoLayout.renderTheme(isNight, bookTypeFaceColor, textSize);
        }
        if (borderLayout != null) {
            if (isNight) {
                borderLayout.setBackgroundResource(R.drawable.ad_area_borders_dark);
            } else {
                borderLayout.setBackgroundResource(R.drawable.ad_area_borders);
            }
        }
    }

    /**
     * 子类通过以下方法在广告内容前后添加自定义视图
     */

    public void addCtrView(Context context, FrameLayout baseParentView) {

    }


    /**
     * Called after contentLayout is attached and before the border block, so views added to
     * parentView appear above the ad.
     */
    public void addStartChildTemplateView(Context context, LinearLayout parentView) {

    }

    /**
     * Called after the bordered block is added, so views appended to parentView appear below it.
     */
    public void addEndChildTemplateView(Context context, LinearLayout parentView) {

    }
}
