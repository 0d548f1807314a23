/*
 * Draws the strip-style entrance in dispatchDraw instead of using child views. It paints a rounded
 * gradient strip near the bottom with a background bitmap, a bubble above the strip's right end,
 * and a centred play icon followed by the button text. onLayout derives every rectangle from the
 * measured size, and the text setters recompute positions against the current strip. Nothing
 * custom is drawn until button text is set.
 */
package com.torbedor.module.ad.widget.readpage.reward_video_entrance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdCommonUtils;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.module.ad.Utils.AdUtils;
import com.torbedor.module.ad.ad_render.AdRenderHelper;

import plugin.torbedor.com.ad_sdk.R;

/**
 * 激励视频入口（条形样式），自绘背景、播放图标、按钮文字和气泡
 */
public class StripRVE extends AbsRewardVideoEntrance {

    /**
     * Each size is converted from dp once, when the class loads, using the application's
     * resources.
     */
    private static final int BTN_TEXT_SIZE = AdUtils.dipToPixel(PluginRely.getAppContext().getResources(), 16);
    private static final int BUBBLE_TEXT_SIZE = AdUtils.dipToPixel(PluginRely.getAppContext().getResources(), 9);
    private static final int BUBBLE_RIGHT_OFFSET = AdUtils.dipToPixel(PluginRely.getAppContext().getResources(), 34);
    private static final int BUBBLE_HEIGHT = AdUtils.dipToPixel(PluginRely.getAppContext().getResources(), 18);
    private static final int BUBBLE_GAP = AdUtils.dipToPixel(PluginRely.getAppContext().getResources(), 4);
    private static final int ICON_SIZE = AdUtils.dipToPixel(PluginRely.getAppContext().getResources(), 20);
    private static final int ICON_TEXT_GAP = AdUtils.dipToPixel(PluginRely.getAppContext().getResources(), 5);
    /**
     * The strip is 50 dp tall and sits 10 dp above the view's bottom edge.
     */
    private static final int STRIP_HEIGHT = AdUtils.dipToPixel(PluginRely.getAppContext().getResources(), 50);
    private static final int STRIP_BOTTOM_MARGIN = AdUtils.dipToPixel(PluginRely.getAppContext().getResources(), 10);
    private static final int BUBBLE_PADDING = AdUtils.dipToPixel(PluginRely.getAppContext().getResources(), 3);

    private Paint fillPaint, playIconPaint, bgPaint, btnTextPaint, bubblePaint;

    private Bitmap playIconBitmap, stripBgBitmap;
    private Drawable bubbleDrawable;
    /**
     * Filled by the layout methods. playIconRect and bubbleRect stay empty until their text has
     * been laid out.
     */
    private RectF playIconRect, stripRect, stripBgRect, bubbleRect;

    private float btnTextX, btnTextY, bubbleTextX, bubbleTextY;
    private float stripLeft, stripTop, stripRight, stripBottom;
    private String btnText, bubbleText;

    private GradientDrawable gradientBg;

    public StripRVE(Context context) {
        super(context);
    }

