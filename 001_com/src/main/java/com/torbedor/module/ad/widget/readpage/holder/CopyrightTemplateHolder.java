package com.torbedor.module.ad.widget.readpage.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.module.ad.Utils.AdCommonUtils;

import plugin.torbedor.com.ad_sdk.R;

/**
 * 版权 模板
 */
public class CopyrightTemplateHolder extends AdContentHolder {

    /**
     * Null until addStartChildTemplateView runs; setChapterName fills in its text.
     */
    private TextView chapterTitleView; // 标题
    private TextView tipView; // 正版补贴声明
    private TextView copyrightNoteView; // 说明文字
    private View tipLeftLine; // “正版补贴声明”左侧的线条
    private View tipRightLine; // “正版补贴声明”右侧的线条

    public CopyrightTemplateHolder(Context context) {
        super(context);
    }

    @Override
    public void addEndChildTemplateView(Context context, LinearLayout llEndContent) {
        // The parent's content is added first, so the views below are appended after whatever
        // AdContentHolder puts in this column.
        super.addEndChildTemplateView(context, llEndContent);
        /***********************  9.1 上面的空白  ************************/
        View paddingTopView = new View(context);
        // This spacer has zero height and weight 4. With the weight-11 spacer below the countdown,
        // leftover height splits 4/15 above the text and 11/15 below it, putting the line about a
        // quarter of the way down the free space.
        LinearLayout.LayoutParams layoutParamsFront2 = new LinearLayout.LayoutParams(LINE_WIDTH, 0);
        layoutParamsFront2.weight = 4;
        paddingTopView.setLayoutParams(layoutParamsFront2);
        llEndContent.addView(paddingTopView);

        /***********************  9.2 ”x秒后可继续阅读“  ************************/
        TextView countTimeText = new TextView(context);
        LinearLayout.LayoutParams layoutParamsEndTimeText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The countdown view is kept in no field, so anything that updates it has to find it by
        // this id.
        countTimeText.setId(R.id.tv_countdown);
        layoutParamsEndTimeText.gravity = Gravity.CENTER_HORIZONTAL;
        countTimeText.setGravity(Gravity.CENTER_VERTICAL);
        countTimeText.setMaxLines(1);
        // Fixed starting text; this class never changes it afterwards.
        countTimeText.setText("3秒后可继续阅读");
        countTimeText.setTextColor(0xFF373123);
        countTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        countTimeText.setLayoutParams(layoutParamsEndTimeText);
        llEndContent.addView(countTimeText);

        /***********************  9.3 下面的空白  ************************/
        View paddingBottomView = new View(context);
        LinearLayout.LayoutParams layoutParamsFront = new LinearLayout.LayoutParams(LINE_WIDTH, 0);
        layoutParamsFront.weight = 11;
        paddingBottomView.setLayoutParams(layoutParamsFront);
        llEndContent.addView(paddingBottomView);
    }

    @Override
    public void addStartChildTemplateView(Context context, LinearLayout llStartContent) {
        // The parent runs first, so the title, label and note come after its children in the start
        // column.
        super.addStartChildTemplateView(context, llStartContent);

        /***********************  7.1 上面的空白  ************************/
        View paddingTopView = new View(context);
        LinearLayout.LayoutParams layoutParamsFront1 = new LinearLayout.LayoutParams(LINE_WIDTH, 0);
        // The start column's spacer weights are 6, 2.5, 1 and 1.8, 11.3 in total. This top gap
        // gets 6/11.3, about 53% of the leftover height, which pushes the text block well down the
        // page.
        layoutParamsFront1.weight = 6;
        paddingTopView.setLayoutParams(layoutParamsFront1);
        llStartContent.addView(paddingTopView);

        /***********************  7.2 标题  ************************/
        chapterTitleView = new TextView(context);
        LinearLayout.LayoutParams layoutParamsT3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsT3.gravity = Gravity.CENTER_HORIZONTAL;
        chapterTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
        chapterTitleView.setTextColor(0xFF373123);
        chapterTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
        chapterTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        chapterTitleView.setLayoutParams(layoutParamsT3);
        llStartContent.addView(chapterTitleView);

        /***********************  7.3 上面更多空白  ************************/
        View paddingView = new View(context);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LINE_WIDTH, 0);
        layoutParams3.weight = 2.5f;
        paddingView.setLayoutParams(layoutParams3);
        llStartContent.addView(paddingView);

        /***********************  7.4 ”正版补贴声明“的背景  ************************/
        LinearLayout lyTipBg = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParamsLTP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsLTP.gravity = Gravity.CENTER_HORIZONTAL;
        lyTipBg.setGravity(Gravity.CENTER_VERTICAL);
        lyTipBg.setOrientation(LinearLayout.HORIZONTAL);
        lyTipBg.setLayoutParams(layoutParamsLTP);
        llStartContent.addView(lyTipBg);

