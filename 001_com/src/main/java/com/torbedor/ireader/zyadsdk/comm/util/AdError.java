package com.torbedor.ireader.zyadsdk.comm.util;

/**
 * An error code handed to the listeners of the own SDK.
 */
public class AdError {

    public static final int ERROR_CODE_PIC_DOWNLOAD_NET_ERROR = 401;
    public static final int ERROR_CODE_PIC_DOWNLOAD_EMPTY_RESULT = 402;
    public static final int ERROR_CODE_PIC_DOWNLOAD_PARSE_ERROR = 403;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
