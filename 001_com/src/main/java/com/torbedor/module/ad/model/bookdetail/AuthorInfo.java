package com.torbedor.module.ad.model.bookdetail;

public class AuthorInfo {
    public int id;
    public String circleId;
    public String name;
    public String type;
    public String url;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getId() {
        return id;
    }
}
