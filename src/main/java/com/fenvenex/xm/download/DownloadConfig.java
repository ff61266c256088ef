package com.fenvenex.xm.download;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

/**
 * 下载目录的设置：protectedPaths 里的文件在清理旧文件时保留（正在下载的文件）
 */
public class DownloadConfig {

    private static final DownloadConfig INSTANCE = new DownloadConfig();

    /**
     * A synchronized set, because paths are added and removed from different threads.
     */
    public final Collection<String> protectedPaths = Collections.synchronizedSet(new HashSet<String>());

    public static DownloadConfig getInstance() {
        return INSTANCE;
    }
}
