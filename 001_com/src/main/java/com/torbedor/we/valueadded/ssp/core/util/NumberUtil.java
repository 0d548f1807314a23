package com.torbedor.we.valueadded.ssp.core.util;

import com.torbedor.we.valueadded.ssp.core.engine.model.AdShowTime;

import java.util.List;

public class NumberUtil {

    /**
     * 0 for null or non-numeric text.
     */
    public static long getLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * The show time of the first region holding the price: minPrice <= price < maxPrice, or
     * price <= maxPrice when includeMax. 0 when no region holds it.
     */
    public static int inPriceRegion(List<AdShowTime> regions, double price, boolean includeMax) {
        if (regions != null) {
            for (AdShowTime region : regions) {
                if (region != null && price >= region.minPrice
                        && (price < region.maxPrice || includeMax && price == region.maxPrice)) {
                    return region.showTime;
                }
            }
        }
        return 0;
    }
}
