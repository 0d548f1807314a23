package com.torbedor.ireader.zyadsdk.comm.util;

/**
 * The own SDK's server switch: 1 is the test server (plain HTTP on port 8080), any other value
 * the production server over HTTPS.
 */
public class AdEnvironment {

    public static int serverMode = 0;

    /**
     * The ad service URL of an endpoint, e.g. "fetch".
     */
    public static String adUrl(String endpoint) {
        return (serverMode == 1 || serverMode == 2 ? "http://ads-server.example:8080/ad/" : "https://ads-server.example/ad/") + endpoint;
    }
}
