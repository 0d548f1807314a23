/*
 * Builds a compound call-to-action control: a RelativeLayout with a small text bubble on top and a
 * full-width button under it, the bubble's right edge lined up with the button's. The constructor
 * creates both children and exposes them as public fields, so holders can style them directly as
 * well as through the setters here. Most setters hand a value to the button or the bubble. The
 * bubble starts invisible and can switch between a large and a small size, and the button can run
 * a zoom animation.
 */
package com.torbedor.module.ad.widget.readpage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.module.ad.Utils.AdCommonUtils;
import com.torbedor.module.ad.Utils.AdViewUtils;
import com.torbedor.module.ad.ad_render.AdRenderHelper;
import com.torbedor.module.ad.widget.readpage.holder.BaseReadPageAdHolder;

import plugin.torbedor.com.ad_sdk.R;

/**
 * 带气泡的按钮
 */
public class ReadPageButtonView extends RelativeLayout {

    // 换算结果未使用
    static {
        AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 18);
        AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 34.67f);
    }

    /**
     * Assigned once in initViews; BaseReadPageAdHolder.renderTheme also sets this view's alpha,
     * text color and background directly.
     */
    public AdButtonTextView buttonView; // 按钮
    public TextView bubbleView; // 气泡

    public ReadPageButtonView(Context context) {
        this(context, null);
    }

    public ReadPageButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReadPageButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        /***********************  1.气泡  ************************/
        bubbleView = new TextView(context);
        bubbleView.setId(R.id.tv_bubble);
        LayoutParams lpBub = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpBub.addRule(ALIGN_PARENT_TOP, TRUE);
        // This rule works horizontally and refers to the button, which is added further down;
        // RelativeLayout resolves sibling ids at layout time, so the forward reference works. It
        // does not clash with the button's vertical BELOW rule on the bubble.
        lpBub.addRule(ALIGN_RIGHT, R.id.tv_btn_pages);
        lpBub.bottomMargin = BaseReadPageAdHolder.MARGIN_SMALL;
        bubbleView.setLayoutParams(lpBub);

        bubbleView.setBackgroundResource(R.drawable.shape_ad_bubble);

        // Must come after the setLayoutParams call above: setBigBubbleSize casts getLayoutParams()
        // to MarginLayoutParams and writes bottomMargin, which would throw a NullPointerException
        // if no params were set yet. It also rewrites the bottom margin set a few lines up.
        setBigBubbleSize(true);

        bubbleView.setEllipsize(TextUtils.TruncateAt.END);
        bubbleView.setGravity(Gravity.CENTER);
        bubbleView.setMaxLines(1);
        bubbleView.setTextColor(Color.WHITE);
        bubbleView.setTypeface(Typeface.DEFAULT_BOLD);
        // Starts INVISIBLE rather than GONE, so it still takes up height and the button below
        // stays in the same place whether or not a bubble text is shown.
        bubbleView.setVisibility(INVISIBLE);
        addView(bubbleView);

        /***********************  2.按钮  ************************/
        buttonView = new AdButtonTextView(context);
        buttonView.setId(R.id.tv_btn_pages);
        // Fills the parent's width; the height wraps the text until setButtonH gives a fixed
        // value.
        LayoutParams lpBtn = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lpBtn.addRule(RelativeLayout.BELOW, R.id.tv_bubble);
        buttonView.setBackgroundDrawable(AdRenderHelper.getGradientDrawableLight());
        buttonView.setGravity(Gravity.CENTER);
        buttonView.setTextColor(Color.WHITE);
        buttonView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        buttonView.setLayoutParams(lpBtn);
        addView(buttonView);

    }

    public void cancelAnim() {
        if (buttonView != null) {
            AdViewUtils.cancelAnim(buttonView);
        }
    }

    public int getBubbleVisibility() {
        if (bubbleView != null) {
            return bubbleView.getVisibility();
        }
        // -1 is none of View.VISIBLE, INVISIBLE or GONE, so a caller can tell a missing bubble
        // from a real state.
        return -1;
    }

    public void setBgMarginLR(int dp) {
        buttonView.setBgMarginLR(dp);
    }

    /**
     * Large: 6dp side and 2dp vertical padding, 10dp text and a 2dp gap above the button. Small:
     * 3dp and 1dp padding, 7dp text and a 1dp gap. The margin is changed on the bubble's existing
     * params.
     */
    public void setBigBubbleSize(boolean isBig) {
        if (isBig) {
            bubbleView.setPadding(BaseReadPageAdHolder.PADDING_LARGE, BaseReadPageAdHolder.MARGIN_SMALL, BaseReadPageAdHolder.PADDING_LARGE, BaseReadPageAdHolder.MARGIN_SMALL);
            bubbleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
            ((MarginLayoutParams) bubbleView.getLayoutParams()).bottomMargin = BaseReadPageAdHolder.MARGIN_SMALL;
        } else {
            bubbleView.setPadding(BaseReadPageAdHolder.PADDING_SMALL, BaseReadPageAdHolder.LINE_WIDTH, BaseReadPageAdHolder.PADDING_SMALL, BaseReadPageAdHolder.LINE_WIDTH);
            bubbleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7f);
            ((MarginLayoutParams) bubbleView.getLayoutParams()).bottomMargin = BaseReadPageAdHolder.LINE_WIDTH;
        }
    }

    public void setBubbleVisibility(int visibility) {
        if (bubbleView != null) {
            // GONE is turned into INVISIBLE so the bubble never gives up its space; otherwise the
            // button, laid out BELOW it, would jump up whenever the bubble is hidden.
            if (visibility == GONE) {
                visibility = INVISIBLE;
            }
            bubbleView.setVisibility(visibility);
        }
    }

    public void setButtonH(int height) {
        // Reuses the params set in initViews, so the BELOW rule and the full width stay; calling
        // setLayoutParams again makes the new height take effect.
        ViewGroup.LayoutParams layoutParams = buttonView.getLayoutParams();
        layoutParams.height = height;
        buttonView.setLayoutParams(layoutParams);
    }

    public void setRatioHW(float ratioHW) {
        buttonView.setRatioHW(ratioHW);
    }

    public void setTextSizeDp(float dp) {
        buttonView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    public void setTvBubbleText(String bubbleTxt) {
        if (bubbleView != null) {
            bubbleView.setText(bubbleTxt);
        }
    }

    public void setTvButtonColor(int color) {
        if (buttonView != null) {
            buttonView.setTextColor(color);
        }
    }

    public void setTxtW(int dp) {
        buttonView.setTxtW(dp);
    }

    /**
     * The zoom animation runs on the button only; cancelAnim stops it, and
     * BaseReadPageAdHolder.onAdClick calls that path on each ad click.
     */
    public void startAnim() {
        if (buttonView != null) {
            AdViewUtils.startZoomAnim(buttonView);
        }
    }
}
