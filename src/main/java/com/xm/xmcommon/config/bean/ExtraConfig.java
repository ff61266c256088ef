package com.xm.xmcommon.config.bean;

/**
 * 额外配置：宿主包名和应用 key
 */
public class ExtraConfig {

    /**
     * Both fields stay null until their setters are called.
     */
    private String packageName;

    private String appKey;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
