package com.torbedor.ireader.zyadsdk.comm.adevent;

/**
 * An event of the own SDK: its type (1 dismissed, 2 no ad, 3 present, 4 clicked, 5 tick, 6
 * exposed, 7 received, 8 closed, 9 left the app, 10/11 overlay opened/closed, 12 feed ads, 13
 * exposure failed) and its parameters.
 */
public class AdEvent {

    private final int type;
    private final Object[] paras;

    public AdEvent(int type, Object[] paras) {
        this.type = type;
        this.paras = paras;
    }

    public int getType() {
        return type;
    }

    public Object[] getParas() {
        return paras;
    }
}
