/*
 * Lays out a full-width ad info panel as a vertical stack: a bold description of up to two lines,
 * a one-line title below it, then a wide button under the title. The fields are assigned in
 * inflateLayout, which the superclass constructor calls, and the getters hand those views to
 * callers. Each view's id lets the next view's BELOW rule anchor to it.
 */
package com.torbedor.module.ad.widget.readpage.info_content;

import static com.torbedor.module.ad.widget.readpage.holder.BaseReadPageAdHolder.LINE_WIDTH;
import static com.torbedor.module.ad.widget.readpage.holder.BaseReadPageAdHolder.SIZE_15;
import static com.torbedor.module.ad.widget.readpage.holder.BaseReadPageAdHolder.SIZE_20;
import static com.torbedor.module.ad.widget.readpage.holder.BaseReadPageAdHolder.SIZE_37;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.module.ad.widget.readpage.ReadPageButtonView;

import plugin.torbedor.com.ad_sdk.R;

/**
 * 大按钮信息显示
 */
public class BigBtnInfoLayout extends AbsInfoLayout {

	/**
	 * Declared without initializers, so the values assigned by inflateLayout during superclass
	 * construction survive.
	 */
	protected TextView titleView, descView;
	protected ReadPageButtonView button;

	public BigBtnInfoLayout(Context context) {
		super(context);
	}

	public BigBtnInfoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BigBtnInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public ReadPageButtonView getButton() {
		return button;
	}

	@Override
	public TextView getTvDesc() {
		return descView;
	}

	@Override
	public TextView getTvTitle() {
		return titleView;
	}

	/**
	 * 将组件放来入布局
	 *
	 * @param context
	 */
	@Override
	public void inflateLayout(Context context) {
		//desc
		descView = new TextView(context);
		RelativeLayout.LayoutParams mDescLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The title's BELOW rule anchors to this id.
		descView.setId(R.id.tv_desc);
		mDescLP.leftMargin = mDescLP.rightMargin = SIZE_20;
		mDescLP.topMargin = SIZE_15;
		descView.setEllipsize(TruncateAt.END);
		descView.setMaxLines(2);
		descView.setTextColor(0xA6222222);
		descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		descView.setTypeface(Typeface.DEFAULT_BOLD);
		descView.setLayoutParams(mDescLP);
		// Line height is 1.2 times the font's default spacing, with nothing added.
		descView.setLineSpacing(0, 1.2F);
		addView(descView);

		// title
		titleView = new TextView(context);
		RelativeLayout.LayoutParams mTitleLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleView.setId(R.id.tv_title);
		mTitleLP.addRule(RelativeLayout.BELOW, R.id.tv_desc);
		mTitleLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		mTitleLP.leftMargin = mTitleLP.rightMargin = SIZE_20;
		mTitleLP.topMargin = SIZE_15;
		titleView.setEllipsize(TruncateAt.END);
		titleView.setMaxLines(1);
		// The title starts empty until a caller fills it through getTvTitle.
		titleView.setText("");
		titleView.setTextColor(0x59222222);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		titleView.setLayoutParams(mTitleLP);
		addView(titleView);

		// button
		button = new ReadPageButtonView(context);
		button.setButtonH(SIZE_37);
		RelativeLayout.LayoutParams mButtonLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The button sits below the title through its id and stretches across the panel between
		// SIZE_20 side margins.
		mButtonLP.addRule(RelativeLayout.BELOW, R.id.tv_title);
		mButtonLP.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		// A negative top margin pulls the button up by LINE_WIDTH, so it overlaps the title's
		// bottom edge by that amount.
		mButtonLP.topMargin = -LINE_WIDTH;
		mButtonLP.leftMargin = mButtonLP.rightMargin = SIZE_20;
		button.setLayoutParams(mButtonLP);
		addView(button);
	}
}
