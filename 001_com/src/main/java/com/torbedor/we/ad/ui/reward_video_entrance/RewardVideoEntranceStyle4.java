/*
 * A reward-video entrance view that paints a background band itself and lays two labels over it: a
 * centred button label with a play icon, and a small bubble label pinned top-right that stays
 * hidden until it gets non-empty text. inflateLayout must run before measuring and drawing,
 * because onMeasure and dispatchDraw read the background drawable and the sizes it computes. The
 * height is always forced to padding plus a 15dp top strip, a 75dp band and a 0dp extra.
 * setNightMode tints the drawables with one shared color filter and then redraws.
 */
package com.torbedor.we.ad.ui.reward_video_entrance;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import plugin.torbedor.com.ad_sdk.R;

/**
 * 文字气泡风格
 */
public class RewardVideoEntranceStyle4 extends AbsRewardVideoEntrance {

    /**
     * Painted by hand in dispatchDraw rather than set as the view background, so it covers only
     * the band below backgroundTopOffset and leaves the top strip clear.
     */
    private Drawable backgroundDrawable;
    private int backgroundHeight;
    private int backgroundTopOffset;
    /**
     * inflateLayout computes this from 0dp, so it adds nothing to the measured height as written.
     */
    private int extraHeight;
    private Drawable playIcon;
    private TextView btnTextView;
    private TextView bubbleTextView;

    public RewardVideoEntranceStyle4(Context context) {
        super(context);
    }

    public RewardVideoEntranceStyle4(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RewardVideoEntranceStyle4(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void cancelAnim() {
        cancelViewAnim(btnTextView);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The bounds are recomputed on every draw so the band follows the current width and
        // padding; for example, with no padding at density 2 the band spans from 30px to 180px.
        backgroundDrawable.setBounds(getPaddingLeft(), getPaddingTop() + backgroundTopOffset, getWidth() - getPaddingRight()
                , getPaddingTop() + backgroundTopOffset + backgroundHeight);
        backgroundDrawable.draw(canvas);
        // The band is drawn before the children so both labels appear on top of it.
        super.dispatchDraw(canvas);
    }

    @Override
    public void inflateLayout(Context context) {
        Resources resources = context.getResources();
        // Converts dp to pixels for the current display; at density 2, 75dp becomes 150px.
        backgroundHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, resources.getDisplayMetrics());
        backgroundTopOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, resources.getDisplayMetrics());
        extraHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, resources.getDisplayMetrics());
        backgroundDrawable = getContext().getResources().getDrawable(R.drawable.ad_reward_entrance_bg2);

        int paddingPlayH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, resources.getDisplayMetrics());
        int topOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics());
        playIcon = getContext().getResources().getDrawable(R.drawable.ad_reward_play_icon);
        // setCompoundDrawables uses these explicit bounds, so the icon is a 20dp square nudged 1dp
        // down to line up with the text.
        playIcon.setBounds(0, topOffset, paddingPlayH, topOffset + paddingPlayH);

        btnTextView = new TextView(context);
        btnTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        btnTextView.setTextColor(getTextColor(false));
        btnTextView.getPaint().setFakeBoldText(true);
        btnTextView.setCompoundDrawables(playIcon, null, null, null);
        btnTextView.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, resources.getDisplayMetrics()));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The band starts 15dp down, so a 41dp margin puts the label 26dp into the 75dp band.
        layoutParams.topMargin =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 41, resources.getDisplayMetrics());
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        addView(btnTextView, layoutParams);

        bubbleTextView = new TextView(context);
        bubbleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        bubbleTextView.setTextColor(getTextColor(false));
        bubbleTextView.setBackgroundResource(R.drawable.shape_ad_bubble);
        int paddingH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, resources.getDisplayMetrics());
        int paddingV = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, resources.getDisplayMetrics());
        bubbleTextView.setPadding(paddingH, paddingV, paddingH, paddingV);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.TOP | Gravity.RIGHT;
        layoutParams2.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, resources.getDisplayMetrics());
        addView(bubbleTextView, layoutParams2);
        // The bubble starts hidden; only setBubbleText with non-empty text shows it.
        bubbleTextView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is ignored and replaced with an exact one; with no padding at
        // density 2 this gives 30 + 150 + 0 = 180px, while the width spec passes through
        // unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getPaddingTop() + getPaddingBottom() + backgroundHeight + backgroundTopOffset + extraHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public void setBtnText(String text) {
        btnTextView.setText(text);
    }

    @Override
    public void setBubbleText(String text) {
        // Null or empty text hides the bubble but keeps its previous text.
        if (TextUtils.isEmpty(text)) {
            bubbleTextView.setVisibility(View.INVISIBLE);
        } else {
            bubbleTextView.setText(text);
            bubbleTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setNightMode(boolean nightMode) {
        ColorFilter colorFilter = createNightColorFilter(nightMode);
        backgroundDrawable.setColorFilter(colorFilter);
        playIcon.setColorFilter(colorFilter);
        btnTextView.setTextColor(getTextColor(nightMode));
        // The bubble text stays black in both modes, while its background gets the night filter.
        bubbleTextView.setTextColor(Color.BLACK);
        Drawable background = bubbleTextView.getBackground();
        if (background != null) {
            background.setColorFilter(colorFilter);
        }
        // The band is not the view's own background, so an explicit invalidate is needed to
        // repaint it with the new filter.
        invalidate();
    }

    @Override
    public void startAnim() {
        startPulseAnim(btnTextView);
    }
}
