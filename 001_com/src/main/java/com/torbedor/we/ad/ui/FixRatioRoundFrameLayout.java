package com.torbedor.we.ad.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.torbedor.module.ad.Utils.AdViewUtils;

/**
 * 按比例布局，并按圆角裁剪子视图
 *
 */
public class FixRatioRoundFrameLayout extends FixRatioFrameLayout
{


	private Path roundPath;
	private RectF bounds;
	private boolean clipEnabled;
	float[] radii = new float[8];

	public FixRatioRoundFrameLayout(Context context)
	{
		this(context, null);
	}

	public FixRatioRoundFrameLayout(Context context, @Nullable AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public FixRatioRoundFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initClipState();
	}

	private void initClipState()
	{
		roundPath = new Path();
		clipEnabled = Build.VERSION.SDK_INT >= 15;
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		if (bounds == null)
		{
			bounds = new RectF();
		}
		bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
		roundPath.reset();
		roundPath.addRoundRect(bounds, radii, Path.Direction.CW);

		try
		{
			if (clipEnabled)
			{
				canvas.clipPath(roundPath, Region.Op.INTERSECT);
			}
		}
		catch (Exception e)
		{
			// 裁剪失败时按未裁剪状态绘制
		}


		super.dispatchDraw(canvas);
	}

	public void setRadio(int radio)
	{
		for (int i = 0; i < 8; i++)
		{
			radii[i] = AdViewUtils.dipToPixel(getContext(), radio);
		}
	}

	public void setRadios(int topLeft, int topRight, int bottomRight, int bottomLeft)
	{
		radii[0] = radii[1] = topLeft;
		radii[2] = radii[3] = topRight;
		radii[4] = radii[5] = bottomRight;
		radii[6] = radii[7] = bottomLeft;
	}
}
