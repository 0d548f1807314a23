package com.torbedor.ireader.zyadsdk.ads.model;

import java.io.Serializable;

/**
 * Where a preloaded material lies on the device.
 */
public class CacheMetaMaterial implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fileAbsolutePath;
    private String fileType;
    private String fileName;

    public String getFileAbsolutePath() {
        return fileAbsolutePath;
    }

    public void setFileAbsolutePath(String fileAbsolutePath) {
        this.fileAbsolutePath = fileAbsolutePath;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
