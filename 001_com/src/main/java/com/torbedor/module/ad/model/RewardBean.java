package com.torbedor.module.ad.model;

import java.io.Serializable;

/**
 * Answer of the reward claim: {code, msg, body: {isSendGift, giftType, ...}}.
 */
public class RewardBean implements Serializable {
    public int code;
    public String msg;
    public Body body;

    public static class Body implements Serializable {
        public boolean isSendGift;
        /**
         * adless, member_benefits, voucher, virtual_coin, gold_coin, book or wheel
         */
        public String giftType;
        /**
         * 免广告时长，单位：秒
         */
        public int noAdTimeAmount;
        public int giftAmount;
        public int chapterAmount;
        public int bookId;
        public int remainViewCount;
        public String text;
    }
}
