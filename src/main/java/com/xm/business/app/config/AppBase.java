package com.xm.business.app.config;

import com.xm.xmcommon.StatParams;

/**
 * Used to read the installed app version (getAppVersion) when comparing against a downloaded APK.
 */
public class AppBase extends StatParams {
}
