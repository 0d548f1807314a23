/*
 * Builds the body of a dialog as a vertical stack: a title, a scrollable content text, a one-pixel
 * divider and a cancel button. The constructor lays out all four with default text, and bindData
 * sets the title and content and wires the cancel button to the listener given to the two-argument
 * constructor. Until bindData is called, the cancel button has no click listener.
 */
package com.torbedor.module.ad.widget.detailpage;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.module.ad.Utils.AdCommonUtils;

public class TextDialog extends NightShadowLinearLayout {
    private TextView titleView; // 标题
    private TextView contentView; // 内容
    private TextView cancelButton; // 取消
    /**
     * Field initializers run before initViews in the constructor body, so these paddings are ready
     * when the children are built.
     */
    private int horizontalPadding = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 24);
    private int titlePaddingBottom = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 16);
    private int contentPaddingBottom = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 20);
    
    public TextDialog(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public TextDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
    
    public TextDialog(Context context, View.OnClickListener clickListener) {
        this(context, null, 0);
        // Assigned after the delegated constructor has built the views; this works because the
        // cancel click handler reads the field only when clicked.
        this.clickListener = clickListener;
    }
    
    private View.OnClickListener clickListener;
    
    public void bindData(String title, String content) {
        titleView.setText(title);
        contentView.setText(content);
        // Each call replaces the cancel listener; with a null clickListener the click does
        // nothing.
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }
    
    private void initViews(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        
        titleView = new TextView(context);
        titleView.setText("全部简介");
        titleView.setTextColor(0xff222222);
        titleView.setTextSize(16);
        titleView.setPadding(horizontalPadding, 0, horizontalPadding, titlePaddingBottom);
        // With a fixed 62 dp height and bottom gravity, the title sits just above its 16 dp bottom
        // padding.
        titleView.setGravity(Gravity.BOTTOM);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, AdCommonUtils.dipToPixel(getContext(), 62)));
        
        contentView = new TextView(context);
        contentView.setTextColor(0xa6222222);
        contentView.setTextSize(14);
        contentView.setLineSpacing(0f, 1.2f);
        // Together with the 365 dp cap below, this lets long content scroll inside the text view
        // instead of making the dialog taller.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentView.setPadding(horizontalPadding, 0, horizontalPadding, contentPaddingBottom);
        
        int maxHeight = AdCommonUtils.dipToPixel(getContext(), 365);
        contentView.setMaxHeight(maxHeight);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        
        View dividerView = new View(context);
        dividerView.setBackgroundColor(0x1a222222);
        LinearLayout.LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        addView(dividerView, dividerParams);

        cancelButton = new TextView(context);
        cancelButton.setText("取消");
        cancelButton.setTextColor(0x80222222);
        cancelButton.setTextSize(16);
        TextPaint paint = cancelButton.getPaint();
        // Fake bold on the paint thickens the label without needing a bold typeface.
        paint.setFakeBoldText(true);
        cancelButton.setGravity(Gravity.CENTER);
        addView(cancelButton, new LayoutParams(LayoutParams.MATCH_PARENT, AdCommonUtils.dipToPixel(getContext(), 52)));
    }
}
