package com.xm.business.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.xm.business.activity.ActivityStack;

import java.util.List;

public class LaunchChecker {

    /**
     * 只有主进程（进程名等于包名）做完整的启动初始化；取不到进程名时按主进程处理
     */
    public static boolean isLaunchable(Context context) {
        String processName = getProcessName(context);
        return TextUtils.isEmpty(processName) || processName.equals(context.getPackageName());
    }

    /**
     * 拒绝分屏关闭页面后复查：已没有可用的页面时结束进程
     */
    public static void check() {
        Activity top = ActivityStack.top();
        if (ActivityUtils.isFinishedOrDestroyed(top)) {
            // This terminates the current process outright, and no lifecycle callbacks run first.
            Process.killProcess(Process.myPid());
        }
    }

    private static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // This needs API 28 or later. An empty name falls through to the ActivityManager
            // lookup.
            String name = Application.getProcessName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningAppProcesses may return null. Then, or when no pid matches, null is
            // returned and isLaunchable treats it as the main process.
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
