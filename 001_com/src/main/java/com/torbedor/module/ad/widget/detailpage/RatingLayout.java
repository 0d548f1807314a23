/*
 * Lays out a book-detail rating block: a bold score text at top left, a five-star StarView just
 * right of it and centred on it vertically, and a scorer-count text pinned to the bottom left.
 * initViews builds and adds the three children once from the constructor, onMeasure sizes the
 * block from their measured sizes, and onLayout places them using the shared gap. The score colour
 * comes from getTextColor, which combines the nightMode flag set by onThemeChanged with the
 * scoreColor set by setScoreViewColor, so either call recolours the score at once.
 */
package com.torbedor.module.ad.widget.detailpage;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.module.ad.Utils.AdCommonUtils;

import plugin.torbedor.com.ad_sdk.R;

public class RatingLayout extends ViewGroup implements ThemeAware {
    public TextView scoreText;  // 显示在左上角的分数
    public StarView starView;   // 五角星
    public TextView scorerText; // 评分人数,如970 人评分
    private boolean nightMode;
    private int scoreColor;
    
    /**
     * Space between the score text and the stars; onMeasure and onLayout both add it, so they must
     * keep using it alike.
     */
    private int gap = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 5);
    private int starHeight;
    
    public RatingLayout(Context context) {
        this(context, null);
    }
    
    public RatingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public RatingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
    
    private void initViews() {
        // A display width of 640 or less gets a 20 dp row and smaller score text; wider displays
        // get 25 dp.
        if (PluginRely.getDisplayWidth() <= 640) {
            starHeight = AdCommonUtils.dipToPixel(getContext(), 20);
        } else {
            starHeight = AdCommonUtils.dipToPixel(getContext(), 25);
        }
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        scoreText = new TextView(getContext());
        scoreText.setGravity(Gravity.CENTER_VERTICAL);
        scoreText.setId(R.id.id_book_detail_star_score);
        // The score text is held to the row height; the StarView gets the same height in its
        // params, but its own onMeasure sets its size.
        LayoutParams scoreLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, starHeight);
        if (PluginRely.getDisplayWidth() <= 640) {
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        } else {
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        }
        scoreText.setTextColor(getTextColor());
        scoreText.setTypeface(Typeface.DEFAULT_BOLD);
        addView(scoreText, scoreLayoutParams);
        
        starView = new StarView(getContext());
        starView.setId(R.id.id_book_detail_star_rating_bar);
        LayoutParams starViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, starHeight);
        starView.setMaxStar(5);
        addView(starView, starViewParams);
        
        scorerText = new TextView(getContext());
        scorerText.setId(R.id.id_book_detail_star_scorer);
        LayoutParams scorerTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        scorerText.setTextSize(12);
        addView(scorerText, scorerTextParams);
    }
    
    /**
     * A non-zero scoreColor counts as a custom colour: by day it is returned as is, at night it
     * becomes a fixed night colour that differs from the default one; zero falls back to the
     * default for the current mode.
     */
    private int getTextColor() {
        if (nightMode) {
            if (scoreColor != 0) {
                return 0x59fcfcfc;
            }
            return 0x80fcfcfc;
        }
        if (scoreColor != 0) {
            return scoreColor;
        }
        return 0xff222222;
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int lastLocationX = getPaddingLeft();
        if (scoreText != null) {
            lastLocationX = getPaddingLeft() + scoreText.getMeasuredWidth();
            scoreText.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + scoreText.getMeasuredWidth(),
                    getPaddingTop() + scoreText.getMeasuredHeight());
        }
        
        if (starView != null && starView.getVisibility() != GONE) {
            // Centres the stars on the score text, e.g. a 60 px score text and a 36 px star view
            // give starTop 12; a star view taller than the text gives a negative offset.
            int starTop = (scoreText.getMeasuredHeight() - starView.getMeasuredHeight()) / 2;
            starView.layout(gap + lastLocationX, getPaddingTop() + starTop,
                    lastLocationX + gap + starView.getMeasuredWidth(),
                    getPaddingTop() + starTop + starView.getMeasuredHeight());
        }
        if (scorerText != null) {
            // Bottom-aligned against the measured height, so it sits under the taller of the score
            // text and the stars as summed in onMeasure.
            scorerText.layout(getPaddingLeft(), getMeasuredHeight() - getPaddingBottom() - scorerText.getMeasuredHeight(),
                    getPaddingLeft() + scorerText.getMeasuredWidth(), getMeasuredHeight() - getPaddingBottom());
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An exact width of zero keeps the size from super.onMeasure and skips measuring the
        // children.
        if (width == 0 && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            return;
        }
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // Takes the wider of the top row and the scorer text, e.g. score 40, stars 60, gap 10,
        // right padding 0 and scorer 80 give paddingLeft + 110.
        int measureWidth = getPaddingLeft() + Math.max(scoreText.getMeasuredWidth() + starView.getMeasuredWidth() + gap + getPaddingRight(), scorerText.getMeasuredWidth());
        int measureHeight = getPaddingTop()
                + Math.max(scoreText.getMeasuredHeight(), starView.getMeasuredHeight())
                + scorerText.getMeasuredHeight()
                + getPaddingBottom();
        setMeasuredDimension(measureWidth, measureHeight);
    }
    
    @Override
    public void onThemeChanged(boolean isNight) {
        // Set before getTextColor runs below, which reads it.
        this.nightMode = isNight;
        if (isNight) {
            if (scorerText != null) {
                scorerText.setTextColor(0x59fcfcfc);
            }
        } else {
            if (scorerText != null) {
                scorerText.setTextColor(0x593a342b);
            }
        }
        
        if (scoreText != null) {
            scoreText.setTextColor(getTextColor());
        }
        
        // Passes the theme on to ThemeAware children, which here reaches the StarView so that it
        // swaps its bitmaps.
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
    
    /**
     * 设置分数textview的颜色
     */
    public void setScoreViewColor(int color) {
        // Zero clears the custom colour and brings back the default for the current mode.
        scoreColor = color;
        scoreText.setTextColor(getTextColor());
    }
}
