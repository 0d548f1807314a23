package com.torbedor.module.ad.model.bookdetail;

public class VipZoneInfo {
    public String desc;
    public String url;
    public String statusDesc;
    public String sVipDesc;
    public boolean isSVipUser;
}
