package com.torbedor.ireader.zyadsdk.comm.net;

/**
 * Called on the network thread with the answer to a request.
 */
public interface NetCallback {

    void onException(Request request, Exception exception);

    void onResponse(Request request, NetResponse response);
}
