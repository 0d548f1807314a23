package com.torbedor.module.ad.model.bookdetail;

/**
 * A button of the book detail page.
 */
public class BookDetailItem {
    public String btnText;
    public String encStr;
    public String type;
    public String cmd;
    public String discount;
    public String url;
    public String actionUrl;

    public String getEncstr() {
        return encStr;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
