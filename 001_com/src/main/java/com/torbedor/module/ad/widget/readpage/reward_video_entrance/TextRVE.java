/*
 * Builds the text-style entrance from child views instead of custom drawing. A RelativeLayout
 * centred in the frame holds the button TextView with a tinted right arrow, and a bubble TextView
 * pinned to the top and to the button's right edge. The bubble is shown only for non-empty text,
 * and the pulse animation scales just the button.
 */
package com.torbedor.module.ad.widget.readpage.reward_video_entrance;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.module.ad.Utils.AdCommonUtils;
import com.torbedor.module.ad.widget.readpage.holder.BaseReadPageAdHolder;

import plugin.torbedor.com.ad_sdk.R;

/**
 * 激励视频入口（文字样式）
 */
public class TextRVE extends AbsRewardVideoEntrance {
    private TextView btnView;
    private TextView bubbleView;

    public TextRVE(Context context) {
        super(context);
    }

    public TextRVE(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TextRVE(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void inflateLayout(Context context) {
        // Wraps its content and is centred, so the button and bubble stay together in the middle
        // of the frame.
        RelativeLayout root = new RelativeLayout(context);
        FrameLayout.LayoutParams rootLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rootLp.gravity = Gravity.CENTER;
        addView(root, rootLp);

        // btnView
        btnView = new TextView(context);
        // Needs an id because the bubble's ALIGN_RIGHT rule refers to it.
        btnView.setId(R.id.tv_btn);
        RelativeLayout.LayoutParams btnViewLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnViewLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Pushes the button down from the parent's top, where the bubble is pinned.
        btnViewLp.topMargin = BaseReadPageAdHolder.BTN_TOP_MARGIN;
        btnView.setLayoutParams(btnViewLp);
        btnView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        btnView.setTextColor(0xFF3D3D3E);
        btnView.setIncludeFontPadding(false);
        btnView.setGravity(Gravity.CENTER_VERTICAL);

        Drawable rightArrow =  context.getResources().getDrawable(R.drawable.ic_reward_video_arrow);
        // Tints the arrow at 65% of the current font colour. SRC_ATOP keeps the arrow's shape and
        // replaces its colour.
        rightArrow.setColorFilter(AdCommonUtils.getAlphaColor(0.65f, PluginRely.getRenderConfig().getFontColor()), PorterDuff.Mode.SRC_ATOP);
        btnView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightArrow, null);
        // This padding is in raw pixels, not dp.
        btnView.setCompoundDrawablePadding(4);

        root.addView(btnView);

        // bubbleView
        bubbleView = new TextView(context);
        bubbleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        bubbleView.setTextColor(Color.WHITE);
        bubbleView.setBackgroundResource(R.drawable.shape_ad_bubble);
        bubbleView.setPadding(BaseReadPageAdHolder.PADDING_MEDIUM, BaseReadPageAdHolder.BUBBLE_VERTICAL_PADDING,
                BaseReadPageAdHolder.PADDING_MEDIUM, BaseReadPageAdHolder.BUBBLE_VERTICAL_PADDING);

        RelativeLayout.LayoutParams bubbleViewLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bubbleViewLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        bubbleViewLp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tv_btn);
        bubbleViewLp.bottomMargin = BaseReadPageAdHolder.BUBBLE_VERTICAL_PADDING;
        root.addView(bubbleView, bubbleViewLp);

        // 默认不显示气泡
        bubbleView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setBtnText(String text) {
        // Unlike StripRVE, this does not depend on layout having run.
        btnView.setText(text);
    }

    @Override
    public void setBubbleText(String bubbleTxt) {
        // Null and empty text both hide the bubble, keeping any old text underneath.
        if (TextUtils.isEmpty(bubbleTxt)) {
            bubbleView.setVisibility(View.INVISIBLE);
        } else {
            bubbleView.setText(bubbleTxt);
            bubbleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTip(String btnTxt, String bubbleTxt, boolean startAnim) {
        // Applies even when the button text is empty, unlike the strip version.
        btnView.setText(btnTxt);
        if (TextUtils.isEmpty(bubbleTxt)) {
            bubbleView.setVisibility(View.INVISIBLE);
        } else {
            bubbleView.setText(bubbleTxt);
            bubbleView.setVisibility(View.VISIBLE);
        }
        if (startAnim) {
            startAnim();
        }
    }

    @Override
    public void onThemeChange(boolean nightMode, float alpha, int fontColor) {
        // Only the bubble follows the night alpha. The button text and arrow take fontColor at 65%
        // alpha.
        bubbleView.setAlpha(!nightMode ? 1f : alpha);
        btnView.setTextColor(AdCommonUtils.getAlphaColor(0.65f, fontColor));
        // A new arrow drawable is fetched and tinted each time, so it matches the new text colour.
        Drawable right = PluginRely.getDrawable(R.drawable.ic_reward_video_arrow);
        right.setColorFilter(AdCommonUtils.getAlphaColor(0.65f, fontColor), PorterDuff.Mode.SRC_ATOP);
        btnView.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
    }

    @Override
    public void startAnim() {
        // Pulses only the button. The bubble and root keep their scale.
        startPulseAnim(btnView);
    }

    @Override
    public void cancelAnim() {
        cancelViewAnim(btnView);
    }
}
