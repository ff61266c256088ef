package com.fenvenex.xm.download;

/**
 * 断点续传记录：一个rawUrl对应的总长度和已下载长度
 */
public class DownloadRecord {
    /**
     * A plain holder. DownloadRecordStore keys it by rawUrl, so changing rawUrl changes which
     * entry save writes. Unset byte counts read 0.
     */
    private String rawUrl;
    private String downloadPath;
    private long totalBytes;
    private long currentBytes;

    public String getRawUrl() {
        return rawUrl;
    }

    public void setRawUrl(String rawUrl) {
        this.rawUrl = rawUrl;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public void setCurrentBytes(long currentBytes) {
        this.currentBytes = currentBytes;
    }
}
