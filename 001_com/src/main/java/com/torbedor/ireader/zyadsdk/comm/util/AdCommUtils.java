package com.torbedor.ireader.zyadsdk.comm.util;

/**
 * Service URLs shared with the reader's ad positions.
 */
public class AdCommUtils {

    /**
     * Where a reward claim is posted.
     */
    public static String getRewardReportUrl() {
        return AdEnvironment.adUrl("reward");
    }
}
