package com.torbedor.module.ad.ad_pos.bookdetail;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.module.ad.ad_render.entity.BookDetailAdEntity;
import com.torbedor.module.ad.ad_render.first_page.FirstPageAdRenderer;
import com.torbedor.module.ad.model.bookdetail.BookDetail;

import java.lang.ref.WeakReference;

/**
 * Receives a reloaded book detail and binds it to the preface page again, while its position
 * still lives.
 */
public class BookDetailCallback implements PluginRely.IPluginHttpListener {
    private final WeakReference<BookDetailPrefaceAdPosition> positionRef;
    private final FirstPageAdRenderer renderer;

    public BookDetailCallback(BookDetailPrefaceAdPosition position, FirstPageAdRenderer renderer) {
        this.positionRef = new WeakReference<>(position);
        this.renderer = renderer;
    }

    @Override
    public <T> void onHttpEvent(int event, Object data, Object... objects) {
        if (event != 5 || !(data instanceof String) || positionRef.get() == null) return;
        BookDetail bookDetail = new BookDetail();
        bookDetail.parse(data);
        final BookDetailAdEntity adEntity = renderer.getAdEntity();
        if (bookDetail.code != 0 || adEntity == null) return;
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adEntity.setBookDetailBean(bookDetail);
                renderer.renderBindView();
            }
        });
    }
}
