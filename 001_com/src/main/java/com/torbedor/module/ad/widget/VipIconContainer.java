/*
 * Lays out six labelled privilege icons in two rows of three, and can restyle them from the
 * default text colour on a white background to bold text on a gold background. init(), called by
 * every constructor, builds all views in code, so the same grid appears whether the view is
 * created directly or inflated from a layout. changeToGoldTheme() restyles the six labels that
 * init() created, so it relies on init() having run, and nothing here switches the look back.
 */
package com.torbedor.module.ad.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.module.ad.Utils.AdCommonUtils;

import plugin.torbedor.com.ad_sdk.R;

public class VipIconContainer extends LinearLayout {

    private TextView tvNoAd;

    private TextView tvTts;

    private TextView tvTurn;

    private TextView tvDownload;

    private TextView tvSymbol;

    private TextView tvMore;

    /**
     * Label colour of the default theme, applied in init().
     */
    private @ColorInt int textColor = 0xFF5D4539;

    /**
     * Label colour applied by changeToGoldTheme().
     */
    private @ColorInt int goldTextColor = 0xFFFFFFFF;

    /**
     * Field initializers run before the constructor body, so these dp-to-pixel sizes are already
     * set when init() reads them.
     */
    private int drawablePadding = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 6);

    /**
     * Every icon is forced to this square size, whatever its intrinsic size.
     */
    private int iconSize = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 40);

    public VipIconContainer(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // 28dp of padding above and below the two rows.
        setPadding(0, AdCommonUtils.dipToPixel(PluginRely.getAppContext(),28), 0, AdCommonUtils.dipToPixel(PluginRely.getAppContext(),28));
        setBackgroundResource(R.drawable.shape_vip_container_white);

        LinearLayout llContainer1 = new LinearLayout(getContext());
        LinearLayout.LayoutParams lpContainer1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each cell has width 0 and weight 1, so with a weight sum of 3 the three cells in a row
        // each take a third of its width.
        llContainer1.setWeightSum(3);
        llContainer1.setOrientation(HORIZONTAL);
        addView(llContainer1,lpContainer1);

        LinearLayout llContainer2 = new LinearLayout(getContext());
        LinearLayout.LayoutParams lpContainer2 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 34dp gap separates the second row from the first.
        lpContainer2.topMargin = AdCommonUtils.dipToPixel(PluginRely.getAppContext(),34);
        llContainer2.setWeightSum(3);
        llContainer2.setOrientation(HORIZONTAL);
        addView(llContainer2,lpContainer2);

        tvNoAd = new TextView(getContext());
        tvNoAd.setText("看书免广告");
        tvNoAd.setGravity(Gravity.CENTER);
        tvNoAd.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        tvNoAd.setTextColor(textColor);
        tvNoAd.setCompoundDrawablePadding(drawablePadding);
        // setCompoundDrawables uses the bounds set here rather than the intrinsic size, so the
        // icon is drawn iconSize square above its label, drawablePadding away from the text.
        Drawable noAd = getResources().getDrawable(R.drawable.ic_vip_no_ad_1);
        noAd.setBounds(0, 0, iconSize, iconSize);
        tvNoAd.setCompoundDrawables(null, noAd, null, null);
        LinearLayout.LayoutParams lpa = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpa.weight = 1;
        llContainer1.addView(tvNoAd,lpa);

        tvTts = new TextView(getContext());
        tvTts.setText("语音听书");
        tvTts.setGravity(Gravity.CENTER);
        tvTts.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        tvTts.setTextColor(textColor);
        tvTts.setCompoundDrawablePadding(drawablePadding);
        Drawable tts = getResources().getDrawable(R.drawable.ic_vip_tts_1);
        tts.setBounds(0, 0, iconSize, iconSize);
        tvTts.setCompoundDrawables(null, tts, null, null);
        LinearLayout.LayoutParams lpb = new LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
        lpb.weight = 1;
        llContainer1.addView(tvTts,lpb);

        tvTurn = new TextView(getContext());
        tvTurn.setText("音量键翻页");
        tvTurn.setGravity(Gravity.CENTER);
        tvTurn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        tvTurn.setTextColor(textColor);
        tvTurn.setCompoundDrawablePadding(drawablePadding);
        Drawable turn = getResources().getDrawable(R.drawable.ic_vip_turn_1);
        turn.setBounds(0, 0, iconSize, iconSize);
        tvTurn.setCompoundDrawables(null, turn, null, null);
        LinearLayout.LayoutParams lpc = new LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
        lpc.weight = 1;
        llContainer1.addView(tvTurn,lpc);

        tvDownload = new TextView(getContext());
        tvDownload.setText("离线下载");
        tvDownload.setGravity(Gravity.CENTER);
        tvDownload.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        tvDownload.setTextColor(textColor);
        tvDownload.setCompoundDrawablePadding(drawablePadding);
        Drawable download = getResources().getDrawable(R.drawable.ic_vip_download_1);
        download.setBounds(0, 0, iconSize, iconSize);
        tvDownload.setCompoundDrawables(null, download, null, null);
        LinearLayout.LayoutParams lpd = new LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
        lpd.weight = 1;
        // The fourth to sixth cells go into the second row.
        llContainer2.addView(tvDownload,lpd);

        tvSymbol = new TextView(getContext());
        tvSymbol.setText("尊贵身份");
        tvSymbol.setGravity(Gravity.CENTER);
        tvSymbol.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        tvSymbol.setTextColor(textColor);
        tvSymbol.setCompoundDrawablePadding(drawablePadding);
        Drawable symbol = getResources().getDrawable(R.drawable.ic_vip_symbol_1);
        symbol.setBounds(0, 0, iconSize, iconSize);
        tvSymbol.setCompoundDrawables(null, symbol, null, null);
        LinearLayout.LayoutParams lpe = new LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
        lpe.weight = 1;
        llContainer2.addView(tvSymbol,lpe);

        tvMore = new TextView(getContext());
        tvMore.setText("更多特权");
        tvMore.setGravity(Gravity.CENTER);
        tvMore.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        tvMore.setTextColor(textColor);
        tvMore.setCompoundDrawablePadding(drawablePadding);
        Drawable more = getResources().getDrawable(R.drawable.ic_vip_more_1);
        more.setBounds(0, 0, iconSize, iconSize);
        tvMore.setCompoundDrawables(null, more , null, null);
        LinearLayout.LayoutParams lpf = new LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
        lpf.weight = 1;
        llContainer2.addView(tvMore,lpf);
    }

    /**
     * Restyles in place: gold background drawable, the gold text colour, and bold labels on all
     * six cells.
     */
    public void changeToGoldTheme() {
        setBackgroundResource(R.drawable.shape_vip_container_gold);

        tvNoAd.setTextColor(goldTextColor);
        tvNoAd.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The same resource ids as in init() are loaded again and given the same bounds, so the
        // pictures stay as they were; each label only gets a fresh drawable instance.
        Drawable noAd = getResources().getDrawable(R.drawable.ic_vip_no_ad_1);
        noAd.setBounds(0, 0, iconSize, iconSize);
        tvNoAd.setCompoundDrawables(null, noAd, null, null);

        tvTts.setTextColor(goldTextColor);
        tvTts.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        Drawable tts = getResources().getDrawable(R.drawable.ic_vip_tts_1);
        tts.setBounds(0, 0, iconSize, iconSize);
        tvTts.setCompoundDrawables(null, tts, null, null);

        tvTurn.setTextColor(goldTextColor);
        tvTurn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        Drawable turn = getResources().getDrawable(R.drawable.ic_vip_turn_1);
        turn.setBounds(0, 0, iconSize, iconSize);
        tvTurn.setCompoundDrawables(null, turn, null, null);

        tvDownload.setTextColor(goldTextColor);
        tvDownload.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        Drawable dowonload = getResources().getDrawable(R.drawable.ic_vip_download_1);
        dowonload.setBounds(0, 0, iconSize, iconSize);
        tvDownload.setCompoundDrawables(null, dowonload, null, null);

        tvSymbol.setTextColor(goldTextColor);
        tvSymbol.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        Drawable symbol = getResources().getDrawable(R.drawable.ic_vip_symbol_1);
        symbol.setBounds(0, 0, iconSize, iconSize);
        tvSymbol.setCompoundDrawables(null, symbol, null, null);

        tvMore.setTextColor(goldTextColor);
        tvMore.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        Drawable more = getResources().getDrawable(R.drawable.ic_vip_more_1);
        more.setBounds(0, 0, iconSize, iconSize);
        tvMore.setCompoundDrawables(null, more, null, null);
    }

    /**
     * Android calls the attribute-set constructors when inflating the view from a layout, as the
     * dialog's findViewById cast relies on; they build the same grid through init().
     */
    public VipIconContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VipIconContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
