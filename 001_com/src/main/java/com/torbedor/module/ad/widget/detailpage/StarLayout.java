/*
 * Shows a book's score, heat and rank side by side in one row below a top padding. initViews
 * builds a RatingLayout, a heat NumTextLayout and a rank NumTextLayout in that order, and bindData
 * fills or hides each of them from a BookAttribute. onMeasure takes the row height from the heat
 * item, and onLayout bottom-aligns all three: rating at the left padding, rank at the right
 * padding, heat centred on the full width. Theme changes are passed on to ThemeAware children.
 */
package com.torbedor.module.ad.widget.detailpage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.module.ad.Utils.AdCommonUtils;
import com.torbedor.module.ad.model.bookdetail.BookAttribute;

public class StarLayout extends ViewGroup implements ThemeAware {

    public RatingLayout ratingLayout;   // 评分颗粒
    public NumTextLayout heatLayout;     // 热度颗粒
    public NumTextLayout rankLayout;    // 排行颗粒

    private int horizontalPadding = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 24);
    private int verticalPadding = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 20);

    private int maxItemWidth = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 20);
    private int specWidth;
    
    public StarLayout(Context context) {
        this(context, null);
    }
    
    public StarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public StarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
    
    private void initViews(Context context) {
        // There is no bottom padding, so the items sit on the bottom edge of this view.
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, 0);
        // The add order matters: onMeasure reads child 1, the heat item, to get the height.
        ratingLayout = new RatingLayout(context);
        ratingLayout.scorerText.setText("评价人数不足");
        addView(ratingLayout);
        heatLayout = new NumTextLayout(context);
        heatLayout.labelText.setText("热度");
        addView(heatLayout);
        rankLayout = new NumTextLayout(context);
        rankLayout.setGravity(Gravity.RIGHT);
        rankLayout.showIconVisible(true);
        rankLayout.labelText.setText("排行榜");
        addView(rankLayout);
    }
    
    public void bindData(BookAttribute attribute) {
        // A null attribute hides the whole row; a non-null one makes it visible again before each
        // item is filled or hidden.
        if (attribute == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // The rank item shows only when the rank name is non-empty; its number reads NO. followed
        // by rankNumber, e.g. NO.3.
        if (!TextUtils.isEmpty(attribute.rankName)) {
            rankLayout.setVisibility(VISIBLE);
            StringBuffer rankSB = new StringBuffer();
            rankSB.append("NO.").append(attribute.rankNumber);
            rankLayout.numText.setText(rankSB.toString());
            rankLayout.labelText.setText(attribute.rankName);
        } else {
            rankLayout.setVisibility(GONE);
        }
        // Heat shows for any non-null value, even an empty one; an empty heatLabel keeps the label
        // already on the view, which is either the default 热度 or a label from an earlier bind.
        if (attribute.heatValue != null) {
            heatLayout.setVisibility(VISIBLE);
            heatLayout.numText.setText(attribute.heatValue);
            if (!TextUtils.isEmpty(attribute.heatLabel)) {
                heatLayout.labelText.setText(attribute.heatLabel);
            }
        } else {
            heatLayout.setVisibility(GONE);
        }
        
        // A score of zero is treated as no score.
        if(attribute.score != 0) {
            // Clears any custom colour left by an earlier bind that had no score.
            ratingLayout.setScoreViewColor(0);
            ratingLayout.scoreText.setText("" + attribute.score);
            ratingLayout.starView.setVisibility(VISIBLE);
            // Scores run to 10 over five stars, e.g. 8.6 gives four full stars and a half star,
            // while 6.4 gives three full stars and no half.
            ratingLayout.starView.setScore(10f, (float) attribute.score);
            ratingLayout.scorerText.setText(attribute.scoreCount + "人评分");
        } else {
            // Sets a non-zero scoreColor on the rating item. That colour stays through theme
            // changes until a later bind with a real score.
            ratingLayout.setScoreViewColor(0x593a342b);
            ratingLayout.scoreText.setText("暂无评分");
            ratingLayout.scorerText.setText("评价人数不足");
            ratingLayout.starView.setVisibility(GONE);
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int lastLocation = getPaddingLeft();
        if (ratingLayout != null) {
            lastLocation += ratingLayout.getMeasuredWidth();
            ratingLayout.layout(getPaddingLeft(), getMeasuredHeight() - getPaddingBottom() - ratingLayout.getMeasuredHeight(),
                    lastLocation, getMeasuredHeight() - getPaddingBottom());
        }
        // Rank is placed inward from the right padding by its own width.
        int rightLocation = getMeasuredWidth() - getPaddingRight();
        if (rankLayout != null) {
            rightLocation -= rankLayout.getMeasuredWidth();
            rankLayout.layout(rightLocation, getMeasuredHeight() - getPaddingBottom() - rankLayout.getMeasuredHeight(),
                    rightLocation + rankLayout.getMeasuredWidth(), getMeasuredHeight() - getPaddingBottom());
        }
        
        if (heatLayout != null) {
            // Heat is centred on the whole measured width, not on the padded area.
            int heatLocation = (getMeasuredWidth() - heatLayout.getMeasuredWidth()) / 2;
            heatLayout.layout(heatLocation, getMeasuredHeight() - getPaddingBottom() - heatLayout.getMeasuredHeight(),
                    heatLocation + heatLayout.getMeasuredWidth(), getMeasuredHeight() - getPaddingBottom());
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        specWidth = MeasureSpec.getSize(widthMeasureSpec);
        // A zero width spec falls back to the default measure without measuring the children.
        if (specWidth == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        
        // Splits the width left after padding and the three items into thirds; across measures,
        // maxItemWidth only ever drops to this value and never grows back.
        int itemWidth = (specWidth - getPaddingLeft() - getPaddingRight()
                - ratingLayout.getMeasuredWidth()
                - heatLayout.getMeasuredWidth()
                - rankLayout.getMeasuredWidth()) / 3;
        if (maxItemWidth > itemWidth) {
            maxItemWidth = itemWidth;
        }
        
        View childAt = getChildAt(1);
        // Height is the top padding plus the heat item's height; the bottom padding is zero.
        int measureHeight = getPaddingTop()
                + childAt.getMeasuredHeight()
                + getPaddingBottom();
        setMeasuredDimension(specWidth, measureHeight);
    }
    
    @Override
    public void onThemeChanged(boolean isNight) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (getChildAt(i) instanceof ThemeAware) {
                ((ThemeAware) getChildAt(i)).onThemeChanged(isNight);
            }
        }
    }
    
    @Override
    public void onDestroy() {
        
    }

}
