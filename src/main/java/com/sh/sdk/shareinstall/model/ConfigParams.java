package com.sh.sdk.shareinstall.model;

/**
 * 联通授权页样式（LaunchController 传入，与 config.ConfigParams 相同）
 */
public class ConfigParams extends com.sh.sdk.shareinstall.config.ConfigParams {
}
