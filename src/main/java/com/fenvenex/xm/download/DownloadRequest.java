package com.fenvenex.xm.download;

import com.fenvenex.xm.ClickInfo;

/**
 * 一个APK下载请求及其进度。status：1 停止/失败，2 完成，3 等待，4 下载中，5 暂停
 */
public class DownloadRequest {
    private final String rawUrl;
    private final String downloadPath;
    private final String title;
    private final ClickInfo clickInfo;
    private String directUrl;
    private String clickId;
    private String apkPath;
    /**
     * Guarded by this object's lock, like the byte counters, so copy() and getProgress() see
     * values set by the download thread.
     */
    private int status;
    private boolean autoInstall;
    private long totalBytes;
    private long currentBytes;

    public DownloadRequest(String rawUrl, String downloadPath, String title, ClickInfo clickInfo) {
        this.rawUrl = rawUrl;
        this.downloadPath = downloadPath;
        this.title = title;
        this.clickInfo = clickInfo;
    }

    /**
     * 当前状态的快照，回调给下载线程之外的使用方
     */
    public synchronized DownloadRequest copy() {
        // Scalar fields are copied, but clickInfo is the same object in both the request and the
        // snapshot.
        DownloadRequest copy = new DownloadRequest(rawUrl, downloadPath, title, clickInfo);
        copy.directUrl = directUrl;
        copy.clickId = clickId;
        copy.apkPath = apkPath;
        copy.status = status;
        copy.autoInstall = autoInstall;
        copy.totalBytes = totalBytes;
        copy.currentBytes = currentBytes;
        return copy;
    }

    public String getRawUrl() {
        return rawUrl;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public String getTitle() {
        return title;
    }

    public ClickInfo getClickInfo() {
        return clickInfo;
    }

    public String getDirectUrl() {
        return directUrl;
    }

    public void setDirectUrl(String directUrl) {
        this.directUrl = directUrl;
    }

    public String getClickId() {
        return clickId;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public synchronized int getStatus() {
        return status;
    }

    public synchronized void setStatus(int status) {
        this.status = status;
    }

    public boolean isAutoInstall() {
        return autoInstall;
    }

    public void setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
    }

    public synchronized void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public synchronized void setCurrentBytes(long currentBytes) {
        this.currentBytes = currentBytes;
    }

    /**
     * 0..100，总长度未知时为0
     */
    public synchronized int getProgress() {
        // Also keeps the division below from running when no length is known.
        if (totalBytes <= 0) {
            return 0;
        }
        // Multiply before dividing to keep precision in long arithmetic: 512 of 2048 bytes gives
        // 51200 / 2048 = 25.
        return (int) (currentBytes * 100 / totalBytes);
    }
}
