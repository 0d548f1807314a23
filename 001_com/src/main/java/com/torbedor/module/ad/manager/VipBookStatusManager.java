package com.torbedor.module.ad.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Whether the user still needs the VIP privilege to read a book without ads: not for a book that
 * is free for the user.
 */
public class VipBookStatusManager {

    public interface BookStatusLoadListener {
        void onLoad();
    }

    private static final VipBookStatusManager instance = new VipBookStatusManager();

    private final Map<String, Boolean> needVip = new ConcurrentHashMap<>();

    public static VipBookStatusManager getInstance() {
        return instance;
    }

    public void checkUserAndBookStatus(String bookId, boolean isFreeBook, BookStatusLoadListener listener) {
        if (bookId != null) {
            needVip.put(bookId, !isFreeBook);
        }
        if (listener != null) {
            listener.onLoad();
        }
    }
}
