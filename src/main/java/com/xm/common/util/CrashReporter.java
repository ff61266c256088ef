/*
 * Sets up Bugly crash reporting, using a string resource as the app id. Its strategy carries the
 * channel from ChannelUtils and a version read from manifest meta-data. The method is
 * synchronized, so concurrent calls run one at a time.
 */
package com.xm.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.drarelin.dfj.R;
import com.xm.business.app.config.ChannelUtils;

/**
 * description : 初始化崩溃上报SDK
 */
public class CrashReporter {

    public static synchronized void initCrashReport(Context context) {
        String version = readTinkerVersion(context);
        // An empty or missing TORDAVEX_APP_VERSION falls back to "1.0.4".
        String realVersion = TextUtils.isEmpty(version) ? "1.0.4" : version;
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(ChannelUtils.getChannel(context));
        strategy.setAppVersion(realVersion);
        CrashReport.initCrashReport(context, context.getResources().getString(R.string.bo), false, strategy);
    }

    private static String readTinkerVersion(Context context) {
        String installVersion = "";
        try {
            // A missing package entry or an absent meta-data bundle throws and is caught, which
            // leaves the empty default; a missing key returns null.
            installVersion = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("TORDAVEX_APP_VERSION");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return installVersion;
    }
}
