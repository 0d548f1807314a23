/*
 * A white vertical card listing book metadata (word count, size, listing time, publisher, ISBN,
 * editor, disclaimer) under a title, followed by a divider and a cancel button. initViews builds
 * every row once. bindData fills each row with a Chinese label plus its value, or hides it when
 * the value is empty or the literal string "null". The cancel button calls the listener passed to
 * the two-argument constructor.
 */
package com.torbedor.module.ad.widget.detailpage;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.module.ad.Utils.AdCommonUtils;
import com.torbedor.module.ad.model.bookdetail.BookDetail;

public class CardBookMoreLayout extends LinearLayout{

    /**
     * Field initializers run before the constructor body and read the application context.
     * sidePadding ends up as the horizontal padding of the title and of every metadata row.
     */
    private int sidePadding = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 24);
    private int bottomPadding = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 16);
    /**
     * Stays 0 until initViews assigns it. Its value is overridden in each row by the later padding
     * call.
     */
    private int textHorizontalPadding;
    private int textBottomPadding;
    private int dividerTopMargin = AdCommonUtils.dipToPixel(PluginRely.getAppContext(), 20);

    public TextView titleView;
    public TextView editorView;
    public TextView wordCountView;
    public TextView sizeView;
    public TextView listTimeView;
    public TextView publisherView;
    public TextView isbnView;
    public TextView disclaimerView;

    private TextView cancelButton;

    /**
     * May be null, for example when the view is built from XML. The cancel click then does
     * nothing.
     */
    private OnClickListener cancelClickListener;

    /**
     * The listener is assigned after the chained constructor has built the views. This works
     * because it is read only when the cancel button is clicked.
     */
    public CardBookMoreLayout(Context context, OnClickListener cancelClickListener) {
        this(context, null, 0);
        this.cancelClickListener = cancelClickListener;
    }

    public CardBookMoreLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardBookMoreLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Children are added in a fixed order: title, word count, size, listing time, publisher, ISBN,
     * editor, disclaimer, divider, cancel. The on-screen order follows it.
     */
    private void initViews(){
        setBackgroundColor(Color.WHITE);
        setOrientation(VERTICAL);
        // RecyclerView layout params let the card be returned directly as a RecyclerView item
        // view.
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        textHorizontalPadding = AdCommonUtils.dipToPixel(getContext(), 20);
        AdCommonUtils.dipToPixel(getContext(), 16);
        AdCommonUtils.dipToPixel(getContext(), 8);
        textBottomPadding = AdCommonUtils.dipToPixel(getContext(), 4);
        titleView = new TextView(getContext());
        titleView.setText("图书信息");
        titleView.setTextColor(0xFF222222);
        titleView.setTextSize(16);
        titleView.getPaint().setFakeBoldText(true);
        // With a 62dp row height and bottom gravity, the bottom padding keeps the title text 16dp
        // above the row's lower edge.
        titleView.setPadding(sidePadding, 0, sidePadding, bottomPadding);
        titleView.setGravity(Gravity.BOTTOM);
        addView(titleView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AdCommonUtils.dipToPixel(getContext(), 62)));

        wordCountView = new TextView(getContext());
        wordCountView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        wordCountView.setPadding(textHorizontalPadding, 0, textHorizontalPadding, textBottomPadding);
        wordCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        wordCountView.setTextColor(0xFF999999);
        wordCountView.setLineSpacing(0, 1.2f);
        wordCountView.setIncludeFontPadding(false);//去除字体内边距
        // This later call replaces the padding set just above. Each row effectively gets
        // sidePadding on both sides and no bottom padding.
        wordCountView.setPadding(sidePadding, 0, sidePadding, 0);
        addView(wordCountView);

        sizeView = new TextView(getContext());
        sizeView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        sizeView.setPadding(textHorizontalPadding, 0, textHorizontalPadding, textBottomPadding);
        sizeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        sizeView.setTextColor(0xFF999999);
        sizeView.setLineSpacing(0, 1.2f);
        sizeView.setIncludeFontPadding(false);//去除字体内边距
        sizeView.setPadding(sidePadding, 0, sidePadding, 0);
        addView(sizeView);

        listTimeView = new TextView(getContext());
        listTimeView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listTimeView.setPadding(textHorizontalPadding, 0, textHorizontalPadding, textBottomPadding);
        listTimeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        listTimeView.setTextColor(0xFF999999);
        listTimeView.setLineSpacing(0, 1.2f);
        listTimeView.setIncludeFontPadding(false);//去除字体内边距
        listTimeView.setPadding(sidePadding, 0, sidePadding, 0);
        addView(listTimeView);

        publisherView = new TextView(getContext());
        publisherView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        publisherView.setPadding(textHorizontalPadding, 0, textHorizontalPadding, textBottomPadding);
        publisherView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        publisherView.setTextColor(0xFF999999);
        publisherView.setLineSpacing(0, 1.2f);
        publisherView.setIncludeFontPadding(false);//去除字体内边距
        publisherView.setPadding(sidePadding, 0, sidePadding, 0);
        addView(publisherView);

        isbnView = new TextView(getContext());
        isbnView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        isbnView.setPadding(textHorizontalPadding, 0, textHorizontalPadding, textBottomPadding);
        isbnView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        isbnView.setTextColor(0xFF999999);
        isbnView.setLineSpacing(0, 1.2f);
        isbnView.setIncludeFontPadding(false);//去除字体内边距
        isbnView.setPadding(sidePadding, 0, sidePadding, 0);
        addView(isbnView);

        editorView = new TextView(getContext());
        editorView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editorView.setPadding(textHorizontalPadding, 0, textHorizontalPadding, textBottomPadding);
        editorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        editorView.setTextColor(0xFF999999);
        editorView.setLineSpacing(0, 1.2f);
        editorView.setIncludeFontPadding(false);//去除字体内边距
        editorView.setPadding(sidePadding, 0, sidePadding, 0);
        addView(editorView);

        disclaimerView = new TextView(getContext());
        disclaimerView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        disclaimerView.setPadding(textHorizontalPadding, 0, textHorizontalPadding, textBottomPadding);
        disclaimerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        disclaimerView.setTextColor(0xFF999999);
        disclaimerView.setLineSpacing(0, 1.2f);
        disclaimerView.setIncludeFontPadding(false);//去除字体内边距
        disclaimerView.setPadding(sidePadding, 0, sidePadding, 0);
        addView(disclaimerView);

        // A one-pixel divider placed 20dp below the last visible row, separating the metadata from
        // the 52dp cancel row.
        View dividerView = new View(getContext());
        dividerView.setBackgroundColor(0x1A222222);
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        dividerParams.topMargin = dividerTopMargin;
        addView(dividerView, dividerParams);

        cancelButton = new TextView(getContext());
        cancelButton.setText("取消");
        cancelButton.setTextColor(0xFF222222);
        cancelButton.setTextSize(16);
        cancelButton.getPaint().setFakeBoldText(true);
        cancelButton.setGravity(Gravity.CENTER);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.MATCH_PARENT, AdCommonUtils.dipToPixel(getContext(), 52));
        addView(cancelButton, buttonParams);

    }

    /**
     * data must not be null. Rows are only ever set to GONE and never back to VISIBLE, so a row
     * hidden by one bind stays hidden on later binds of the same view.
     */
    public void bindData(BookDetail data) {
        if(!isEmpty(data.responsibleEditor)){
            String text = "责编：" + data.responsibleEditor;
            editorView.setText(text);
        }else{
            editorView.setVisibility(GONE);
        }

        // A count that reads "0字" after trimming counts as missing. For example, " 0字 " hides the
        // row.
        if(!isEmpty(data.wordCount) && !TextUtils.equals(data.wordCount.trim(), "0字")){
            String text = "字数：" + data.wordCount;
            wordCountView.setText(text);
        }else{
            wordCountView.setVisibility(GONE);
        }

        if(!isEmpty(data.size)){
            String text = "大小：" + data.size;
            sizeView.setText(text);
        }else{
            sizeView.setVisibility(GONE);
        }

        if(!isEmpty(data.putAwayDate)){
            String text = "上架时间：" + data.putAwayDate;
            listTimeView.setText(text);
        }else{
            listTimeView.setVisibility(GONE);
        }

        if(!isEmpty(data.publisher)){
            String text = "出版社：" + data.publisher;
            publisherView.setText(text);
        }else{
            publisherView.setVisibility(GONE);
        }

        if(!isEmpty(data.isbn)){
            String text = "书号：" + data.isbn;
            isbnView.setText(text);
        }else{
            isbnView.setVisibility(GONE);
        }

        if(!isEmpty(data.disclaimer)){
            String text = "免责声明：" + data.disclaimer;
            disclaimerView.setText(text);
        }else{
            disclaimerView.setVisibility(GONE);
        }

        // The wrapper reads cancelClickListener when the click happens, not when bindData runs.
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                }
            }
        });

    }

    /**
     * Treats null, "" and the literal text "null" as empty, so a null serialized as a string hides
     * the row instead of printing "null".
     */
    public boolean isEmpty(String str){
        if (TextUtils.isEmpty(str) || "null".equals(str)) return true;
        return false;
    }
}
