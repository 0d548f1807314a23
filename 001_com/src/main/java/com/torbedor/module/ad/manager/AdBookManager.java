package com.torbedor.module.ad.manager;

import com.torbedor.module.ad.model.BookFreeInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The free state of the books the user opened, by book id.
 */
public class AdBookManager {

    private static final AdBookManager instance = new AdBookManager();

    private final Map<String, BookFreeInfo> bookFreeInfos = new ConcurrentHashMap<>();

    public static AdBookManager getInstance() {
        return instance;
    }

    /**
     * Null for a book whose state is not known yet.
     */
    public BookFreeInfo getBookFreeInfo(String bookId) {
        return bookId == null ? null : bookFreeInfos.get(bookId);
    }

    public void putBookFreeInfo(BookFreeInfo info) {
        if (info != null && info.bookId != null) {
            bookFreeInfos.put(info.bookId, info);
        }
    }
}
