package com.torbedor.module.ad.model.bookdetail;

public class CircleInfo {
    public int topicNum;
    public int replyNum;
    public String totalNum;
    public String fansNum;
    public String circleId;
    public String url;
}
