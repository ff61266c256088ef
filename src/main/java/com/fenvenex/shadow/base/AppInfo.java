package com.fenvenex.shadow.base;

/**
 * The host's app information; the same settings as AppConfig under the name the host implements.
 */
public interface AppInfo extends AppConfig {
}