    public StripRVE(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StripRVE(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void inflateLayout(Context context) {
        // These loads may give null, which is why dispatchDraw checks both bitmaps before drawing.
        playIconBitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.ad_reward_play_icon);
        bubbleDrawable = PluginRely.getDrawable(R.drawable.shape_ad_bubble);
        stripBgBitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.ad_reward_entrance_gs_bg);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        playIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        btnTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

        playIconRect = new RectF();
        stripRect = new RectF();
        stripBgRect = new RectF();
        bubbleRect = new RectF();
        Path strokePath = new Path();

        btnTextPaint.setTextSize(BTN_TEXT_SIZE);
        btnTextPaint.setColor(AdRenderHelper.whiteColor);
        bubblePaint.setTextSize(BUBBLE_TEXT_SIZE);
        bubblePaint.setFakeBoldText(true);
        bubblePaint.setColor(AdRenderHelper.whiteColor);

        // Starts with the light gradient. onThemeChange swaps in the dark or light one and sets
        // its corner radius again.
        gradientBg = AdRenderHelper.getGradientDrawableLight();
        gradientBg.setCornerRadius(AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 25f));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Before measurement there are no sizes to place anything against.
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
            return;
        }
        // The strip goes first, because the bubble and button positions are derived from
        // stripRect.
        layoutStrip();
        if (!TextUtils.isEmpty(btnText)) {
            layoutBtnText(btnText);
        }
        if (!TextUtils.isEmpty(bubbleText)) {
            layoutBubble(bubbleText);
        }
    }

    /**
     * Example: with a height of 200 px, STRIP_HEIGHT of 150 and a margin of 30, the strip spans y
     * 20 to 170. stripBgRect is shifted down by the margin, to 50 to 200, so the bitmap reaches
     * the bottom edge while the gradient stops short of it.
     */
    private void layoutStrip() {
        stripRect.set(0,
                getMeasuredHeight() - STRIP_HEIGHT - STRIP_BOTTOM_MARGIN,
                getMeasuredWidth(),
                getMeasuredHeight() - STRIP_BOTTOM_MARGIN);

        stripLeft = stripRect.left;
        stripRight = stripRect.right;
        stripTop = stripRect.top;
        stripBottom = stripRect.bottom;
        stripBgRect.set(stripLeft, stripTop + STRIP_BOTTOM_MARGIN, stripRight, stripBottom + STRIP_BOTTOM_MARGIN);
        if (gradientBg != null) {
            gradientBg.setBounds((int) stripRect.left, (int) stripRect.top, (int) stripRect.right, (int) stripRect.bottom);
        }
    }

    private void layoutBubble(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int bubbleTextWidth = (int) bubblePaint.measureText(text, 0, text.length());
        // The bubble has a fixed width of BUBBLE_RIGHT_OFFSET, is right-aligned with the strip,
        // and ends BUBBLE_GAP above the strip's top edge.
        bubbleRect.set(stripRect.right - BUBBLE_RIGHT_OFFSET, stripRect.top - BUBBLE_GAP - BUBBLE_HEIGHT, stripRect.right, stripRect.top - BUBBLE_GAP);

        bubbleTextX = bubbleRect.left + (bubbleRect.width() - bubbleTextWidth) / 2;
        // The ascent is negative, so subtracting it puts the baseline far enough down that the
        // glyph tops sit BUBBLE_PADDING below the bubble's top.
        bubbleTextY = bubbleRect.top + BUBBLE_PADDING - bubblePaint.getFontMetrics().ascent;

    }

    /** 播放图标和按钮文字在条形区域内整体居中 */
    private void layoutBtnText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int btnTextWidth = (int) btnTextPaint.measureText(text, 0, text.length());
        float btnTextHeight = btnTextPaint.getFontMetrics().descent - btnTextPaint.getFontMetrics().ascent;

        // The icon, gap and text are centred together. Example: strip width 1000, icon 60, text
        // 200 and gap 15 give a left of (1000-60-200-15)/2 = 362.5, cast to 362.
        int playIconLeft = (int) (stripRect.left + (stripRect.width() - ICON_SIZE - btnTextWidth - ICON_TEXT_GAP) / 2);
        int playIconTop = (int) (stripRect.top + (stripRect.height() - ICON_SIZE) / 2);
        float btnTextTop = stripRect.top + (stripRect.height() - btnTextHeight) / 2;

        // If any position lands at or beyond the top or left edge, the method returns without
        // touching the old positions or invalidating. This always happens while stripRect is still
        // empty.
        if (playIconLeft <= 0 || playIconTop <= 0 || btnTextTop <= 0) {
            return;
        }

        playIconRect.set(playIconLeft, playIconTop, playIconLeft + ICON_SIZE, playIconTop + ICON_SIZE);
        btnTextX = playIconRect.left + playIconRect.width() + ICON_TEXT_GAP;
        // Subtracting the negative ascent turns the vertically centred text top into a baseline.
        btnTextY = btnTextTop - btnTextPaint.getFontMetrics().ascent;

        float[] radius = new float[8];
        radius[0] = stripRect.height() / 2;
        radius[1] = stripRect.height() / 2;
        radius[2] = stripRect.height() / 2;
        radius[3] = stripRect.height() / 2;
        radius[4] = stripRect.height() / 2;
        radius[5] = stripRect.height() / 2;
        radius[6] = stripRect.height() / 2;
        radius[7] = stripRect.height() / 2;

        invalidate();
    }

    @Override
    public void setBtnText(String text) {
        btnText = text;
        // Before the first layout this positions nothing. The stored btnText is laid out later by
        // onLayout.
        layoutBtnText(text);
        invalidate();
    }

    @Override
    public void setBubbleText(String text) {
        bubbleText = text;
        // Before layout the bubble is placed against an empty strip. onLayout recomputes it once
        // sizes exist.
        layoutBubble(text);
        invalidate();
    }

    @Override
    public void setTip(String btnTxt, String bubbleTxt, boolean startAnim) {
        if (AdDebugUtils.isDebug()) {
            LOG.D("RVE:", "setTip " + btnTxt + " bubbleTxt " + bubbleTxt);
        }
        // Returns early, leaving both texts as they were and starting no animation, if the button
        // text is empty or the strip has not been laid out yet. Unlike setBtnText, nothing is kept
        // for a later layout.
        if (TextUtils.isEmpty(btnTxt) || stripRect.width() == 0 || stripRect.height() == 0) {
            return;
        }

        btnText = btnTxt;
        bubbleText = bubbleTxt;
        // An empty bubble text is still stored, so dispatchDraw skips the bubble.
        if (!TextUtils.isEmpty(bubbleText)) {
            layoutBubble(bubbleText);
        }
        layoutBtnText(btnText);
        if (startAnim) {
            startAnim();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Without button text only the normal child drawing runs. Once text exists,
        // super.dispatchDraw is not called, so child views are not drawn.
        if (TextUtils.isEmpty(btnText)) {
            super.dispatchDraw(canvas);
            return;
        }
        // Paint order is gradient, bitmap, bubble, icon, then text, so each later layer covers the
        // earlier ones.
        if (gradientBg != null) {
            gradientBg.draw(canvas);
        }
        if (stripBgBitmap != null) {
            canvas.drawBitmap(stripBgBitmap, null, stripBgRect, bgPaint);
        }

        if (!TextUtils.isEmpty(bubbleText)) {
            // Bounds are set on every draw from bubbleRect, so layout changes are picked up
            // without extra bookkeeping.
            Rect frame = new Rect((int) bubbleRect.left, (int) bubbleRect.top, (int) bubbleRect.right, (int) bubbleRect.bottom);
            bubbleDrawable.setBounds(frame);
            bubbleDrawable.draw(canvas);
            canvas.drawText(bubbleText, bubbleTextX, bubbleTextY, bubblePaint);
        }

        if (playIconBitmap != null) {
            canvas.drawBitmap(playIconBitmap, null, playIconRect, playIconPaint);
        }
        if (!TextUtils.isEmpty(btnText)) {
            canvas.drawText(btnText, btnTextX, btnTextY, btnTextPaint);
        }
    }

    @Override
    public void startAnim() {
        // The pulse animates this whole view, so the strip, bubble and text all scale together.
        startPulseAnim(this);
    }

    @Override
    public void cancelAnim() {
        cancelViewAnim(this);
    }

    @Override
    public void onThemeChange(boolean nightMode, float alpha, int fontColor) {
        // Day mode is always fully opaque. Night mode uses the alpha the caller passes.
        setAlpha(!nightMode ? 1f : alpha);
        if (nightMode) {
            gradientBg = AdRenderHelper.getGradientDrawableDark();
        } else {
            gradientBg = AdRenderHelper.getGradientDrawableLight();
        }
        gradientBg.setCornerRadius(AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 25f));
        // The new drawable has no bounds yet, so it gets the current strip bounds. If layout has
        // not run, these are empty.
        gradientBg.setBounds((int) stripRect.left, (int) stripRect.top, (int) stripRect.right, (int) stripRect.bottom);

        // Night mode hides the background bitmap completely. Day mode draws it at 165 out of 255.
        bgPaint.setAlpha(nightMode ? 0 : 165);
        bubblePaint.setColor(nightMode ? AdRenderHelper.translucentDarkColor : AdRenderHelper.whiteColor);
        btnTextPaint.setColor(nightMode ? AdRenderHelper.translucentDarkColor : AdRenderHelper.whiteColor);
        invalidate();
    }
}
