package com.torbedor.module.ad.model.bookdetail;

public class BookDetailTag {
    public String name;
    public String url;

    public String getName() {
        return name;
    }
}