        tipLeftLine = new View(context);
        LinearLayout.LayoutParams layoutParamsLT1 = new LinearLayout.LayoutParams(SIZE_30, LINE_WIDTH);
        tipLeftLine.setId(R.id.v_tip_left);
        // Alpha 0x4D is 77/255, about 30%, the same share renderChildTheme later gives the lines
        // with getAlphaColor(0.3).
        tipLeftLine.setBackgroundColor(0x4D373123);
        tipLeftLine.setLayoutParams(layoutParamsLT1);
        lyTipBg.addView(tipLeftLine);

        tipView = new TextView(context);
        LinearLayout.LayoutParams layoutParamsLT2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tipView.setId(R.id.tv_tip);
        layoutParamsLT2.gravity = Gravity.CENTER_HORIZONTAL;
        // An 8dp gap between the left line and the label; the right line's leftMargin below gives
        // the same gap on the other side.
        layoutParamsLT2.leftMargin = SIZE_8;
        tipView.setText("正版补贴声明");
        // Alpha 0xA6 is about 65%, matching the 0.65 that renderChildTheme applies to this label.
        tipView.setTextColor(0xA6373123);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        tipView.setLayoutParams(layoutParamsLT2);
        lyTipBg.addView(tipView);

        tipRightLine = new View(context);
        LinearLayout.LayoutParams layoutParamsLT3 = new LinearLayout.LayoutParams(SIZE_30, LINE_WIDTH);
        tipRightLine.setId(R.id.v_tip_right);
        layoutParamsLT3.leftMargin = SIZE_8;
        tipRightLine.setBackgroundColor(0x4D373123);
        tipRightLine.setLayoutParams(layoutParamsLT3);
        lyTipBg.addView(tipRightLine);

        /***********************  7.5 均匀分配的空白  ************************/
        View paddingView1 = new View(context);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(LINE_WIDTH, 0);
        layoutParams5.weight = 1;
        paddingView1.setLayoutParams(layoutParams5);
        llStartContent.addView(paddingView1);

        /***********************  7.6 说明的文字  ************************/
        copyrightNoteView = new TextView(context);
        LinearLayout.LayoutParams layoutParamsT2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        copyrightNoteView.setId(R.id.tv_tip_desc);
        layoutParamsT2.gravity = Gravity.CENTER_HORIZONTAL;
        // 15dp margins on each side keep the wrapped note off the column edges, and each line is
        // centered.
        layoutParamsT2.leftMargin = layoutParamsT2.rightMargin = SIZE_15;
        copyrightNoteView.setGravity(Gravity.CENTER_HORIZONTAL);
        copyrightNoteView.setText("所有收费章节版权费用已由云卷为您承担，您可免费阅读");
        copyrightNoteView.setTextColor(0xFF373123);
        copyrightNoteView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        copyrightNoteView.setLayoutParams(layoutParamsT2);
        llStartContent.addView(copyrightNoteView);

        /***********************  7.7 下面的空余  ************************/
        View paddingView2 = new View(context);
        LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(LINE_WIDTH, 0);
        layoutParams7.weight = 1.8f;
        paddingView2.setLayoutParams(layoutParams7);
        llStartContent.addView(paddingView2);
    }

    @Override
    public void renderChildTheme(boolean isDark, int fontNormal, double[] upperLabNum) {
        super.renderChildTheme(isDark, fontNormal, upperLabNum);
        // Returns early unless all six views exist, for example before the start column is built
        // or when the parent never set bottomTipView; in that case none of this class's views are
        // recolored.
        if (chapterTitleView == null || bottomTipView == null || tipView == null || copyrightNoteView == null || tipLeftLine == null || tipRightLine == null) {
            return;
        }
        chapterTitleView.setTextColor(fontNormal);
        // Overrides the 35% bottom tip color that renderTheme set just before calling this hook,
        // giving this variant a full-strength tip.
        bottomTipView.setTextColor(fontNormal);
        copyrightNoteView.setTextColor(fontNormal);
        int fontV1 = AdCommonUtils.getAlphaColor(0.65f, fontNormal);
        tipView.setTextColor(fontV1);
        int fontV2 = AdCommonUtils.getAlphaColor(0.3f, fontNormal);
        tipLeftLine.setBackgroundColor(fontV2);
        tipRightLine.setBackgroundColor(fontV2);
    }

    public void setChapterName(String chapterName) {
        // Does nothing until addStartChildTemplateView has created the title view, so a name set
        // earlier is lost.
        if (chapterTitleView != null) {
            chapterTitleView.setText(chapterName);
        }
    }
}
