/*
 * Configures TordaVex patching for the app. initTinker returns early on a null ApplicationLike or
 * context. Otherwise it runs one fluent chain that loads any present patch, sets channel, flavor,
 * release and phone-model patch conditions, schedules patch and dynamic-config fetches, and
 * registers callbacks that only log patch results and rollbacks. stripSpaces normalizes the device
 * model used as a condition value.
 */
package com.xm;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.service.PatchResult;
import com.tordavex.sdk.TordaVex;
import com.tordavex.sdk.server.callback.ConfigRequestCallback;
import com.tordavex.sdk.server.callback.RollbackCallBack;
import com.tordavex.sdk.tinker.callback.ResultCallBack;
import com.xm.business.app.config.ChannelUtils;

import java.util.HashMap;

public class TinkerHelper {

    public static void initTinker(ApplicationLike applicationLike, Context applicationContext) {
        if (applicationLike == null) {
            return;
        }
        if (applicationContext == null) {
            return;
        }

        final String channelId = ChannelUtils.getChannel(applicationContext);
        // Build.MODEL with space characters removed, for example "AB 12" becomes "AB12".
        final String phoneModel = stripSpaces(Build.MODEL);

        TordaVex.init(applicationLike)
                .reflectPatchLibrary()//检测是否有补丁并进行加载
                .setPatchCondition("APK_CHANNEL", channelId)
                .setPatchCondition("FLAVOR", "xingJiFeiZhan")
                .setPatchCondition("RELEASE_TIME", "2020-10-30-1906")
                .setPatchCondition("PHONE_MODEL", phoneModel)
                //调用接口主动拉取补丁更新
                .fetchPatchUpdate(true)
                //设置每隔3个小时检查一次补丁更新
                .setFetchPatchIntervalByHours(3)
                //调用接口主动拉取动态下发
                .fetchDynamicConfig(new ConfigRequestCallback() {

                    // Both config callbacks are empty, so fetched values are not used here and
                    // failures pass silently.
                    @Override
                    public void onSuccess(HashMap<String, String> configs) {
                    }

                    @Override
                    public void onFail(Exception e) {
                    }
                }, false)
                //动态配置定时同步的TIME
                .setFetchDynamicConfigIntervalByHours(-1)
                .setAppChannel(channelId)
                .addIgnoreAppChannel("googleplay")
                //设置在屏幕熄灭时是否重启以使补丁生效
                .setPatchRestartOnSrceenOff(false)
                //配置Patch过程回调
                .setPatchResultCallback(new ResultCallBack() {
                    @Override
                    public void onPatchResult(PatchResult patchResult) {
                        Log.i("TinkerHelper", "onPatchResult callback here");
                    }
                })
                .setPatchRollbackOnScreenOff(true)
                //配置补丁版本如果回滚的回调
                .setPatchRollBackCallback(new RollbackCallBack() {
                    @Override
                    public void onPatchRollback() {
                        Log.i("TinkerHelper", "onPatchRollback callback here");
                    }
                })
        ;
    }

    /**
     * 去除字符串中所有空格
     *
     * @param string 字符串
     * @return 新字符串
     */
    private static String stripSpaces(String string) {
        // Null passes through as null, and a string made only of whitespace returns empty.
        if (string == null) {
            return null;
        }
        if ("".equals(string.trim())) {
            return "";
        }

        // Only the space character is dropped; tabs or other whitespace inside a non-blank string
        // are kept, because the loop compares against ' ' alone.
        String result = "";
        for (int i = 0; i < string.length(); i++) {
            if (string.charAt(i) != ' ') {
                result = result + string.charAt(i);
            }
        }
        return result;
    }
}
