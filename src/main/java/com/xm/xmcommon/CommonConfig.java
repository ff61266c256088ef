package com.xm.xmcommon;

import com.xm.xmcommon.config.ExtraService;
import com.xm.xmcommon.config.ShareInstallConfig;
import com.xm.xmcommon.config.bean.ExtraConfig;

import java.util.concurrent.ExecutorService;

/**
 * 通用 SDK 配置，由 Builder 构建
 */
public class CommonConfig {

    private String appTypeId;          // 应用类型 id
    private String appQid;             // 渠道
    private String appCqid;            // 小版本号
    private boolean sandboxEnabled;    // 沙箱 (测试环境)
    private boolean loggingEnabled;     // 已同意隐私政策，可以上报
    private ExtraConfig extraConfig;
    private ExtraService extraService;      // 用户信息
    private ExecutorService executor;
    private ShareInstallConfig shareInstallConfig;  // 安装来源配置，本应用不提供

    /**
     * Instances come only from Builder.
     */
    private CommonConfig() {
    }

    public String getAppTypeId() {
        return appTypeId;
    }

    public String getAppQid() {
        return appQid;
    }

    public String getAppCqid() {
        return appCqid;
    }

    public boolean isSandboxEnabled() {
        return sandboxEnabled;
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public ExtraConfig getExtraConfig() {
        return extraConfig;
    }

    public ExtraService getExtraService() {
        return extraService;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public ShareInstallConfig getShareInstallConfig() {
        return shareInstallConfig;
    }

    public static class Builder {

        /**
         * build returns this same object every time, so setter calls made after build change
         * configs already handed out.
         */
        private final CommonConfig config = new CommonConfig();

        public Builder setAppTypeId(String appTypeId) {
            config.appTypeId = appTypeId;
            return this;
        }

        public Builder setAppQid(String appQid) {
            config.appQid = appQid;
            return this;
        }

        public Builder setAppCqid(String appCqid) {
            config.appCqid = appCqid;
            return this;
        }

        public Builder setSandboxEnabled(boolean enabled) {
            config.sandboxEnabled = enabled;
            return this;
        }

        /**
         * Read back as isLoggingEnabled.
         */
        public Builder setLoggingEnabled(boolean enabled) {
            config.loggingEnabled = enabled;
            return this;
        }

        public Builder setExtraConfig(ExtraConfig extraConfig) {
            config.extraConfig = extraConfig;
            return this;
        }

        public Builder setExtraService(ExtraService extraService) {
            config.extraService = extraService;
            return this;
        }

        public Builder setExecutor(ExecutorService executor) {
            config.executor = executor;
            return this;
        }

        /**
         * No copy is made. The returned config is the Builder's own instance.
         */
        public CommonConfig build() {
            return config;
        }
    }
}
