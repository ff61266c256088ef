package com.xm.xmuser.api;

/**
 * The settings the app implements and hands to SdkConfig.Builder.setSettings.
 */
public interface ApiSettings extends UserSettings {
}
