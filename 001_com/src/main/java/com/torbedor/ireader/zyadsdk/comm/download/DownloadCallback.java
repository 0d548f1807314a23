package com.torbedor.ireader.zyadsdk.comm.download;

/**
 * Told how a download, named by its key, goes.
 */
public interface DownloadCallback {

    void onDownloadStart(String downloadFileKey, long fileSize);

    void onDownloadSize(String downloadFileKey, long size);

    void onDownloadSuccess(String downloadFileKey, String downloadPath);

    void onDownloadFail(String downloadFileKey, int errorCode);
}
