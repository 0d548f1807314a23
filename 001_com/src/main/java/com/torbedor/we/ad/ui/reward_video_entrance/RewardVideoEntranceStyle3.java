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
import android.widget.ImageView;
import android.widget.TextView;

import plugin.torbedor.com.ad_sdk.R;

/**
 * 阅读中激励视频悬浮入口
 */

public class RewardVideoEntranceStyle3 extends AbsRewardVideoEntrance {

    private ImageView fingerView;
    private TextView buttonText;
    private TextView bubbleText;
    private Drawable backgroundDrawable;
    private int bgTopOffset;
    private int bgWidth;
    private int extraHeight;
    private int sideMargin;
    private int animOffset;

    public RewardVideoEntranceStyle3(Context context) {
        super(context);
    }

    @Override
    public void setBtnText(String text) {
        buttonText.setText(text);
    }

    @Override
    public void setBubbleText(String text) {
        if (TextUtils.isEmpty(text)) {
            bubbleText.setVisibility(INVISIBLE);
        } else {
            bubbleText.setText(text);
            bubbleText.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setNightMode(boolean isNightMode) {
        ColorFilter filter = createNightColorFilter(isNightMode);
        backgroundDrawable.setColorFilter(filter);
        fingerView.setColorFilter(filter);
        buttonText.setTextColor(getTextColor(isNightMode));
        bubbleText.setTextColor(Color.BLACK);
        Drawable bubbleBg = bubbleText.getBackground();
        if (bubbleBg != null) {
            bubbleBg.setColorFilter(filter);
        }
        invalidate();
    }

    @Override
    public void cancelAnim() {
        cancelViewAnim(fingerView);
    }

    @Override
    public void startAnim() {
        startSlideAnim(fingerView, animOffset);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        backgroundDrawable.setBounds(getPaddingLeft() + sideMargin, getPaddingTop() + bgTopOffset, getPaddingLeft() + sideMargin + bgWidth, getPaddingTop() + bgWidth + bgTopOffset);
        backgroundDrawable.draw(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    public void inflateLayout(Context context) {
        Resources resources = context.getResources();
        //背景所占宽高
        bgWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, resources.getDisplayMetrics());
        //背景视图往下偏移
        bgTopOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, resources.getDisplayMetrics());
        //控件总高度 = 背景图高度 + 顶部偏移 + 扩展高度
        extraHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());
        sideMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());
        backgroundDrawable = getContext().getResources().getDrawable(R.drawable.ad_reward_entrance_bg3);
        int buttonTextWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, resources.getDisplayMetrics());
        buttonText = new TextView(context);
        buttonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        buttonText.setTextColor(getTextColor(false));
        buttonText.setMaxLines(2);
        //最大行宽度
        buttonText.setMaxWidth(buttonTextWidth);
        buttonText.setGravity(Gravity.CENTER);
        //在这里指明粗体
        buttonText.getPaint().setFakeBoldText(true);
        LayoutParams buttonTextParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        //按钮文本框距顶部距离
        buttonTextParam.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, resources.getDisplayMetrics());
        //水平居中并置顶
        buttonTextParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        addView(buttonText, buttonTextParam);

        bubbleText = new TextView(context);
        bubbleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        bubbleText.setTextColor(getTextColor(false));
        bubbleText.setBackgroundResource(R.drawable.shape_ad_bubble);
        int bubbleEdge4 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, resources.getDisplayMetrics());
        int bubbleEdge2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, resources.getDisplayMetrics());
        bubbleText.setPadding(bubbleEdge4, bubbleEdge2, bubbleEdge4, bubbleEdge2);
        LayoutParams bubbleParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        //文本框在右上方
        bubbleParam.gravity = Gravity.RIGHT | Gravity.TOP;
        //文本框距右侧距离
        bubbleParam.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, resources.getDisplayMetrics());
        addView(bubbleText, bubbleParam);
        bubbleText.setVisibility(View.INVISIBLE);

        //finger下落效果移动距离
        animOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, resources.getDisplayMetrics());
        //手指动效图片尺寸
        int fingWidthAndHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, resources.getDisplayMetrics());
        //手指滑动提示动效
        fingerView = new ImageView(context);
        fingerView.setImageResource(R.drawable.ad_reward_entrance_finger2);
        LayoutParams param = new LayoutParams(fingWidthAndHeight, fingWidthAndHeight);
        //摆放手指动效图片的位置
        param.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        param.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, resources.getDisplayMetrics());
        //距右侧距离
        param.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());
        addView(fingerView, param);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = sideMargin * 2 + bgWidth;
        width += getPaddingLeft() + getPaddingRight();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int height = bgWidth + bgTopOffset + extraHeight;
        height += getPaddingTop() + getPaddingBottom();
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public RewardVideoEntranceStyle3(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RewardVideoEntranceStyle3(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
