package com.torbedor.iReader.module.idriver.ad;

/**
 * Stand-in for the host app's ad id packing (the host is not in this repository): an ad id
 * carries its slot type in the top 8 bits and its number in the low 24 bits.
 */
public class AdIdSpec {
    private static final int ID_MASK = 0x00ffffff;

    public static int makeAdIdSpec(int type, int id) {
        return (type & ~ID_MASK) | (id & ID_MASK);
    }

    public static int getAdType(int adIdSpec) {
        return adIdSpec & ~ID_MASK;
    }

    public static int getAdId(int adIdSpec) {
        return adIdSpec & ID_MASK;
    }
}
