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

public class RewardVideoEntranceStyle2 extends AbsRewardVideoEntrance {

    private ImageView fingerView;
    private TextView buttonText;
    private TextView bubbleText;
    private Drawable backgroundDrawable;
    private Drawable playIcon;
    private int bgTopOffset;
    private int bgHeight;
    private int extraHeight;
    private int animOffset;

    public RewardVideoEntranceStyle2(Context context) {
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
        playIcon.setColorFilter(filter);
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
        //视图往下有些偏移
        backgroundDrawable.setBounds(getPaddingLeft(), getPaddingTop() + bgTopOffset, getWidth() - getPaddingRight(), getPaddingTop() + bgHeight + bgTopOffset);
        backgroundDrawable.draw(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    public void inflateLayout(Context context) {
        Resources resources = context.getResources();
        //背景所占高度
        bgHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, resources.getDisplayMetrics());
        //背景视图往下偏移
        bgTopOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, resources.getDisplayMetrics());
        //控件总高度 = 背景图高度 + 顶部偏移 + 扩展高度
        extraHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, resources.getDisplayMetrics());
        backgroundDrawable = getContext().getResources().getDrawable(R.drawable.ad_reward_entrance_bg2);

        //播放图标尺寸
        int playIconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, resources.getDisplayMetrics());
        //播放图标垂直方向偏移
        int playIconTopOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics());
        playIcon = getContext().getResources().getDrawable(R.drawable.ad_reward_play_icon);
        //设置播放图标的显示区域
        playIcon.setBounds(0, playIconTopOffset, playIconSize, playIconSize + playIconTopOffset);

        buttonText = new TextView(context);
        buttonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        buttonText.setTextColor(getTextColor(false));
        //文字加粗
        buttonText.getPaint().setFakeBoldText(true);
        //设置按钮text的播放图标
        buttonText.setCompoundDrawables(playIcon, null, null, null);
        //设置播放图标和按钮文案文字的边距
        buttonText.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, resources.getDisplayMetrics()));
        LayoutParams buttonTextParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        //按钮文本框距顶部距离
        buttonTextParam.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 41, resources.getDisplayMetrics());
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
        //距右侧距离
        param.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, resources.getDisplayMetrics());
        addView(fingerView, param);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = bgHeight + bgTopOffset + extraHeight;
        height += getPaddingTop() + getPaddingBottom();
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public RewardVideoEntranceStyle2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RewardVideoEntranceStyle2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
