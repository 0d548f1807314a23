/*
 * Hands out ad ids that carry their ad slot type. A lazily created singleton keeps one counter per
 * type except UNKNOWN. generateAdId advances that counter within 1..0xFFFFFF and combines it with
 * the type's offset through AdIdSpec. The static parse methods use AdIdSpec to split an id back
 * into its counter and type.
 */
package com.torbedor.we.ad.ad_pos;

import com.torbedor.iReader.module.idriver.ad.AdIdSpec;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PagePatchAdIdManager {
    public enum AdType {
        AD_TYPE_PAGES,
        AD_TYPE_CHAP_START,
        AD_TYPE_READ_PREFACE,
        AD_TYPE_CHAP_END,
        AD_TYPE_BOOK_DETAIL_PREFACE,
        AD_TYPE_REST_PAGE,
        UNKNOWN
    }


    /**
     * Filled once in the constructor and never changed afterwards, so get never returns null for a
     * known type.
     */
    private ConcurrentHashMap<AdType, java.util.concurrent.atomic.AtomicInteger> adIdCounters = new ConcurrentHashMap<>();


    private PagePatchAdIdManager() {

        // 初始化每种类型的计数器
        for (AdType adType : AdType.values()) {
            if(adType != AdType.UNKNOWN)adIdCounters.put(adType, new java.util.concurrent.atomic.AtomicInteger(0));
        }
    }


    // 获取某种类型的偏移量
    private int getTypeOffset(AdType adType) {
        // Each known type gets a distinct value in bits 24 to 26, above the 24-bit counter range;
        // UNKNOWN gets 0.
        switch (adType) {
            case AD_TYPE_PAGES:
                return 1 << 24; // 0x01000000
            case AD_TYPE_CHAP_START:
                return 1 << 25; // 0x02000000
            case AD_TYPE_READ_PREFACE:
                return (1 << 25) + (1 << 24);//0x03000000
            case AD_TYPE_CHAP_END:
                return (1 << 26); //0x04000000
            case AD_TYPE_BOOK_DETAIL_PREFACE:
                return (1 << 26) + (1 << 24); //0x05000000
            case AD_TYPE_REST_PAGE:
                return (1 << 26) + (1 << 25); //0x06000000
            default:
                return 0;
        }
    }

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile PagePatchAdIdManager instance;
    public static PagePatchAdIdManager getInstance() {
        if (instance == null) {
            synchronized (PagePatchAdIdManager.class) {
                if (instance == null) {
                    instance = new PagePatchAdIdManager();
                }
            }
        }
        return instance;
    }

    /**
     * 解析出广告id
     * */
    public static int parseAdId(int adIdWithType) {
        return AdIdSpec.getAdId(adIdWithType);
    }
    /**
     * 解析出广告位类型
     * */
    public static AdType parseAdType(int adIdWithType) {
        // A type value not among the six offsets maps to UNKNOWN.
        int adType = AdIdSpec.getAdType(adIdWithType);
        switch (adType){
            case 1 << 24:
                return AdType.AD_TYPE_PAGES;
            case 1 << 26:
                return AdType.AD_TYPE_CHAP_END;
            case (1 << 25) + (1 << 24):
                return AdType.AD_TYPE_READ_PREFACE;
            case 1 << 25:
                return AdType.AD_TYPE_CHAP_START;
            case (1 << 26) + (1 << 24):
                return AdType.AD_TYPE_BOOK_DETAIL_PREFACE;
            case (1 << 26) + (1 << 25):
                return AdType.AD_TYPE_REST_PAGE;
        }
        
        return AdType.UNKNOWN;
    }

    public synchronized int generateAdId(AdType adType) {
        // UNKNOWN has no counter and is rejected with IllegalArgumentException.
        if (adType == AdType.UNKNOWN) {
            throw new IllegalArgumentException("AdType 不能为 UNKNOWN ！！！");
        }

        AtomicInteger count = adIdCounters.get(adType);
        int val = count.get();

       // 滚动逻辑
        if (val >= 0x00ffffff) {
            // Wraps after the last counter value: with 0xFFFFFF stored, val becomes 0 and the next
            // id is 1, so 0 is never issued.
            val = 0;
        }
        int id = val + 1;
        // Example: the first AD_TYPE_CHAP_START call uses offset 0x02000000 and counter 1.
        int result = AdIdSpec.makeAdIdSpec(getTypeOffset(adType), id);
        // The method lock makes this read, wrap and set a single step for concurrent callers.
        count.set(id);
        return result;
    }
}
