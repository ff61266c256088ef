package com.sh.sdk.shareinstall.callback;

/**
 * 安装参数回调
 */
public interface c {
    void a(String installId);
}
