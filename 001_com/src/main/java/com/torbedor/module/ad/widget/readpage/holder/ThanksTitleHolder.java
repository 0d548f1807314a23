/*
 * Adds a heading and a centered thanks row, framed by two short rules, above the bordered ad block
 * through the start hook. renderChildTheme recolors all of them to the book's font color. Until
 * renderChildTheme runs, these views keep a fixed dark grey.
 */
package com.torbedor.module.ad.widget.readpage.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import plugin.torbedor.com.ad_sdk.R;

public class ThanksTitleHolder extends AdContentHolder {

    /**
     * These fields keep the four views so renderChildTheme can recolor them; all stay null until
     * the start hook runs.
     */
    private TextView firstPageTitleView;

    private TextView thanksView;

    private View leftLine;

    private View rightLine;

    public ThanksTitleHolder(Context context) {
        super(context);
    }

    @Override
    public void addStartChildTemplateView(Context context, LinearLayout parentView) {
        // Runs inside buildView before the bordered block is added, so these views sit at the top
        // of the content column.
        super.addStartChildTemplateView(context, parentView);
        firstPageTitleView = new TextView(context);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        firstPageTitleView.setId(R.id.first_page_title);
        layoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams1.leftMargin = layoutParams1.rightMargin = SIZE_30;
        firstPageTitleView.setText(R.string.first_page_title);
        firstPageTitleView.setTextColor(0xFF3D3D3D);
        firstPageTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        firstPageTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        firstPageTitleView.setLayoutParams(layoutParams1);
        parentView.addView(firstPageTitleView);

        // Horizontal row of rule, text and rule. Its top margin separates it from the heading, and
        // its bottom margin separates it from the ad block below.
        LinearLayout ll_tip = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = SIZE_15;
        layoutParams.bottomMargin = SIZE_25;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        ll_tip.setGravity(Gravity.CENTER_VERTICAL);
        ll_tip.setOrientation(LinearLayout.HORIZONTAL);
        ll_tip.setLayoutParams(layoutParams);

        leftLine = new View(context);
        // Each rule is SIZE_30 wide and MARGIN_SMALL tall, and the row's gravity centers it
        // vertically against the text.
        LinearLayout.LayoutParams lp_line_left = new LinearLayout.LayoutParams(SIZE_30, MARGIN_SMALL);
        leftLine.setId(R.id.v_tip_left);
        leftLine.setBackgroundColor(0xFF3D3D3D);
        leftLine.setLayoutParams(lp_line_left);
        ll_tip.addView(leftLine);

        thanksView = new TextView(context);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        thanksView.setId(R.id.tv_tip);
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
        // The text's left margin and the right rule's left margin are both SIZE_8, which gives
        // equal gaps on each side of the text.
        layoutParams2.leftMargin = SIZE_8;
        thanksView.setText("感谢支持");
        thanksView.setTextColor(0xFF3D3D3D);
        thanksView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        thanksView.setTypeface(Typeface.DEFAULT_BOLD);
        thanksView.setLayoutParams(layoutParams2);
        ll_tip.addView(thanksView);

        rightLine = new View(context);
        LinearLayout.LayoutParams lp_line_right = new LinearLayout.LayoutParams(SIZE_30, MARGIN_SMALL);
        rightLine.setId(R.id.v_tip_right);
        lp_line_right.leftMargin = SIZE_8;
        rightLine.setBackgroundColor(0xFF3D3D3D);
        rightLine.setLayoutParams(lp_line_right);

        ll_tip.addView(rightLine);
        parentView.addView(ll_tip);
    }

    @Override
    public void renderChildTheme(boolean isNight, int bookTypeFaceColor, double[] textSize) {
        super.renderChildTheme(isNight, bookTypeFaceColor, textSize);
        // The heading is recolored on its own first. The text and both rules are recolored only
        // when all four views exist, so a partly built holder still updates its heading.
        if (firstPageTitleView != null) {
            firstPageTitleView.setTextColor(bookTypeFaceColor);
        }
        if (firstPageTitleView != null
                && thanksView != null
                && leftLine != null
                && rightLine != null
        ) {
            firstPageTitleView.setTextColor(bookTypeFaceColor);
            thanksView.setTextColor(bookTypeFaceColor);
            leftLine.setBackgroundColor(bookTypeFaceColor);
            rightLine.setBackgroundColor(bookTypeFaceColor);
        }
    }
}
