package com.xm.business.util;

import android.content.Context;
import android.os.Build;

public class DeviceUtils {

    /**
     * 安装应用的手机型号
     */
    public static String getInstallPhone(Context context) {
        // This is the current device's model; the context argument is unused.
        return Build.MODEL;
    }
}
