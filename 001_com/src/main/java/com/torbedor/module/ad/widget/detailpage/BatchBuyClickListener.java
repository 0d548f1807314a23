package com.torbedor.module.ad.widget.detailpage;

import android.os.Handler;
import android.view.View;
import android.view.ViewParent;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.module.ad.ad_render.entity.BookDetailAdEntity;
import com.torbedor.module.ad.model.bookdetail.BookDetail;
import com.torbedor.module.ad.model.bookdetail.BookDetailItem;

import java.lang.ref.WeakReference;

/**
 * 详情页底栏“批量购买”按钮：按按钮项下单（BottomLayout.order）
 */
class BatchBuyClickListener implements View.OnClickListener {

    private final BookDetail bookDetail;
    private final BookDetailItem item;

    BatchBuyClickListener(BookDetailAdEntity adEntity, BookDetail bookDetail, BookDetailItem item,
                          WeakReference<Handler> handlerRef) {
        this.bookDetail = bookDetail;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (item == null || PluginRely.inQuickClick()) {
            return;
        }
        ViewParent parent = v.getParent();
        if (parent instanceof BottomLayout) {
            ((BottomLayout) parent).order(bookDetail, item);
        }
    }
}
