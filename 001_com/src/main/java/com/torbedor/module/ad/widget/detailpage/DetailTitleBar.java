package com.torbedor.module.ad.widget.detailpage;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.module.ad.model.bookdetail.BookDetail;

import java.lang.ref.WeakReference;

/**
 * 详情页标题栏：返回、书名、搜索入口（有搜索回调时显示）和正在听书的标记
 */
public class DetailTitleBar extends LinearLayout implements ThemeAware {

    private final TextView backView;
    private final TextView titleView;
    private final TextView audioView;
    private final TextView searchView;

    public DetailTitleBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        backView = DetailTitleView.newText(context, 22);
        backView.setText("‹");
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        addView(backView);
        titleView = DetailTitleView.newText(context, 16);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        audioView = DetailTitleView.newText(context, 12);
        audioView.setText("听书中");
        audioView.setVisibility(GONE);
        addView(audioView);
        searchView = DetailTitleView.newText(context, 14);
        searchView.setText("搜索");
        searchView.setVisibility(GONE);
        addView(searchView);
        onThemeChanged(false);
    }

    public void bindData(BookDetail detail, WeakReference<Handler> handlerRef, OnClickListener onSearchClickListener) {
        titleView.setText(detail.bookName);
        searchView.setOnClickListener(onSearchClickListener);
        searchView.setVisibility(onSearchClickListener != null ? VISIBLE : GONE);
    }

    public void handleAudioPlayEntry(boolean hasAudioPlayEntry) {
        audioView.setVisibility(hasAudioPlayEntry ? VISIBLE : GONE);
    }

    @Override
    public void onThemeChanged(boolean isNight) {
        int color = isNight ? 0x80FCFCFC : 0xFF3A342B;
        backView.setTextColor(color);
        titleView.setTextColor(color);
        audioView.setTextColor(color);
        searchView.setTextColor(color);
    }

    @Override
    public void onDestroy() {
    }
}
