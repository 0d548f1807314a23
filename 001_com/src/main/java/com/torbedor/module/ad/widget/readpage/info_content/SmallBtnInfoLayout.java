/*
 * Builds a compact ad info panel: a description of up to two lines across the top, then one row
 * below it with the title on the left and a small button pinned to the right. The views are
 * created in inflateLayout while the superclass constructor runs, and the getters return them. The
 * title's LEFT_OF rule depends on the button's id, tv_btn, and both the title and the button
 * anchor below the description.
 */
package com.torbedor.module.ad.widget.readpage.info_content;

import static com.torbedor.module.ad.widget.readpage.holder.BaseReadPageAdHolder.SIZE_15;
import static com.torbedor.module.ad.widget.readpage.holder.BaseReadPageAdHolder.SIZE_17;
import static com.torbedor.module.ad.widget.readpage.holder.BaseReadPageAdHolder.SIZE_20;
import static com.torbedor.module.ad.widget.readpage.holder.BaseReadPageAdHolder.SIZE_90;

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
 * 小按钮信息显示
 */
public class SmallBtnInfoLayout extends AbsInfoLayout {

	/**
	 * Declared without initializers, so the assignments made by inflateLayout during superclass
	 * construction are kept.
	 */
	protected TextView titleView, descView;
	protected ReadPageButtonView button;

	public SmallBtnInfoLayout(Context context) {
		super(context);
	}

	public SmallBtnInfoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmallBtnInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
	 * Adds the inflate layout.
	 *
	 * @param context the context
	 */
	@Override
	public void inflateLayout(Context context) {
		descView = new TextView(context);
		RelativeLayout.LayoutParams mDescLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Both the button and the title anchor below this view by its id.
		descView.setId(R.id.tv_desc);
		mDescLP.leftMargin = mDescLP.rightMargin = SIZE_20;
		mDescLP.topMargin = SIZE_15;
		descView.setEllipsize(TruncateAt.END);
		descView.setMaxLines(2);
		descView.setTextColor(0xA6222222);
		descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		descView.setTypeface(Typeface.DEFAULT_BOLD);
		// Line height is 1.2 times the font's default spacing.
		descView.setLineSpacing(0, 1.2f);
		descView.setLayoutParams(mDescLP);
		addView(descView);

		button = new ReadPageButtonView(context);
		// The title's LEFT_OF rule refers to this id.
		button.setId(R.id.tv_btn);
		button.setRatioHW(0.3f);
		button.setTxtW(SIZE_90);
		button.setTextSizeDp(13);
		button.setBigBubbleSize(false);

		RelativeLayout.LayoutParams mButtonLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mButtonLP.addRule(RelativeLayout.BELOW, R.id.tv_desc);
		// The button is right-aligned under the description and wraps its own size, unlike the
		// full-width button in BigBtnInfoLayout.
		mButtonLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		mButtonLP.rightMargin = SIZE_20;
		button.setLayoutParams(mButtonLP);
		addView(button);

		titleView = new TextView(context);
		RelativeLayout.LayoutParams mTitleLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleView.setId(R.id.tv_title);
		mTitleLP.addRule(RelativeLayout.BELOW, R.id.tv_desc);
		mTitleLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		// Ending the title at the button's left edge makes a long title ellipsize before it
		// reaches the button.
		mTitleLP.addRule(RelativeLayout.LEFT_OF, R.id.tv_btn);
		mTitleLP.leftMargin = mTitleLP.rightMargin = SIZE_20;
		// The title has a top margin of SIZE_17 while the button has none, which offsets the title
		// vertically within the shared row.
		mTitleLP.topMargin = SIZE_17;
		titleView.setEllipsize(TruncateAt.END);
		titleView.setMaxLines(1);
		titleView.setText("");
		titleView.setTextColor(0x59222222);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		titleView.setLayoutParams(mTitleLP);
		addView(titleView);
	}
}
