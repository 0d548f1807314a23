package com.torbedor.module.ad.model.bookdetail;

/**
 * VIP state of a book and its reader; 1 means yes.
 */
public class BookDetailVipInfo {
    public int isVipBook;
    public int isVipUser;
    public int isBuy;

    public boolean isVipBook() {
        return isVipBook == 1;
    }

    public boolean isVipUser() {
        return isVipUser == 1;
    }

    public boolean isVip() {
        return isVipBook() && isVipUser();
    }
}
