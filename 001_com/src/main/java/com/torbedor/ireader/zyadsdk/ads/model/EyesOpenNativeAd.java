package com.torbedor.ireader.zyadsdk.ads.model;

import com.torbedor.ireader.zyadsdk.comm.pi.BI;

import java.io.Serializable;

/**
 * The ad behind an eye-open splash: the manager that loaded it and the server's request id.
 */
public class EyesOpenNativeAd implements Serializable {

    private static final long serialVersionUID = 1L;

    public transient BI mAdM;
    public String reqId;
}
