package com.torbedor.module.ad.model.bookdetail;

/**
 * A limited-time offer of a book. Times as the server sends them.
 */
public class LimitInfo {
    public String limitType;
    public String type;
    public long startTime;
    public long endTime;
    public long expireTime;

    public String getLimitType() {
        return limitType;
    }

    public long getEndTime() {
        return endTime;
    }
}
