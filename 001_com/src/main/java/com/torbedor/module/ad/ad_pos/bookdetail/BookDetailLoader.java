package com.torbedor.module.ad.ad_pos.bookdetail;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdCommonUtils;
import com.torbedor.module.ad.ad_render.entity.BookDetailAdEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 书籍详情加载：按书籍 id 向书籍详情接口重新拉取详情
 */
public class BookDetailLoader {
    private static final String URL = PluginRely.URL_BASE_PHP + "/book_detail";

    private static final BookDetailLoader instance = new BookDetailLoader();

    public static BookDetailLoader getInstance() {
        return instance;
    }

    /**
     * Posts the book id with the user's name and sign; the callback hears the response.
     */
    public void getBookDetail(BookDetailAdEntity adEntity, BookDetailCallback callback) {
        if (adEntity == null || adEntity.getAd() == null) return;
        Map<String, String> params = new HashMap<>();
        params.put("bookId", adEntity.getAd().bookId);
        params.put("usr", PluginRely.getUserName());
        PluginRely.addSignParam(params);
        try {
            PluginRely.postUrlString(false, PluginRely.appendURLParam(URL), callback, null, AdCommonUtils.getUrledParamStr(params));
        } catch (Exception e) {
            LOG.E("简介插页", "getBookDetail " + e.getMessage());
        }
    }
}
