/*
 * Draws a row of star bitmaps that shows a score as full, half and empty stars. The constructor
 * loads a light and a dark bitmap set and starts on the light one; onThemeChanged points the three
 * current bitmaps at one set or the other. setScore turns a score into a count of full stars plus
 * a half-star flag, and onDraw paints each star slot from those two values. onMeasure sizes the
 * view from starSize and maxStar, which setStarWidth and setMaxStar change.
 */
package com.torbedor.module.ad.widget.detailpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.module.ad.Utils.AdCommonUtils;

import plugin.torbedor.com.ad_sdk.R;

public class StarView extends View implements ThemeAware {
    private Bitmap emptyStar, halfStar, fullStar;
    private Bitmap emptyStarLight, halfStarLight, fullStarLight;
    private Bitmap emptyStarDark, halfStarDark, fullStarDark;
    private Paint paint;
    private Rect starSrcRect;
    private int maxStar;
    private int filledStars;
    private boolean hasHalfStar;
    private int starSpacing; // 预留，星星之间的间距
    private float score;
    private int starSize;
    
    public StarView(Context context) {
        this(context, null);
    }
    
    public StarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public StarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }
    
    private void initResources() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        starSize = AdCommonUtils.dipToPixel(getContext(), 12);
        emptyStarLight = VolleyLoader.getInstance().get(getContext(), R.drawable.book_detail_rating_unpress);  // 亮色主题星星
        halfStarLight = VolleyLoader.getInstance().get(getContext(), R.drawable.book_detail_rating_half);
        fullStarLight = VolleyLoader.getInstance().get(getContext(), R.drawable.book_detail_rating_press);

        fullStarDark = VolleyLoader.getInstance().get(getContext(), R.drawable.book_detail_rating_press_dark);   // 深色主题星星
        halfStarDark = VolleyLoader.getInstance().get(getContext(), R.drawable.book_detail_rating_half_dark);
        emptyStarDark = VolleyLoader.getInstance().get(getContext(), R.drawable.book_detail_rating_unpress_dark);

        emptyStar = emptyStarLight;
        halfStar = halfStarLight;
        fullStar = fullStarLight;
        // One source rectangle, taken from the empty star bitmap, is used for all three kinds of
        // star.
        starSrcRect = new Rect(0, 0, emptyStar.getWidth(), emptyStar.getHeight());
        maxStar = 5; // 默认5颗星
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < maxStar; ++i) {
            // starSpacing stays 0 in this class, so with 12 dp stars each slot starts 12 dp after
            // the one before; top padding is applied here but left padding is not.
            int starLeft = (starSize + starSpacing) * i; // 每个星星从左到右占用的范围都不一样
            RectF dstRectF = new RectF(starLeft,
                    getPaddingTop(),
                    starLeft + starSize,
                    getPaddingTop() + starSize);
            // Slots below filledStars are full, the slot at filledStars is half when hasHalfStar
            // is set, and the rest are empty; e.g. 3 full plus a half fills slots 0 to 2, halves
            // slot 3 and leaves slot 4 empty.
            if (filledStars > i) {
                //绘制实心星
                canvas.drawBitmap(fullStar, starSrcRect, dstRectF, paint);
            } else {
                // 绘制半颗星星
                if (hasHalfStar && filledStars == i) {
                    canvas.drawBitmap(halfStar, starSrcRect, dstRectF, paint);
                } else {
                    canvas.drawBitmap(emptyStar, starSrcRect, dstRectF, paint);
                }
            }
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxStar == 0) {
            return;
        }
        //计算星星总长度
        int wantedWidth = starSize * maxStar + starSpacing * (maxStar - 1);
        int wantedHeight = starSize + getPaddingTop() + getPaddingBottom();
        //设置宽高
        setMeasuredDimension(wantedWidth, wantedHeight);
    }
    
    @Override
    public void onThemeChanged(boolean isNight) {
        // Only the current references change and nothing here calls invalidate, so the new set
        // appears on the next draw.
        if (isNight) {
            if (emptyStar != null) {
                emptyStar = emptyStarDark;
            }
            if (halfStar != null) {
                halfStar = halfStarDark;
            }
            if (fullStar != null) {
                fullStar = fullStarDark;
            }

        } else {
            if (emptyStar != null) {
                emptyStar = emptyStarLight;
            }
            if (halfStar != null) {
                halfStar = halfStarLight;
            }
            if (fullStar != null) {
                fullStar = fullStarLight;
            }
        }
    }

    @Override
    public void onDestroy() {

    }

    public void setMaxStar(int max) {
        maxStar = max;
    }
    
    /**
     * 控制评分
     *
     * @param maxScore 最大星星数目的总分
     * @param score    设置当前评分(0-maxScore)
     */
    public void setScore(float maxScore, float score) {
        // Each star is worth maxScore / maxStar, and the whole part of score divided by that is
        // filledStars.
        float eachStarScore = maxScore / maxStar;
        this.score = score;
        this.filledStars = (int) (this.score / eachStarScore);
        // 剩余分数四舍五入后不低于半颗星的分数时显示半星
        float k = (this.score - filledStars * eachStarScore);
        // With 10 over 5 stars, 7.3 leaves about 1.3, which rounds to 1 and meets the 1.0
        // threshold, so a half star shows; any remainder under 0.5 rounds to 0 and shows none.
        int integer = Math.round(k);
        this.hasHalfStar = integer >= eachStarScore / 2.0f;
        invalidate();
    }
    
    /**
     * 设置星星大小
     */
    public void setStarWidth(int width) {
        starSize = width;
        // Star size drives the measured width and height, so a new layout pass is needed, not just
        // a redraw.
        requestLayout();
    }
}
