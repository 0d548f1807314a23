package com.torbedor.ireader.zyadsdk.comm.net;

/**
 * A request of the own SDK: its URL, method, body and what it fetches.
 */
public class Request {

    public enum Method {
        GET, POST
    }

    public enum FetType {
        DATA, IMG
    }

    protected final String url;
    protected final FetType fetType;
    protected final Method method;
    protected final byte[] body;

    public Request(String url, FetType fetType, Method method, byte[] body) {
        this.url = url;
        this.fetType = fetType;
        this.method = method;
        this.body = body;
    }
}
