package com.fenvenex.xm.download;

/**
 * execute blocks until the download ends, so callers run it off the main thread.
 */
public interface DownloadControl {

    /**
     * 同步执行下载，调用方负责提供线程
     */
    void execute();

    void cancel();

    /**
     * @param autoInstall 1 表示下载完成后自动安装
     */
    void setAutoInstall(int autoInstall);
}
