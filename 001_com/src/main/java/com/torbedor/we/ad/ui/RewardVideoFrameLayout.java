/*
 * Draws a rewarded-video entrance over this FrameLayout: a pill-shaped background bitmap at the
 * bottom, an optional bubble with text above its right end, a play icon with a centered tip text,
 * and a finger bitmap that bobs up and down. onLayout computes the pill bounds from the measured
 * size and caches them. setTip must come after layout, because it returns early while pillRect is
 * empty; it then places the bubble, text, icon and finger from those cached bounds. The finger bob
 * runs on AnimHandler messages until cancelAnim, and setNightMode dims the bitmaps and text. When
 * enabled, dispatchTouchEvent swallows moves and puts the up event back at the down point.
 */
package com.torbedor.we.ad.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.module.proxy.MainProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.RandomUtils;
import com.torbedor.module.ad.Utils.AdViewUtils;
import com.torbedor.module.ad.Utils.AdUtils;
import com.torbedor.module.ad.Utils.AdDebugUtils;

import java.lang.ref.WeakReference;

import plugin.torbedor.com.ad_sdk.R;

/**
 * 激励视频样式处理
 * <p>
 * 1. 激励视频入口动画
 * 2. 广告点击处理：修正激励视频入口容器点击滑动误差
 */
@Deprecated
public class RewardVideoFrameLayout extends FrameLayout {

    // 边缘距离 8
    private static final int sideMargin = AdUtils.dipToPixel(PluginRely.getAppContext().getResources(), 8);
    // 广告底部间距
    private static final int bottomMargin = AdUtils.dipToPixel(PluginRely.getAppContext().getResources(), 15);
    // 播放icon和文案间距
    private static final int iconTextGap = AdUtils.dipToPixel(PluginRely.getAppContext().getResources(), 8);
    // 播放icon
    private static final int iconSize = AdUtils.dipToPixel(PluginRely.getAppContext().getResources(), 20);
    // 广告文字大小
    private static final int tipTextSize = AdUtils.dipToPixel(PluginRely.getAppContext().getResources(), 16);
    // 气泡文字大小
    private static final int bubbleTextSize =AdUtils.dipToPixel(PluginRely.getAppContext().getResources(), 9);
    // 气泡宽
    private static final int bubbleWidth = AdUtils.dipToPixel(PluginRely.getAppContext().getResources(), 34);
    // 气泡高
    private static final int bubbleHeight = AdUtils.dipToPixel(PluginRely.getAppContext().getResources(), 18);
    // 气泡和广告条间距
    private static final int bubbleGap = AdUtils.dipToPixel(PluginRely.getAppContext().getResources(), 4);
    // 气泡文字上下padding
    private static final int bubbleTextPadding = AdUtils.dipToPixel(PluginRely.getAppContext().getResources(), 2);
    // 广告条高度
    private static final int pillHeight = AdUtils.dipToPixel(PluginRely.getAppContext().getResources(), 64);
    // 手指右侧间距
    private static final  int entranceRightMargin = AdUtils.dipToPixel(PluginRely.getAppContext().getResources(), 35);

    static {
        AdUtils.dipToPixel(PluginRely.getAppContext().getResources(), 6);
    }

