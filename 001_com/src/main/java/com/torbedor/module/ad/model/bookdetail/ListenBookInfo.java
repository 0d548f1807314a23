package com.torbedor.module.ad.model.bookdetail;

public class ListenBookInfo {
    public String id;
    public String content;
    public String listener;
    public String url;
    public String copyrightCode;
    public String weekDownUv;
}
