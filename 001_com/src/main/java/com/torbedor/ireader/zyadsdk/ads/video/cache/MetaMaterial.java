package com.torbedor.ireader.zyadsdk.ads.video.cache;

import com.torbedor.ireader.zyadsdk.ads.model.CacheMetaMaterial;

import java.io.Serializable;

/**
 * A preload material (a splash video or picture) and where its download stands. Two materials
 * are equal when their id and URL are.
 */
public class MetaMaterial implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;
    private final String type;
    private final String murl;
    private final String url;
    private final long startTime;
    private final long endTime;
    private long length;
    private String localCacheFileName;
    private boolean downloadComplete;
    private String absolutePath;
    public final CacheMetaMaterial cache = new CacheMetaMaterial();

    /**
     * 0 started, 1 loading, 3 done, 4 failed.
     */
    private transient int downloadState;
    private transient long downloadStartTime;
    private transient int retryCounts;

    public MetaMaterial(String id, String type, String murl, String url, long startTime, long endTime, long length,
                        String localCacheFileName, boolean downloadComplete, String absolutePath) {
        this.id = id;
        this.type = type;
        this.murl = murl;
        this.url = url;
        this.startTime = startTime;
        this.endTime = endTime;
        this.length = length;
        this.localCacheFileName = localCacheFileName;
        this.downloadComplete = downloadComplete;
        this.absolutePath = absolutePath;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getMurl() {
        return murl;
    }

    public String getUrl() {
        return url;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getLocalCacheFileName() {
        return localCacheFileName;
    }

    public void setLocalCacheFileName(String localCacheFileName) {
        this.localCacheFileName = localCacheFileName;
    }

    public boolean isDownloadComplete() {
        return downloadComplete;
    }

    public void setDownloadComplete(boolean downloadComplete) {
        this.downloadComplete = downloadComplete;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public long getDownloadStartTime() {
        return downloadStartTime;
    }

    public void setDownloadStartTime(long downloadStartTime) {
        this.downloadStartTime = downloadStartTime;
    }

    public int getRetryCounts() {
        return retryCounts;
    }

    public void setRetryCounts(int retryCounts) {
        this.retryCounts = retryCounts;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MetaMaterial)) {
            return false;
        }
        MetaMaterial m = (MetaMaterial) o;
        return String.valueOf(id).equals(String.valueOf(m.id)) && String.valueOf(url).equals(String.valueOf(m.url));
    }

    @Override
    public int hashCode() {
        return String.valueOf(id).hashCode() * 31 + String.valueOf(url).hashCode();
    }
}