    private LinearGradient gradient;
    private Paint gradientPaint;
    // 播放icon
    private Bitmap playIcon;
    // 广告气泡icon
    private Bitmap bubbleBg;
    // 广告条
    private Bitmap entranceBg;
    // 手指背景图
    private Bitmap fingerBg;
    // 广告入口容器
    private RectF pillRect;
    /**
     * Paint for the entrance and finger bitmaps; setNightMode puts its dimming color filter here.
     */
    private Paint bitmapPaint;
    // 广告文字
    private String tipText;
    // 气泡文字
    private String bubbleText;
    /**
     * Fake-bold paint for the tip text; initViews sets its size, and the night flag or
     * setNightMode sets its color.
     */
    private Paint tipPaint;
    // 气泡文字画笔
    private Paint bubblePaint;
    // 播放按钮icon画笔
    private Paint iconPaint;
    /**
     * Bounds of the play icon, written by layoutTip only when every computed coordinate is
     * positive.
     */
    private RectF playIconRect;
    // 广告文字x坐标
    private float tipTextX;
    // 广告文字y坐标
    private float tipTextY;
    // 气泡文案x坐标
    private float bubbleTextX;
    // 气泡文案y坐标
    private float bubbleTextY;
    /**
     * Where the entrance background bitmap is drawn; setTip sets it to the cached pill bounds.
     */
    private RectF entranceRect;
    // 手指区域
    private RectF fingerRect;
    // 手指上浮标志
    private boolean fingerUp = false;
    /**
     * Drives the finger bob. It holds this view only weakly, so a pending delayed message does not
     * by itself keep the view reachable.
     */
    private AnimHandler animHandler = new AnimHandler(this);
    // 气泡广告区域
    private RectF bubbleRect;
    /**
     * When true, dispatchTouchEvent swallows ACTION_MOVE and rewrites ACTION_UP to the stored down
     * coordinates.
     */
    private boolean interceptMove = false;


    /**
     * Source of the night flag, read on every draw by getIconPaint and getBubblePaint and when
     * colors are chosen; every use checks it for null first.
     */
    private MainProxy mainProxy;

    /**
     * System touch slop in pixels, used as the bound passed to the random offset added to the up
     * point.
     */
    private int touchSlop;
    /**
     * Coordinates of the last ACTION_DOWN, reused as the ACTION_UP location, possibly with a
     * random offset.
     */
    private float touchX;
    private float touchY;

    /**
     * Message what == 1 runs one finger step. swingFinger posts the same message again, so the
     * loop continues until removeMessages(1). The handler is bound to the looper of the thread
     * that creates the view.
     */
    public static class AnimHandler extends Handler {
        
        private WeakReference<RewardVideoFrameLayout> layoutRef;
        
        AnimHandler(RewardVideoFrameLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            RewardVideoFrameLayout layout = layoutRef.get();
            // The view has been collected; dropping the message also ends the loop.
            if (layout == null) return;

            if (msg.what == 1) {
                layout.swingFinger();
            }
        }
    }


