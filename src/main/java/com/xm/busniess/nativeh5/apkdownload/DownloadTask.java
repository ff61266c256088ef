/*
 * Mutable record of one APK download: source URL, package name, numeric status, progress percent
 * and a free-text note. ApkDownloadManager writes status and progress as the download advances and
 * passes this same instance to listeners; toJson renders it for the page.
 */
package com.xm.busniess.nativeh5.apkdownload;

import org.json.JSONObject;

public class DownloadTask {
    private String url;
    private String packageName;
    private String extra;
    // 0未开始 1开始下载 2下载中 3已下载待安装 4下载失败 5已安装
    private int status = 0;
    /**
     * Percent from 0 to 100 as set by the manager: 0 at start or on failure, 100 once install
     * begins.
     */
    private int progress;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Emits the same pkgName, status and progress keys as the getStatuses entries; url and extra
     * are left out.
     */
    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("pkgName", packageName);
            jo.put("status", status);
            jo.put("progress", progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo;
    }
}
