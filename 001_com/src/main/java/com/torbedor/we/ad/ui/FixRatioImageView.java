package com.torbedor.we.ad.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按照比例对图片进行填充
 *
 */
public class FixRatioImageView extends ImageView
{

	private static final int FIX_MODE_HEIGHT = 1;
	private static final int FIX_MODE_WIDTH = 2;
	private static final int FIX_MODE_ABSOLUTE = 3;


	private int fixMode;


	private float ratio;

	private boolean fixOrientation;
	private int fixWidth;
	private int fixHeight;
	private int viewHeight;

	public int getViewHeight()
	{
		return viewHeight;
	}

	public FixRatioImageView(Context context)
	{
		this(context, null);
	}

	public FixRatioImageView(Context context, @Nullable AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public FixRatioImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{

		if (fixMode == FIX_MODE_HEIGHT)
		{
			int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
			if (viewWidth > 0)
			{
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY);
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(viewWidth * 1.0f / ratio), MeasureSpec.EXACTLY);
			}
		}
		else if (fixMode == FIX_MODE_WIDTH)
		{
			int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
			if (viewHeight > 0)
			{
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY);
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(viewHeight * 1.0f * ratio), MeasureSpec.EXACTLY);
			}
		}
		else if (fixMode == FIX_MODE_ABSOLUTE)
		{
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(fixWidth, MeasureSpec.EXACTLY);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(fixHeight, MeasureSpec.EXACTLY);
		}
		int size = MeasureSpec.getSize(heightMeasureSpec);

		if (ratio == 0.5625f || ratio == 0.6666667f)
		{
			viewHeight = size;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setFixOrientation(boolean fix)
	{
		fixOrientation = fix;
	}


	public void setFixSize(int width, int height)
	{
		fixMode = FIX_MODE_ABSOLUTE;
		fixWidth = width;
		fixHeight = height;
	}

	public void setRatio(float ratio)
	{
		if (fixOrientation == true
				&& getResources() != null
				&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			fixMode = FIX_MODE_WIDTH;
		}
		else
		{
			fixMode = FIX_MODE_HEIGHT;
		}
		this.ratio = ratio;
	}
}