    public RewardVideoFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public RewardVideoFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so the bitmaps, paints and rects exist before any layout or
     * setTip call.
     */
    public RewardVideoFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Pill bounds saved by onLayout so that setTip can restore pillRect and place the other parts
     * from them.
     */
    private float pillLeft, pillTop, pillRight, pillBottom;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Skipped while unmeasured, so pillRect stays empty and setTip bails out.
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) return;

        // The pill spans the width minus side margins and padding and is pillHeight tall, sitting
        // bottomMargin above the bottom. For example, if side margin, bottom margin and height
        // come to 24, 45 and 192 px, a 1080x600 view with no padding gets (24, 363, 1056, 555).
        pillRect.set(sideMargin + getPaddingLeft(),
                getMeasuredHeight() - bottomMargin - pillHeight,
                getMeasuredWidth() - sideMargin - getPaddingRight(),
                getMeasuredHeight() - bottomMargin);
        pillLeft = pillRect.left;
        pillRight = pillRect.right;
        pillTop = pillRect.top;
        pillBottom = pillRect.bottom;


    }

    private void initViews() {

        // Bitmaps come from VolleyLoader by resource id; dispatchDraw checks the entrance, play
        // icon and finger bitmaps for null before drawing them.
        mainProxy = ProxyFactory.createProxy(MainProxy.class);

        playIcon = VolleyLoader.getInstance().get(getContext(), R.drawable.ad_reward_play_icon);

        bubbleBg = VolleyLoader.getInstance().get(getContext(), R.drawable.ad_reward_bubble_bg);
        entranceBg = VolleyLoader.getInstance().get(getContext(), R.drawable.ad_reward_entrance_bg);
        fingerBg = VolleyLoader.getInstance().get(getContext(), R.drawable.ad_reward_entrance_finger_bg);

        // 抗锯齿
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        gradientPaint.setStyle(Paint.Style.FILL);

        // 控件过滤设置
        int setting = Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG;

        iconPaint = new Paint(setting);

        // 广告文字
        tipPaint = new Paint(setting);
        tipPaint.setFakeBoldText(true);
        // 气泡文案
        bubblePaint = new Paint(setting);

        bitmapPaint = new Paint(setting);

        playIconRect = new RectF();
        pillRect = new RectF();
        entranceRect = new RectF();
        fingerRect = new RectF();
        bubbleRect = new RectF();

        new Path();

        // 广告文字
        tipPaint.setTextSize(tipTextSize);
        // Initial text colors follow the current night flag; setNightMode may override them later.
        tipPaint.setColor(getTxtColor());

        // 气泡文案
        bubblePaint.setTextSize(bubbleTextSize);
        bubblePaint.setFakeBoldText(true);

        bubblePaint.setColor(getTxtColor());

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Turns on the random offset for the up point; it only has an effect while interceptMove is
     * true.
     */
    public void setAllowFixUpCoordinate(boolean allowFixUp) {
        this.allowFixUp = allowFixUp;
    }

    private boolean allowFixUp = false;

    /**
     * 广告区域设置渐变
     */
    public void onThemeChange() {

        // Rebuilds the vertical shader from pillRect's current bounds and the night-dependent
        // colors, so it reflects the latest layout.
        gradient = new LinearGradient(pillRect.left, pillRect.top, pillRect.left, pillRect.bottom, getGradientStartColor(), getGradientEndColor(), Shader.TileMode.CLAMP);
        gradientPaint.setShader(gradient);

        invalidate();
    }

    public void setNightMode(boolean isNightMode) {

        // Night mode scales R, G and B by 0.65 and keeps alpha; for example, a red channel of 200
        // becomes 130. The same filter goes on the bitmap paint and the icon paint.
        if (isNightMode) {
            //获取矩阵对象
            ColorMatrix cm = new ColorMatrix();
            // RGB 通道按 0.65 压暗
            cm.set(new float[]{0.65f, 0, 0, 0, 0,
                    0, 0.65f, 0, 0, 0,
                    0, 0, 0.65f, 0, 0,
                    0, 0, 0, 1, 0});


            ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(cm);
            bitmapPaint.setColorFilter(colorMatrixColorFilter);
            iconPaint.setColorFilter(colorMatrixColorFilter);

            tipPaint.setColor(0xffb2b2b2);
            bubblePaint.setColor(0xffb2b2b2);
        }else {
            // Clearing the filter restores full-strength bitmaps, and both texts go back to opaque
            // white.
            bitmapPaint.setColorFilter(null);
            iconPaint.setColorFilter(null);

            tipPaint.setColor(0xffffffff);
            bubblePaint.setColor(0xffffffff);
        }

        invalidate();
    }

    /**
     * 设置广告文案
     */
    public void setTip(String tipTxt, String bubbleTxt, boolean onlyFingerAnim) {
        if (AdDebugUtils.isDebug()) {
            LOG.D("dev:", "setTip " + tipTxt + " bubbleTxt " + bubbleTxt);
        }
        // Empty tip text leaves all earlier state untouched.
        if (TextUtils.isEmpty(tipTxt)) return;

        // Before onLayout has run, pillRect is empty and the call is ignored, so callers must set
        // the tip after layout.
        if (this.pillRect.width() == 0 || this.pillRect.height() == 0) return;

        tipText = tipTxt;
        bubbleText = bubbleTxt;
        // Resetting to the cached layout bounds means repeated calls always start from the same
        // rect.
        pillRect.set(pillLeft, pillTop, pillRight, pillBottom);
        entranceRect.set(pillLeft, pillTop, pillRight, pillBottom);

        float fingerRight = pillRight - entranceRightMargin;

        // The finger bitmap is drawn at its natural size, bottom-aligned to the view, with its
        // right edge entranceRightMargin left of the pill's right end.
        fingerRect.set(fingerRight - fingerBg.getWidth(), getMeasuredHeight() - fingerBg.getHeight(), fingerRight, getMeasuredHeight());


        if (!TextUtils.isEmpty(bubbleTxt)) {

            // The bubble sits bubbleGap above the pill's top-right corner. Its text is centered
            // horizontally, with the baseline at bubbleTextPadding plus the ascent below the
            // bubble top. For example, a 102 px bubble with 60 px of text starts the text 21 px
            // in.
            int bubbleTextWidth = (int) bubblePaint.measureText(bubbleTxt, 0, bubbleTxt.length());

            bubbleRect.set(pillRight - bubbleWidth, pillTop - bubbleGap - bubbleHeight, pillRight, pillTop - bubbleGap);

            bubbleTextX = bubbleRect.left + (bubbleRect.width() - bubbleTextWidth) / 2;
            bubbleTextY = bubbleRect.top + bubbleTextPadding - bubblePaint.getFontMetrics().ascent;

        }

        layoutTip(tipTxt);

        // Restarts the bob from a known state: pending steps are removed and fingerUp is reset, so
        // the first step lifts the finger.
        if (onlyFingerAnim) {
            animHandler.removeMessages(1);
            fingerUp = false;
            swingFinger();
        }

    }

    /**
     * Centers icon, gap and text as one group in the pill. For example, with pill left 24, width
     * 1032, icon 60, gap 24 and text 300: iconLeft = 24 + (1032 - 60 - 24 - 300) / 2 = 348. The
     * icon and the baseline are each raised 3 dp.
     */
    private void layoutTip(String tipTxt) {
        int tipTextWidth = (int) tipPaint.measureText(tipTxt, 0, tipTxt.length());

        float tipTextHeight = tipPaint.getFontMetrics().descent - tipPaint.getFontMetrics().ascent;

        int iconLeft = (int) (pillRect.left + (pillRect.width() - iconSize - iconTextGap - tipTextWidth) / 2);
        int iconTop = (int) (pillRect.top + (pillRect.height() - iconSize) / 2) - AdUtils.dipToPixel(PluginRely.getAppContext().getResources(), 3);
        float textTop = pillRect.top + (pillRect.height() - tipTextHeight) / 2;

        // If any coordinate is not positive, nothing is updated and the previous positions stay in
        // use.
        if (iconLeft > 0 && iconTop > 0 && textTop > 0) {
            playIconRect.set(iconLeft, iconTop, iconLeft + iconSize, iconTop + iconSize);

            tipTextX = playIconRect.left + playIconRect.width() + iconTextGap;
            tipTextY = textTop - tipPaint.getFontMetrics().ascent - AdUtils.dipToPixel(PluginRely.getAppContext().getResources(), 3);

            gradient = new LinearGradient(pillRect.left, pillRect.top, pillRect.left, pillRect.bottom, getGradientStartColor(), getGradientEndColor(), Shader.TileMode.CLAMP);
            gradientPaint.setShader(gradient);

            float[] border = {pillRect.height() / 2, pillRect.height() / 2, pillRect.height() / 2, pillRect.height() / 2, pillRect.height() / 2, pillRect.height() / 2, pillRect.height() / 2, pillRect.height() / 2};

            invalidate();

        }
    }

    /**
     * Without tip text, only the children are drawn. With tip text, super is not called, so the
     * children are skipped. The layers then paint in order: entrance, bubble, play icon, text, and
     * the finger on top.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (TextUtils.isEmpty(tipText)) {
            super.dispatchDraw(canvas);
            return;
        }

        if (entranceBg != null) {
            canvas.drawBitmap(entranceBg, null, entranceRect, bitmapPaint);
        }

        if (!TextUtils.isEmpty(bubbleText)) {
            canvas.drawBitmap(bubbleBg, null, bubbleRect, getIconPaint());
            canvas.drawText(bubbleText, bubbleTextX, bubbleTextY, getBubblePaint());
        }

        if (playIcon != null) {
            canvas.drawBitmap(playIcon, null, playIconRect, getIconPaint());
        }

        if (!TextUtils.isEmpty(tipText)) {
            canvas.drawText(tipText, tipTextX, tipTextY, getTipPaint());
        }

        if (fingerBg != null) {
            canvas.drawBitmap(fingerBg, null, fingerRect, bitmapPaint);
        }

    }

    /**
     * Alternates the finger rect 5 dp up and 5 dp back around its setTip position, one step every
     * 500 ms, so a full up-and-down cycle takes one second.
     */
    private void swingFinger() {

        int offset = 0;

        if (!fingerUp) {
            offset = -AdViewUtils.dipToPixel(getResources(), 5);
            fingerUp = true;
        } else {
            offset = AdViewUtils.dipToPixel(getResources(), 5);
            fingerUp = false;
        }

        fingerRect.top += offset;
        fingerRect.bottom += offset;
        invalidate();

        animHandler.sendEmptyMessageDelayed(1, 500);

    }

    /**
     * 停止动画
     */
    public void cancelAnim() {
        cancelTranslationAnim();
    }

    /**
     * 停止覆盖物动态
     */
    public void cancelTranslationAnim() {
        // Removes pending steps; the finger stays wherever the last step left it, which may be 5
        // dp raised.
        if (animHandler != null)
            animHandler.removeMessages(1);
    }

    /**
     * Changes only the text. bubbleRect and the text position keep the values from the last setTip
     * that had a non-empty bubble, so new text is not re-centered.
     */
    public void setBubbleTxt(String txt) {
        bubbleText = txt;
        invalidate();
    }

    private Paint getTipPaint() {
        return tipPaint;
    }

    /**
     * At night, alpha drops to 165 (about 65%), on top of any color filter already set.
     */
    private Paint getIconPaint() {

        if (mainProxy != null && mainProxy.enableNight()) {
            iconPaint.setAlpha(165);
        } else {
            iconPaint.setAlpha(255);
        }

        return iconPaint;
    }

    /**
     * Re-applies the night-dependent color on each draw, which overrides whatever color
     * setNightMode set.
     */
    private Paint getBubblePaint() {
        if (bubblePaint != null) {
            bubblePaint.setColor(getTxtColor());
        }

        return bubblePaint;
    }

    private int getTxtColor() {
        if (mainProxy != null && mainProxy.enableNight()) {
            return 0xffb2b2b2;
        }

        return 0xffffffff;
    }

    /**
     * The night variants of both gradient colors use alpha 0xa6 instead of fully opaque.
     */
    private int getGradientStartColor() {

        if (mainProxy != null && mainProxy.enableNight()) {
            return 0xa6ff8e61;
        }

        return 0xffff8e61;
    }

    private int getGradientEndColor() {

        if (mainProxy != null && mainProxy.enableNight()) {
            return 0xa6e8554d;
        }

        return 0xffe8554d;
    }


    public void setInterceptMove(boolean interceptMove) {
        this.interceptMove = interceptMove;
    }

    /**
     * With interceptMove on, moves return true without reaching the children, and the down point
     * is stored. The up event is placed back at the down point, so a drag ends where it began.
     * With allowFixUp on and a slop above 1, each axis also gets an offset from
     * RandomUtils.positiveAndNegativeRandom(touchSlop - 1). Other actions pass through unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (interceptMove) {
            float originX = ev.getX();
            float originY = ev.getY();

            switch (ev.getAction()) {

                case MotionEvent.ACTION_MOVE:
                    // 防止手指移动
                    return true;
                case MotionEvent.ACTION_DOWN:
                    touchX = originX;
                    touchY = originY;
                    break;
                case MotionEvent.ACTION_UP:
                    if (allowFixUp && touchSlop > 1) {
                        int randomX = RandomUtils.positiveAndNegativeRandom(touchSlop - 1);
                        touchX += randomX;
                        int randomY = RandomUtils.positiveAndNegativeRandom(touchSlop - 1);
                        touchY += randomY;

                        if (AdDebugUtils.isDebug()) {
                            LOG.I("广告点击处理：激励视频入口", "up事件坐标随机修正：\r\n获取系统的TouchSlop = " + touchSlop + "\r\n随机修正x = " + randomX + "\r\n随机修正y = " + randomY + "\r\n修正后的坐标 = （" + touchX + ", " + touchY + ")");
                        }

                    }
                    // 准确点击坐标
                    ev.setLocation(touchX, touchY);
                    break;
            }
        }


        return super.dispatchTouchEvent(ev);
    }
}
