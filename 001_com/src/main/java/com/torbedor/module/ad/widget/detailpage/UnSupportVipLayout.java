package com.torbedor.module.ad.widget.detailpage;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.torbedor.module.ad.model.bookdetail.BookDetail;
import com.torbedor.module.ad.model.bookdetail.BookDetailVipInfo;

/**
 * 会员用户看到不在会员书库中的书时，提示该书不支持会员免费读；其他情况不显示
 */
public class UnSupportVipLayout extends TextView implements ThemeAware {

    public UnSupportVipLayout(Context context) {
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        setPadding(0, Math.round(6 * getResources().getDisplayMetrics().density), 0, 0);
        setText("该书不支持会员免费读");
        setVisibility(GONE);
        onThemeChanged(false);
    }

    public void bindData(BookDetail bookDetail) {
        BookDetailVipInfo vipInfo = bookDetail.vipBuyBookInfo;
        setVisibility(vipInfo != null && vipInfo.isVipUser() && !vipInfo.isVipBook() ? VISIBLE : GONE);
    }

    @Override
    public void onThemeChanged(boolean isNight) {
        setTextColor(isNight ? 0x59FCFCFC : 0xA6A97754);
    }

    @Override
    public void onDestroy() {
    }
}
