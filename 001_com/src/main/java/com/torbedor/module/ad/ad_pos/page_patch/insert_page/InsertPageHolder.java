/*
 * Keeps one shared InsertPageAd in a volatile static field; package code sets or clears it, any
 * caller reads it, and it is null when unset.
 */
package com.torbedor.module.ad.ad_pos.page_patch.insert_page;

public class InsertPageHolder {

    private static volatile InsertPageAd instance;


    static void setInstance(InsertPageAd insertPageAd) {
        instance = insertPageAd;
    }

    public static InsertPageAd getInsertPageInstance() {
        return instance;
    }

    static void clearInstance() {
        instance = null;
    }
}
