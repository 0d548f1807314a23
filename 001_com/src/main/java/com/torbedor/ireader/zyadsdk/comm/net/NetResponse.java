package com.torbedor.ireader.zyadsdk.comm.net;

import java.nio.charset.Charset;

/**
 * The status and body of an answered request.
 */
public class NetResponse {

    private final int statusCode;
    private final byte[] bytes;

    public NetResponse(int statusCode, byte[] bytes) {
        this.statusCode = statusCode;
        this.bytes = bytes;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public String getStringContent() {
        return bytes == null ? null : new String(bytes, Charset.forName("UTF-8"));
    }
}
