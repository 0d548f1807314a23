package com.torbedor.module.ad.model.bookdetail;

public class GiftInfo {
    public int activityId;
    public String desc;
    public int typeId;
    public String bookName;
    public String bookId;
    public String bookDesc;
}
