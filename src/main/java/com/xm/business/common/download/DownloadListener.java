package com.xm.business.common.download;

/**
 * UpdateManager 使用的下载监听，成员同 DownloadListener2
 */
public interface DownloadListener extends DownloadListener2 {
}
