package com.torbedor.module.ad.model.bookdetail;

public class PriceInfo {
    public boolean isFree;
    public String priceType;
    public String delPrice;
    public String activePrice;
    public String tag;
    public String discount;
    public String price;
    public String priceTip;

    public String getDelPrice() {
        return delPrice;
    }

    public String getActivePrice() {
        return activePrice;
    }
}
