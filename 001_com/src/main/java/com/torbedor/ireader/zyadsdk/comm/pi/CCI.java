package com.torbedor.ireader.zyadsdk.comm.pi;

/**
 * A channel card ad manager.
 */
public interface CCI extends BI {

    void fetchAd();

    void setPageNum(int pageNum);

    void setChKey(String chKey);

    void setBookName(String bookName);

    void setBookId(String bookId);
}
