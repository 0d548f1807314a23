/*
 * Base ad-info panel. Every constructor runs init, which gives the view the id rl_content, adds
 * bottom padding and has the subclass build its children through inflateLayout. Subclasses expose
 * their title, description and button views, and renderTheme tints the panel background from LAB
 * values.
 */
package com.torbedor.module.ad.widget.readpage.info_content;

import static com.torbedor.module.ad.widget.readpage.holder.BaseReadPageAdHolder.SIZE_19;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.module.ad.widget.readpage.ReadPageButtonView;

import plugin.torbedor.com.ad_sdk.R;

public abstract class AbsInfoLayout extends RelativeLayout {

	public AbsInfoLayout(Context context) {
		super(context);
		init(context);
	}

	public AbsInfoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AbsInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		setId(R.id.rl_content);
		setPadding(0, 0, 0, SIZE_19);
		// inflateLayout runs inside the superclass constructor, before subclass field initializers
		// run. Any subclass field it assigns must have no initializer, or the value would be reset
		// once construction continues.
		inflateLayout(context);
	}

	public void renderTheme(boolean isNightMode, int nightModeValue, double[] lab) {
		// The cast assumes that a set background is a GradientDrawable; with no background nothing
		// changes. lab must hold at least three values (L, a, b) for LABToColor.
		GradientDrawable infoRootBackground = (GradientDrawable) getBackground();
		if (null != infoRootBackground) {
			infoRootBackground.setColor(ColorUtils.LABToColor(lab[0], lab[1], lab[2]));
		}
	}

	/**
	 * 构建
	 *
	 * @param context
	 */
	public abstract void inflateLayout(Context context);

	/**
	 * Ad desc text.
	 *
	 * @return
	 */
	public abstract TextView getTvDesc();

	/**
	 * Ad title text.
	 *
	 * @return
	 */
	public abstract TextView getTvTitle();

	/**
	 * 下载按钮
	 *
	 * @return
	 */
	public abstract ReadPageButtonView getButton();
}
