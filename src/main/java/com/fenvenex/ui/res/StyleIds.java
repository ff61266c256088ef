package com.fenvenex.ui.res;

/**
 * 下载通知栏布局
 */
public final class StyleIds {
    /**
     * Each constant copies the id of the same name from com.drarelin.dfj.R.
     */
    public static final int xm_download_notification_layout = com.drarelin.dfj.R.layout.xm_download_notification_layout;
    public static final int xm_download_notification_layout_dark = com.drarelin.dfj.R.layout.xm_download_notification_layout_dark;
}
