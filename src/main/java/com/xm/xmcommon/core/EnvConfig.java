package com.xm.xmcommon.core;

/**
 * 运行环境
 */
public class EnvConfig {

    /**
     * 是否为内部 (测试) 环境：沙箱开启时为内部环境
     */
    public static boolean isInternalEnv() {
        // The result follows SdkState debug alone.
        return SdkState.isDebugEnabled();
    }
}
